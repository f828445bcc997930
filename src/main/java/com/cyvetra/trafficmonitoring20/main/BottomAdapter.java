/*
 * Supplies BottomItemEntity rows to a list-style view and draws each one with a BottomItemLayout,
 * which is created once per slot and reused through convertView. The item list starts empty and is
 * replaced as a whole by setBottomItemArray, so the count and rows always follow the last list
 * passed in.
 */
package com.cyvetra.trafficmonitoring20.main;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class BottomAdapter extends BaseAdapter {
    private List<BottomItemEntity> bottomItemArray;
    private Context mContext;

    public BottomAdapter(Context context) {
        this.bottomItemArray = new ArrayList<>();
        this.mContext = context;
    }

    /**
     * Keeps the caller's list reference rather than a copy and does not call notifyDataSetChanged,
     * so the caller must trigger the refresh. The list must be non-null, since getCount calls size
     * on it.
     */
    public void setBottomItemArray(List<BottomItemEntity> bottomItemArray) {
        this.bottomItemArray = bottomItemArray;
    }

    @Override
    public int getCount() {
        return bottomItemArray.size();
    }

    @Override
    public Object getItem(int position) {
        return bottomItemArray.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled convertView is cast to BottomItemLayout, which holds while this adapter is
        // the only source of views for the parent.
        if(convertView == null){
            convertView = new BottomItemLayout(mContext);
        }
        ((BottomItemLayout)convertView).SetBottomItemValue(bottomItemArray.get(position));
        return convertView;
    }
}
