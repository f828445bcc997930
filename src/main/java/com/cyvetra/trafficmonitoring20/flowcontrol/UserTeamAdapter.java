/*
 * Feeds a list view with one UserTeamItemLayout row per UserTeamEntity. The list starts empty and
 * setUserTeamArray replaces it whole, so the caller must refresh the view afterwards because the
 * setter does not notify it.
 */
package com.cyvetra.trafficmonitoring20.flowcontrol;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class UserTeamAdapter extends BaseAdapter {

    private List<UserTeamEntity> userTeamArray = new ArrayList<>();

    private Context mContext;

    public UserTeamAdapter(Context context) {
        mContext = context;
    }

    public void setUserTeamArray(List<UserTeamEntity> userTeamArray) {
        this.userTeamArray = userTeamArray;
    }

    @Override
    public int getCount() {
        return userTeamArray.size();
    }

    @Override
    public Object getItem(int i) {
        return userTeamArray.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A recycled row keeps the data it showed before, so every call rebinds the row through
        // SetValue.
        if (view == null) {
            view = new UserTeamItemLayout(mContext);
        }

        ((UserTeamItemLayout) view).SetValue(userTeamArray.get(i));

        return view;
    }
}
