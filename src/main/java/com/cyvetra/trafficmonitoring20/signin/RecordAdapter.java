/*
 * Supplies SigninRecordEntity rows to a list view and draws each one with a
 * ShoppingRecordItemLayout.
 */
package com.cyvetra.trafficmonitoring20.signin;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class RecordAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Starts empty, so getCount returns zero before any data is set; setSigninRecordArray swaps in
     * the caller's list by reference, and the rows change after notifyDataSetChanged.
     */
    private List<SigninRecordEntity> signinRecordArray = new ArrayList<>();

    public RecordAdapter(Context mContext){
        this.mContext = mContext;
    }

    public void setSigninRecordArray(List<SigninRecordEntity> signinRecordArray) {
        this.signinRecordArray = signinRecordArray;
    }

    @Override
    public int getCount() {
        return signinRecordArray.size();
    }

    @Override
    public Object getItem(int position) {
        return signinRecordArray.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is and only refreshed with the record at this position, so
        // every convertView is cast to ShoppingRecordItemLayout.
        if(convertView == null) {
            convertView = new ShoppingRecordItemLayout(mContext);
        }
        ((ShoppingRecordItemLayout)convertView).RefreshValue(signinRecordArray.get(position));
        return convertView;
    }
}
