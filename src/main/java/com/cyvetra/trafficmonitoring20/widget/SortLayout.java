/*
 * A two-image sort indicator. XML supplies a selected and an unselected image; setIsAsc marks the
 * ascending or descending image as selected, and DoNull marks both unselected. The images are
 * applied only when one of these methods runs, so the view shows neither chosen image until then.
 */
package com.cyvetra.trafficmonitoring20.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cyvetra.trafficmonitoring20.R;

public class SortLayout extends LinearLayout {
	private boolean isAsc;
	private int selectImgID, unSelectImgID;
	private ImageView ascImg, descImg;

	public boolean isAsc() {
		return isAsc;
	}

	/**
	 * Stores the flag for isAsc and repaints at once; calling it again with the same value simply
	 * reapplies the same images.
	 */
	public void setIsAsc(boolean isAsc) {
		this.isAsc = isAsc;
		if (isAsc)
			DoAsc();
		else
			DoDesc();
	}

	public SortLayout(Context context) {
		super(context);
		initView();
	}

	public SortLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.SortLayoutStyle);
		// A missing attribute gives 0, and applying 0 through setBackgroundResource removes the
		// background; the code-only constructor leaves both IDs at 0.
		selectImgID = typedArray
				.getResourceId(R.styleable.SortLayoutStyle_sort_a_select_img, 0);
		unSelectImgID = typedArray
				.getResourceId(
						R.styleable.SortLayoutStyle_sort_b_unselect_img,
						0);
		typedArray.recycle();
		initView();
	}

	private void initView() {
		inflate(getContext(), R.layout.sort_layout, this);
		ascImg = (ImageView) findViewById(R.id.sort_asc_img);
		descImg = (ImageView) findViewById(R.id.sort_desc_img);
	}

	private void DoAsc() {
		ascImg.setBackgroundResource(selectImgID);
		descImg.setBackgroundResource(unSelectImgID);
	}

	private void DoDesc() {
		ascImg.setBackgroundResource(unSelectImgID);
		descImg.setBackgroundResource(selectImgID);
	}

	public void DoNull() {
		ascImg.setBackgroundResource(unSelectImgID);
		descImg.setBackgroundResource(unSelectImgID);
	}
}
