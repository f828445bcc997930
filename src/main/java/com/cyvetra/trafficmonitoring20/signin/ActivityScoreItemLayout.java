/*
 * Shows one activity score record as a row of date, name and score; initView inflates the row and
 * SetValue fills it from an entity.
 */
package com.cyvetra.trafficmonitoring20.signin;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvetra.trafficmonitoring20.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ActivityScoreItemLayout extends RelativeLayout {
	
	private TextView dateText;
	private TextView nameText;
	private TextView scoreText;

	public ActivityScoreItemLayout(Context context) {
		super(context);
		
		initView();
	}
	
	public ActivityScoreItemLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		initView();
	}

	private void initView(){
		inflate(getContext(), R.layout.activity_score_item_layout, this);
		
		dateText = (TextView)findViewById(R.id.date_text);
		nameText = (TextView)findViewById(R.id.activity_name_text);
		scoreText = (TextView)findViewById(R.id.score_text);
	}
	
	public void SetValue(ActivityScoreItemEntity entity){
		// The date is taken as epoch milliseconds and shown as year-month-day in the default time
		// zone.
		dateText.setText(new SimpleDateFormat("yyyy-MM-dd").format(new Date(entity.getDate())));
		nameText.setText(entity.getName());
		// The score is followed by a fixed unit character.
		scoreText.setText(entity.getActivityScore() + "分");
	}
}
