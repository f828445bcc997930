/*
 * Adapts a list of alarm records to a ListView, building one AlarmItemLayout per visible row and
 * rebinding recycled rows to the record at their position.
 */
package com.cyvetra.trafficmonitoring20.alarm_and_diagnosis;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class AlarmListAdapter extends BaseAdapter{

    private Context mContext;
    private List<AlarmItemEntity> alarmItemArray = new ArrayList<AlarmItemEntity>();
    /**
     * Handed to each row only when the row is first built.
     */
    private AlarmItemLayout.AlarmFunctionClickListener functionClickListener;

    public AlarmListAdapter(Context context){
        mContext = context;
    }

    public void setAlarmItemArray(List<AlarmItemEntity> itemArray) {
        // Keeps the caller's list itself, not a copy; call notifyDataSetChanged after replacing
        // it. A null list makes getCount throw.
        this.alarmItemArray = itemArray;
    }
    public void setFunctionClickListener(AlarmItemLayout.AlarmFunctionClickListener functionClickListener){
        this.functionClickListener = functionClickListener;
    }

    @Override
    public int getCount() {
        return alarmItemArray.size();
    }

    @Override
    public Object getItem(int position) {
        return alarmItemArray.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when records are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView==null){
            // The listener is attached only here, so a listener set after rows exist reaches only
            // rows built later; recycled rows keep the one they got.
            convertView = new AlarmItemLayout(mContext);
            ((AlarmItemLayout)convertView).setListener(functionClickListener);
        }
        ((AlarmItemLayout)convertView).SetValue(alarmItemArray.get(position));
        return convertView;
    }
}
