/*
 * Screen for managing the selected device. A spinner lists the devices held by MyApplication, and
 * choosing one makes it the selected device and refreshes the shown model, MAC, HWID and name.
 * Each refresh sends three HTTP requests (firmware version, bypass state, remote-control state),
 * and their listeners update switch images and texts as replies arrive. Taps toggle bypass,
 * request remote control, or open the rename or restart popup, whose submits send their own
 * requests. Any listener that receives a LoginOut action sends the user back to LoginActivity.
 */
package com.cyvetra.trafficmonitoring20.devicecontroller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.cyvetra.trafficmonitoring20.MyApplication;
import com.cyvetra.trafficmonitoring20.R;
import com.cyvetra.trafficmonitoring20.entity.DeviceInfoEntity;
import com.cyvetra.trafficmonitoring20.login.LoginActivity;
import com.cyvetra.trafficmonitoring20.utils.HttpController;
import com.cyvetra.trafficmonitoring20.utils.ToastUtil;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：设备管理Activity
 */
public class DeviceControllerActivity extends Activity implements View.OnClickListener
{
	private MyApplication myApplication;
	private LinearLayout mainLayout, device_killall_layout;
	private ImageView bypassSwitchImg, controlSwitchImg, changeNameImg, deviceUpdateRemindImg;
	private TextView deviceModelTxt, deviceMacTxt, deviceHWIDTxt, deviceNameTxt, deviceFirmwareVersionTxt, spinnerValueTxt, lastVersionTxt;
	private Button deviceUpdateFirmwareBtn;
	private ChangeDeviceNamePop changeDeviceNamePop;
	private KillAllPop killDevicePop;
	private AlertDialog editNameDialog;
	//请求库
	private DeviceFirmwareVersionEntity deviceFirmwareVersionEntity;
	private HttpController killHttpController;
	/**
	 * changDeivceName holds the last submitted name so that the rename reply can apply it.
	 * firstSelectSN is the SN selected on entry, used to tell whether the user switched devices.
	 */
	private String changDeivceName, firstSelectSN;
	/**
	 * Local copies of the device's bypass and remote-control states. They decide which toggle
	 * value to send and which switch image to show.
	 */
	private boolean bypassOpen, controlOpen;
	private RelativeLayout spinnerLayout;
	private Spinner deviceSpinner;
	private SimpleAdapter spinnerAdapter;
	private List<Map<String, String>> spinnerList;
	/**
	 * Index shared by spinnerList and the application's device array, which are built in the same
	 * order.
	 */
	private int selectPosition = 0;
	private String pageName = "设备管理";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.devicecontroller_act_layout);
		TCAgent.onPageStart(this, pageName);//设置当前页面

		myApplication = (MyApplication) getApplication();
		// Reset on entry. The spinner listener sets it true only while the chosen device's SN
		// differs from firstSelectSN.
		myApplication.setHasDoSelect(false);
		changDeivceName = "";
		bypassOpen = false;
		controlOpen = false;
		// The selected device must be non-null here, because its SN is read without a check.
		firstSelectSN = myApplication.getSelectDevice().getSn();

		changeDeviceNamePop = new ChangeDeviceNamePop(this);
		killDevicePop = new KillAllPop(this);
		deviceFirmwareVersionEntity = new DeviceFirmwareVersionEntity(getDeivceFirmwareVersionListener);
		killHttpController = new HttpController(this, killHttpResultListener);
		spinnerList = new ArrayList<>();
		if (myApplication.getDeviceArray() != null) {
			Map<String, String> deviceNameMap;
			DeviceInfoEntity deviceEntity;
			// Adds one spinner row per device in array order, keyed by "deviceName" to match the
			// adapter's from-array. The row whose SN equals the selected ID sets selectPosition;
			// if none matches, it stays 0.
			for (int i = 0; i < myApplication.getDeviceArray().size(); i++) {
				deviceEntity = myApplication.getDeviceArray().get(i);
				deviceNameMap = new HashMap<>();
				deviceNameMap.put("deviceName", deviceEntity.getDeviceName());
				spinnerList.add(deviceNameMap);
				if (myApplication.GetSeleceDeviceID().equals(deviceEntity.getSn())) {
					selectPosition = i;
				}
			}
		}
		spinnerAdapter = new SimpleAdapter(this, spinnerList, R.layout.device_spinner_item_layout, new String[]{"deviceName"}, new int[]{R.id.device_spinner_item_txt});

		// initView must run before SetValue, because SetValue writes into the views that initView
		// looks up.
		initView();
		SetValue();
	}
	@Override
	protected void onStart()
	{
		super.onStart();
		// Click targets are wired here; the views already exist because onCreate ran initView.
		bypassSwitchImg.setOnClickListener(this);
		controlSwitchImg.setOnClickListener(this);
		deviceUpdateFirmwareBtn.setOnClickListener(this);
		changeNameImg.setOnClickListener(this);
		spinnerLayout.setOnClickListener(this);
		device_killall_layout.setOnClickListener(this);

		changeDeviceNamePop.setListener(submitClickListener);
		killDevicePop.setListener(killSubmitClickListener);
	}
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.device_spinner_layout:
			// The whole row forwards its click to the spinner, so tapping anywhere in it opens the
			// dropdown.
			deviceSpinner.performClick();
			break;
		case R.id.change_name_img:
			changeDeviceNamePop.showAtLocation(mainLayout, Gravity.NO_GRAVITY, 0, 0);
			break;
		case R.id.bypass_switch_img:
			ByPassControl();
			break;
		case R.id.control_switch_img:
			// Remote control is requested only while it is closed; while it is open, a notice is
			// shown instead.
			if (controlOpen) {
				ToastUtil.Show(this, "远程控制已打开，1小时后将会自动关闭");
			} else {
				RemoteControl();
			}
			break;
		case R.id.device_killall_layout:
			killDevicePop.showAtLocation(mainLayout, Gravity.NO_GRAVITY, 0, 0);
			break;
		default:
			break;
		}
	}

	/**
	 * 描述：控件初始化
	 */
	private void initView() {
		mainLayout = (LinearLayout) findViewById(R.id.device_main_layout);
		bypassSwitchImg = (ImageView) findViewById(R.id.bypass_switch_img);
		controlSwitchImg = (ImageView) findViewById(R.id.control_switch_img);
		deviceModelTxt = (TextView) findViewById(R.id.device_model_txt);
		deviceMacTxt = (TextView) findViewById(R.id.device_mac_txt);
		deviceHWIDTxt = (TextView) findViewById(R.id.device_hwid_txt);
		deviceNameTxt = (TextView) findViewById(R.id.device_name_txt);
		deviceFirmwareVersionTxt = (TextView) findViewById(R.id.device_firmware_version_txt);
		deviceUpdateFirmwareBtn = (Button) findViewById(R.id.device_updatefirmware_btn);
		spinnerValueTxt = (TextView) findViewById(R.id.spinner_txt);
		deviceSpinner = (Spinner) findViewById(R.id.device_spinner);
		deviceSpinner.setAdapter(spinnerAdapter);
		deviceSpinner.setSelection(selectPosition);
		deviceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Keeps selectPosition, the app's selected device and the shown label in step,
				// then reloads all details and requests for the new device.
				selectPosition = position;
				myApplication.setSelectDevice(myApplication.getDeviceArray().get(position));
				spinnerValueTxt.setText(spinnerList.get(position).get("deviceName"));
				SetValue();
				// Example: entering with device A, picking B sets the flag true, and picking A
				// again sets it back to false.
				myApplication.setHasDoSelect(!firstSelectSN.equals(myApplication.getSelectDevice().getSn()));
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		// With no devices the list is empty, so the label is cleared instead of reading position
		// 0.
		spinnerValueTxt.setText(spinnerList.size() == 0 ? "" : spinnerList.get(selectPosition).get("deviceName"));
		changeNameImg = (ImageView) findViewById(R.id.change_name_img);
		deviceUpdateRemindImg = (ImageView) findViewById(R.id.device_update_remind_img);
		lastVersionTxt = (TextView) findViewById(R.id.device_version_last_txt);
		spinnerLayout = (RelativeLayout) findViewById(R.id.device_spinner_layout);
		device_killall_layout = (LinearLayout) findViewById(R.id.device_killall_layout);
	}

	/**
	 * 描述：设置控件上的内容
	 */
	private void SetValue()
	{
		if (myApplication.getSelectDevice() != null)
		{
			DeviceInfoEntity device = myApplication.getSelectDevice();
			deviceModelTxt.setText(device.getModel());
			deviceMacTxt.setText(device.getDeviceMac());
			deviceHWIDTxt.setText(device.getHwid());
			deviceNameTxt.setText(device.getDeviceName());
			// Three separate requests; each listener updates only its own views and fields.
			GetDeviceFirmwareVerson();
			GetByPassStatu();
			GetRemoteStatu();
		}
	}

	/**
	 * 描述：获取设备固件版本结果监听
	 */
	private DeviceFirmwareVersionEntity.GetDeivceFirmwareVersionListener getDeivceFirmwareVersionListener = new DeviceFirmwareVersionEntity.GetDeivceFirmwareVersionListener() {
		@Override
		public void GetDeviceFirmwareVersion(DeviceFirmwareVersionEntity entity)
		{
			deviceFirmwareVersionTxt.setText("V" + entity.getDeviceVersion());
			// Each reply sets the views, so switching to an outdated device shows the update again.
			if (entity.isNew())
			{
				deviceUpdateRemindImg.setVisibility(View.GONE);
				deviceUpdateFirmwareBtn.setVisibility(View.GONE);
				lastVersionTxt.setText("已是最新版本");

			} else {
				deviceUpdateRemindImg.setVisibility(View.VISIBLE);
				deviceUpdateFirmwareBtn.setVisibility(View.VISIBLE);
				lastVersionTxt.setText("有新版本");
			}
		}

		@Override
		public void LoginOut() {
			DeviceControllerActivity.this.LoginOut();
		}
	};
	private void GetDeviceFirmwareVerson()
	{
		Map<String, String> params = new HashMap<>();
		// Sends the selected device's ID as sn. The reply returns through
		// getDeivceFirmwareVersionListener, which the shared entity was built with.
		params.put("sn", myApplication.GetSeleceDeviceID());
		deviceFirmwareVersionEntity.GetDeviceFirmwareVersionByHttp(this, params);
	}
	/**
	 * 描述：退出登录
	 */
	private void LoginOut()
	{
		Intent intent = new Intent(this, LoginActivity.class);
		// CLEAR_TOP together with NEW_TASK brings LoginActivity to the front and finishes any
		// activities above it if it is already in the task.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	/**
	 * 描述：查询Bypass状态
	 */
	private void GetByPassStatu() {
		// Each request gets a new controller bound to its own result listener.
		HttpController controller = new HttpController(this, ByPassStatuListener);
		Map<String, String> params = new HashMap<>();
		params.put("sn", myApplication.GetSeleceDeviceID());
		controller.doRequest(params, "https://cloud.example/api_eg/jr27_api/get_onekey_bypass");
	}
	/**
	 * 描述：ByPass控制
	 */
	private void ByPassControl() {
		HttpController controller = new HttpController(this, ByPassControlListener);
		Map<String, String> params = new HashMap<>();
		params.put("sn", myApplication.GetSeleceDeviceID());
		// Sends the opposite of the current state: "0" when bypass is open and "1" when it is
		// closed. The local flag changes only once the reply confirms it.
		params.put("toggle", bypassOpen ? "0" : "1");
		controller.doRequest(params, "https://cloud.example/api_eg/jr27_api/commit_onekey_bypass", 60000);
		// Stamped after the request is issued, for the elapsed time that ByPassControlListener
		// logs.
		postByPassTime = System.currentTimeMillis();
	}
	/**
	 * 描述：查询远程状态
	 */
	private void GetRemoteStatu() {
		HttpController controller = new HttpController(this, RemoteStatuListener);
		Map<String, String> params = new HashMap<>();
		params.put("sn", myApplication.GetSeleceDeviceID());
		params.put("secretkey", "YOUR_REMOTE_SECRET_KEY");
		controller.doRequest(params, "https://cloud.example/api_eg/jr1_api/exist_remote_control");
	}
	/**
	 * 描述：远程控制
	 */
	private void RemoteControl() {
		HttpController controller = new HttpController(this, RemoteControlListener);
		Map<String, String> params = new HashMap<>();
		params.put("sn", myApplication.GetSeleceDeviceID());
		params.put("secretkey", "YOUR_REMOTE_SECRET_KEY");
		controller.doRequest(params, "https://cloud.example/api_eg/jr1_api/apply_for_remote_assistance");
	}
	/**
	 * 描述：秒杀控制
	 */
	private void KillAllControl()
	{
		Map<String, String> params = new HashMap<>();
		params.put("sn", myApplication.GetSeleceDeviceID());
	}
	/**
	 * 描述：更改设备名
	 */
	private void ChangeDeviceName()
	{
		HttpController controller = new HttpController(this, ChangeDeviceNameListener);
		Map<String, String> params = new HashMap<>();
		params.put("sn", myApplication.GetSeleceDeviceID());
		params.put("name", changDeivceName);
		controller.doRequest(params, "https://cloud.example/api_eg/jr1_api/update_gw_name/");
	}

	/**
	 * 描述：获取ByPass状态HttpRequest
	 */
	private HttpController.onHttpResultListener ByPassStatuListener = new HttpController.onHttpResultListener() {
		@Override
		public void onHttpResult(int action, String value)
		{
			Log.d("DeviceController", "get bypass result ---> " + value);
			// action is an ordinal of HttpAction, so it must lie within that enum's range to be
			// indexed here.
			switch (HttpController.HttpAction.values()[action])
			{
			case Success:
				try
				{
					// The reply is a plain integer, where "1" means open and any other number
					// means closed. Non-numeric text falls into the catch, which forces closed and
					// shows a toast.
					bypassOpen = Integer.parseInt(value) == 1;
				}
				catch (Exception e)
				{
					bypassOpen = false;
					ToastUtil.Show(DeviceControllerActivity.this, "获取ByPass状态失败");
				}
				// Runs after both paths, so the switch image always matches bypassOpen.
				bypassSwitchImg.setBackgroundResource(bypassOpen ? R.mipmap.device_switch_on : R.mipmap.device_switch_off);
				break;
			case LoginOut:
				LoginOut();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 描述：ByPass控制HttpRequest
	 */
	private long postByPassTime;
	private HttpController.onHttpResultListener ByPassControlListener = new HttpController.onHttpResultListener() {
		@Override
		public void onHttpResult(int action, String value)
		{
			Log.d("DeviceController", "post bypass result ---> " + value + "\r\n 间隔 ---> " + (System.currentTimeMillis() - postByPassTime) + "ms");
			switch (HttpController.HttpAction.values()[action])
			{
			case Success:
				try
				{
					// Only code 3000 confirms the toggle: with bypassOpen false, a reply of "3000"
					// makes it true. Any other number leaves the flag unchanged, and a parse
					// failure also keeps it but shows a toast.
					bypassOpen = Integer.parseInt(value) == 3000 ? !bypassOpen : bypassOpen;
				}
				catch (Exception e)
				{
					ToastUtil.Show(DeviceControllerActivity.this, "修改ByPass状态失败");
				}
				bypassSwitchImg.setBackgroundResource(bypassOpen ? R.mipmap.device_switch_on : R.mipmap.device_switch_off);
				break;
			case LoginOut:
				LoginOut();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 描述：查询远程状态HttpRequest
	 */
	private HttpController.onHttpResultListener RemoteStatuListener = new HttpController.onHttpResultListener()
	{
		@Override
		public void onHttpResult(int action, String value) {
			switch (HttpController.HttpAction.values()[action])
			{
			case Success:
				// parseBoolean is true only for "true", ignoring case, so "1" or an empty reply
				// reads as closed.
				controlOpen = Boolean.parseBoolean(value);
				controlSwitchImg.setBackgroundResource(controlOpen ? R.mipmap.device_switch_on : R.mipmap.device_switch_off);
				break;
			case LoginOut:
				LoginOut();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 描述：远程控制HttRequest
	 */
	private HttpController.onHttpResultListener RemoteControlListener = new HttpController.onHttpResultListener()
	{
		@Override
		public void onHttpResult(int action, String value) {
			switch (HttpController.HttpAction.values()[action]) {
			case Success:
				// Any Success reply is taken as granted, whatever its body.
				controlOpen = true;
				controlSwitchImg.setBackgroundResource(controlOpen ? R.mipmap.device_switch_on : R.mipmap.device_switch_off);
				break;
			case LoginOut:
				LoginOut();
				break;
			default:
				break;
			}
		}
	};
	

	/**
	 * 描述：更改设备名HttpRequest
	 */
	private HttpController.onHttpResultListener ChangeDeviceNameListener = new HttpController.onHttpResultListener() {
		@Override
		public void onHttpResult(int action, String value)
		{
			switch (HttpController.HttpAction.values()[action])
			{
			case Success:
				if (myApplication.getSelectDevice() != null)
				{
					// Applies the name stored at submit time. It then rewrites the spinner row at
					// selectPosition and notifies the adapter, so the dropdown and label show the
					// new name.
					myApplication.getSelectDevice().setDeviceName(changDeivceName);
					deviceNameTxt.setText(changDeivceName);
					spinnerList.get(selectPosition).put("deviceName", changDeivceName);
					spinnerAdapter.notifyDataSetChanged();
					spinnerValueTxt.setText(changDeivceName);
				}
				break;
			case LoginOut:
				LoginOut();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 描述：更改设备名提交
	 */
	private ChangeDeviceNamePop.SubmitClickListener submitClickListener = new ChangeDeviceNamePop.SubmitClickListener() {
		@Override
		public void SubmitClick() {
			// The text is trimmed before the check, and a name passes when it is non-empty and
			// under 15 characters. Example: "  Office  " becomes "Office" (6 characters) and is
			// sent, while a 15-character name is rejected with a toast.
			changDeivceName = changeDeviceNamePop.getEdit().getText().toString().trim();
			if (!TextUtils.isEmpty(changDeivceName) && changDeivceName.length() < 15)
			{
				ChangeDeviceName();
			}
			else
			{
				ToastUtil.Show(DeviceControllerActivity.this, "设备名不得为空且不得多于14个字.");
			}
		}
	};
	private KillAllPop.SubmitClickListener killSubmitClickListener = new KillAllPop.SubmitClickListener() {
		@Override
		public void SubmitClick() {
			Map<String, String> params = new HashMap<String, String>();
			params.put("sn", myApplication.GetSeleceDeviceID());
			// Sends a restart request for the selected device through the controller created once
			// in onCreate.
			killHttpController.doRequest(params, "https://cloud.example/api_eg/jr1_api/gw_restart/");
		}
	};
	private HttpController.onHttpResultListener killHttpResultListener = new HttpController.onHttpResultListener() {
		@Override
		public void onHttpResult(int action, String value) {
		}
	};

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Ends the analytics page started in onCreate; both calls use the same pageName.
		TCAgent.onPageEnd(this, pageName);
	}
}
