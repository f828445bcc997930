/*
 * A button that changes its background colour during a touch, using a lighter red on touch down
 * and a darker red on release.
 */
package com.cyvetra.trafficmonitoring20.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class PersonalCustomButton extends AppCompatButton {
	public PersonalCustomButton(Context context) {
		super(context);
		initView();
	}

	public PersonalCustomButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN)
					v.setBackgroundColor(Color.parseColor("#fb7876"));
				else if (event.getAction() == MotionEvent.ACTION_UP)
					v.setBackgroundColor(Color.parseColor("#f35957"));
				// Returning false leaves the event unconsumed, so normal press and click handling
				// still runs. A cancelled gesture matches neither branch, so the colour set on
				// down stays.
				return false;
			}
		});
	}
}
