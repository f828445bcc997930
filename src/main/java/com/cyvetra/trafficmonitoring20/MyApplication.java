/*
 * Keeps app-wide state that screens read and write through getters and setters: the device list
 * and chosen device, login and cookie data, groups, update info and a rolling chart buffer. The
 * chosen device's serial is mirrored into a private SharedPreferences file, so setDeviceArray can
 * restore the choice the next time a list arrives. Saved credentials and a first-launch flag live
 * in the same file. onCreate sets up the image loader, analytics and the WeChat API.
 * DownLoadNewApk fetches an update on a background thread and passes the result to a Handler,
 * which opens the installer on success.
 */
package com.cyvetra.trafficmonitoring20;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.cyvetra.trafficmonitoring20.entity.DeviceInfoEntity;
import com.cyvetra.trafficmonitoring20.entity.LocalLoginEntity;
import com.cyvetra.trafficmonitoring20.entity.LoginInfoEntity;
import com.cyvetra.trafficmonitoring20.entity.UpdateAppEntity;
import com.cyvetra.trafficmonitoring20.flowcontrol.UserTeamDetailItemEntity;
import com.cyvetra.trafficmonitoring20.flowcontrol.UserTeamEntity;
import com.cyvetra.trafficmonitoring20.main.OnLineInfoEntity;
import com.cyvetra.trafficmonitoring20.utils.Constans;
import com.cyvetra.trafficmonitoring20.utils.ToastUtil;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tendcloud.tenddata.TCAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyApplication extends Application {

	/**
	 * Every persistence method here uses this one file name, so changing it makes the saved
	 * selection, login and first-launch values unreadable.
	 */
	private String spName = "TrafficMonitoring20_Sp";
	
	public List<DeviceInfoEntity> deviceArray = new ArrayList<DeviceInfoEntity>();
	
	private DeviceInfoEntity selectDevice;
	
	private LoginInfoEntity loginInfoEntity;
	
	private UserTeamDetailItemEntity deviceInfoEntity;
	
	private String cookieStr;
	
	private String WX_APP_ID = "YOUR_WX_APP_ID";
	
	private IWXAPI api;
	
	private boolean hasDoSelect = false;
	
	private List<UserTeamEntity> groupArray;
	
	private UpdateAppEntity updateAppEntity;
	
	private boolean hasNewVersion;
	
	/**
	 * Set true when a download starts; failures clear it in DownLoadAPK, while success clears it
	 * only once the Handler runs.
	 */
	public boolean downLoading = false;
	
	private File downFile;
	
	private String loginNameForChange;
	
	private String pwdForMatch;
	
	private OnLineInfoEntity onLineInfoEntity;
	
	private ArrayList<OnLineInfoEntity> tempOnLineInfoArray;
	
	/**
	 * Holds 60 HH:mm labels, one for each 10-second slot of the chart window; setting it to null
	 * forces a rebuild on the next sample.
	 */
	private ArrayList<String> xValues;
	
	private int maxPerson;
	
	/**
	 * Holds the largest up or down flow seen in the current window, after dividing by 1024*1024.
	 */
	private float maxValue;

	/**
	 * Holds the start time of each slot, in the same order as xValues; the last entry decides when
	 * the window has expired.
	 */
	private List<Long> endTimeArray;
	
	private boolean useCamera;
	
	private String getuiClientID;
	
	private int userScore;
	
	public List<DeviceInfoEntity> getDeviceArray() {
		return deviceArray;
	}

	/**
	 * Picks the device whose serial matches the saved one, or index 0 if none matches, and saves
	 * that serial again. A null or empty list clears both the selection and the saved serial.
	 * Example: saved "B" with list [A,B,C] selects B; saved "X" finds no match, so tempPosition
	 * stays 0, A is selected and "A" replaces the saved serial.
	 */
	public void setDeviceArray(List<DeviceInfoEntity> deviceArray) {
		int tempPosition = 0;
		
		this.deviceArray = deviceArray;
		
		if (deviceArray != null && deviceArray.size() > 0) {
			SharedPreferences sp = getSharedPreferences(spName, Context.MODE_PRIVATE);
			String deviceSp_SN = sp.getString("device_sn", "");/**确定上次选择的设备*/
			if(!TextUtils.isEmpty(deviceSp_SN)){
				for(int i = 0;i < deviceArray.size();i++){
					if(deviceArray.get(i).getSn().equals(deviceSp_SN)){
						tempPosition = i;
						break;
					}
				}
				
				selectDevice = deviceArray.get(tempPosition);
				
				SaveSelectDeviceID(selectDevice.getSn());
				
			}else{
				selectDevice = deviceArray.get(0);
				
				SaveSelectDeviceID(selectDevice.getSn());
			}
		}else {
			selectDevice = null;
			SaveSelectDeviceID("");
		}
	}

	public DeviceInfoEntity getSelectDevice() {
		return selectDevice;
	}

	public void setSelectDevice(DeviceInfoEntity selectDevice) {
		// A null device is saved as an empty serial, which setDeviceArray treats as having no
		// previous choice.
		if(selectDevice != null){
			this.selectDevice = selectDevice;
			SaveSelectDeviceID(selectDevice.getSn());
		}else{
			this.selectDevice = null;
			SaveSelectDeviceID("");
		}
	}
	
	private void SaveSelectDeviceID(String deviceID){
		SharedPreferences sp = getSharedPreferences(spName, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString("device_sn", deviceID);
		// commit writes to disk synchronously on the calling thread.
		editor.commit();
	}

	public String GetSeleceDeviceID(){
		return selectDevice != null ? selectDevice.getSn() : "";
	}
	
	/**
	 * Scans the list for the serial and returns "" when the list is empty or nothing matches.
	 * deviceID must not be null, because equals is called on it.
	 */
	public String GetDeviceNameBySN(String deviceID){
		String deviceName = "";
		
		if(deviceArray != null && deviceArray.size() > 0){
			for(int i = 0;i < deviceArray.size();i++){
				if(deviceID.equals(deviceArray.get(i).getSn())){
					deviceName = deviceArray.get(i).getDeviceName();
					break;
				}
			}
		}
		return deviceName;
	}
	
	/**
	 * Counts how many times the selected device's bandwidth can be divided by 1024 before it falls
	 * below 1024. Example: 5,000,000 becomes 4882, then 4, so the level is 2; any value under 1024
	 * gives 0. A device must be selected first.
	 */
	public int GetSpeedLevel(){
		long widthband = selectDevice.getDeviceWidthBand();
		int radix = 1024;
		int unitCount = 0;
		while (widthband >= radix) {
			widthband = widthband / radix; 
			unitCount ++;
		}
		return unitCount;
	}

	public String getCookieStr() {
		return cookieStr;
	}

	public void setCookieStr(String cookieStr,boolean isFromLogin) {
		// The cookie is stored only once login info exists or when the caller marks it as coming
		// from login; otherwise the call leaves the old value in place.
		if(loginInfoEntity != null || isFromLogin){
			this.cookieStr = cookieStr;
		}
	}
	
	public void SaveLoginInfo(LocalLoginEntity loginEntity){
		SharedPreferences sp = getSharedPreferences(spName, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString(Constans.SP_Key.LOGIN_NAME, loginEntity.getUserName());
		editor.putString(Constans.SP_Key.LOGIN_PWD, loginEntity.getPassword());
		editor.putBoolean(Constans.SP_Key.LOGIN_AUTO, loginEntity.isAuto());
		editor.commit();
	}
	
	public void CleanLoginInfo(){
		SharedPreferences sp = getSharedPreferences(spName, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString(Constans.SP_Key.LOGIN_NAME, "");
		editor.putString(Constans.SP_Key.LOGIN_PWD, "");
		editor.putBoolean(Constans.SP_Key.LOGIN_AUTO, false);
		
		editor.commit();
	}
	
	/** 返回上次自动登录的用户 */
	public LocalLoginEntity GetLoginUser(){
		// Returns null unless auto-login is on and both the saved name and password are non-empty;
		// after CleanLoginInfo this is always null.
		LocalLoginEntity loginEntity = null;
		SharedPreferences sp = getSharedPreferences(spName, Context.MODE_PRIVATE);
		if(sp.getBoolean(Constans.SP_Key.LOGIN_AUTO, false) && !sp.getString(Constans.SP_Key.LOGIN_NAME, "").equals("") && !sp.getString(Constans.SP_Key.LOGIN_PWD, "").equals("")){
			loginEntity = new LocalLoginEntity(sp.getString(Constans.SP_Key.LOGIN_NAME, ""), sp.getString(Constans.SP_Key.LOGIN_PWD, ""), true);
		}
		return loginEntity;
	}
	
	public void SaveFirstLaunchStatu(){
		SharedPreferences sp = getSharedPreferences(spName, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		// GetFirstLaunchStatu reads false until this has run once.
		editor.putBoolean(Constans.SP_Key.FIRST_LAUNCH, true);
		editor.commit();
	}
	
	public boolean GetFirstLaunchStatu(){
		SharedPreferences sp = getSharedPreferences(spName, Context.MODE_PRIVATE);
		return sp.getBoolean(Constans.SP_Key.FIRST_LAUNCH, false);
	}

	public List<UserTeamEntity> getGroupArray() {
		return groupArray;
	}

	public void setGroupArray(List<UserTeamEntity> groupArray) {
		this.groupArray = groupArray;
	}
	
	public UserTeamEntity GetGroupByPisition(int position){
		// Does no null or bounds check, so groupArray must be set and position must be in range.
		return groupArray.get(position);
	}
	
	/**
	 * Returns "" when no group has this id; groupArray must not be null.
	 */
	public String GetGroupName(int GroupID){
		String groupName = "";
		for (UserTeamEntity uEntity : groupArray) {
			if(uEntity.getId() == GroupID){
				groupName = uEntity.getTeamName();
				break;
			}
		}
		return groupName;
	}
	
	public int GetGroupPositionByID(int GroupID){
		// Stays 0 when no group has the id, which looks the same to the caller as a match at the
		// first position.
		int index = 0;
		for (int i = 0; i < groupArray.size(); i++) {
			UserTeamEntity uEntity = groupArray.get(i);
			if(uEntity.getId() == GroupID){
				index = i;
				break;
			}
		}
		return index;
	}

	public UserTeamDetailItemEntity getDeviceInfoEntity() {
		return deviceInfoEntity;
	}

	public void setDeviceInfoEntity(UserTeamDetailItemEntity deviceInfoEntity) {
		this.deviceInfoEntity = deviceInfoEntity;
	}

	public LoginInfoEntity getLoginInfoEntity() {
		return loginInfoEntity;
	}

	public void setLoginInfoEntity(LoginInfoEntity loginInfoEntity) {
		this.loginInfoEntity = loginInfoEntity;
	}

	public int getUserScore() {
		return userScore;
	}

	public void setUserScore(int userScore) {
		this.userScore = userScore;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
		// Runs before any screen exists, so ImageLoader.getInstance() is ready to display images
		// from the first activity onward.
		initImagerLoaderConfig();
		/** TD */
		TCAgent.LOG_ON=true;
		// App ID: 在TalkingData创建应用后，进入数据报表页中，在“系统设置”-“编辑应用”页面里查看App ID。
		// 渠道 ID: 是渠道标识符，可通过不同渠道单独追踪数据。
		TCAgent.init(this, "YOUR_TALKINGDATA_APP_ID", "maxnet");
		TCAgent.setReportUncaughtExceptions(true);
		
		regToWX();
	}
	
	/**
	 * Returns null until onCreate has run regToWX.
	 */
	public IWXAPI getWXApi(){
		return api;
	}
	
	private void regToWX(){
		// 通过WXAPIFactory工厂，获取IWXAPI的实例
		api = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
		
		// 将应用的appId注册到微信
		api.registerApp(WX_APP_ID);
	}

	public boolean isHasDoSelect() {
		return hasDoSelect;
	}

	public void setHasDoSelect(boolean hasDoSelect) {
		this.hasDoSelect = hasDoSelect;
	}

	public UpdateAppEntity getUpdateAppEntity() {
		return updateAppEntity;
	}

	public void setUpdateAppEntity(UpdateAppEntity updateAppEntity) {
		this.updateAppEntity = updateAppEntity;
	}

	public boolean isHasNewVersion() {
		return hasNewVersion;
	}

	public void setHasNewVersion(boolean hasNewVersion) {
		this.hasNewVersion = hasNewVersion;
	}
	
	public void DownLoadNewApk(){
		// Starts a new thread on each call and reads updateAppEntity's URL when that thread runs,
		// so setUpdateAppEntity must come first.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				DownLoadAPK(updateAppEntity.getUrl());
			}
		}).start();
	}
	
	/**
	 * Streams the response in 1 KB chunks into the app's external Downloads directory;
	 * FileOutputStream truncates any earlier file of the same name. It then posts message 0 on
	 * success, or 1 on a malformed URL or any I/O error.
	 */
	private void DownLoadAPK(String downLoadUrl){
		try {
	        downLoading = true;
			URL url = new URL(downLoadUrl);
            URLConnection con = url.openConnection();
            InputStream is = con.getInputStream();
            // 文件名及路径设置
            String fileName = Constans.DOWNLOAD_FILE_NAME_TM;
            
            // Stored in a field because the Handler needs it later to build the install intent.
            downFile = new File(this.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName + Constans.DOWNLOAD_FILE_TYPE);
            
            if(!this.downFile.exists()){
            	this.downFile.createNewFile();
            }
            
            // 写到本地路径
            byte[] bs = new byte[1024];
            int len;
            OutputStream os = new FileOutputStream(this.downFile);

            while ((len = is.read(bs)) != -1) {
                os.write(bs, 0, len);
            }

            os.close();
            is.close();
            
            Log.d("WJZHU", "download success");
            handler.sendEmptyMessage(0);

        } catch (MalformedURLException e) {

            e.printStackTrace();
            Log.d("WJZHU", "download faild ---> " + e.toString());
            downLoading = false;
            handler.sendEmptyMessage(1);
        } catch (IOException e) {

            e.printStackTrace();
            Log.d("WJZHU", "download faild ---> " + e.toString());
            downLoading = false;
            handler.sendEmptyMessage(1);
        }
	}
	
	/**
	 * Built while the Application is being created, so the Handler uses that thread's looper. The
	 * toast and startActivity run there and not on the download thread.
	 */
	private Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				ToastUtil.Show(MyApplication.this, "下载成功");
				downLoading = false;
				/** 跳转安装页面 */
				Intent i = new Intent(Intent.ACTION_VIEW);  
				// FLAG_ACTIVITY_NEW_TASK is required because an Application context has no task in
				// which to start an activity.
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
				i.setDataAndType(Uri.fromFile(downFile),  
				                    "application/vnd.android.package-archive");  
				startActivity(i); 
				break;

			case 1:
				ToastUtil.Show(MyApplication.this, "下载失败");
				break;
			}
		}
	};

	public String getLoginNameForChange() {
		return loginNameForChange;
	}

	public void setLoginNameForChange(String loginNameForChange) {
		this.loginNameForChange = loginNameForChange;
	}

	public String getPwdForMatch() {
		return pwdForMatch;
	}

	public void setPwdForMatch(String pwdForMatch) {
		this.pwdForMatch = pwdForMatch;
	}

	public int getMaxPerson() {
		return maxPerson;
	}

	public void setMaxPerson(int maxPerson) {
		this.maxPerson = maxPerson;
	}

	public float getMaxValue() {
		return maxValue;
	}

	public ArrayList<String> getxValues() {
		return xValues;
	}

	public List<Long> getEndTimeArray() {
		return endTimeArray;
	}

	public ArrayList<OnLineInfoEntity> getTempOnLineInfoArray() {
		return tempOnLineInfoArray;
	}

	public OnLineInfoEntity getOnLineInfoEntity() {
		return onLineInfoEntity;
	}

	public void initOnlineInfo(){
		// With xValues set to null, the next setOnLineInfoEntity rebuilds the whole chart window.
		xValues = null;
	}
	
	/**
	 * Stores the latest sample and appends it to the buffer. The window is reset first if any
	 * buffer is missing or empty, or if nowTime is 10 seconds or more past the last slot start.
	 * Example: slots built from 14:30:00 end at 14:39:50, so a call at 14:40:00 resets the window
	 * and a call at 14:35 keeps appending.
	 */
	public void setOnLineInfoEntity(OnLineInfoEntity onLineInfoEntity, long nowTime) {
		this.onLineInfoEntity = onLineInfoEntity;
		
		if(xValues == null || endTimeArray == null || xValues.size() == 0 || endTimeArray.size() == 0 
				|| tempOnLineInfoArray == null || tempOnLineInfoArray.size() == 0 
				|| nowTime - endTimeArray.get(endTimeArray.size() - 1) >= 10 * 1000){
			xValues = new ArrayList<String>();
			endTimeArray = new ArrayList<Long>();
			tempOnLineInfoArray = new ArrayList<OnLineInfoEntity>();
			maxValue = 0;
			initChartValue(nowTime);
		}
		
		if(onLineInfoEntity != null){
			// Divides the raw flow by 1024*1024 to match maxValue's scale; for example, 3,145,728
			// becomes 3.0.
			float tempUpMax = (float)onLineInfoEntity.getUpflow() / (float)Math.pow(1024d, 2d);
			float tempDownMax = (float)onLineInfoEntity.getDownflow() / (float)Math.pow(1024d, 2d);
			maxValue = Math.max(maxValue, Math.max(tempUpMax, tempDownMax));
		}
		// A null sample is stored as an empty entity, so the buffer always grows by one entry per
		// call.
		this.tempOnLineInfoArray.add(onLineInfoEntity == null ? new OnLineInfoEntity() : onLineInfoEntity);
	}
	
	/**
	 * Rounds nowTime down to its 10-minute mark and lays out 60 ten-second slots from there.
	 * Example: 14:37:25 rounds to 14:30, so the slots run from 14:30:00 to 14:39:50. xValues must
	 * already be non-null, because labels are added to it.
	 */
	private void initChartValue(long nowTime){
		String nowStr = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(nowTime));
		Date nowDate = null;
		try {
			nowDate = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(GetTheHour(nowStr));
		} catch (ParseException e) {
			// On a parse failure, the window starts at the current clock time, without rounding
			// and not at nowTime.
			nowDate = new Date();
		}
		
		endTimeArray = new ArrayList<Long>();
		long startTime = nowDate.getTime();
		for (int i = 0; i < 60; i++) {
			long endTime = startTime + (i * 10 * 1000);
			endTimeArray.add(endTime);
			xValues.add(new SimpleDateFormat("HH:mm").format(new Date(endTime)));
		}
	}
	
	/**
	 * Floors the minutes to tens using integer division and then appends "0": minute 37 gives 3
	 * and then "30", and 05 gives "00". The input must contain a space and a colon.
	 */
	private String GetTheHour(String dateStr){
		String[] dateStrs = dateStr.split(" ");
		String[] timesStrs = dateStrs[1].split(":");
		return dateStrs[0] + " " + timesStrs[0] + ":" + Integer.parseInt(timesStrs[1]) / 10 + "0";
	}

	public boolean isUseCamera() {
		return useCamera;
	}

	public void setUseCamera(boolean useCamera) {
		this.useCamera = useCamera;
	}

	public String getGetuiClientID() {
		return getuiClientID;
	}

	public void setGetuiClientID(String getuiClientID) {
		this.getuiClientID = getuiClientID;
	}
	
	/**
	 * Uses three loader threads, a weak-reference memory cache, MD5-named disk files and LIFO
	 * ordering, so the newest requests load first.
	 */
	private void initImagerLoaderConfig(){
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(this);
		config.threadPoolSize(3);
		config.memoryCache(new WeakMemoryCache());
		config.threadPriority(3);
		config.denyCacheImageMultipleSizesInMemory();
		config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
		// The disk cache is 52,428,800 bytes, which is 50 MB.
		config.diskCacheSize(50 * 1024 * 1024);
		config.tasksProcessingOrder(QueueProcessingType.LIFO);
		ImageLoader.getInstance().init(config.build());
	}
	
}
