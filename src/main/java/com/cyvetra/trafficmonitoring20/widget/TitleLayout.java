/*
 * A configurable title bar: XML attributes choose the background colour, the title text, a back
 * area on the left and up to two function areas on the right, each with optional text and image.
 * The attribute constructor reads every setting before initView inflates the layout and applies
 * them. The code-only constructor leaves fields at their Java defaults, for example a 0 background
 * colour and a back area made invisible. A back click calls the host Activity's onBackPressed
 * unless SetLeftFunctionClick replaces it. Function-area clicks go to listeners that are checked
 * for null only at click time, so they may be registered later.
 */
package com.cyvetra.trafficmonitoring20.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvetra.trafficmonitoring20.R;

public class TitleLayout extends RelativeLayout {
	private ImageView backImg, functionImg, function2Img;
	private ImageView statuIcon;
	private TextView titleTxt, functionTxt, functionTxt2;
	private RelativeLayout functionLayout, function2Layout;
	private LinearLayout backLayout;

	private String titleStr, functionStr, function2Str;
	private boolean leftFunctionShow;
	/**
	 * isLeftShow and leftFunctionShow both set backLayout's visibility, and initView applies
	 * leftFunctionShow last, so it wins.
	 */
	private boolean isFunctionShow = false, isFunction2Show = false,isLeftShow = true, statuIconShow;
	/**
	 * -1 in rightImgID or rightImg2ID means no image was supplied.
	 */
	private int titleBkg, leftImgID, rightImgID,rightImg2ID;

	private OnTitleChildClickListener onTitleChildClickListener;
	private OnTitleFunction2ClickListener onTitleFunction2ClickListener;

	public TitleLayout(Context context) {
		super(context);
		initView();
	}

