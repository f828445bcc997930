/*
 * Feeds a list view with one DailyScoreItemLayout per daily score entity, reusing recycled rows.
 */
package com.cyvetra.trafficmonitoring20.signin;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class DailyScoreAdapter extends BaseAdapter {
	
	private Context mContext;
	private List<DailyScoreItemEntity> dailyScoreArray = new ArrayList<>();

	public DailyScoreAdapter(Context context) {
		super();
		this.mContext = context;
	}

	/**
	 * Keeps the given list itself and does not notify the view; a null list makes getCount throw.
	 */
	public void setDailyScoreArray(List<DailyScoreItemEntity> dailyScoreArray) {
		this.dailyScoreArray = dailyScoreArray;
	}

	@Override
	public int getCount() {
		return dailyScoreArray.size();
	}

	@Override
	public Object getItem(int position) {
		return dailyScoreArray.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is assumed to be a DailyScoreItemLayout and is always refilled.
		if (convertView == null)
			convertView = new DailyScoreItemLayout(mContext);
		
		((DailyScoreItemLayout)convertView).SetValue(dailyScoreArray.get(position));
		
		return convertView;
	}

}
