/*
 * Shows the selected device's online users in a list that can be sorted, searched and refreshed.
 * onResume either checks the device first, rechecking every 5 seconds while it is still
 * connecting, or goes straight to fetching the group list. Once groups are stored in the
 * application, online users are requested, sorted by the active column, filtered by the search
 * text and requested again 10 seconds later. ClickType and the three SortLayout indicators carry
 * the sort state between header taps and refreshes. onStop cancels the pending refresh, and
 * onDestroy detaches listeners and drops references.
 */
package com.cyvetra.trafficmonitoring20.flowcontrol;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.cyvetra.trafficmonitoring20.MyApplication;
import com.cyvetra.trafficmonitoring20.R;
import com.cyvetra.trafficmonitoring20.entity.DeviceConnectControl;
import com.cyvetra.trafficmonitoring20.utils.ToastUtil;
import com.cyvetra.trafficmonitoring20.widget.LoadingDialog;
import com.cyvetra.trafficmonitoring20.widget.SortLayout;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 在线用户界面
 */
public class OnLineUserActivity extends Activity implements View.OnClickListener {

    private Handler handler = new Handler();
    private MyApplication myApplication;
    private OnLineUserListAdapter adapter;
    private ListView onlineUserListView;
    private RelativeLayout speedUpLayout, speedDownLayout, linkLayout;
    private DeviceSearchLayout searchLayout;
    private SortLayout sortUpLayout, sortDownLayout, sortLinkLayout;
    private List<OnLineItemEntity> onlineUserArray;
    private OnLineItemControlEntity onLineItemControlEntity;
    private UserTeamEntity userTeamEntity;
    /**
     * Active sort column: 1 is the up column, 2 the down column, 3 the link column. It starts at
     * 2, matching the down indicator that initView sets to descending.
     */
    private int ClickType;
    /**
     * Passed to TCAgent at page start in onCreate and at page end in onDestroy, so both calls
     * refer to the same page.
     */
    private String pageName = "在线";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.online_user_act_layout);
        TCAgent.onPageStart(this, pageName);
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setCancelable(true);
        // Defaults to false when the extra is absent, and the screen then skips the device check.
        shouldConnect = getIntent().getBooleanExtra("should_connect", false);
        myApplication = (MyApplication) getApplication();
        adapter = new OnLineUserListAdapter(this);
        onlineUserArray = new ArrayList<OnLineItemEntity>();
        onLineItemControlEntity = new OnLineItemControlEntity();
        deviceConnectControl = new DeviceConnectControl(this);
        // A device must already be selected, because its serial number is read here.
        deviceConnectControl.SetSn(myApplication.getSelectDevice().getSn());
        userTeamEntity = new UserTeamEntity(userTeamArrayListener);
        ClickType = 2;
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Listeners are wired in onStart, which runs before onResume sends any request, so the
        // first response already finds its listener.
        onlineUserListView.setOnItemClickListener(onlineItemClick);
        onLineItemControlEntity.setOnlineUserArrayListener(onlineUserArrayListener);
        deviceConnectControl.setConnectListener(deviceConnectListener);
        speedUpLayout.setOnClickListener(this);
        speedDownLayout.setOnClickListener(this);
        linkLayout.setOnClickListener(this);
        searchLayout.SetEditWatch(SearchWatcher);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // shouldConnect stays true after a connect error, so each resume checks the device again
        // until a check succeeds.
        if (shouldConnect) {
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
            deviceConnectControl.CheckDeviceOnLine();
        } else {
            GetGroupInfo();
        }
    }

    /**
     * Each tap flips the tapped column's direction and clears the other two indicators when the
     * column changes. It then sorts the list in place and records the column in ClickType so later
     * refreshes keep that order. Example: with ClickType 2, tapping the link header flips its
     * indicator, clears up and down, sorts by link count and sets ClickType to 3.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.online_speedup_layout:
                sortUpLayout.setIsAsc(sortUpLayout.isAsc() ? false : true);
                // A repeat tap on the same column only flips its direction, because the other
                // indicators were already cleared.
                if (ClickType != 1) {
                    sortDownLayout.DoNull();
                    sortLinkLayout.DoNull();
                }
                Comparator comparatorUp = sortUpLayout.isAsc() ? new OnLineUpAscComparator() : new OnLineUpDescComparator();
                // After a response, onlineUserArray is the same object the adapter received in
                // setDeviceArray, so sorting it in place reorders the adapter's full list.
                Collections.sort(onlineUserArray, comparatorUp);
                ClickType = 1;
                adapter.notifyDataSetChanged();
                break;
            case R.id.online_speeddown_layout:
                sortDownLayout.setIsAsc(sortDownLayout.isAsc() ? false : true);
                if (ClickType != 2) {
                    sortUpLayout.DoNull();
                    sortLinkLayout.DoNull();
                }
                Comparator comparatorDown = sortDownLayout.isAsc() ? new OnLineDownAscComparator() : new OnLineDownDescComparator();
                Collections.sort(onlineUserArray, comparatorDown);
                ClickType = 2;
                adapter.notifyDataSetChanged();
                break;
            case R.id.online_link_layout:
                sortLinkLayout.setIsAsc(sortLinkLayout.isAsc() ? false : true);
                if (ClickType != 3) {
                    sortDownLayout.DoNull();
                    sortUpLayout.DoNull();
                }
                Comparator comparatorLink = sortLinkLayout.isAsc() ? new OnLineLinkAscComparator() : new OnLineLinkDescComparator();
                Collections.sort(onlineUserArray, comparatorLink);
                ClickType = 3;
                adapter.notifyDataSetChanged();
                break;
        }
    }

    private void initView() {
        onlineUserListView = (ListView) findViewById(R.id.online_user_listview);
        onlineUserListView.setAdapter(adapter);
        speedUpLayout = (RelativeLayout) findViewById(R.id.online_speedup_layout);
        speedDownLayout = (RelativeLayout) findViewById(R.id.online_speeddown_layout);
        linkLayout = (RelativeLayout) findViewById(R.id.online_link_layout);
        sortUpLayout = (SortLayout) findViewById(R.id.sort_up_layout);
        sortDownLayout = (SortLayout) findViewById(R.id.sort_down_layout);
        sortLinkLayout = (SortLayout) findViewById(R.id.sort_link_layout);
        // The down column starts descending, which pairs with ClickType 2 so the first response is
        // sorted with the descending down comparator.
        sortDownLayout.setIsAsc(false);
        searchLayout = (DeviceSearchLayout) findViewById(R.id.online_user_search_layout);
    }

    /**
     * First step of each load: the group list must arrive before users are requested, because rows
     * look up group names in the application.
     */
    private void GetGroupInfo() {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("sn", myApplication.GetSeleceDeviceID());
        userTeamEntity.GetUserTeamByHttp(this, paramsMap);
    }

    private void GetOnlineUser() {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("sn", myApplication.GetSeleceDeviceID());
        paramsMap.put("user_grp_id", "0");
        onLineItemControlEntity.GetOnlineUserArrayByHttp(this, paramsMap);
    }

    /**
     * Kept as a single instance so the handler can cancel it by reference in onStop and before
     * each reschedule.
     */
    private Runnable GetOnlineUserRun = new Runnable() {
        @Override
        public void run() {
            GetOnlineUser();
        }
    };

    private OnLineItemControlEntity.OnlineUserArrayListener onlineUserArrayListener = new OnLineItemControlEntity.OnlineUserArrayListener() {
        @Override
        public void OnlineUserArray(List<OnLineItemEntity> deviceArray) {
            // A null list keeps the previous data, which is still re-sorted, shown again and
            // followed by the next poll.
            if (deviceArray != null) {
                onlineUserArray = deviceArray;
            }
            // Re-sorts the fresh list by the active column and direction so a refresh keeps the
            // user's chosen order.
            switch (ClickType) {
                case 1:
                    Comparator comparatorUp = sortUpLayout.isAsc() ? new OnLineUpAscComparator() : new OnLineUpDescComparator();
                    Collections.sort(onlineUserArray, comparatorUp);
                    break;
                case 2:
                    Comparator comparatorDown = sortDownLayout.isAsc() ? new OnLineDownAscComparator() : new OnLineDownDescComparator();
                    Collections.sort(onlineUserArray, comparatorDown);
                    break;
                case 3:
                    Comparator comparatorLink = sortLinkLayout.isAsc() ? new OnLineLinkAscComparator() : new OnLineLinkDescComparator();
                    Collections.sort(onlineUserArray, comparatorLink);
                    break;
            }
            if (adapter != null) {
                adapter.setDeviceArray(onlineUserArray);
                // Applies the current search text again, because setDeviceArray just reset the
                // shown list to the full one.
                adapter.getFilter().filter(searchLayout.SearchValue());
            }
            // 10 秒后再次刷新在线用户
            if (handler != null && GetOnlineUserRun != null) {
                // Only a successful response schedules the next request. A LoginOut or any other
                // result ends polling until the next onResume. A refresh still pending from an
                // earlier chain is dropped first, so a resume never runs two chains side by side.
                handler.removeCallbacks(GetOnlineUserRun);
                handler.postDelayed(GetOnlineUserRun, 10000L);
            }
        }

        @Override
        public void LoginOut() {

        }
    };

    private UserTeamEntity.GetUserTeamArrayListener userTeamArrayListener = new UserTeamEntity.GetUserTeamArrayListener() {
        @Override
        public void GetUserTeamArray(List<UserTeamEntity> userTeamArray) {
            // On success the groups are stored in the application before the user request is
            // posted, so rows can look up group names. On failure only a toast appears and polling
            // does not start.
            if (userTeamArray != null) {
                if (myApplication != null) {
                    myApplication.setGroupArray(userTeamArray);
                }
                if (handler != null && GetOnlineUserRun != null) {
                    handler.post(GetOnlineUserRun);
                }
            } else {
                ToastUtil.Show(OnLineUserActivity.this, "获取组列表出错，请稍后再试");
            }
        }

        @Override
        public void LoginOut() {

        }
    };

    private AdapterView.OnItemClickListener onlineItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            TCAgent.onEvent(OnLineUserActivity.this, getString(R.string.event_online_to_team));
            Intent intent = new Intent(OnLineUserActivity.this, UserTeamDetailActivity.class);
            // position indexes the filtered list that the adapter displays, so the entry is read
            // from getFilterValueArray, not from the full list.
            intent.putExtra("group_id", adapter.getFilterValueArray().get(position).getGroupID());
            intent.putExtra("device_value", adapter.getFilterValueArray().get(position).getDeviceValue());
            startActivity(intent);
        }
    };

    private TextWatcher SearchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Filters again on each edit; the filter runs asynchronously and publishes its result
            // back to the adapter.
            adapter.getFilter().filter(searchLayout.SearchValue());
        }
    };

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the 10-second poll while the screen is hidden; onResume starts a new load.
        handler.removeCallbacks(GetOnlineUserRun);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TCAgent.onPageEnd(this, pageName);
        // A device check that answers later runs nothing on this screen.
        handler.removeCallbacks(afterConnectRunable);
        deviceConnectControl.setConnectListener(null);
        // With these cleared, a late user list response finds a null handler and adapter, so it
        // neither updates the list nor schedules another poll.
        handler = null;
        GetOnlineUserRun = null;
        onLineItemControlEntity = null;
        userTeamEntity = null;
        adapter = null;
        myApplication = null;
        onlineUserListView = null;
        onlineUserArrayListener = null;
        userTeamArrayListener = null;
        System.gc();
    }

    /**
     * Cancelable dialog shown during the device check and dismissed by each of the three connect
     * callbacks.
     */
    private LoadingDialog loadingDialog;
    private DeviceConnectControl deviceConnectControl;
    /**
     * Set from the should_connect extra and cleared after a successful check, so later resumes
     * fetch data directly.
     */
    private boolean shouldConnect;

    private DeviceConnectControl.DeviceConnectListener deviceConnectListener = new DeviceConnectControl.DeviceConnectListener() {
        @Override
        public void ConnectSuccess() {
            loadingDialog.dismiss();
            // Cleared before loading, so a later resume skips the device check.
            shouldConnect = false;
            GetGroupInfo();
        }

        @Override
        public void ConnectError() {
            // No recheck is scheduled here: the dialog closes and a toast reports the failed
            // connection.
            loadingDialog.dismiss();
            ToastUtil.Show(OnLineUserActivity.this, "您的设备链接失败");
        }

        @Override
        public void Connect() {
            loadingDialog.dismiss();
            // The device is still connecting, so it is checked again after 5 seconds. This repeats
            // until success or error. A recheck already pending is replaced, so resumes add no
            // second loop.
            handler.removeCallbacks(afterConnectRunable);
            handler.postDelayed(afterConnectRunable, 5000);
        }
    };

    /**
     * Posted by Connect() to repeat the online check, and removed in onDestroy.
     */
    private Runnable afterConnectRunable = new Runnable() {
        @Override
        public void run() {
            deviceConnectControl.CheckDeviceOnLine();
        }
    };
}
