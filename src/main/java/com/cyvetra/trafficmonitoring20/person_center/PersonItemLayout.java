/*
 * Displays one profile row made of an icon, a fixed key label and a changeable value. The
 * constructors settle the icon and key, initView inflates the row and applies them, and SetValue
 * fills the value text afterwards.
 */
package com.cyvetra.trafficmonitoring20.person_center;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvetra.trafficmonitoring20.R;

public class PersonItemLayout extends LinearLayout {
	
	private ImageView itemIconImg;
	private TextView itemKeyTxt;
	private TextView itemValueTxt;

	private int iconResID = 0;
	private String keyStr = "";
	
	public PersonItemLayout(Context context) {
		super(context);
		
		initView();
	}
	
	public PersonItemLayout(Context context, AttributeSet attrs){
		super(context, attrs);
		
		// Reads the icon and key from XML attributes; getString returns null when the key
		// attribute is absent, and the array is recycled only after both reads.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PersonItemLayoutStyle);
		iconResID = typedArray.getResourceId(R.styleable.PersonItemLayoutStyle_person_a_icon, 0);
		keyStr = typedArray.getString(R.styleable.PersonItemLayoutStyle_person_b_key);
		typedArray.recycle();
		
		initView();
	}

	private void initView(){
		inflate(getContext(), R.layout.person_item_layout, this);
		
		itemIconImg = (ImageView)findViewById(R.id.person_item_icon);
		itemKeyTxt = (TextView)findViewById(R.id.person_item_key);
		itemValueTxt = (TextView)findViewById(R.id.person_item_value);
		
		itemIconImg.setBackgroundResource(iconResID);
		itemKeyTxt.setText(keyStr);
	}
	
	public void SetValue(String valueStr){
		itemValueTxt.setText(valueStr);
	}
}
