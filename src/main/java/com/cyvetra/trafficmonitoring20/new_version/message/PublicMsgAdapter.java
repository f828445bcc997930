/*
 * Adapts a list of PublicMsgEntity to ListView rows, each drawn by a PublicMsgItemLayout and
 * identified by its position.
 */
package com.cyvetra.trafficmonitoring20.new_version.message;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class PublicMsgAdapter extends BaseAdapter{

    private Context mContext;
    private List<PublicMsgEntity> msgEntityArray = new ArrayList<>();

    public PublicMsgAdapter(Context mContext)
    {
        this.mContext = mContext;
    }

    public void setMsgEntityArray(List<PublicMsgEntity> msgEntityArray) {
        // Keeps the given list as is; it must not be null, since getCount calls size on it, and
        // callers notify the adapter afterwards.
        this.msgEntityArray = msgEntityArray;
    }

    @Override
    public int getCount() {
        return msgEntityArray.size();
    }

    @Override
    public Object getItem(int position) {
        return msgEntityArray.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null)
        {
            // A new row view is built only when the ListView offers none to reuse; every row, new
            // or reused, is then bound to the entry at position.
            convertView = new PublicMsgItemLayout(mContext);
        }
        ((PublicMsgItemLayout)convertView).RefreshValue(msgEntityArray.get(position));
        return convertView;
    }
}
