/*
 * Home screen that shows the selected device's score, its network-quality chart and its
 * online-user chart, plus a four-item bottom navigation grid. A check starts with
 * GetDeviceScoreValueByHttp, whose result reaches getDeviceScoreListener. Score status 0 leads to
 * GetDeviceStatuByHttp, and getDeviceStatuListener then either polls again every 3 s or draws the
 * chart. Score status 3 goes through DeviceConnectControl, whose Connect callback retries the
 * score request 5 s later; the hasConnect flag stops that retry from looping. Online figures
 * arrive as "online_value" broadcasts, and onResume restarts the whole check whenever
 * MyApplication flags a new device selection.
 */
package com.cyvetra.trafficmonitoring20.new_version;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyvetra.trafficmonitoring20.MyApplication;
import com.cyvetra.trafficmonitoring20.R;
import com.cyvetra.trafficmonitoring20.alarm_and_diagnosis.AlarmDiagnosisActivity;
import com.cyvetra.trafficmonitoring20.devicecontroller.DeviceControllerActivity;
import com.cyvetra.trafficmonitoring20.entity.DeviceConnectControl;
import com.cyvetra.trafficmonitoring20.feedback_message.FeedBackMessageListActivity;
import com.cyvetra.trafficmonitoring20.flowcontrol.FlowControlActivity;
import com.cyvetra.trafficmonitoring20.flowcontrol.OnLineUserActivity;
import com.cyvetra.trafficmonitoring20.flowreport.FlowReport_New_Activity;
import com.cyvetra.trafficmonitoring20.login.LoginActivity;
import com.cyvetra.trafficmonitoring20.main.BottomAdapter;
import com.cyvetra.trafficmonitoring20.main.BottomItemEntity;
import com.cyvetra.trafficmonitoring20.main.DeviceScoreControlEntity;
import com.cyvetra.trafficmonitoring20.main.DeviceScoreEntity;
import com.cyvetra.trafficmonitoring20.main.DeviceScoreLayout;
import com.cyvetra.trafficmonitoring20.main.DeviceStatuControlEntity;
import com.cyvetra.trafficmonitoring20.main.DeviceStatuEntity;
import com.cyvetra.trafficmonitoring20.main.OnLineInfoControlEntity;
import com.cyvetra.trafficmonitoring20.main.OnLineInfoEntity;
import com.cyvetra.trafficmonitoring20.main.OnLineInfoLayout;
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

public class MainActivity extends Activity {

    /**
     * Page name for TCAgent analytics; onPageStart in onCreate and onPageEnd in onDestroy must use
     * the same value so the page visit is paired.
     */
    private String pageName = "首页";
    private GridView bottomGridView;
    private DeviceScoreLayout deviceScoreLayout;
    private OnLineInfoLayout onLineInfoLayout;

    /**
     * Main-thread handler that carries afterConnectRunable and GetOnLineInfoRun; onDestroy removes
     * afterConnectRunable from it.
     */
    private Handler handler;
    private TitleLayout mainTitle;
    private DeviceScoreControlEntity deviceScoreControlEntity;
    private MyApplication myApplication;
    private DeviceStatuControlEntity deviceStatuControlEntity;

    /**
     * Last online-device count, forwarded as "max_person" to the report screen; set to 0 whenever
     * no online info is available.
     */
    private int maxPerson;

    private ProgressDialog dialog;

    private DeviceConnectControl deviceConnectControl;

    /**
     * Timestamp passed to the online chart with each value: taken from the broadcast's
     * "requestTime" extra (0 if absent) or from the current time in GetOnLineInfoValueByHttp.
     */
    private long requestTime;

