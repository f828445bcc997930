/*
 * Shows one day's score record as a row: date, device name, an online marker and a check-in marker
 * with an optional check-in time. SetValue sets every changing view in both branches. The adapter
 * reuses rows, and an earlier entry's color, text or visibility would otherwise remain.
 */
package com.cyvetra.trafficmonitoring20.signin;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvetra.trafficmonitoring20.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DailyScoreItemLayout extends RelativeLayout {
	
	private TextView dateText;
	private TextView timeText;
	private TextView nameText;
	private TextView checkinText;
	private TextView onlineText;

	public DailyScoreItemLayout(Context context) {
		super(context);
		
		initView();
	}

	public DailyScoreItemLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		initView();
	}

	private void initView(){
		inflate(getContext(), R.layout.daily_score_item_layout, this);
		
		dateText = (TextView)findViewById(R.id.date_text);
		timeText = (TextView)findViewById(R.id.time_text);
		nameText = (TextView)findViewById(R.id.device_name_text);
		checkinText = (TextView)findViewById(R.id.checkin_text);
		onlineText = (TextView)findViewById(R.id.online_text);
	}
	
	public void SetValue(DailyScoreItemEntity entity){
		dateText.setText(new SimpleDateFormat("yyyy-MM-dd").format(new Date(entity.getDate())));
		
		nameText.setText(entity.getName());
		
		// For example, onlineTime 0 gives the gray plain label and any positive value the green
		// label with a plus-one suffix.
		if (entity.getOnlineTime() > 0) {
			onlineText.setText("在线＋1");
			onlineText.setTextColor(Color.GREEN);
		}
		else
		{
			onlineText.setText("在线");
			onlineText.setTextColor(Color.GRAY);
		}
		
		if (entity.getCheckinTime() > 0) {
			timeText.setVisibility(View.VISIBLE);
			timeText.setText("签到时间 " + new SimpleDateFormat("HH:mm").format(new Date(entity.getCheckinTime())));
			checkinText.setText("签到＋1");
			checkinText.setTextColor(Color.GREEN);
		}
		else
		{
			// GONE rather than INVISIBLE, so rows without a check-in take no space for the time
			// line.
			timeText.setVisibility(View.GONE);
			checkinText.setText("签到");
			checkinText.setTextColor(Color.GRAY);
		}
	}
}
