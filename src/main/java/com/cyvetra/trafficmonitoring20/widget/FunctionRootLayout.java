/*
 * A compound view that inflates an icon-and-label row and fills it from two XML attributes. It
 * falls back to the launcher icon and a placeholder label when those attributes are absent.
 */
package com.cyvetra.trafficmonitoring20.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvetra.trafficmonitoring20.R;

public class FunctionRootLayout extends RelativeLayout {
	private String functionName;
	private int functionIcon;

	private ImageView functionIconImg;
	private TextView functionNameText;

	public FunctionRootLayout(Context context) {
		super(context);
		initView();
	}

	public FunctionRootLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Attributes are read before initView so the inflated views can be filled at once. The
		// code-only constructor skips this step and leaves functionIcon at 0, which clears the
		// icon background.
		TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.FunctionRootLayoutStyle);
		functionName = typedArray.getString(R.styleable.FunctionRootLayoutStyle_function_b_name);
		functionIcon = typedArray.getResourceId(R.styleable.FunctionRootLayoutStyle_function_a_icon,
				R.mipmap.ic_launcher);
		typedArray.recycle();
		initView();
	}

	private void initView() {
		inflate(getContext(), R.layout.function_root_layout, this);
		// A missing or empty name shows the placeholder text instead of a blank label.
		if (TextUtils.isEmpty(functionName))
			functionName = "***TEST***";

		functionIconImg = (ImageView) findViewById(R.id.function_icon_img);
		functionNameText = (TextView) findViewById(R.id.function_name_text);
		functionNameText.setText(functionName);
		functionIconImg.setBackgroundResource(functionIcon);
	}

}
