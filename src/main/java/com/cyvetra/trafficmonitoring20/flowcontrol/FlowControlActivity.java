/*
 * Lists the user groups of the selected device and opens a group's detail screen when one is
 * tapped. When started with should_connect set, onResume shows a loading dialog and asks
 * DeviceConnectControl whether the device is online, rechecking five seconds after each Connect
 * report. ConnectSuccess clears that flag and fetches the groups; without the flag, the groups are
 * fetched on every resume. The fetched list goes to the adapter, the application object and
 * userGroupArray, and a sign-out reported during the fetch sends the user to the login screen.
 */
package com.cyvetra.trafficmonitoring20.flowcontrol;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.cyvetra.trafficmonitoring20.MyApplication;
import com.cyvetra.trafficmonitoring20.R;
import com.cyvetra.trafficmonitoring20.entity.DeviceConnectControl;
import com.cyvetra.trafficmonitoring20.login.LoginActivity;
import com.cyvetra.trafficmonitoring20.utils.ToastUtil;
import com.cyvetra.trafficmonitoring20.widget.LoadingDialog;
import com.tendcloud.tenddata.TCAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlowControlActivity extends Activity {

	private ListView userTeamListView;
	private UserTeamAdapter adapter;
	private UserTeamEntity userTeamEntity;
	private List<UserTeamEntity> userGroupArray;
	private MyApplication myApplication;
	private RelativeLayout loading_layout;
	/**
	 * The same name is passed to the page start and page end tracking calls, so the two stay
	 * paired.
	 */
	private String pageName = "控制";
	private LoadingDialog loadingDialog;
	private boolean shouldConnect;
	private DeviceConnectControl deviceConnectControl;
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.flowcontrol_act_layout);
		TCAgent.onPageStart(this, pageName);
		myApplication = (MyApplication) getApplication();
		loadingDialog = new LoadingDialog(this);
		loadingDialog.setCancelable(true);
		// Read only once, so each later resume repeats the online check until ConnectSuccess
		// clears the flag.
		shouldConnect = getIntent().getBooleanExtra("should_connect", false);
		userTeamEntity = new UserTeamEntity(userTeamArrayListener);
		adapter = new UserTeamAdapter(this);
		userTeamListView = (ListView) findViewById(R.id.userteam_listview);
		userTeamListView.setAdapter(adapter);
		loading_layout = (RelativeLayout) findViewById(R.id.loading_layout);
		deviceConnectControl = new DeviceConnectControl(this);
		// getSelectDevice must already return a device here, because its sn is read at once.
		deviceConnectControl.SetSn(myApplication.getSelectDevice().getSn());
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Registered in onStart so that it is in place before onResume triggers the first online
		// check.
		deviceConnectControl.setConnectListener(deviceConnectListener);
		userTeamListView.setOnItemClickListener(userTeamItemClick);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (shouldConnect) {
			if (!loadingDialog.isShowing()) {
				loadingDialog.show();
			}
			deviceConnectControl.CheckDeviceOnLine();
		} else {
			GetUserTeamArray();
		}
	}

	private DeviceConnectControl.DeviceConnectListener deviceConnectListener = new DeviceConnectControl.DeviceConnectListener() {

		@Override
		public void ConnectSuccess() {
			// Clearing the flag makes later resumes fetch the group list directly instead of
			// checking the connection again.
			loadingDialog.dismiss();
			shouldConnect = false;
			GetUserTeamArray();
		}

		@Override
		public void ConnectError() {
			// No retry is scheduled here; the next resume tries again while the flag is still set.
			loadingDialog.dismiss();
			ToastUtil.Show(FlowControlActivity.this, "您的设备链接失败");
		}

		@Override
		public void Connect() {
			loadingDialog.dismiss();
			// Check again whether the device is online after 5 seconds; a recheck already pending
			// is replaced, so resumes add no second loop.
			handler.removeCallbacks(afterConnectRunable);
			handler.postDelayed(afterConnectRunable, 5 * 1000);
		}
	};

	private Runnable afterConnectRunable = new Runnable() {
		@Override
		public void run() {
			deviceConnectControl.CheckDeviceOnLine();
		}
	};

	private void GetUserTeamArray() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("sn", myApplication.GetSeleceDeviceID());
		userTeamEntity.GetUserTeamByHttp(this, map);
	}

	private AdapterView.OnItemClickListener userTeamItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			TCAgent.onEvent(FlowControlActivity.this,
					getString(R.string.event_control_to_team));
			Intent intent = new Intent(FlowControlActivity.this,
					UserTeamDetailActivity.class);
			// userGroupArray is filled by the same callback that fills the adapter, so the tapped
			// position indexes the list the user sees.
			intent.putExtra("group_id", userGroupArray.get(position).getId());
			startActivity(intent);
		}
	};

	private UserTeamEntity.GetUserTeamArrayListener userTeamArrayListener = new UserTeamEntity.GetUserTeamArrayListener() {

		@Override
		public void GetUserTeamArray(List<UserTeamEntity> userTeamArray) {
			// A null list means the fetch failed, so the loading view stays up and the list keeps
			// its earlier contents.
			if (userTeamArray != null) {
				userGroupArray = userTeamArray;
				myApplication.setGroupArray(userTeamArray);
				adapter.setUserTeamArray(userTeamArray);
				adapter.notifyDataSetChanged();
				loading_layout.setVisibility(View.GONE);
				userTeamListView.setVisibility(View.VISIBLE);
			} else {
				ToastUtil.Show(FlowControlActivity.this, "获取组列表出错，请稍后再试");
			}
		}

		@Override
		public void LoginOut() {
			FlowControlActivity.this.LoginOut();
		}
	};

	private void LoginOut() {
		// The flags bring an existing login screen forward and remove the activities above it in
		// its task; this activity does not finish itself here.
		Intent i = new Intent(FlowControlActivity.this, LoginActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		TCAgent.onPageEnd(FlowControlActivity.this, pageName);
		// The recheck loop ends with the screen, and a check that answers later runs nothing on it.
		handler.removeCallbacks(afterConnectRunable);
		deviceConnectControl.setConnectListener(null);
	}
}
