/*
 * Lists the selected device's alarms page by page and lets the user mark items read or switch off
 * an alarm type. Each resume clears the list and loads page 1, first waiting for
 * DeviceConnectControl to report the device online when should_connect was passed. An idle scroll
 * that ends on the last row loads the next page, which GetAlarmEntity appends. Row buttons go
 * through httpController, and functionType and alarmIndex record the pending action and row.
 * Tapped unread rows join readAlarmArray, which readHttpController sends one request at a time. A
 * reply body of 3000 counts as success.
 */
package com.cyvetra.trafficmonitoring20.alarm_and_diagnosis;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cyvetra.trafficmonitoring20.MyApplication;
import com.cyvetra.trafficmonitoring20.R;
import com.cyvetra.trafficmonitoring20.entity.DeviceConnectControl;
import com.cyvetra.trafficmonitoring20.utils.HttpController;
import com.cyvetra.trafficmonitoring20.utils.ToastUtil;
import com.cyvetra.trafficmonitoring20.widget.LoadingDialog;
import com.cyvetra.trafficmonitoring20.widget.TitleLayout;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlarmDiagnosisActivity extends Activity {

	/**
	 * httpController serves the row buttons and reports to alarmFunctionResultListener;
	 * readHttpController serves the tap queue and reports to readHttpControllerListener.
	 */
	private HttpController httpController, readHttpController;
	private TitleLayout titleLayout;
	private LoadingDialog loadingDialog;
	private MyApplication myApplication;
	private AlarmEntity alarmEntity;
	private ListView alarmListView;
	private AlarmListAdapter alarmListAdapter;
	/**
	 * 0 means a read action and 1 means close-type. It is set before the request and read when the
	 * reply arrives.
	 */
	private int functionType;
	/**
	 * Row index of the pending button action; -1 means none. It is reset only after a successful
	 * read or close.
	 */
	private int alarmIndex;
	/**
	 * Comes from the should_connect intent extra and is cleared after a successful connect, so
	 * later resumes load straight away.
	 */
	private boolean shouldConnect;

	/**
	 * pageNum starts at 1 on every resume and grows with each page, whose items are appended to alarmArray.
	 */
	private int pageSize = 20;
	private int pageNum = 1;

	private String pageName = "告警";
	private Handler handler = new Handler();
	private TitleLayout.OnTitleChildClickListener titleChildClickListener = new TitleLayout.OnTitleChildClickListener() {

		@Override
		public void DoFunction() {
			startActivity(new Intent(AlarmDiagnosisActivity.this,
					AlarmSetActivity.class));
		}
	};

	private List<AlarmItemEntity> alarmArray = new ArrayList<AlarmItemEntity>();

	private AlarmEntity.GetAlarmEntityListener getAlarmEntityListener = new AlarmEntity.GetAlarmEntityListener() {

		@Override
		public void LoginOut() {
		}

		@Override
		public void GetAlarmEntity(AlarmEntity result) {
			// A null result or null item list leaves the list unchanged. The adapter and
			// alarmEntity receive the same alarmArray, so indexes in alarmEntity's list match list
			// positions.
			if (result != null && result.getAlarmItemArray() != null) {

				for (AlarmItemEntity entity : result.getAlarmItemArray()) {
					alarmArray.add(entity);
				}

				alarmListAdapter.setAlarmItemArray(alarmArray);
				alarmListAdapter.notifyDataSetChanged();
				alarmEntity.setAlarmItemArray(alarmArray);
			}
		}
	};

	private AlarmItemLayout.AlarmFunctionClickListener alarmFunctionClickListener = new AlarmItemLayout.AlarmFunctionClickListener() {

		@Override
		public void RightFunction(AlarmItemEntity entity) {
		}

		@Override
		public void ReadFunction(AlarmItemEntity entity) {
			functionType = 0;

			// The row is found with equals, and if it isn't in alarmEntity's list no request is
			// sent.
			for (int i = 0; i < alarmEntity.getAlarmItemArray().size(); i++) {
				if (entity.equals(alarmEntity.getAlarmItemArray().get(i))) {
					alarmIndex = i;
					ReadAlarmByHttp();
					break;
				}
			}
		}

		@Override
		public void CloseTypeFunction(AlarmItemEntity entity) {
			functionType = 1;

			for (int i = 0; i < alarmEntity.getAlarmItemArray().size(); i++) {
				if (entity.equals(alarmEntity.getAlarmItemArray().get(i))) {
					alarmIndex = i;
					CloseTypeByHttp();
					break;
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alarm_diagnosis_act_layout);
		TCAgent.onPageStart(this, pageName);
		myApplication = (MyApplication) getApplication();

		loadingDialog = new LoadingDialog(this);
		loadingDialog.setCancelable(true);

		shouldConnect = getIntent().getBooleanExtra("should_connect", false);
		alarmIndex = -1;
		alarmEntity = new AlarmEntity();
		alarmListAdapter = new AlarmListAdapter(this);
		httpController = new HttpController(AlarmDiagnosisActivity.this,
				alarmFunctionResultListener);
		readHttpController = new HttpController(AlarmDiagnosisActivity.this,
				readHttpControllerListener);
		titleLayout = (TitleLayout) findViewById(R.id.title_layout);
		alarmListView = (ListView) findViewById(R.id.alarm_listview);
		alarmListView.setAdapter(alarmListAdapter);

		// onCreate reads the selected device's sn, so a device must already be selected when this
		// screen opens.
		deviceConnectControl = new DeviceConnectControl(this);
		deviceConnectControl.SetSn(myApplication.getSelectDevice().getSn());
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Listeners are attached in onStart, before onResume starts the first load or connection
		// check.
		titleLayout.setOnTitleChildClickListener(titleChildClickListener);
		alarmEntity.setGetAlarmEntityListener(getAlarmEntityListener);
		alarmListAdapter.setFunctionClickListener(alarmFunctionClickListener);
		alarmListView.setOnScrollListener(alarmListScrollListener);
		alarmListView.setOnItemClickListener(listItemClick);
		deviceConnectControl.setConnectListener(deviceConnectListener);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clearing the list and resetting pageNum on every resume makes the list reload from page
		// 1, including when returning from AlarmSetActivity.
		alarmArray.clear();
		alarmListAdapter.notifyDataSetChanged();
		pageNum = 1;
		if (shouldConnect) {
			if (!loadingDialog.isShowing())
				loadingDialog.show();
			deviceConnectControl.CheckDeviceOnLine();
		} else
			GetAlarmArrayByHttp();
	}

	private void GetAlarmArrayByHttp() {
		Map<String, String> param = new HashMap<String, String>();
		param.put("sn", myApplication.GetSeleceDeviceID());
		param.put("sount_per_page", "" + pageSize);
		param.put("page_num", "" + pageNum);
		alarmEntity.GetAlarmEntityByHttp(this, param);
	}

	private void ReadAlarmByHttp() {
		Map<String, String> param = new HashMap<String, String>();
		param.put("sn", myApplication.GetSeleceDeviceID());
		// Uses the alarmIndex just set by ReadFunction; it is called only after a matching row was
		// found.
		param.put("notice_id", ""
				+ (alarmEntity.getAlarmItemArray().get(alarmIndex).getId()));

		httpController.doRequest(param,
				"https://cloud.example/eg_service/jr27_api/set_read");
	}

	/**
	 * This overload is used by the tap queue and takes the id directly, so it doesn't depend on
	 * alarmIndex.
	 */
	private void ReadAlarmByHttp(int noticeID) {
		Map<String, String> param = new HashMap<String, String>();
		param.put("sn", myApplication.GetSeleceDeviceID());
		param.put("notice_id", "" + noticeID);

		readHttpController.doRequest(param,
				"https://cloud.example/eg_service/jr27_api/set_read");
	}

	/**
	 * Unlike ReadAlarm(), this marks a row by an index it is given and leaves alarmIndex
	 * untouched, so a pending button action is not disturbed.
	 */
	private void ReadAlarm(int noticeindex) {
		alarmEntity.getAlarmItemArray().get(noticeindex).setIsRead(true);
		alarmListAdapter.setAlarmItemArray(alarmEntity.getAlarmItemArray());
		alarmListAdapter.notifyDataSetChanged();
	}

	private void ReadAlarm() {
		alarmEntity.getAlarmItemArray().get(alarmIndex).setIsRead(true);
		alarmListAdapter.setAlarmItemArray(alarmEntity.getAlarmItemArray());
		alarmListAdapter.notifyDataSetChanged();
		alarmIndex = -1;
	}

	private void CloseTypeByHttp() {
		Map<String, String> param = new HashMap<String, String>();
		param.put("sn", myApplication.GetSeleceDeviceID());
		param.put("alarm_c_type", ""
				+ alarmEntity.getAlarmItemArray().get(alarmIndex).getcType());
		param.put("toggle", "0");

		httpController.doRequest(param,
				"https://cloud.example/eg_service/jr27_api/set_alarm_conf");
	}

	/**
	 * A successful close marks the type closed on every loaded item of the same cType.
	 */
	private void CloseType() {
		for (int i = 0; i < alarmEntity.getAlarmItemArray().size(); i++)
			if (alarmEntity.getAlarmItemArray().get(i).getcType() == alarmEntity.getAlarmItemArray().get(alarmIndex).getcType())
				alarmEntity.getAlarmItemArray().get(i).setTypeIsOpen(false);
		alarmListAdapter.setAlarmItemArray(alarmEntity.getAlarmItemArray());
		alarmListAdapter.notifyDataSetChanged();
		alarmIndex = -1;
	}

	private HttpController.onHttpResultListener readHttpControllerListener = new HttpController.onHttpResultListener() {

		@Override
		public void onHttpResult(int action, String value) {
			switch (HttpController.HttpAction.values()[action]) {
			case Success:
				try {

					// A non-numeric reply throws inside the try and is swallowed, so the row stays
					// unread. On 3000, the row whose id matches the queue head is marked read.
					if (Integer.parseInt(value) == 3000)
						for (int i = 0; i < alarmEntity.getAlarmItemArray()
								.size(); i++) {
							if (alarmEntity.getAlarmItemArray().get(i).getId() == readAlarmArray
									.get(0).getId()) {
								ReadAlarm(i);
								break;
							}
						}

				} catch (Exception e) {

				}
				break;
			default:
				break;
			}

			// 处理完队首后继续发送下一条已读请求
			if (readAlarmArray.size() > 0)
				readAlarmArray.remove(0);

			if (readAlarmArray.size() > 0)
				ReadAlarmByHttp(readAlarmArray.get(0).getId());
		}
	};

	private HttpController.onHttpResultListener alarmFunctionResultListener = new HttpController.onHttpResultListener() {

		@Override
		public void onHttpResult(int action, String value) {
			switch (HttpController.HttpAction.values()[action]) {
			case Success:
				try {

					// A reply of 3000 applies the action recorded in functionType to the row at
					// alarmIndex. A parse failure skips the break and falls through to default,
					// changing nothing.
					if (Integer.parseInt(value) == 3000)
						if (functionType == 0)
							ReadAlarm();
						else if (functionType == 1)
							CloseType();
					break;
				} catch (Exception e) {

				}
			default:
				break;
			}
		}
	};

	private List<AlarmItemEntity> readAlarmArray = new ArrayList<AlarmItemEntity>();

	private AdapterView.OnItemClickListener listItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Only unread rows are queued; tapping a row that is already read does nothing.
			if (!alarmArray.get(position).isRead())
				AddReadAlarm(alarmArray.get(position));
		}
	};

	/**
	 * Matches by id rather than equals, so the same alarm from a reloaded page is not queued
	 * twice.
	 */
	private boolean HasInReadArray(AlarmItemEntity entity) {
		boolean has = false;

		for (AlarmItemEntity item : readAlarmArray) {
			if (entity.getId() == item.getId()) {
				has = true;
				break;
			}
		}

		return has;
	}

	/**
	 * Queues an item once. Only an item that starts an empty queue is sent here; while a read is in
	 * flight, its reply sends the next.
	 */
	private void AddReadAlarm(AlarmItemEntity entity) {

		if (HasInReadArray(entity))
			return;
		readAlarmArray.add(entity);

		if (readAlarmArray.size() == 1)
			ReadAlarmByHttp(readAlarmArray.get(0).getId());
	}

	private AbsListView.OnScrollListener alarmListScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				// Example: with 20 rows loaded, stopping with position 19 visible requests page 2.
				// Each idle stop on the last row increments pageNum again, including when every
				// row fits on screen.
				if (alarmListView.getLastVisiblePosition() == (alarmListView
						.getCount() - 1)) {
					pageNum++;
					GetAlarmArrayByHttp();
				}
				break;

			default:
				break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

		}
	};

	private DeviceConnectControl deviceConnectControl;

	private DeviceConnectControl.DeviceConnectListener deviceConnectListener = new DeviceConnectControl.DeviceConnectListener() {

		@Override
		public void ConnectSuccess() {
			loadingDialog.dismiss();
			// Clearing the flag sends later resumes straight to GetAlarmArrayByHttp.
			shouldConnect = false;
			GetAlarmArrayByHttp();
		}

		@Override
		public void ConnectError() {
			// shouldConnect stays true, so the next resume tries the connection check again.
			loadingDialog.dismiss();
			ToastUtil.Show(AlarmDiagnosisActivity.this, "您的设备链接失败");
		}

		// The connection was started but not confirmed, so online status is checked again after
		// 5000 ms, replacing a recheck already pending. The dialog is already dismissed, so nothing
		// shows during the wait.
		@Override
		public void Connect() {
			loadingDialog.dismiss();
			handler.removeCallbacks(afterConnectRunable);
			handler.postDelayed(afterConnectRunable, 5000L);
		}
	};

	/**
	 * Rechecks online status; the answer comes back through deviceConnectListener, which either
	 * loads alarms or schedules another recheck.
	 */
	private Runnable afterConnectRunable = new Runnable() {

		@Override
		public void run() {
			deviceConnectControl.CheckDeviceOnLine();
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the analytics page that onCreate started under the same pageName.
		TCAgent.onPageEnd(this, pageName);
		// A device check that answers later runs nothing on this screen.
		handler.removeCallbacks(afterConnectRunable);
		deviceConnectControl.setConnectListener(null);
	}
}
