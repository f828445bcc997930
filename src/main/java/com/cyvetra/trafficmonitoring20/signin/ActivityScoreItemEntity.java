/*
 * Serves both as one activity score record and as the fetcher of a list of such records. Gson maps
 * each record from the JSON keys date, desc, score and expire. GetActivityScoreArrayByHttp sends
 * the given parameters through an HttpController. Its callback parses a successful response into a
 * list and hands it, or a LoginOut notice, to the listener set beforehand.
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

public class ActivityScoreItemEntity {
	
	@SerializedName("date")
	private long date;
	@SerializedName("desc")
	private String name;
	@SerializedName("score")
	private int activityScore;
	@SerializedName("expire")
	private boolean isOver;
	
	private GetActivityScoreArrayListener activityScoreArrayListener;
	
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
	public int getActivityScore() {
		return activityScore;
	}
	public void setActivityScore(int activityScore) {
		this.activityScore = activityScore;
	}
	public boolean isOver() {
		return isOver;
	}
	public void setIsOver(boolean isOver) {
		this.isOver = isOver;
	}
	
	/**
	 * Parses a JSON array of records; an empty body gives null rather than an empty list.
	 */
	private List<ActivityScoreItemEntity> GetActivityScoreArray(String value) {
		Gson gson = new Gson();
		
		return gson.fromJson(value, new TypeToken<List<ActivityScoreItemEntity>>(){}.getType());
	}
	
	public void setActivityScoreArrayListener(GetActivityScoreArrayListener activityScoreArrayListener){
		this.activityScoreArrayListener = activityScoreArrayListener;
	}
	
	public void GetActivityScoreArrayByHttp(Context context, Map<String, String> params){
		HttpController httpController = new HttpController(context, new onHttpResultListener(){

			@Override
			public void onHttpResult(int httpAction, String value) {
				// httpAction is an index into HttpAction's constants, turned back into a constant
				// for the switch.
				switch (HttpAction.values()[httpAction]) {
				case Success:
					// The listener is read when the response arrives, so it only needs to be set
					// before then; with none set, the result is dropped.
					if (activityScoreArrayListener != null)
						activityScoreArrayListener.GetActivityScoreArray(GetActivityScoreArray(value));
					
					break;
					
				case LoginOut:
					if (activityScoreArrayListener != null)
						activityScoreArrayListener.LoginOut();
					break;
					
				default:
					break;
				}
			}
			
		});
		
		httpController.doRequest(params, "https://cloud.example/maxnet_eg/jr1_api/user_free_scores");
	}
	
	public interface GetActivityScoreArrayListener{
		public void GetActivityScoreArray(List<ActivityScoreItemEntity> activityScoreArray);
		public void LoginOut();
	}
}
