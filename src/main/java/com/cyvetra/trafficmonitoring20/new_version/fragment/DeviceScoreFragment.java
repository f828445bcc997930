/*
 * Fragment that shows a device's score and an online-user chart, driven by three HTTP controllers
 * and a device-connect helper whose callbacks are wired in initValue. Creating the view starts a
 * score request and an online-info poll that repeats every 10 seconds. A score reply either moves
 * on to a status request, shows an error, or asks the connect helper to check the device and then
 * retries the score after 5 seconds. Status replies with codes 2 or 3001 are re-requested every 3
 * seconds. onDestroyView cancels all pending posts.
 */
package com.cyvetra.trafficmonitoring20.new_version.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvetra.trafficmonitoring20.MyApplication;
import com.cyvetra.trafficmonitoring20.R;
import com.cyvetra.trafficmonitoring20.entity.DeviceConnectControl;
import com.cyvetra.trafficmonitoring20.main.DeviceScoreControlEntity;
import com.cyvetra.trafficmonitoring20.main.DeviceScoreEntity;
import com.cyvetra.trafficmonitoring20.main.DeviceScoreLayout;
import com.cyvetra.trafficmonitoring20.main.DeviceStatuControlEntity;
import com.cyvetra.trafficmonitoring20.main.DeviceStatuEntity;
import com.cyvetra.trafficmonitoring20.main.OnLineInfoControlEntity;
import com.cyvetra.trafficmonitoring20.main.OnLineInfoEntity;
import com.cyvetra.trafficmonitoring20.main.OnLineInfoLayout;
import com.tendcloud.tenddata.TCAgent;

import java.util.HashMap;
import java.util.Map;

public class DeviceScoreFragment extends Fragment {

    private DeviceScoreLayout deviceScoreLayout;
    private MyApplication myApplication;
    private OnLineInfoLayout onLineInfoLayout;
    /**
     * Carries the online-info poll and the post-connect retry; the status retry uses
     * deviceRefreshHandler.
     */
    private Handler handler = new Handler();
    private Handler deviceRefreshHandler = new Handler();
    private DeviceConnectControl deviceConnectControl;
    private DeviceScoreControlEntity deviceScoreControlEntity;
    private DeviceStatuControlEntity deviceStatuControlEntity;
    private OnLineInfoControlEntity onLineInfoControlEntity;

    /**
     * Time the latest online-info request was sent; the chart receives it together with the reply.
     */
    private long requestTime;
    private int maxPerson;
    private int dateCount;
    private int deviceRank;
    private int deviceScoure;
    private int devicePaiming;

    /**
     * Must be called before the view is created, because every request reads the selected device
     * ID from this object.
     */
    public void setMyApplication(MyApplication myApplication) {
        this.myApplication = myApplication;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View myView = inflater.inflate(R.layout.device_score_fragment_layout, null);
        deviceScoreLayout = (DeviceScoreLayout) myView.findViewById(R.id.devicescore_layout);
        onLineInfoLayout = (OnLineInfoLayout) myView.findViewById(R.id.online_layout);
        // initValue runs first because the listeners must be in place before the first requests go
        // out.
        initValue();
        GetDeviceScoreValueByHttp();
        GetOnLineInfoValueByHttp();
        return myView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onCreateView starts the polls again for a new view.
        handler.removeCallbacks(GetOnLineInfoRun);
        handler.removeCallbacks(afterConnectRunable);
        deviceRefreshHandler.removeCallbacks(deviceRefreshRun);
    }

    private Runnable GetOnLineInfoRun = new Runnable() {
        @Override
        public void run() {
            GetOnLineInfoValueByHttp();
        }
    };

    private void initValue() {
        deviceScoreControlEntity = new DeviceScoreControlEntity();
        onLineInfoControlEntity = new OnLineInfoControlEntity();
        deviceConnectControl = new DeviceConnectControl(getActivity());
        deviceStatuControlEntity = new DeviceStatuControlEntity();
        deviceConnectControl.setConnectListener(deviceConnectListener);
        deviceScoreLayout.SetRefreshClickListener(devicescoreRefreshListener);
        onLineInfoControlEntity.setListener(getOnLineInfoListener);
        deviceScoreControlEntity.setListener(getDeviceScoreListener);
        deviceStatuControlEntity.setListener(getDeviceStatuListener);
    }


