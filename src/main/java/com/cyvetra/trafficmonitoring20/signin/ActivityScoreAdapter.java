/*
 * Supplies a list view with one ActivityScoreItemLayout per activity score entity, reusing
 * recycled rows.
 */
package com.cyvetra.trafficmonitoring20.signin;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class ActivityScoreAdapter extends BaseAdapter {
	
	private Context mContext;

	private List<ActivityScoreItemEntity> activityScoreArray = new ArrayList<>();

	public ActivityScoreAdapter(Context context) {
		super();
		this.mContext = context;
	}

	/**
	 * Stores the given list itself, not a copy, and does not notify the view; it must not be null,
	 * since getCount reads its size.
	 */
	public void setActivityScoreArray(List<ActivityScoreItemEntity> activityScoreArray) {
		this.activityScoreArray = activityScoreArray;
	}
	
	@Override
	public int getCount() {
		return activityScoreArray.size();
	}

	@Override
	public Object getItem(int position) {
		return activityScoreArray.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows still show an earlier entry, so every row is refilled.
		if (convertView == null)
			convertView = new ActivityScoreItemLayout(mContext);
		
		((ActivityScoreItemLayout)convertView).SetValue(activityScoreArray.get(position));
		
		return convertView;
	}

}