    /**
     * Shows the comment dialog in mode 2 when its message arrives; the message content is ignored,
     * so posting through it only defers the dialog.
     */
    private Handler popHander = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            new EngineerCommentDialog(MainActivity.this, 2).ShowDialog();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        TCAgent.onPageStart(this, pageName);
        myApplication = (MyApplication) getApplication();
        handler = new Handler();
        deviceScoreControlEntity = new DeviceScoreControlEntity();
        deviceStatuControlEntity = new DeviceStatuControlEntity();
        dialog = new ProgressDialog(MainActivity.this);
        dialog.setMessage("loading");
        deviceConnectControl = new DeviceConnectControl(MainActivity.this);
        // The connect control is pointed at the selected device before the first score request,
        // because a status-3 reply calls CheckDeviceOnLine on it.
        deviceConnectControl.SetSn(myApplication.getSelectDevice().getSn());
        initView();
        // Listens for "online_value" broadcasts. This must stay paired with the unregisterReceiver
        // call in onDestroy, so it is registered once here rather than on every onStart.
        registerReceiver(onLineEntityBroadcastReceiver, new IntentFilter("online_value"));
        GetDeviceScoreValueByHttp();
        // ifComment 1 first fetches the comment options and shows dialog mode 1 with them; 2 shows
        // mode 2 after 100 ms with no options; any other value shows no dialog.
        if (myApplication.getLoginInfoEntity().getIfComment() == 1) {
            GetEngineerCommentArrayByHttp();
        } else if (myApplication.getLoginInfoEntity().getIfComment() == 2) {
            popHander.sendEmptyMessageDelayed(0, 100);
        }
    }

    @Override
    protected void onStart() {
        // Listeners are attached here, so the same instances are set again on every start;
        // onDestroy detaches only the connect listener.
        super.onStart();
        deviceConnectControl.setConnectListener(deviceConnectListener);
        deviceScoreLayout.SetRefreshClickListener(devicescoreRefreshListener);
        onLineInfoLayout.SetOnLienFunctionClick(onlineLayoutFunctionClickListener);
        bottomGridView.setOnItemClickListener(bottomItemClick);
        mainTitle.setOnTitleChildClickListener(titleFuntionClick);
        mainTitle.setOnTitleFunction2ClickListener(weixinShareListener);
        deviceScoreControlEntity.setListener(getDeviceScoreListener);
        deviceStatuControlEntity.setListener(getDeviceStatuListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // hasDoSelect marks a newly selected device. The connect control drops the old device's
        // requests, is re-pointed at the new SN and has hasConnect cleared, so that device gets its
        // own connect attempt. The flag is then cleared so this runs once per selection.
        if (myApplication.isHasDoSelect()) {
            if (deviceConnectControl != null) {
                deviceConnectControl.StopRequest();
                deviceConnectControl.SetSn(myApplication.getSelectDevice().getSn());
                deviceConnectControl.setHasConnect(false);
            }
            // Sharing is turned off so the share button can't send the previous device's cached
            // score while the new one loads.
            deviceScoreLayout.setCanShare(false);
            GetDeviceScoreValueByHttp();
            myApplication.setHasDoSelect(false);
            // The online chart's x values and the app-wide online info are reset so points from
            // the previous device aren't mixed with the new one.
            onLineInfoLayout.initXValue();
            myApplication.initOnlineInfo();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Entry point of a device check: starts the refresh animation, shows the connecting text in
     * blue, hides the old result and requests the score for the selected device ID. Called from
     * onCreate, from onResume after a new selection, from the refresh button and from
     * afterConnectRunable.
     */
    private void GetDeviceScoreValueByHttp() {
        deviceScoreLayout.StartRefreshAnim();
        deviceScoreLayout.getDeviceStatuTxt().setText("正在连接您的设备");
        deviceScoreLayout.getDeviceStatuTxt().setTextColor(Color.parseColor("#4771e0"));
        deviceScoreLayout.getDeviceResultTxt().setVisibility(View.GONE);
        Map<String, String> params = new HashMap<>();
        params.put("sn", myApplication.GetSeleceDeviceID());
        deviceScoreControlEntity.GetDeviceScoreByHttp(MainActivity.this, params);
    }

    /**
     * Values cached from the score and status replies and sent to the share screen. dateCount is
     * online hours divided by 24 with integer division, e.g. 50 hours gives 2.
     */
    private int dateCount;
    private int deviceRank;
    private int devicePaiming;
    private int deviceScoure;

    /**
     * Second step of the check, reached after score status 0, a successful connect or a status
     * poll. A NullPointerException here is printed and swallowed, so no status request goes out.
     */
    private void GetDeviceStatuByHttp() {
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("sn", myApplication.GetSeleceDeviceID());
            deviceScoreLayout.getDeviceStatuTxt().setText("正在检测您的网络质量");
            deviceStatuControlEntity.GetDeviceStatuByHttp(MainActivity.this, params);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    private void GetOnLineInfoValueByHttp() {
        Map<String, String> params = new HashMap<>();
        params.put("sn", myApplication.GetSeleceDeviceID());
        // requestTime is stamped when the request is scheduled, and GetOnLineInfoRun calls this
        // method again after 10 s, so once called it re-arms itself every 10 s.
        requestTime = System.currentTimeMillis();
        handler.postDelayed(GetOnLineInfoRun, 10000);
    }

    /**
     * Fetches the engineer comment options and, on Success with a non-empty body, parses it as a
     * JSON array of strings and shows comment dialog mode 1 with them; other result actions are
     * ignored.
     */
    private void GetEngineerCommentArrayByHttp() {
        new HttpController(MainActivity.this, new HttpController.onHttpResultListener() {
            @Override
            public void onHttpResult(int action, String value) {

                // action is used as an index into HttpAction.values(), so it must be a valid
                // ordinal of that enum or this line throws.
                switch (HttpController.HttpAction.values()[action]) {
                    case Success:
                        Log.d("AppLog", "engineer comment ---> " + value);
                        if (!TextUtils.isEmpty(value)) {
                            String[] commentArray = new Gson().fromJson(value, new TypeToken<String[]>() {
                            }.getType());
                            new EngineerCommentDialog(MainActivity.this, 1).SetCommentArray(commentArray).ShowDialog();
                        }
                        break;
                }
            }
        }).doRequest("https://cloud.example/eng/api/eng_comment_options");
    }

    private TitleLayout.OnTitleChildClickListener titleFuntionClick = new TitleLayout.OnTitleChildClickListener() {
        @Override
        public void DoFunction() {
            startActivity(new Intent(MainActivity.this, DeviceControllerActivity.class));
        }
    };

    /**
     * The order of the four grid items fixes the positions that bottomItemClick switches on (0
     * home, 1 control, 2 report, 3 feedback), so the two must change together. This must run
     * before any code touches the layouts.
     */
    private void initView() {
        bottomGridView = (GridView) findViewById(R.id.bottom_gridview);
        List<BottomItemEntity> bottomItemArray = new ArrayList<BottomItemEntity>();
        bottomItemArray.add(new BottomItemEntity(R.mipmap.net_statu_icon, "首页"));
        bottomItemArray.add(new BottomItemEntity(R.mipmap.flow_control_icon, "控制"));
        bottomItemArray.add(new BottomItemEntity(R.mipmap.flow_report_icon, "报表"));
        bottomItemArray.add(new BottomItemEntity(R.mipmap.feedback_icon, "反馈"));
        BottomAdapter adapter = new BottomAdapter(MainActivity.this);
        adapter.setBottomItemArray(bottomItemArray);
        bottomGridView.setAdapter(adapter);
        mainTitle = (TitleLayout) findViewById(R.id.main_title);
        mainTitle.setTitleStr("网络检测");
        deviceScoreLayout = (DeviceScoreLayout) findViewById(R.id.devicescore_layout);
        onLineInfoLayout = (OnLineInfoLayout) findViewById(R.id.online_layout);
    }

    private void DialogShow() {
        // The isShowing checks make repeated show or dismiss calls harmless.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    private void DialogDismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void LoginOut() {
        // Called by the score and online listeners' LoginOut callbacks; CLEAR_TOP with NEW_TASK
        // brings the login screen forward, clearing activities above an existing instance of it in
        // the task.
        Intent intent = new Intent(MainActivity.this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TCAgent.onPageEnd(this, pageName);
        // Unregistering here pairs with the single registration in onCreate.
        unregisterReceiver(onLineEntityBroadcastReceiver);
        // A pending score retry is removed so it can't start a request against this destroyed
        // screen's views.
        handler.removeCallbacks(afterConnectRunable);
        deviceConnectControl.setConnectListener(null);
        deviceScoreControlEntity = null;
        deviceStatuControlEntity = null;
        System.gc();
    }

    /**
     * Separate handler used only for the 3 s status polling.
     */
    private Handler deviceRefreshHandler = new Handler();
    private Runnable deviceRefreshRun = new Runnable() {
        @Override
        public void run() {
            GetDeviceStatuByHttp();
        }
    };
    private DeviceStatuControlEntity.DeviceStatuListener getDeviceStatuListener = new DeviceStatuControlEntity.DeviceStatuListener() {

        @Override
        public void DeviceStatu(DeviceStatuEntity statuEntity) {
            if (statuEntity != null) {
                // Statuses 2 and 3001 are the only cases that don't end the refresh animation
                // here; status 0 leaves it to SetChartData.
                if (statuEntity.getDeviceStatu() == 2 || statuEntity.getDeviceStatu() == 3001) {
                    // check still running, poll the status again later
                    deviceRefreshHandler.postDelayed(deviceRefreshRun, 3000);
                } else if (statuEntity.getDeviceStatu() == 0) {
                    // Status 0: rank, total score and ranking are cached for the share screen
                    // before the chart is drawn.
                    deviceRank = statuEntity.getValueLV();
                    deviceScoure = statuEntity.getTotalScore();
                    devicePaiming = statuEntity.getPaiming();
                    deviceScoreLayout.SetChartData(statuEntity);
                } else if (statuEntity.getDeviceStatu() == 3) {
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
        public void GetDeviceScore(DeviceScoreEntity scoreEntity) {
            if (scoreEntity != null) {
                // Status 0: dateCount is derived from the online hours, then the network-quality
                // check starts.
                if (scoreEntity.getDeviceStatu() == 0) {
                    dateCount = scoreEntity.getOnlineHours() / 24;
                    GetDeviceStatuByHttp();
                } else if (scoreEntity.getDeviceStatu() == 1) {
                    deviceScoreLayout.StopRefreshAnim();
                    deviceScoreLayout.getDeviceStatuTxt().setText("盒子版本过低，无法检测!");
                    deviceScoreLayout.getDeviceStatuTxt().setTextColor(Color.parseColor("#ff6600"));
                } else if (scoreEntity.getDeviceStatu() == 3) {
                    if (deviceConnectControl.isHasConnect()) {
                        deviceConnectControl.setHasConnect(false);
                        deviceScoreLayout.StopRefreshAnim();
                        deviceScoreLayout.getDeviceStatuTxt().setText("网络异常，无法检测!");
                        deviceScoreLayout.getDeviceStatuTxt().setTextColor((Color.parseColor("#ff6600")));
                    } else {
                        deviceConnectControl.CheckDeviceOnLine();
                    }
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

        @Override
        public void LoginOut() {
            MainActivity.this.LoginOut();
        }
    };
    /**
     * Online result handler with the same rules as the broadcast receiver: a count above -1 (0
     * included) gives the online icon, and null gives an empty entity, the offline icon and
     * maxPerson 0.
     */
    private OnLineInfoControlEntity.GetOnLineInfoListener getOnLineInfoListener = new OnLineInfoControlEntity.GetOnLineInfoListener() {
        @Override
        public void GetOnLineInfo(OnLineInfoEntity entity) {
            if (entity != null) {
                maxPerson = entity.getOnlineDevices();
                onLineInfoLayout.SetChartValue(entity, requestTime);
                mainTitle
                        .SetStatuIconBkg(entity.getOnlineDevices() > -1 ? R.mipmap.device_online_icon : R.mipmap.device_unonline_icon);
            } else {
                maxPerson = 0;
                onLineInfoLayout.SetChartValue(new OnLineInfoEntity(), requestTime);
                mainTitle.SetStatuIconBkg(R.mipmap.device_unonline_icon);
            }
        }

        @Override
        public void LoginOut() {
            MainActivity.this.LoginOut();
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
    /**
     * Sharing goes ahead only when the score layout reports it can share; the four cached values
     * are passed as extras, otherwise a toast explains that no score is available yet.
     */
    private TitleLayout.OnTitleFunction2ClickListener weixinShareListener = new TitleLayout.OnTitleFunction2ClickListener() {
        @Override
        public void DoFunction2() {
            if (deviceScoreLayout.isCanShare()) {
                Intent intent = new Intent(MainActivity.this, ShareShowActivity.class);
                intent.putExtra("date_count", dateCount);
                intent.putExtra("device_rank", deviceRank);
                intent.putExtra("device_score", deviceScoure);
                intent.putExtra("device_paiming", devicePaiming);
                startActivity(intent);
            } else {
                ToastUtil.Show(MainActivity.this, "未获得设备评分，无法分享");
            }
        }
    };
    /**
     * Clicks are ignored while the refresh animation runs, so overlapping score requests can't be
     * started from here; each accepted click logs an analytics event and disables sharing.
     */
    private View.OnClickListener devicescoreRefreshListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!deviceScoreLayout.IsRefreshAnim()) {
                TCAgent.onEvent(MainActivity.this, getString(R.string.event_main_refresh));
                deviceScoreLayout.setCanShare(false);
                GetDeviceScoreValueByHttp();
            }
        }
    };

    private View.OnClickListener onlineLayoutFunctionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The three shortcut images are told apart by view id; clicks on any other view do
            // nothing.
            switch (v.getId()) {
                case R.id.online_img:
                    startActivity(new Intent(MainActivity.this, OnLineUserActivity.class));
                    break;
                case R.id.errorcount_img:
                    startActivity(new Intent(MainActivity.this, AlarmDiagnosisActivity.class));
                    break;
                case R.id.signin_img:
                    startActivity(new Intent(MainActivity.this, SignInActivity.class));
                    break;
            }
        }
    };
    private AdapterView.OnItemClickListener bottomItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = null;
            switch (position) {
                // Position 0 is this screen itself, so it does nothing; the report screen also
                // receives the latest online-device count.
                case 0:
                    break;
                case 1:
                    startActivity(new Intent(MainActivity.this, FlowControlActivity.class));
                    break;
                case 2:
                    intent = new Intent(MainActivity.this, FlowReport_New_Activity.class);
                    intent.putExtra("max_person", maxPerson);
                    startActivity(intent);
                    break;
                case 3:
                    startActivity(new Intent(MainActivity.this, FeedBackMessageListActivity.class));
                    break;
            }
        }
    };

    /**
     * Body of the 10 s online polling loop started by GetOnLineInfoValueByHttp.
     */
    private Runnable GetOnLineInfoRun = new Runnable() {
        @Override
        public void run() {
            GetOnLineInfoValueByHttp();
        }
    };

    /**
     * Receives the outcome of CheckDeviceOnLine: success goes straight to the status check, an
     * error ends the check with the network-error text.
     */
    private DeviceConnectControl.DeviceConnectListener deviceConnectListener = new DeviceConnectControl.DeviceConnectListener() {
        @Override
        public void ConnectSuccess() {
            GetDeviceStatuByHttp();
        }

        @Override
        public void ConnectError() {
            deviceScoreLayout.StopRefreshAnim();
            deviceScoreLayout.getDeviceStatuTxt().setText("网络异常，无法检测!");
            deviceScoreLayout.getDeviceStatuTxt().setTextColor((Color.parseColor("#ff6600")));
        }

        @Override
        public void Connect() {
            // Connect doesn't request at once; afterConnectRunable repeats the score request after
            // 5 s on handler.
            handler.postDelayed(afterConnectRunable, 5000);
        }
    };

    private Runnable afterConnectRunable = new Runnable() {
        @Override
        public void run() {
            GetDeviceScoreValueByHttp();
        }
    };

    /**
     * Online values aren't carried in the intent: the receiver reads the entity stored in
     * MyApplication and takes only the request time from the extra.
     */
    private BroadcastReceiver onLineEntityBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            requestTime = intent.getLongExtra("requestTime", 0);

            OnLineInfoEntity onLineInfoEntity = myApplication.getOnLineInfoEntity();
            // A null entity charts an empty OnLineInfoEntity with the offline icon and resets
            // maxPerson to 0.
            if (onLineInfoEntity != null) {
                maxPerson = onLineInfoEntity.getOnlineDevices();
                onLineInfoLayout.SetChartValue(onLineInfoEntity, requestTime);
                mainTitle.SetStatuIconBkg(
                        onLineInfoEntity.getOnlineDevices() > -1 ? R.mipmap.device_online_icon : R.mipmap.device_unonline_icon);
            } else {
                maxPerson = 0;
                onLineInfoLayout.SetChartValue(new OnLineInfoEntity(), requestTime);
                mainTitle.SetStatuIconBkg(R.mipmap.device_unonline_icon);
            }

        }
    };
}
