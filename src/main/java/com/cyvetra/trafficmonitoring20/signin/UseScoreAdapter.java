/*
 * List adapter for UseScoreItemEntity rows. It creates a UseScoreItemLayout only when no recycled
 * view is offered, and refills the view on every getView call.
 */
package com.cyvetra.trafficmonitoring20.signin;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class UseScoreAdapter extends BaseAdapter {
    private Context mContext;
    private List<UseScoreItemEntity> useScoreArray = new ArrayList<>();

    public UseScoreAdapter(Context context) {
        mContext = context;
    }

    /**
     * Keeps the caller's list itself. An attached list view shows the change only after
     * notifyDataSetChanged is called.
     */
    public void setUseScoreArray(List<UseScoreItemEntity> useScoreArray) {
        this.useScoreArray = useScoreArray;
    }

    @Override
    public int getCount() {
        return useScoreArray.size();
    }

    @Override
    public Object getItem(int position) {
        return useScoreArray.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever the list contents shift.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = new UseScoreItemLayout(mContext);
        }
        ((UseScoreItemLayout) convertView).SetValue(useScoreArray.get(position));
        return convertView;
    }
}
