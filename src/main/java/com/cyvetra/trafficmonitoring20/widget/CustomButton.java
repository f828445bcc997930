package com.cyvetra.trafficmonitoring20.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CustomButton extends AppCompatButton {
	public CustomButton(Context context) {
		super(context);
		initView();
	}

	public CustomButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The lighter blue shows while pressed and the normal blue after release. A button
				// that is not clickable keeps the disabled look its screen gave it.
				if (!v.isClickable())
					return false;
				if (event.getAction() == MotionEvent.ACTION_DOWN)
					v.setBackgroundColor(Color.parseColor("#6c8ee8"));
				else if (event.getAction() == MotionEvent.ACTION_UP)
					v.setBackgroundColor(Color.parseColor("#4771e1"));
				return false;
			}
		});
	}
}
