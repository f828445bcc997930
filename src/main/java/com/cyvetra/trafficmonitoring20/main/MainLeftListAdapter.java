/*
 * Supplies the side menu's label strings to a list view; each row is a MainLeftListItemLayout,
 * which is reused through convertView and refilled by SetTextValue.
 */
package com.cyvetra.trafficmonitoring20.main;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 侧边栏列表适配器
 */

public class MainLeftListAdapter extends BaseAdapter {

    private List<String> listValueArray;
    private Context mContext;

    public MainLeftListAdapter(Context context) {
        super();
        listValueArray = new ArrayList<>();
        mContext = context;
    }

    /**
     * The list reference is kept as given, and the adapter is not notified, so the caller must
     * call notifyDataSetChanged for the rows to redraw.
     */
    public void setListValueArray(List<String> listValueArray) {
        this.listValueArray = listValueArray;
    }

    @Override
    public int getCount() {
        return listValueArray.size();
    }

    @Override
    public Object getItem(int position) {
        return listValueArray.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused, and the cast needs every row to have come from this adapter.
        if (convertView == null) {
            convertView = new MainLeftListItemLayout(mContext);
        }
        ((MainLeftListItemLayout) convertView).SetTextValue(listValueArray.get(position));
        return convertView;
    }


}
