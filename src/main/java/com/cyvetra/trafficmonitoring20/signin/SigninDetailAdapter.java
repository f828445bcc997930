/*
 * Feeds SigninDetailEntity rows to a ListView, with each row shown through SigninDetailItemLayout.
 * The list starts out empty, so getCount is 0 until setSigninDetailArray is called.
 */
package com.cyvetra.trafficmonitoring20.signin;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class SigninDetailAdapter extends BaseAdapter {

    private List<SigninDetailEntity> signinDetailArray = new ArrayList<>();
    private Context mContext;

    public SigninDetailAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void setSigninDetailArray(List<SigninDetailEntity> signinDetailArray) {
        // Only the reference is stored, so the caller must call notifyDataSetChanged afterwards.
        this.signinDetailArray = signinDetailArray;
    }

    @Override
    public int getCount() {
        return signinDetailArray.size();
    }

    @Override
    public Object getItem(int position) {
        return signinDetailArray.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled view is reused and only filled again through RefreshValue; a new item layout
        // is built only when none is passed in.
        if (convertView == null)
            convertView = new SigninDetailItemLayout(mContext);

        ((SigninDetailItemLayout) convertView).RefreshValue(signinDetailArray.get(position));

        return convertView;
    }
}