	public TitleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.titleLayoutStyle);
		titleStr = typedArray
				.getString(R.styleable.titleLayoutStyle_title_a_text);
		functionStr = typedArray
				.getString(R.styleable.titleLayoutStyle_title_b_function_text);
		isFunctionShow = typedArray.getBoolean(
				R.styleable.titleLayoutStyle_title_c_function_show, false);

		isLeftShow = typedArray.getBoolean(
				R.styleable.titleLayoutStyle_title_d_left_show, true);
		isFunction2Show = typedArray.getBoolean(
				R.styleable.titleLayoutStyle_title_h_function2_show, false);
		function2Str = typedArray
				.getString(R.styleable.titleLayoutStyle_title_i_function2_text);
		leftFunctionShow = typedArray
				.getBoolean(
						R.styleable.titleLayoutStyle_title_l_left_function_show,
						true);
		// When the attribute is absent, the bar falls back to the same blue used by the loading
		// spinner.
		titleBkg = typedArray.getColor(
				R.styleable.titleLayoutStyle_title_g_bkg,
				Color.parseColor("#4771E1"));
		leftImgID = typedArray
				.getResourceId(
						R.styleable.titleLayoutStyle_title_e_left_img,
						R.mipmap.back_arrow);
		rightImgID = typedArray
				.getResourceId(
						R.styleable.titleLayoutStyle_title_f_right_img,
						-1);

		rightImg2ID = typedArray
				.getResourceId(
						R.styleable.titleLayoutStyle_title_j_right_img2,
						-1);

		statuIconShow=typedArray.getBoolean(R.styleable.titleLayoutStyle_title_k_statu_icon_show,false);
		typedArray.recycle();
		initView();
	}

	public void setOnTitleFunction2ClickListener(
			OnTitleFunction2ClickListener onTitleFunction2ClickListener) {
		this.onTitleFunction2ClickListener = onTitleFunction2ClickListener;
	}

	public void setOnTitleChildClickListener(
			OnTitleChildClickListener onTitleChildClickListener) {
		this.onTitleChildClickListener = onTitleChildClickListener;
	}

	private void initView() {
		inflate(getContext(), R.layout.title_layout, this);
		setBackgroundColor(titleBkg);

		backLayout = (LinearLayout) findViewById(R.id.back_layout);
		// This value is overwritten a few lines below by the leftFunctionShow check.
		backLayout.setVisibility(isLeftShow ? View.VISIBLE : View.GONE);
		backLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The visibility check means an INVISIBLE or GONE back area never navigates back;
				// the cast requires the view's context to be an Activity.
				if (backLayout.getVisibility() == View.VISIBLE)
					((Activity) getContext()).onBackPressed();
			}
		});
		// leftFunctionShow true gives VISIBLE and false gives INVISIBLE, so the area keeps its
		// space even when isLeftShow asked for GONE.
		backLayout.setVisibility(leftFunctionShow ? View.VISIBLE
				: View.INVISIBLE);
		backImg = (ImageView) findViewById(R.id.back_img);
		backImg.setBackgroundResource(leftImgID);

		titleTxt = (TextView) findViewById(R.id.title_txt);
		titleTxt.setText(TextUtils.isEmpty(titleStr) ? "" : titleStr);

		functionTxt = (TextView) findViewById(R.id.function_txt);
		if (TextUtils.isEmpty(functionStr)) {
			functionTxt.setVisibility(View.GONE);
		} else {
			functionTxt.setText(functionStr);
			functionTxt.setVisibility(View.VISIBLE);
		}
		functionImg = (ImageView) findViewById(R.id.function_img);
		// Only -1 hides the image; any other id, including the 0 left by the code-only
		// constructor, shows the image view.
		if (rightImgID != -1) {
			functionImg.setBackgroundResource(rightImgID);
			functionImg.setVisibility(View.VISIBLE);
		}else{
			functionImg.setVisibility(View.GONE);
		}

		functionLayout = (RelativeLayout) findViewById(R.id.function_layout);
		// The area's visibility follows isFunctionShow alone, whether or not any text or image was
		// set.
		functionLayout.setVisibility(isFunctionShow ? View.VISIBLE
				: View.GONE);
		functionLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onTitleChildClickListener != null) {
					onTitleChildClickListener.DoFunction();
				}
			}
		});

		functionTxt2 = (TextView) findViewById(R.id.function2_txt);
		functionTxt2.setText(TextUtils.isEmpty(function2Str) ? "" : function2Str);
		function2Img = (ImageView) findViewById(R.id.function2_img);
		// The second image's visibility follows isFunction2Show rather than whether an id was
		// supplied, so the flag can show an image view with no picture.
		if(rightImg2ID!=-1)
		function2Img.setBackgroundResource(rightImg2ID);
		function2Img.setVisibility(isFunction2Show ? View.VISIBLE : View.GONE);
		function2Layout = (RelativeLayout) findViewById(R.id.function2_layout);
		function2Layout.setVisibility(isFunction2Show ? View.VISIBLE
				: View.GONE);
		function2Layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onTitleFunction2ClickListener != null) {
					onTitleFunction2ClickListener.DoFunction2();
				}
			}
		});
		
		statuIcon=(ImageView)findViewById(R.id.statu_icon);
		statuIcon.setVisibility(statuIconShow?View.VISIBLE:View.GONE);
	}

	public void SetTitleValue(String title) {
		titleTxt.setText(title);
	}

	/**
	 * Replaces the listener only while the back area is visible; a hidden area keeps the default
	 * handler, which itself ignores clicks while hidden.
	 */
	public void SetLeftFunctionClick(OnClickListener clickListener) {
		if (backLayout.getVisibility() == View.VISIBLE)
			backLayout.setOnClickListener(clickListener);
	}
	
	public void SetStatuIconBkg(int resID){
		statuIcon.setBackgroundResource(resID);
	}

	public interface OnTitleChildClickListener {
		void DoFunction();
	}
	
	public interface OnTitleFunction2ClickListener{
		void DoFunction2();
	}

	/**
	 * Shows the image view even when functionLayout is hidden; the area itself appears only after
	 * setFunctionShow(true).
	 */
	public void setRightImgID(int rightImgID) {
		this.rightImgID = rightImgID;
		functionImg.setBackgroundResource(rightImgID);
		functionImg.setVisibility(View.VISIBLE);
	}
	
	/**
	 * As with setRightImgID, this changes only the image view, not function2Layout, which stays
	 * hidden if isFunction2Show was false.
	 */
	public void SetRight2ImgID(int imgID){
		rightImg2ID=imgID;
		function2Img.setBackgroundResource(imgID);
		function2Img.setVisibility(VISIBLE);
	}

	public void setFunctionShow(boolean functionShow) {
		isFunctionShow = functionShow;
		functionLayout.setVisibility(isFunctionShow ? View.VISIBLE
				: View.GONE);
	}

	/**
	 * A null or empty title becomes empty text, unlike SetTitleValue, which passes the value
	 * straight to setText and leaves titleStr unchanged.
	 */
	public void setTitleStr(String titleStr) {
		this.titleStr = titleStr;
		titleTxt.setText(TextUtils.isEmpty(titleStr) ? "" : titleStr);
	}
}
