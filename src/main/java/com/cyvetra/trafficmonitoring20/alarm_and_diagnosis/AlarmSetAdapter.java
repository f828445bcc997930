/*
 * Adapter that shows one AlarmGroupLayout row per AlarmGroupEntity in groupArray, and hands each
 * row the switch listener passed to the constructor.
 */
package com.cyvetra.trafficmonitoring20.alarm_and_diagnosis;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Supplies AlarmGroupLayout rows to the alarm set list from the stored group list.
 */
public class AlarmSetAdapter extends BaseAdapter{

    private Context mContext;
    /**
     * Starts as an empty list, so getCount returns 0 before setArray is called.
     */
    private List<AlarmGroupEntity> groupArray = new ArrayList<AlarmGroupEntity>();
    private AlarmGroupLayout.GroupSwitchClickListener listener;

    public AlarmSetAdapter(Context context, AlarmGroupLayout.GroupSwitchClickListener listener){
        mContext = context;
        this.listener = listener;
    }

    /**
     * Keeps the given list itself rather than a copy, so later changes to it show on the next
     * refresh. A null list would make getCount throw.
     */
    public void setArray(List<AlarmGroupEntity> groupArray) {
        this.groupArray = groupArray;
    }

    @Override
    public int getCount() {
        return groupArray.size();
    }

    @Override
    public Object getItem(int position) {
        return groupArray.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only newly made rows get the listener, since recycled rows already carry it. Every row,
        // new or recycled, gets the value for its position.
        if (convertView==null){
            convertView = new AlarmGroupLayout(mContext);
            ((AlarmGroupLayout)convertView).setListener(listener);
        }
        ((AlarmGroupLayout)convertView).SetValue(groupArray.get(position));
        return convertView;
    }
}
