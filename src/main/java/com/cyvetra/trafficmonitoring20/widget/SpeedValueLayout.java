/*
 * A labelled speed readout. The label comes from an XML attribute, and SetValue turns a raw count
 * into a scaled number plus a unit from Constans.WithBandUtil_B with "/S" appended.
 */
package com.cyvetra.trafficmonitoring20.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvetra.trafficmonitoring20.R;
import com.cyvetra.trafficmonitoring20.utils.Constans;
import com.cyvetra.trafficmonitoring20.utils.Utils;

public class SpeedValueLayout extends LinearLayout {
	private String keyStr="";
	private TextView keyTxt, valueTxt, unitTxt;

	public SpeedValueLayout(Context context) {
		super(context);
		initView();
	}

	public SpeedValueLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.SpeedValueLayoutStyle);
		// getString returns null when the attribute is absent, replacing the "" default.
		keyStr = typedArray.getString(R.styleable.SpeedValueLayoutStyle_speed_a_key);
		typedArray.recycle();
		initView();
	}

	private void initView() {
		inflate(getContext(), R.layout.speed_value_layout, this);
		keyTxt = (TextView) findViewById(R.id.speed_key_txt);
		valueTxt = (TextView) findViewById(R.id.speed_value_txt);
		unitTxt = (TextView) findViewById(R.id.speed_unit_txt);
		keyTxt.setText(keyStr);
	}

	public void SetValue(long speed) {
		float scaledSpeed=speed;
		// unit indexes Constans.WithBandUtil_B. For example, 3,000,000 becomes 2929.69 and then
		// 2.86, with unit 2. Exactly 1024 is not divided, because the test is strict.
		int unit=0;
		// Step up one unit per factor of 1024
		while (scaledSpeed>1024){
			scaledSpeed /= 1024f;
			unit++;
		}
		valueTxt.setText(Utils.getnewFloat(scaledSpeed)+"");
		unitTxt.setText(Constans.WithBandUtil_B[unit]+"/S");
	}
}
