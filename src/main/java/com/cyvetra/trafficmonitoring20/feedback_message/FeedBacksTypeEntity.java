/*
 * Gson-mapped entity for one feedback category, a type number and a name, that also loads the full
 * category list. GetFeedBackTypeByHttp sends params through a new HttpController; on Success the
 * body is parsed as a JSON array of these entities and handed to the listener, on LoginOut the
 * listener's LoginOut runs. The listener is read inside the callback, so it must be set before the
 * response arrives.
 */
package com.cyvetra.trafficmonitoring20.feedback_message;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.cyvetra.trafficmonitoring20.utils.HttpController;

import java.util.List;
import java.util.Map;

public class FeedBacksTypeEntity {
	private GetFeedBackTypeListener feedBackTypeListener;
	@SerializedName("type")
	private int type;// 反馈类型编号
	@SerializedName("name")
	private String name;// 反馈分类名称

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	private List<FeedBacksTypeEntity> GetFeedBackTypeArray(String json) {
		Gson gson = new Gson();
		// The TypeToken keeps the element type, so Gson builds FeedBacksTypeEntity objects rather
		// than generic maps.
		return gson.fromJson(json, new TypeToken<List<FeedBacksTypeEntity>>() {
		}.getType());
	}

	public void setFeedBackTypeListener(GetFeedBackTypeListener feedBackTypeListener) {
		this.feedBackTypeListener = feedBackTypeListener;
	}

	public void GetFeedBackTypeByHttp(Context context, Map<String, String> params) {
		HttpController hc = new HttpController(context, new HttpController.onHttpResultListener() {

			@Override
			public void onHttpResult(int action, String result) {
				// Actions other than Success and LoginOut match no case, so the listener is not
				// called.
				switch (HttpController.HttpAction.values()[action]) {
				case Success:
					if (feedBackTypeListener != null) {
						feedBackTypeListener.GetFeedBack(GetFeedBackTypeArray(result));
					}
					break;
				case LoginOut:
					if (feedBackTypeListener != null) {
						feedBackTypeListener.LoginOut();
					}
					break;
				}
			}
		});
		hc.doRequest(params, "https://cloud.example/eg/jr1_api/feedback_type_list/");

	}

	public interface GetFeedBackTypeListener {

		public void GetFeedBack(List<FeedBacksTypeEntity> types);

		public void LoginOut();
	}
}
