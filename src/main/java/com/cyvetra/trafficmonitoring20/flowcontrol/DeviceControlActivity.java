/*
 * Shows one device's name, group and address, and polls its live download speed, upload speed and
 * online state every five seconds while the screen is visible. onCreate takes the device from the
 * application object, resolves its group name and fills the fixed labels. onResume starts the poll
 * loop, which sends a request and reschedules itself, and onStop removes the pending run.
 * GetDeviceFlowListener parses each response to update the speed views, icon and online label, and
 * ignores answers that arrive after onDestroy.
 */
package com.cyvetra.trafficmonitoring20.flowcontrol;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvetra.trafficmonitoring20.MyApplication;
import com.cyvetra.trafficmonitoring20.R;
import com.cyvetra.trafficmonitoring20.utils.HttpController;
import com.cyvetra.trafficmonitoring20.utils.ToastUtil;
import com.cyvetra.trafficmonitoring20.widget.SpeedValueLayout;

import java.util.HashMap;
import java.util.Map;

public class DeviceControlActivity extends Activity{
	private HttpController httpController;
	private MyApplication myApplication;
	private UserTeamDetailItemEntity deviceInfoEntity;
	private TextView deviceNameTxt,deviceValueTxt,deviceGroupNameTxt,onlineTxt;
	private SpeedValueLayout upSpeedLayout,downSpeedLayout;
	private ImageView deviceIconImg,deviceOnlineImg;
	private Handler handler;
	private String groupName;
	/**
	 * Set at the start of onDestroy, so a response that arrives after teardown touches no views.
	 */
	private boolean HasDestory = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HasDestory = false;
		setContentView(R.layout.devicecontrl_act_layout);
		myApplication = (MyApplication) getApplication();
		// The device entity must be set in the application before this activity starts, because
		// its fields are read at once here and in initView.
		deviceInfoEntity = myApplication.getDeviceInfoEntity();
		groupName = myApplication.GetGroupName(deviceInfoEntity.getGroupID());
		httpController = new HttpController(this, GetDeviceFlowListener);
		handler = new Handler();
		initView();
	}
	@Override
	protected void onResume() {
		super.onResume();
		handler.post(GetDeviceFlowRun);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		handler.removeCallbacks(GetDeviceFlowRun);
	}
	@Override
	protected void onDestroy() {
		HasDestory = true;
		super.onDestroy();
		handler = null;
		GetDeviceFlowRun = null;
		deviceNameTxt = null;
		deviceValueTxt = null;
		deviceGroupNameTxt = null;
		httpController = null;
		deviceInfoEntity = null;
		groupName = null;
		System.gc();
	}
	private void initView(){
		deviceNameTxt = (TextView) findViewById(R.id.device_name_txt);
		deviceValueTxt = (TextView) findViewById(R.id.device_value_txt);
		deviceGroupNameTxt = (TextView) findViewById(R.id.device_groupname_txt);
		onlineTxt = (TextView) findViewById(R.id.device_online_txt);
		upSpeedLayout = (SpeedValueLayout) findViewById(R.id.device_speed_up_layout);
		downSpeedLayout = (SpeedValueLayout) findViewById(R.id.device_speed_down_layout);

		deviceIconImg = (ImageView) findViewById(R.id.device_icon_img);
		// Until the first poll answers, the icon and the label both assume the device is online.
		deviceIconImg.setBackgroundResource(DeviceTypeResId(deviceInfoEntity.getDeviceType(),true));
		onlineTxt.setText("在线");
		deviceNameTxt.setText("设备名："+(TextUtils.isEmpty(deviceInfoEntity.getDeviceName())?"*":deviceInfoEntity.getDeviceName()));
		deviceGroupNameTxt.setText("用户组："+groupName);
		deviceValueTxt.setText("IP/Mac："+deviceInfoEntity.getDeviceValue());
	}
	private void GetDeviceFlow() {
		Map<String, String> map = new HashMap<String, String>();
		// The request names the selected device by sn, and the user and group by the entity's
		// numeric ids.
		map.put("sn", myApplication.GetSeleceDeviceID());
		map.put("user_id",""+ deviceInfoEntity.getId());
		map.put("user_grp_id", "" + deviceInfoEntity.getGroupID());
		httpController.doRequest(map,
				"https://traffic.example/api_eg/jr27_api/get_user_realtime_speed");
		// Poll the speed again after 5 seconds
		handler.postDelayed(GetDeviceFlowRun, 5000);
	}

	private Runnable GetDeviceFlowRun = new Runnable() {

		@Override
		public void run() {
			GetDeviceFlow();
		}
	};

	private HttpController.onHttpResultListener GetDeviceFlowListener = new HttpController.onHttpResultListener() {

		@Override
		public void onHttpResult(int status, String result) {
			if(HasDestory)
				return;
			// status is an ordinal into HttpController.HttpAction, so the values sent must follow
			// that enum's order.
			switch (HttpController.HttpAction.values()[status]) {
			case Success:
				// The body is read as a bracketed list of three numbers: down speed, up speed and
				// an online flag. For example, [2048,512,1] sets down to 2048 and up to 512 and
				// shows the online icon and label. A flag other than 1 shows the offline icon and
				// label instead.
				String value = result.replace("[", "").replace("]", "");
				String[] speedValue = value.split(",");
				Log.d("WJZHU", speedValue.toString());
				downSpeedLayout
						.SetValue(Long.parseLong(speedValue[0]));
				upSpeedLayout
						.SetValue(Long.parseLong(speedValue[1]));
				deviceIconImg.setBackgroundResource(DeviceTypeResId(deviceInfoEntity.getDeviceType(),Integer.parseInt(speedValue[2])==1?true:false));
				onlineTxt.setText(Integer.parseInt(speedValue[2])==1?"在线":"离线");
				break;
			case Error:
				ToastUtil.Show(DeviceControlActivity.this, result);
			default:
				break;
			}
		}
	};
	
	/**
	 * Maps the numeric device type to its icon, using the _unline variant when the device is
	 * offline. Type codes outside 0 to 4 return 0, which clears the background.
	 */
	private int DeviceTypeResId(int type,boolean online){
		int typeID = 0;
		switch (type) {
		case 3:
			typeID = online?R.mipmap.device_type_mobile:R.mipmap.device_type_mobile_unline;
			break;
		case 0:
			typeID = online?R.mipmap.device_type_pad:R.mipmap.device_type_pad_unline;
			break;
		case 4:
			typeID = online?R.mipmap.device_type_pc:R.mipmap.device_type_pc_unline;
			break;
		case 2:
			typeID = online?R.mipmap.device_type_luyou:R.mipmap.device_type_luyou_unline;
			break;
		case 1:
			typeID = online?R.mipmap.device_type_mac:R.mipmap.device_type_mac_unline;
			break;
		default:
			break;
		}
		return typeID;
	}
}
