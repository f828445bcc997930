/*
 * Models one alarm sub-item (id, name and on/off state) and builds lists of such items from JSON
 * objects whose keys are numeric id strings. Two HTTP calls fetch the sub-type names and their
 * on/off configuration. Each reply is handed over as a raw string through its own listener
 * interface, and AlarmChildArray and setAlarmChildStatu can then parse it. If the matching
 * listener is null when a reply arrives, that reply is dropped.
 */
package com.cyvetra.trafficmonitoring20.alarm_and_diagnosis;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyvetra.trafficmonitoring20.utils.HttpController;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlarmChildEntity {
	private int id;
	private String name;
	private boolean statu; // 该子项的开/关状态

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isStatu() {
		return statu;
	}

	public void setStatu(boolean statu) {
		this.statu = statu;
	}

	/**
	 * Parses a JSON object into a String-to-String map through a Gson TypeToken, since a generic
	 * Map type can't be passed to fromJson as a plain class.
	 */
	private Map<String, String> GetValueMap(String value) {
		Gson gson = new Gson();
		Type type = new TypeToken<Map<String, String>>() {
		}.getType();
		return gson.fromJson(value, type);
	}

	/**
	 * Looks up each child's id, as a string key, in the parsed status map and sets the state on
	 * only when the value is the integer 1. Example: {"5":"1","7":"0"} turns child 5 on and child
	 * 7 off. A child whose id is missing from the map passes null to parseInt, which throws
	 * NumberFormatException. The list passed in is changed in place, and that same list is
	 * returned.
	 */
	public List<AlarmChildEntity> setAlarmChildStatu(String value,
			List<AlarmChildEntity> childArray) {
		Map<String, String> childStatuMap = GetValueMap(value);

		for (int i = 0; i < childArray.size(); i++) {
			AlarmChildEntity entity = childArray.get(i);
			childArray.get(i).setStatu(
					Integer.parseInt(childStatuMap.get(entity.getId() + "")) == 1 ? true
							: false);
		}
		return childArray;
	}

	/**
	 * Each map key becomes the int id and its value becomes the name. The list follows the map's
	 * keySet iteration order, and a non-numeric key throws NumberFormatException.
	 */
	public List<AlarmChildEntity> AlarmChildArray(Map<String, String> childMap) {
		List<AlarmChildEntity> array = new ArrayList<AlarmChildEntity>();

		// 遍历子Map,产生子报警项列表
		for (String key : childMap.keySet()) {
			AlarmChildEntity entity = new AlarmChildEntity();
			entity.setId(Integer.parseInt(key));
			entity.setName(childMap.get(key));
			array.add(entity);
		}

		return array;
	}

	/**
	 * Does the same as the Map overload, but first parses the JSON string into the map.
	 */
	public List<AlarmChildEntity> AlarmChildArray(String value) {
		List<AlarmChildEntity> array = new ArrayList<AlarmChildEntity>();

		Map<String, String> childMap = GetValueMap(value);

		// 遍历子Map,产生子报警项列表
		for (String key : childMap.keySet()) {
			AlarmChildEntity entity = new AlarmChildEntity();
			entity.setId(Integer.parseInt(key));
			entity.setName(childMap.get(key));
			array.add(entity);
		}

		return array;
	}

	/**
	 * Plain instances are created through this constructor, both by the list builders and by
	 * callers that only need the parsing helpers.
	 */
	public AlarmChildEntity() {
	}

	private GetAlarmChildInfoListener listener;

	public void setListener(GetAlarmChildInfoListener listener) {
		this.listener = listener;
	}

	private GetChildStatuListener childStatuListener;

	public void setChildStatuListener(GetChildStatuListener childStatuListener) {
		this.childStatuListener = childStatuListener;
	}

	public AlarmChildEntity(GetAlarmChildInfoListener listener) {
		this.listener = listener;
	}

	public interface GetAlarmChildInfoListener {
		public void GetAlarmChildInfo(String value);

		public void LoginOut();
	}

	public interface GetChildStatuListener {
		public void GetChildStatu(String value);

		public void LoginOut();
	}

	public void GetAlarmChildInfoByHttp(Context context) {
		// The request is sent with an empty parameter map.
		Map<String, String> param = new HashMap<String, String>();
		new HttpController(context, new HttpController.onHttpResultListener() {

			@Override
			public void onHttpResult(int action, String value) {
				// The int action is an ordinal of HttpAction. Only Success and LoginOut reach the
				// listener, and all other outcomes are ignored.
				switch (HttpController.HttpAction.values()[action]) {

				case Success:
					if (listener != null)
						listener.GetAlarmChildInfo(value);
					break;
				case LoginOut:
					if (listener != null)
						listener.LoginOut();
				default:
					break;
				}
			}
		}).doRequest(param,
				"https://cloud.example/eg_service/jr27_api/alarm_c_types");
	}

	public void GetAlarmChildStatuByHttp(Context context,
			Map<String, String> param) {
		// The caller builds the parameters, so this method adds nothing to the request.
		new HttpController(context, new HttpController.onHttpResultListener() {

			@Override
			public void onHttpResult(int action, String value) {
				switch (HttpController.HttpAction.values()[action]) {

				case Success:
					if (childStatuListener != null)
						childStatuListener.GetChildStatu(value);
					break;
				case LoginOut:
					if (childStatuListener != null)
						childStatuListener.LoginOut();
				default:
					break;
				}
			}
		}).doRequest(param,
				"https://cloud.example/eg_service/jr27_api/get_alarm_conf");
	}
}
