/*
 * Shows the devices of one user group, or the results of a device search when no group id is
 * passed, and lets the user move devices to other groups before saving. onCreate builds the
 * spinner names and starts one of two loads through UserTeamDetailItemEntity, whose callbacks fill
 * deviceArray and the adapter; onStart then attaches the click, selection and search listeners.
 * Group picks from the row spinners collect in submintUserGroupArray, one entry per device value.
 * A tap on the title action sends them one request at a time, each reply starting the next at
 * submitIndex, and the screen closes after the last one.
 */
package com.cyvetra.trafficmonitoring20.flowcontrol;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cyvetra.trafficmonitoring20.MyApplication;
import com.cyvetra.trafficmonitoring20.R;
import com.cyvetra.trafficmonitoring20.utils.HttpController;
import com.cyvetra.trafficmonitoring20.utils.ToastUtil;
import com.cyvetra.trafficmonitoring20.widget.LoadingDialog;
import com.cyvetra.trafficmonitoring20.widget.TitleLayout;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserTeamDetailActivity extends Activity {

    private ListView                                groupDeviceListView;
    /**
     * Holds -1 when the intent carries no group id, which puts the screen in search mode.
     */
    private int                                     groupID;
    private List<UserTeamDetailItemEntity>          deviceArray;
    private UserTeamDetailAdapter                   adapter;
    private UserTeamDetailItemEntity                groupDeviceItemEntity;
    private MyApplication                           myApplication;
    private List<UserTeamEntity>                    userGroupArray;
    private List<Map<String, String>>               itemSpinnerArray;
    /**
     * Pending group changes, one per device value; submitIndex is the position of the next one to
     * send.
     */
    private List<SubmintUserGroupEntity>            submintUserGroupArray;
    private HttpController                          httpController;
    private TitleLayout                             titleLayout;
    private LoadingDialog                           loadingDialog;
    private long                                    startTime;
    private String                                  searchFilter;
    private int                                     submitIndex;
    private String                                  titleStr;
    /**
     * The device value to move to the top of a group list, or "" when there is none.
     */
    private String                                  onlineDeviceValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.userteam_detail_act_layout);

        myApplication = (MyApplication) getApplication();

        groupID             = getIntent().getIntExtra("group_id", -1);
        onlineDeviceValue   = getIntent().getStringExtra("device_value");
        // A missing value becomes "", so the reorder in GroupDeivceArrayListener is skipped
        // instead of comparing against null.
        onlineDeviceValue   = TextUtils.isEmpty(onlineDeviceValue) ? "" : onlineDeviceValue;
        searchFilter        = getIntent().getStringExtra("search_filter");
        titleStr            = groupID == -1 ? "搜索结果" : myApplication.GetGroupName(groupID);

        itemSpinnerArray        = new ArrayList<>();
        adapter                 = new UserTeamDetailAdapter(this);
        // This entity acts only as a request helper. Its group listener is fixed here, while the
        // search listener is set in onStart.
        groupDeviceItemEntity   = new UserTeamDetailItemEntity(GroupDeivceArrayListener);
        userGroupArray          = myApplication.getGroupArray();
        submintUserGroupArray   = new ArrayList<>();
        httpController          = new HttpController(this, SubmitGroupListener);
        loadingDialog           = new LoadingDialog(this);

        // adapter spinner创建数组
        for (UserTeamEntity teamEntity : userGroupArray) {
            // Each group gets one map keyed "group_name", in the order of the application's group
            // array, and these maps are what each row's spinner lists.
            Map<String, String> teamValue = new HashMap<>();
            teamValue.put("group_name", teamEntity.getTeamName());
            itemSpinnerArray.add(teamValue);
        }
        adapter.setSpinnerValueArray(itemSpinnerArray);

        // 初始化数据
        if (groupID > -1) {
            // Group mode asks for that group's members, while search mode (-1) runs the filter
            // passed in the intent.
            GetUserTeamDetail();
        } else {
            SearchDevice(searchFilter);
        }
        // initView runs before onStart, so the list view and the title already exist when onStart
        // attaches their listeners.
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The adapter wires the spinner listeners only into rows it creates after setListener has
        // run.
        groupDeviceListView.setOnItemClickListener(GroupDeviceListItemClick);
        adapter.setListener(userGroupSelectListener);
        titleLayout.setOnTitleChildClickListener(titleFunctionClick);
        // The search listener is set after SearchDevice was already called. The entity reads it
        // only when the reply arrives and drops the result while it is null.
        groupDeviceItemEntity.setSearchDeviceArrayListener(searchDeviceArrayListener);
    }

    /**
     *  初始化控件
     */
    private void initView() {
        titleLayout             = (TitleLayout) findViewById(R.id.userteam_title);
        titleLayout.SetTitleValue(titleStr);
        groupDeviceListView     = (ListView) findViewById(R.id.userteam_detail_listview);
        groupDeviceListView.setAdapter(adapter);
    }

    /**
     *  item点击事件
     */
    private AdapterView.OnItemClickListener GroupDeviceListItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // The tapped entity comes from deviceArray, the same list the adapter shows, so
            // positions match the rows.
            myApplication.setDeviceInfoEntity(deviceArray.get(i));
            startActivity(new Intent(UserTeamDetailActivity.this, DeviceControlActivity.class));
        }
    };

    private UserTeamDetailItemLayout.UserGroupSelectListener userGroupSelectListener = new UserTeamDetailItemLayout.UserGroupSelectListener() {
        @Override
        public void UserGroupSelect(int userID, int groupPosition, String value) {
            // Entries are found by device value, so picking a group twice for one device keeps a
            // single entry with the latest group. Choosing positions 2 and then 3 for device "X"
            // leaves one entry holding the id of the group at position 3.
            boolean inArray     = false;
            int hasPosition     = 0;

            // 判断该设备是否已经存在list中
            for (int i = 0; i < submintUserGroupArray.size(); i++) {
                SubmintUserGroupEntity entity = submintUserGroupArray.get(i);

                if (entity.getValue().equals(value)) {
                    inArray         = true;
                    hasPosition     = i;
                    break;
                }
            }

            if (!inArray) {
                // A new entry keeps the row's userID. A userID of 0 later sends the add request
                // instead of the adjust request.
                submintUserGroupArray.add(new SubmintUserGroupEntity(userID, myApplication.GetGroupByPisition(groupPosition).getId(), value));
            } else {
                submintUserGroupArray.get(hasPosition).setGroupID(myApplication.GetGroupByPisition(groupPosition).getId());
            }
        }
    };

    /**
     *  群组设备获取回调
     */
    private UserTeamDetailItemEntity.GetGroupDeviceArrayListener GroupDeivceArrayListener = new UserTeamDetailItemEntity.GetGroupDeviceArrayListener() {
        @Override
        public void GetGroupDeviceArray(List<UserTeamDetailItemEntity> deviceArray) {
            // The list is kept and reordered in place, and the adapter gets this same instance, so
            // clicks map to the right rows.
            UserTeamDetailActivity.this.deviceArray = deviceArray;

            if (!TextUtils.isEmpty(onlineDeviceValue)) {
                if (UserTeamDetailActivity.this.deviceArray != null && UserTeamDetailActivity.this.deviceArray.size() > 0) {
                    // Moves each device whose value matches onlineDeviceValue to index 0. For [A,
                    // B, C] with B matching, B is removed at 1 and reinserted at 0, giving [B, A,
                    // C].
                    for (int i = 0; i < UserTeamDetailActivity.this.deviceArray.size(); i++) {
                        if (onlineDeviceValue.equals(UserTeamDetailActivity.this.deviceArray.get(i).getDeviceValue())) {
                            UserTeamDetailItemEntity item = UserTeamDetailActivity.this.deviceArray.get(i);
                            UserTeamDetailActivity.this.deviceArray.remove(i);
                            UserTeamDetailActivity.this.deviceArray.add(0, item);
                        }
                    }
                }
            }

            // Setting the array does not redraw the list, which is why notifyDataSetChanged
            // follows.
            adapter.setGroupDeviceArray(UserTeamDetailActivity.this.deviceArray);
            adapter.notifyDataSetChanged();
        }

        @Override
        public void LoginOut() {

        }
    };

    /**
     *  网络请求结果回调
     */
    private HttpController.onHttpResultListener SubmitGroupListener = new HttpController.onHttpResultListener() {
        @Override
        public void onHttpResult(int action, String value) {
            // A reply that is not a number makes parseInt throw; the exception is swallowed and
            // the reply counts as not saved.
            boolean saved = false;
            try {
                // A value of 3000 logs the analytics event and moves the chain on. Any other reply
                // stops it below.
                saved = Integer.parseInt(value) == 3000;
                if (saved) {
                    TCAgent.onEvent(UserTeamDetailActivity.this, UserTeamDetailActivity.this.getString(R.string.event_change_team));
                }
            } catch (Exception e) {

            }

            Log.d("DEVLOG", "提交的设备index ---> " + submitIndex + " ; 返回value ---> " + value);
            // The screen stays with the failed change and those after it pending, so the next tap
            // on the title action sends them again.
            if (!saved) {
                loadingDialog.dismiss();
                hasSubmit = false;
                ToastUtil.Show(UserTeamDetailActivity.this, "修改分组失败，请稍后再试");
                return;
            }
            // Each saved response starts the next request, so the requests never overlap and run in
            // list order.
            submitIndex++;
            SubmitUserGroup();
        }
    };

    /**
     *  分组保存事件
     */
    private boolean hasSubmit = false;
    private TitleLayout.OnTitleChildClickListener titleFunctionClick = new TitleLayout.OnTitleChildClickListener() {
        @Override
        public void DoFunction() {
            // hasSubmit is reset only when a change fails, so a screen otherwise submits at most
            // once. With no pending changes the tap does nothing and the screen stays open.
            if (!hasSubmit && submintUserGroupArray.size() > 0) {
                hasSubmit = true;
                loadingDialog.show();
                // startTime is read only by the timing log at the end of SubmitUserGroup.
                startTime = System.currentTimeMillis();
                SubmitUserGroup();
            }
        }
    };

    /**
     *  修改分组网络请求
     */
    private void SubmitUserGroup() {
        // Once submitIndex passes the last pending change, the dialog closes, the time since the
        // tap is logged, and onBackPressed leaves the screen.
        if (submitIndex >= submintUserGroupArray.size()) {
            loadingDialog.dismiss();
            Log.d("DEVLOG", "分组时间 ---> " + (System.currentTimeMillis() - startTime));
            onBackPressed();
            return;
        }

        Map<String, String> params = new HashMap<>();
        // Every request names the selected device through "sn" and sends the target group id as
        // text.
        params.put("sn", myApplication.GetSeleceDeviceID());
        params.put("user_grp_id", submintUserGroupArray.get(submitIndex).getGroupID() + "");

        String url = "";
        // A userID of 0 adds the device to the group by its value. Any other id moves that user,
        // sent as "user_id".
        if (submintUserGroupArray.get(submitIndex).getUserID() == 0) {
            params.put("value", submintUserGroupArray.get(submitIndex).getValue());
            url = "https://cloud.example/eg/jr27_api/add_user_belongs_grp";
        } else {
            params.put("user_id", submintUserGroupArray.get(submitIndex).getUserID() + "");
            url = "https://cloud.example/eg/jr27_api/adjust_user_belongs_grp";
        }

        Log.d("DEVLOG", "修改组提交参数：" + params.toString());

        // The reply comes back in SubmitGroupListener, which advances submitIndex and calls this
        // method again.
        httpController.doRequest(params, url);
    }

    /**
     *  搜索设备结果回调
     */
    private UserTeamDetailItemEntity.SearchDeviceArrayListener searchDeviceArrayListener = new UserTeamDetailItemEntity.SearchDeviceArrayListener() {
        @Override
        public void SearchDeviceArray(List<UserTeamDetailItemEntity> deviceArray) {
            // A new result list drops the changes made against the previous list and restarts the
            // submit index at 0.
            submintUserGroupArray   = new ArrayList<>();
            submitIndex             = 0;

            titleLayout.SetTitleValue("搜索结果");
            UserTeamDetailActivity.this.deviceArray = deviceArray;
            adapter.setGroupDeviceArray(deviceArray);
            adapter.notifyDataSetChanged();
        }

        @Override
        public void LoginOut() {

        }
    };

    /**
     *  群组设备网络请求
     */
    private void GetUserTeamDetail() {
        Map<String, String> params = new HashMap<>();
        params.put("sn", myApplication.GetSeleceDeviceID());
        params.put("user_grp_id", groupID + "");
        groupDeviceItemEntity.GetUserTeamDeviceArrayByHttp(UserTeamDetailActivity.this, params);
    }

    /**
     *  搜索设备
     */
    private void SearchDevice(String filter) {
        Map<String, String> params = new HashMap<>();
        params.put("sn", myApplication.GetSeleceDeviceID());
        params.put("filter_key", filter);
        // A search sends group id "0" together with the filter taken from the intent.
        params.put("user_grp_id", "0");
        groupDeviceItemEntity.GetSearchDeviceArrayByHttp(this, params);
    }
}