    private View.OnClickListener devicescoreRefreshListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A click while the refresh animation is running is ignored, so taps cannot start a
            // second score request on top of one in progress.
            if (!deviceScoreLayout.IsRefreshAnim()) {
                TCAgent.onEvent(getActivity(), getString(R.string.event_main_refresh));
                deviceScoreLayout.setCanShare(false);
                GetDeviceScoreValueByHttp();
            }
        }
    };

    private void GetDeviceScoreValueByHttp() {
        // The animation keeps running through the connect and status steps; the error and
        // unknown-code branches of the listeners below stop it.
        deviceScoreLayout.StartRefreshAnim();
        deviceScoreLayout.getDeviceStatuTxt().setText("正在连接您的设备");
        deviceScoreLayout.getDeviceStatuTxt().setTextColor(Color.parseColor("#4771e0"));
        deviceScoreLayout.getDeviceResultTxt().setVisibility(View.GONE);
        Map<String, String> params = new HashMap<>();
        params.put("sn", myApplication.GetSeleceDeviceID());
        deviceScoreControlEntity.GetDeviceScoreByHttp(getActivity(), params);
    }

    /**
     * Each call schedules the next one 10 seconds later, so the poll repeats until onDestroyView
     * removes GetOnLineInfoRun.
     */
    private void GetOnLineInfoValueByHttp() {
        Map<String, String> params = new HashMap<>();
        params.put("sn", myApplication.GetSeleceDeviceID());
        onLineInfoControlEntity.GetOnLineInfoByHttp(getActivity(), params);
        requestTime = System.currentTimeMillis();
        handler.postDelayed(GetOnLineInfoRun, 10000);
    }

    private DeviceConnectControl.DeviceConnectListener deviceConnectListener = new DeviceConnectControl.DeviceConnectListener() {
        @Override
        public void ConnectSuccess() {
            GetDeviceStatuByHttp();
        }

        @Override
        public void ConnectError() {
            deviceScoreLayout.StopRefreshAnim();
            deviceScoreLayout.getDeviceStatuTxt().setText("网络异常，无法检测!");
            deviceScoreLayout.getDeviceStatuTxt().setTextColor(Color.parseColor("#ff6600"));

        }

        @Override
        public void Connect() {
            // Waits 5 seconds, then reruns the whole score request rather than going straight to
            // the status request.
            handler.postDelayed(afterConnectRunable, 5000);
        }
    };

    private DeviceScoreControlEntity.GetDeviceScoreListener getDeviceScoreListener = new DeviceScoreControlEntity.GetDeviceScoreListener() {
        @Override
        public void GetDeviceScore(DeviceScoreEntity entity) {
            if (entity != null) {
                if (entity.getDeviceStatu() == 0) {
                    // Integer division gives whole days: 50 online hours gives 2.
                    dateCount = entity.getOnlineHours() / 24;
                    GetDeviceStatuByHttp();
                } else if (entity.getDeviceStatu() == 1) {
                    deviceScoreLayout.StopRefreshAnim();
                    deviceScoreLayout.getDeviceStatuTxt().setText("盒子版本过低，无法检测!");
                    deviceScoreLayout.getDeviceStatuTxt().setTextColor(Color.parseColor("#ff6600"));
                } else if (entity.getDeviceStatu() == 3) {
                    // If the helper reports an earlier connect, a repeated status 3 clears that
                    // flag and ends with the network error. Otherwise the helper is asked to check
                    // the device, and its callbacks continue the flow.
                    if (deviceConnectControl.isHasConnect()) {
                        deviceConnectControl.setHasConnect(false);
                        deviceScoreLayout.StopRefreshAnim();
                        deviceScoreLayout.getDeviceStatuTxt().setText("网络异常，无法检测!");
                        deviceScoreLayout.getDeviceStatuTxt().setTextColor(Color.parseColor("#ff6600"));
                    } else {
                        deviceConnectControl.CheckDeviceOnLine();
                    }
                } else {
                    // Any other status code stops the animation and clears the status text.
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

        }

    };

    private OnLineInfoControlEntity.GetOnLineInfoListener getOnLineInfoListener = new OnLineInfoControlEntity.GetOnLineInfoListener() {
        @Override
        public void GetOnLineInfo(OnLineInfoEntity entity) {
            // A null reply still redraws the chart, using an empty entity and an online count of
            // zero.
            if (entity != null) {
                maxPerson = entity.getOnlineDevices();
                onLineInfoLayout.SetChartValue(entity, requestTime);
            } else {
                maxPerson = 0;
                onLineInfoLayout.SetChartValue(new OnLineInfoEntity(), requestTime);
            }

        }

        @Override
        public void LoginOut() {

        }
    };

    private void GetDeviceStatuByHttp() {
        Map<String, String> params = new HashMap<>();
        params.put("sn", myApplication.GetSeleceDeviceID());
        // This text replaces the connecting message while the animation keeps running.
        deviceScoreLayout.getDeviceStatuTxt().setText("正在检测您的网络质量");
        deviceStatuControlEntity.GetDeviceStatuByHttp(getActivity(), params);
    }

    private DeviceStatuControlEntity.DeviceStatuListener getDeviceStatuListener = new DeviceStatuControlEntity.DeviceStatuListener() {
        @Override
        public void DeviceStatu(DeviceStatuEntity entity) {
            if (entity != null) {
                // Codes 2 and 3001 are treated as not ready. The status request is repeated 3
                // seconds later, looping until another code arrives or the view is destroyed.
                if (entity.getDeviceStatu() == 2 || entity.getDeviceStatu() == 3001) {
                    deviceRefreshHandler.postDelayed(deviceRefreshRun, 3000);
                } else if (entity.getDeviceStatu() == 0) {
                    // Rank, score and ranking are kept in fields, and the chart is filled from the
                    // same entity.
                    deviceRank = entity.getValueLV();
                    deviceScoure = entity.getTotalScore();
                    devicePaiming = entity.getPaiming();
                    deviceScoreLayout.SetChartData(entity);
                } else if (entity.getDeviceStatu() == 3) {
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

    private Runnable deviceRefreshRun = new Runnable() {
        @Override
        public void run() {
            GetDeviceStatuByHttp();
        }
    };

    /**
     * Posted by the Connect callback. It restarts from the score request, so a device that still
     * reports status 3 reaches the connect-flag check in the score listener.
     */
    private Runnable afterConnectRunable = new Runnable() {
        @Override
        public void run() {
            GetDeviceScoreValueByHttp();
        }
    };

}
