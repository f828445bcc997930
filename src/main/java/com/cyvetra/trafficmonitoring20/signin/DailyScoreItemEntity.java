/*
 * Serves both as one day's score record for a device and as the fetcher of a list of such records.
 * Gson maps each record from the JSON keys time, sn, ck_time, ol_time, ck_score and ol_score.
 * GetDailyScoreArrayByHttp hands the parameters to an HttpController. The callback turns a
 * successful response into a list for the listener, or forwards a LoginOut notice. The listener
 * must be set before the response arrives.
 */
package com.cyvetra.trafficmonitoring20.signin;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.cyvetra.trafficmonitoring20.utils.HttpController;
import com.cyvetra.trafficmonitoring20.utils.HttpController.HttpAction;
import com.cyvetra.trafficmonitoring20.utils.HttpController.onHttpResultListener;

import java.util.List;
import java.util.Map;

public class DailyScoreItemEntity {
	
	@SerializedName("time")
	private long date;
	@SerializedName("sn")
	private String name;
	/**
	 * The layout treats a value above zero as a check-in and formats it as epoch milliseconds;
	 * zero or less means none.
	 */
	@SerializedName("ck_time")
	private long checkinTime;
	/**
	 * Likewise, above zero the layout shows the online marker in green, otherwise in gray.
	 */
	@SerializedName("ol_time")
	private long onlineTime;
	@SerializedName("ck_score")
	private int checkScore;
	@SerializedName("ol_score")
	private int onlineScore;
	
	private GetDailyScoreArrayListener dailyScoreArrayListener;
	
	public long getDate() {
		return date;
	}
	public void setDate(long date) {
		this.date = date;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public long getCheckinTime() {
		return checkinTime;
	}
	public void setCheckinTime(long checkinTime) {
		this.checkinTime = checkinTime;
	}
	public long getOnlineTime() {
		return onlineTime;
	}
	public void setOnlineTime(long onlineTime) {
		this.onlineTime = onlineTime;
	}
	public int getCheckScore() {
		return checkScore;
	}
	public void setCheckScore(int checkScore) {
		this.checkScore = checkScore;
	}
	public int getOnlineScore() {
		return onlineScore;
	}
	public void setOnlineScore(int onlineScore) {
		this.onlineScore = onlineScore;
	}
	
	public void setDailyScoreArrayListener(GetDailyScoreArrayListener dailyScoreArrayListener){
		this.dailyScoreArrayListener = dailyScoreArrayListener;
	}
	
	/**
	 * An empty response body yields null instead of an empty list.
	 */
	private List<DailyScoreItemEntity> GetDailyScoreArray(String value){
		Gson gson = new Gson();
		
		return gson.fromJson(value, new TypeToken<List<DailyScoreItemEntity>>(){}.getType());
	}
	
	public void GetDailyScoreArrayByHttp(Context context, Map<String, String> params){
		HttpController httpController = new HttpController(context, new onHttpResultListener() {

			// httpAction is an index into HttpAction's constants, mapped back to a constant before
			// switching.
			@Override
			public void onHttpResult(int httpAction, String value) {
				// Success and LoginOut are passed on; every other action is ignored.
				switch (HttpAction.values()[httpAction]) {
				case Success:
					if (dailyScoreArrayListener != null)
						dailyScoreArrayListener.GetDailyScoreArray(GetDailyScoreArray(value));
					
					break;
					
				case LoginOut:
					if (dailyScoreArrayListener != null)
						dailyScoreArrayListener.LoginOut();
					break;
					
				default:
					break;
				}
			}
		});
		
		httpController.doRequest(params, "https://cloud.example/maxnet_eg/jr1_api/user_scores_detail");
	}
	
	public interface GetDailyScoreArrayListener{
		public void GetDailyScoreArray(List<DailyScoreItemEntity> dailyScoreArray);
		public void LoginOut();
	}
}
