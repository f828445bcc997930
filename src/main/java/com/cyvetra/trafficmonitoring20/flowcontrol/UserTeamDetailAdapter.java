/*
 * Binds each device entity to a UserTeamDetailItemLayout row whose group spinner is filled from
 * spinnerValueArray. A spinner pick goes both to the activity's listener and to
 * adapterValueSelectListener. The second writes the chosen group id back into the matching entity,
 * so a recycled row rebinds with the new group. The device list starts empty, setGroupDeviceArray
 * replaces it whole, and callers must notify the adapter afterwards.
 */
package com.cyvetra.trafficmonitoring20.flowcontrol;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cyvetra.trafficmonitoring20.MyApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UserTeamDetailAdapter extends BaseAdapter {

    private List<UserTeamDetailItemEntity>      groupDeviceArray;
    private List<Map<String, String>>           spinnerValueArray;
    private UserTeamDetailItemLayout.UserGroupSelectListener                listener;

    private Context                             mContext;

    public UserTeamDetailAdapter(Context context) {
        groupDeviceArray = new ArrayList<>();
        mContext = context;
    }

    public void setListener(UserTeamDetailItemLayout.UserGroupSelectListener listener) {
        this.listener = listener;
    }

    public void setSpinnerValueArray(List<Map<String, String>> spinnerValueArray) {
        this.spinnerValueArray = spinnerValueArray;
    }

    public void setGroupDeviceArray(List<UserTeamDetailItemEntity> groupDeviceArray) {
        this.groupDeviceArray = groupDeviceArray;
    }

    /**
     *  Item中分组改变时同步更新数据中的分组ID
     */
    private UserTeamDetailItemLayout.AdapterValueSelectListener adapterValueSelectListener = new UserTeamDetailItemLayout.AdapterValueSelectListener() {
        @Override
        public void UserGroupSelect(int userID, int groupPosition, String value) {
            // Matches entities by device value and stops at the first match. The group id comes
            // from the application's group at the spinner position, and the cast requires mContext
            // to be an Activity.
            for (int i = 0; i < groupDeviceArray.size(); i++) {
                if (value.equals(groupDeviceArray.get(i).getDeviceValue())) {
                    groupDeviceArray.get(i).setGroupID(((MyApplication) ((Activity) mContext).getApplication()).GetGroupByPisition(groupPosition).getId());
                    break;
                }
            }
        }
    };

    @Override
    public int getCount() {
        return groupDeviceArray.size();
    }

    @Override
    public Object getItem(int i) {
        return groupDeviceArray.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = new UserTeamDetailItemLayout(mContext);
            // Both listeners are attached together, only when a row is first created and only if
            // setListener ran before that; rows created earlier never report picks.
            if (listener != null) {
                ((UserTeamDetailItemLayout) view).setListener(listener);
                ((UserTeamDetailItemLayout) view).setAdapterValueSelectListener(adapterValueSelectListener);
            }
        }

        ((UserTeamDetailItemLayout) view).SetValue(groupDeviceArray.get(i), spinnerValueArray);

        return view;
    }
}
