/*
 * Runs the main screen for the selected device and drives a chain of HTTP checks. A score request
 * runs first. Its status 0 leads to a status request, which is polled every 3 seconds while it
 * returns 2 or 3001, and then fills the score chart. A score status of 3 hands off to
 * DeviceConnectControl: its Connect callback retries the score after 5 seconds, and ConnectSuccess
 * goes straight to the status request. Online-device data arrives either from a self-repeating
 * 10-second poll or from a broadcast, and updates the chart, the title icon and maxPerson. Objects
 * are built in onCreate, listeners are attached in onStart, and onResume restarts the chain after
 * the application's select flag is set.
 */
package com.cyvetra.trafficmonitoring20.main;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.igexin.sdk.PushManager;
import com.cyvetra.trafficmonitoring20.MyApplication;
import com.cyvetra.trafficmonitoring20.R;
import com.cyvetra.trafficmonitoring20.aboutus.AboutUsActivity;
import com.cyvetra.trafficmonitoring20.alarm_and_diagnosis.AlarmDiagnosisActivity;
import com.cyvetra.trafficmonitoring20.devicecontroller.DeviceControllerActivity;
import com.cyvetra.trafficmonitoring20.entity.DeviceConnectControl;
import com.cyvetra.trafficmonitoring20.feedback_message.FeedBackMessageListActivity;
import com.cyvetra.trafficmonitoring20.flowcontrol.FlowControlActivity;
import com.cyvetra.trafficmonitoring20.flowcontrol.OnLineUserActivity;
import com.cyvetra.trafficmonitoring20.flowreport.FlowReport_New_Activity;
import com.cyvetra.trafficmonitoring20.login.LoginActivity;
import com.cyvetra.trafficmonitoring20.person_center.PersonActivity;
import com.cyvetra.trafficmonitoring20.signin.SignInActivity;
import com.cyvetra.trafficmonitoring20.utils.HttpController;
import com.cyvetra.trafficmonitoring20.utils.ToastUtil;
import com.cyvetra.trafficmonitoring20.weixinshare.ShareShowActivity;
import com.cyvetra.trafficmonitoring20.widget.TitleLayout;
import com.cyvetra.trafficmonitoring20.widget.engineer_score.EngineerCommentDialog;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainNavDrawerActivity extends Activity
        implements NavigationDrawerFragment.NavigationDrawerCallbacks {

    /**
     * Analytics page name given to both TCAgent.onPageStart in onCreate and onPageEnd in
     * onDestroy, so the two calls pair up under the same name.
     */
    private String pageName = "首页";

    private NavigationDrawerFragment mNavigationDrawerFragment;

    /**
     * Starts as the activity title, is replaced by onSectionAttached, and is only shown when
     * restoreActionBar runs.
     */
    private CharSequence mTitle;
    private TitleLayout mainTitle;
    private GridView bottomGridView;

    private MyApplication myApplication;

    /**
     * 设备评分控件
     */
    private DeviceScoreLayout deviceScoreLayout;
    /**
     * 设备评分控制器
     */
    private DeviceScoreControlEntity deviceScoreControlEntity;
    private OnLineInfoLayout onLineInfoLayout;
    private OnLineInfoControlEntity onLineInfoControlEntity;
    /**
     * Last online device count, or 0 when the online entity is null; bottom item 2 passes it to
     * the flow report as the "max_person" extra.
     */
    private int maxPerson;

    /**
     * Carries the 10-second online-info poll and the 5-second score retry after Connect, so
     * onDestroy can remove the retry from it.
     */
    private Handler handler;
    /**
     * Only shown or hidden through DialogShow and DialogDismiss, which check isShowing first, so
     * repeated calls do nothing.
     */
    private ProgressDialog dialog;
    private DeviceStatuControlEntity deviceStatuControlEntity;

    /**
     * 弹出工程师评价对话框
     */
    private Handler popHander = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            new EngineerCommentDialog(MainNavDrawerActivity.this, 2).ShowDialog();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Log.d("WJZHU", "clientid ---> " + PushManager.getInstance().getClientid(getApplicationContext()));
        Log.d("WJZHU", "sdk version ---> ");
        TCAgent.onPageStart(this, pageName);

        myApplication = (MyApplication) getApplication();

        mNavigationDrawerFragment = (NavigationDrawerFragment)
                getFragmentManager().findFragmentById(R.id.navigation_drawer);
        mTitle = getTitle();
        // Set up the drawer.
        mNavigationDrawerFragment.setUp(
                R.id.navigation_drawer,
                (DrawerLayout) findViewById(R.id.drawer_layout));
        handler = new Handler();
        deviceScoreControlEntity = new DeviceScoreControlEntity();
        onLineInfoControlEntity = new OnLineInfoControlEntity();
        deviceStatuControlEntity = new DeviceStatuControlEntity();
        dialog = new ProgressDialog(this);
        dialog.setMessage("loading");
        deviceConnectControl = new DeviceConnectControl(this);
        // The connection check targets the selected device's SN; onResume sets it again when the
        // select flag is raised.
        deviceConnectControl.SetSn(myApplication.getSelectDevice().getSn());
        // Must run before GetDeviceScoreValueByHttp below, because that method writes to
        // deviceScoreLayout, which initView looks up.
        initView();
        // Online info can also arrive through the "online_value" broadcast, which is read back
        // from MyApplication rather than from the intent. Registered once, as onDestroy
        // unregisters once.
        registerReceiver(onLineEntityBroadcastReceiver, new IntentFilter("online_value"));
        GetDeviceScoreValueByHttp();
        // With ifComment 1, the comment options are fetched first and shown in dialog mode 1; with
        // 2, dialog mode 2 opens without a fetch; any other value shows no dialog.
        if (myApplication.getLoginInfoEntity().getIfComment() == 1) {
            GetEngineerCommentArrayByHttp();
        } else if (myApplication.getLoginInfoEntity().getIfComment() == 2) {
            popHander.sendEmptyMessageDelayed(0, 100);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Each listener is a field instance, so attaching them on every start sets the same
        // objects again rather than stacking new ones.
        deviceConnectControl.setConnectListener(deviceConnectListener);
        deviceScoreLayout.SetRefreshClickListener(devicescoreRefreshListener);
        onLineInfoLayout.SetOnLienFunctionClick(onlineLayoutFunctionClickListener);
        bottomGridView.setOnItemClickListener(bottomItemClick);
        mainTitle.SetLeftFunctionClick(titleLeftClick);
        mainTitle.setOnTitleChildClickListener(titleFuntionClick);
        mainTitle.setOnTitleFunction2ClickListener(weixinShareListener);
        onLineInfoControlEntity.setListener(getOnLineInfoListener);
        deviceScoreControlEntity.setListener(getDeviceScoreListener);
        deviceStatuControlEntity.setListener(getDeviceStatuListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only when the application's select flag is set. The method stops any running connection
        // request, points it at the selected SN and clears its connected flag so that a later
        // status-3 score triggers a fresh online check. It then refetches the score, lowers the
        // flag so the next resume does not repeat this, and resets the online chart's x values.
        if (myApplication.isHasDoSelect()) {
            if (deviceConnectControl != null) {
                deviceConnectControl.StopRequest();
                deviceConnectControl.SetSn(myApplication.getSelectDevice().getSn());
                deviceConnectControl.setHasConnect(false);
            }
            GetDeviceScoreValueByHttp();
            myApplication.setHasDoSelect(false);
            onLineInfoLayout.initXValue();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 通过网络获取设备评分
     */
    private void GetDeviceScoreValueByHttp() {
        // First step of the chain. It resets the score area to its connecting state, with blue
        // status text, the result text hidden and the animation running, and
        // getDeviceScoreListener receives the reply.
        deviceScoreLayout.StartRefreshAnim();
        deviceScoreLayout.getDeviceStatuTxt().setText("正在连接您的设备");
        deviceScoreLayout.getDeviceStatuTxt().setTextColor(Color.parseColor("#4771e0"));
        deviceScoreLayout.getDeviceResultTxt().setVisibility(View.GONE);
        Map<String, String> params = new HashMap<String, String>();
        params.put("sn", myApplication.GetSeleceDeviceID());
        deviceScoreControlEntity.GetDeviceScoreByHttp(this, params);
    }

    /**
     * 通过网络开始检测网络质量
     */
    private void GetDeviceStatuByHttp() {
        // Second step, reached from score status 0, from ConnectSuccess and from the 3-second
        // retry; getDeviceStatuListener receives the reply.
        Map<String, String> params = new HashMap<String, String>();
        params.put("sn", myApplication.GetSeleceDeviceID());
        deviceScoreLayout.getDeviceStatuTxt().setText("正在检测您的网络质量");
        deviceStatuControlEntity.GetDeviceStatuByHttp(this, params);
    }

    /**
     * 通过网络获取当前在线信息
     */
    private void GetOnLineInfoValueByHttp() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("sn", myApplication.GetSeleceDeviceID());
        // requestTime is stamped after the request is issued, and the chart pairs each result with
        // that time. The delayed post re-enters this method, so once started it repeats every 10
        // seconds.
        onLineInfoControlEntity.GetOnLineInfoByHttp(this, params);
        requestTime = System.currentTimeMillis();
        handler.postDelayed(GetOnLineInfoRun, 10000);
    }


    /**
     * Shared by the poll and the broadcast receiver; whichever runs last decides the time the
     * chart is given.
     */
    private long requestTime;

    /**
     * 通过网络获取工程师评论数组
     */
    private void GetEngineerCommentArrayByHttp() {
        new HttpController(this, new HttpController.onHttpResultListener() {
            @Override
            public void onHttpResult(int action, String value) {
                // The action int is used as an index into HttpAction.values(). Only Success with a
                // non-empty body is parsed, as a JSON string array; for example ["a","b"] gives
                // two options to dialog mode 1. Every other action is ignored.
                switch (HttpController.HttpAction.values()[action]) {
                    case Success:
                        Log.d("WJZHU", "engineer comment ---> " + value);
                        if (!TextUtils.isEmpty(value)) {
                            Gson gson = new Gson();
                            String[] commentArray = gson.fromJson(value, new TypeToken<String[]>() {
                            }.getType());
                            new EngineerCommentDialog(MainNavDrawerActivity.this, 1).SetCommentArray(commentArray).ShowDialog();
                        }
                        break;
                    default:
                        break;
                }
            }
        }).doRequest("https://service.example/eg/jr0_api/eng_comment_options");
    }

    private void initView() {
        bottomGridView = (GridView) findViewById(R.id.bottom_gridview);
        // List order fixes the grid positions 0 to 3 that bottomItemClick switches on: home,
        // control, report, feedback.
        List<BottomItemEntity> bottomItemArray = new ArrayList<BottomItemEntity>();
        bottomItemArray.add(new BottomItemEntity(R.mipmap.net_statu_icon, "首页"));
        bottomItemArray.add(new BottomItemEntity(R.mipmap.flow_control_icon, "控制"));
        bottomItemArray.add(new BottomItemEntity(R.mipmap.flow_report_icon, "报表"));
        bottomItemArray.add(new BottomItemEntity(R.mipmap.feedback_icon, "反馈"));
        BottomAdapter adapter = new BottomAdapter(this);
        adapter.setBottomItemArray(bottomItemArray);
        bottomGridView.setAdapter(adapter);
        mainTitle = (TitleLayout) findViewById(R.id.main_title);
        deviceScoreLayout = (DeviceScoreLayout) findViewById(R.id.devicescore_layout);
        onLineInfoLayout = (OnLineInfoLayout) findViewById(R.id.online_layout);
    }

    @Override
    public void onNavigationDrawerItemSelected(int position) {
        // Positions 0 to 2 open the person, password and about screens; any other position does
        // nothing.
        switch (position) {
            case 0:
                startActivity(new Intent(this, PersonActivity.class));
                break;
            case 1:
                startActivity(new Intent(this, ChangePwdActivity.class));
                break;
            case 2:
                startActivity(new Intent(this, AboutUsActivity.class));
                break;
        }
    }

    public void onSectionAttached(int number) {
        // Called from PlaceholderFragment.onAttach; numbers 1 to 3 pick a section title, and any
        // other number leaves mTitle unchanged.
        switch (number) {
            case 1:
                mTitle = getString(R.string.title_section1);
                break;
            case 2:
                mTitle = getString(R.string.title_section2);
                break;
            case 3:
                mTitle = getString(R.string.title_section3);
                break;
        }
    }

    public void restoreActionBar() {
        ActionBar actionBar = getActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(mTitle);
    }

    private void DialogShow() {
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    private void DialogDismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * The title's child function opens the device controller screen.
     */
    private TitleLayout.OnTitleChildClickListener titleFuntionClick = new TitleLayout.OnTitleChildClickListener() {
        @Override
        public void DoFunction() {
            startActivity(new Intent(MainNavDrawerActivity.this, DeviceControllerActivity.class));
        }
    };

    /**
     * 微信分享用
     */
    private int dateCount;
    /**
     * Together with dateCount, these are copied from successful score and status replies and sent
     * as extras to the share screen.
     */
    private int deviceRank;
    private int deviceScoure;
    private int devicePaiming;
    /**
     * A separate handler for the status retry, so onDestroy can remove just that pending run.
     */
    private Handler deviceRefreshHandler = new Handler();
    private Runnable deviceRefreshRun = new Runnable() {
        @Override
        public void run() {
            GetDeviceStatuByHttp();
        }
    };
    /**
     * 设备状态检测结果回调
     */
    private DeviceStatuControlEntity.DeviceStatuListener getDeviceStatuListener = new DeviceStatuControlEntity.DeviceStatuListener() {
        @Override
        public void DeviceStatu(DeviceStatuEntity deviceStatuEntity) {
            // Status 2 or 3001 schedules another status request in 3000 ms and leaves the
            // animation running. Status 0 stores rank, score and position and hands the entity to
            // the chart. Status 3 or a null entity stops the animation and shows the orange
            // network-error text. Any other status stops the animation with blank text.
            if (deviceStatuEntity != null) {
                if (deviceStatuEntity.getDeviceStatu() == 2 || deviceStatuEntity.getDeviceStatu() == 3001) {
                    // Each retry that again returns 2 or 3001 posts another one, so polling lasts
                    // until a different status arrives or onDestroy removes the pending run.
                    deviceRefreshHandler.postDelayed(deviceRefreshRun, 3000);
                } else if (deviceStatuEntity.getDeviceStatu() == 0) {
                    deviceRank = deviceStatuEntity.getValueLV();
                    deviceScoure = deviceStatuEntity.getTotalScore();
                    devicePaiming = deviceStatuEntity.getPaiming();
                    deviceScoreLayout.SetChartData(deviceStatuEntity);
                } else if (deviceStatuEntity.getDeviceStatu() == 3) {
                    deviceScoreLayout.StopRefreshAnim();
                    deviceScoreLayout.getDeviceStatuTxt().setText("网络异常，无法检测!");
                    deviceScoreLayout.getDeviceStatuTxt().setTextColor(Color.parseColor("#ff6600"));
                } else {
                    deviceScoreLayout.StopRefreshAnim();
                    deviceScoreLayout.getDeviceStatuTxt().setText("");
                    deviceScoreLayout.getDeviceStatuTxt().setTextColor(Color.parseColor("#ff6600"));
                }
            } else {
                deviceScoreLayout.StopRefreshAnim();
                deviceScoreLayout.getDeviceStatuTxt().setText("网络异常，无法检测!");
                deviceScoreLayout.getDeviceStatuTxt().setTextColor(Color.parseColor("#ff6600"));
            }
        }
    };
    private DeviceScoreControlEntity.GetDeviceScoreListener getDeviceScoreListener = new DeviceScoreControlEntity.GetDeviceScoreListener() {
        @Override
        public void GetDeviceScore(DeviceScoreEntity deviceScoreEntity) {
            if (deviceScoreEntity != null) {
                if (deviceScoreEntity.getDeviceStatu() == 0)//正常返回
                {
                    // Integer division turns online hours into whole days, e.g. 50 hours gives 2.
                    dateCount = deviceScoreEntity.getOnlineHours() / 24;
                    GetDeviceStatuByHttp();
                } else if (deviceScoreEntity.getDeviceStatu() == 1)//盒子版本过低
                {
                    deviceScoreLayout.StopRefreshAnim();
                    deviceScoreLayout.getDeviceStatuTxt().setText("盒子版本过低，无法检测!");
                    deviceScoreLayout.getDeviceStatuTxt().setTextColor(Color.parseColor("#ff6600"));
                } else if (deviceScoreEntity.getDeviceStatu() == 3)//请求失败
                {
                    // If the connection control already reports a connection, the flag is cleared
                    // and the error text shown. Otherwise it is asked to check whether the device
                    // is online, and its answer comes back through deviceConnectListener.
                    if (deviceConnectControl.isHasConnect()) {
                        deviceConnectControl.setHasConnect(false);
                        deviceScoreLayout.StopRefreshAnim();
                        deviceScoreLayout.getDeviceStatuTxt().setText("网络异常，无法检测!");
                        deviceScoreLayout.getDeviceStatuTxt().setTextColor(Color.parseColor("#ff6600"));
                    } else {
                        deviceConnectControl.CheckDeviceOnLine();
                    }
                } else//其他
                {
                    deviceScoreLayout.StopRefreshAnim();
                    deviceScoreLayout.getDeviceStatuTxt().setText("");
                    deviceScoreLayout.getDeviceStatuTxt().setTextColor(Color.parseColor("#ff6600"));
                }
            } else {
                deviceScoreLayout.StopRefreshAnim();
                deviceScoreLayout.getDeviceStatuTxt().setText("网络异常，无法检测!");
                deviceScoreLayout.getDeviceStatuTxt().setTextColor(Color.parseColor("#ff6600"));
            }

        }

        @Override
        public void LoginOut() {
            // Both reply listeners forward LoginOut to the activity's LoginOut, which returns to
            // the login screen.
            MainNavDrawerActivity.this.LoginOut();
        }
    };
    private OnLineInfoControlEntity.GetOnLineInfoListener getOnLineInfoListener = new OnLineInfoControlEntity.GetOnLineInfoListener() {
        @Override
        public void GetOnLineInfo(OnLineInfoEntity onLineInfoEntity) {
            if (onLineInfoEntity != null) {
                // The title icon shows online for any count above -1, so 0 devices still counts as
                // online. A null entity gives an empty entity, a count of 0 and the offline icon.
                maxPerson = onLineInfoEntity.getOnlineDevices();
                onLineInfoLayout.SetChartValue(onLineInfoEntity, requestTime);
                mainTitle.SetStatuIconBkg(onLineInfoEntity.getOnlineDevices() > -1 ? R.mipmap.device_online_icon : R.mipmap.device_unonline_icon);
            } else {
                maxPerson = 0;
                onLineInfoLayout.SetChartValue(new OnLineInfoEntity(), requestTime);
                mainTitle.SetStatuIconBkg(R.mipmap.device_unonline_icon);
            }
        }

        @Override
        public void LoginOut() {
            MainNavDrawerActivity.this.LoginOut();
        }
    };

    private Handler titleLightHandler = new Handler();
    private boolean doGreen = false;
    private Runnable greenLightRun = new Runnable() {
        @Override
        public void run() {
        }
    };
    private boolean doRed = false;
    private Runnable redLigthRun = new Runnable() {
        @Override
        public void run() {
        }
    };
    private boolean canShare = false;
    private TitleLayout.OnTitleFunction2ClickListener weixinShareListener = new TitleLayout.OnTitleFunction2ClickListener() {
        @Override
        public void DoFunction2() {
            // Sharing is gated on deviceScoreLayout's own flag, which the refresh click clears
            // before starting a new chain.
            if (deviceScoreLayout.isCanShare()) {
                Intent intent = new Intent(MainNavDrawerActivity.this, ShareShowActivity.class);
                intent.putExtra("date_count", dateCount);
                intent.putExtra("device_rank", deviceRank);
                intent.putExtra("device_score", deviceScoure);
                intent.putExtra("device_paiming", devicePaiming);
                startActivity(intent);
            } else {
                ToastUtil.Show(MainNavDrawerActivity.this, "未获得设备评分，无法分享");
            }
        }
    };

    private View.OnClickListener devicescoreRefreshListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A click is ignored while the refresh animation runs, so a second chain cannot start
            // on top of a running one; otherwise the event is logged and sharing is disabled.
            if (!deviceScoreLayout.IsRefreshAnim()) {
                TCAgent.onEvent(MainNavDrawerActivity.this, getString(R.string.event_main_refresh));
                deviceScoreLayout.setCanShare(false);
                GetDeviceScoreValueByHttp();
            }
        }
    };

    private View.OnClickListener onlineLayoutFunctionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Routes the three tappable images in the online area to the online-user,
            // alarm-diagnosis and sign-in screens.
            switch (v.getId()) {
                case R.id.online_img:
                    startActivity(new Intent(MainNavDrawerActivity.this, OnLineUserActivity.class));
                    break;
                case R.id.errorcount_img:
                    startActivity(new Intent(MainNavDrawerActivity.this, AlarmDiagnosisActivity.class));
                    break;
                case R.id.signin_img:
                    startActivity(new Intent(MainNavDrawerActivity.this, SignInActivity.class));
                    break;
            }
        }
    };

    private AdapterView.OnItemClickListener bottomItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Position 0 is the home item and does nothing.
            switch (position) {
                case 1:
                    startActivity(new Intent(MainNavDrawerActivity.this, FlowControlActivity.class));
                    break;
                case 2:
                    Intent intent = new Intent(MainNavDrawerActivity.this, FlowReport_New_Activity.class);
                    intent.putExtra("max_person", maxPerson);
                    startActivity(intent);
                    break;
                case 3:
                    startActivity(new Intent(MainNavDrawerActivity.this, FeedBackMessageListActivity.class));
                    break;
            }
        }
    };

    private Runnable GetOnLineInfoRun = new Runnable() {
        @Override
        public void run() {
            // Re-enters the poll, which posts this same runnable again.
            GetOnLineInfoValueByHttp();
        }
    };

    /**
     * 设备连接判断
     */
    private DeviceConnectControl deviceConnectControl;

    private DeviceConnectControl.DeviceConnectListener deviceConnectListener = new DeviceConnectControl.DeviceConnectListener() {
        @Override
        public void ConnectSuccess() {
            // The device is reachable, so the score step is skipped and the status check starts
            // directly.
            GetDeviceStatuByHttp();
        }

        @Override
        public void ConnectError() {
            // Ends the chain with the orange network-error text.
            deviceScoreLayout.StopRefreshAnim();
            deviceScoreLayout.getDeviceStatuTxt().setText("网络异常，无法检测!");
            deviceScoreLayout.getDeviceStatuTxt().setTextColor(Color.parseColor("#ff6600"));
        }

        @Override
        public void Connect() {
            // Waits 5000 ms, then restarts from the score request through afterConnectRunable.
            handler.postDelayed(afterConnectRunable, 5000);
        }
    };

    private Runnable afterConnectRunable = new Runnable() {
        @Override
        public void run() {
            GetDeviceScoreValueByHttp();
        }
    };
    private BroadcastReceiver onLineEntityBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the time comes from the intent; the "requestTime" extra defaults to 0 when
            // absent. The rest mirrors getOnLineInfoListener.
            requestTime = intent.getLongExtra("requestTime", 0);
            OnLineInfoEntity onLineInfoEntity = myApplication.getOnLineInfoEntity();
            if (onLineInfoEntity != null) {
                maxPerson = onLineInfoEntity.getOnlineDevices();
                onLineInfoLayout.SetChartValue(onLineInfoEntity, requestTime);
                mainTitle.SetStatuIconBkg(onLineInfoEntity.getOnlineDevices() > -1 ? R.mipmap.device_online_icon : R.mipmap.device_unonline_icon);
            } else {
                maxPerson = 0;
                onLineInfoLayout.SetChartValue(new OnLineInfoEntity(), requestTime);
                mainTitle.SetStatuIconBkg(R.mipmap.device_unonline_icon);
            }
        }
    };

    private void LoginOut() {
        Intent intent = new Intent(this, LoginActivity.class);
        // With CLEAR_TOP, if a LoginActivity is already in the task, the activities above it are
        // closed; NEW_TASK permits the launch into a task.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending status retry and the post-connect score retry so neither runs after
        // destruction.
        TCAgent.onPageEnd(this, pageName);
        // Pairs with the registration in onCreate.
        unregisterReceiver(onLineEntityBroadcastReceiver);
        deviceRefreshHandler.removeCallbacks(deviceRefreshRun);
        handler.removeCallbacks(afterConnectRunable);
    }

    private View.OnClickListener titleLeftClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens the drawer through the fragment's layout and container getters, which depend
            // on setUp having run in onCreate.
            mNavigationDrawerFragment.getmDrawerLayout().openDrawer(mNavigationDrawerFragment
                    .getmFragmentContainerView());
        }
    };

    /**
     * Carries a section number in its arguments; onAttach reports it to the host, so the host must
     * be a MainNavDrawerActivity or the cast fails.
     */
    public static class PlaceholderFragment extends Fragment {

        private static final String ARG_SECTION_NUMBER = "section_number";

        public static PlaceholderFragment newInstance(int sectionNumber) {
            // Storing the number in arguments rather than a field keeps it when the framework
            // recreates the fragment.
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        /**
         * The framework recreates fragments through this no-argument constructor.
         */
        public PlaceholderFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            // attachToRoot is false because the container adds the view itself.
            return inflater.inflate(R.layout.fragment_main, container, false);
        }

        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);
            ((MainNavDrawerActivity) activity).onSectionAttached(
                    getArguments().getInt(ARG_SECTION_NUMBER));
        }
    }

}
