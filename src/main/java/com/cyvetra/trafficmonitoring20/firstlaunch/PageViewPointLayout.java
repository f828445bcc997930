/*
 * Draws a row of small white squares, one per page, and marks the current page by giving its
 * square a higher opacity than the others. The attribute-based constructor reads point_a_count,
 * which defaults to 0, and builds that many squares. initPoint rebuilds the row for a new count,
 * and SetSelect moves the highlight.
 */
package com.cyvetra.trafficmonitoring20.firstlaunch;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cyvetra.trafficmonitoring20.R;

import java.util.ArrayList;
import java.util.List;

public class PageViewPointLayout extends LinearLayout {

	private LinearLayout point_layout;
	private List<ImageView> pointList = new ArrayList<ImageView>();

	public PageViewPointLayout(Context context) {
		super(context);
		initView();
	}

	public PageViewPointLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray array = context.obtainStyledAttributes(attrs,
				R.styleable.PageViewPointLayout);

		int count = array.getInt(R.styleable.PageViewPointLayout_point_a_count, 0);
		initView();
		initPoint(count);
		SetSelect(0);
	}

	private void initView() {
		inflate(getContext(), R.layout.point_layout, this);
		point_layout = (LinearLayout) findViewById(R.id.point_layout);
	}

	public void initPoint(int count) {
		point_layout.removeAllViews();
		for (int i = 0; i < count; i++) {
			ImageView img = new ImageView(getContext());
			// Sizes and margins are raw pixels: each square is 30 by 30, with 20 to its left and
			// 20 below it.
			LinearLayout.LayoutParams layoutParams = new LayoutParams(30, 30);
			layoutParams.setMargins(20, 0, 0, 20);
			img.setLayoutParams(layoutParams);
			img.setBackgroundColor(Color.WHITE);
			pointList.add(img);
			point_layout.addView(img);
		}
		SetSelect(0);
	}

	/**
	 * A position outside the list leaves every square at 0.2 opacity.
	 */
	public void SetSelect(int position) {
		for (int i = 0; i < pointList.size(); i++) {
			if (i == position) {
				pointList.get(i).setAlpha(0.5f);
			} else {
				pointList.get(i).setAlpha(0.2f);
			}
		}
	}
}
