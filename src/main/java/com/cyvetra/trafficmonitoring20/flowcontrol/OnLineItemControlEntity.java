/*
 * Fetches the online user list over HTTP and passes the parsed result to one registered listener.
 * GetOnlineUserArrayByHttp builds an HttpController on its first call and reuses it after that.
 * Its result callback maps the action code to an HttpAction. A Success body is parsed into
 * OnLineItemEntity objects through GetOnLineItemArray and reported; LoginOut is reported on its
 * own. The listener field is read when each response arrives, so it can be set or replaced after a
 * request is sent, and a response is dropped while it is null.
 */
package com.cyvetra.trafficmonitoring20.flowcontrol;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyvetra.trafficmonitoring20.utils.HttpController;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class OnLineItemControlEntity {
    private Gson gson;
    /**
     * Parsed list type, built once and reused, along with the Gson instance, by every later parse.
     */
    private Type type;
    private HttpController httpController;
    private OnlineUserArrayListener onlineUserArrayListener;

    public void setOnlineUserArrayListener(OnlineUserArrayListener onlineUserArrayListener) {
        this.onlineUserArrayListener = onlineUserArrayListener;
    }

    public interface OnlineUserArrayListener {
        void OnlineUserArray(List<OnLineItemEntity> deviceArray);

        void LoginOut();
    }

    /**
     * Turns a JSON array into entities and returns the result without a null check, so the
     * listener decides what a null list means.
     */
    private List<OnLineItemEntity> GetOnLineItemArray(String jsonValue) {
        if (gson == null) {
            gson = new Gson();
        }
        if (type == null) {
            type = new TypeToken<List<OnLineItemEntity>>() {
            }.getType();
        }
        return gson.fromJson(jsonValue, type);
    }

    /**
     * 获取在线用户列表
     */
    public void GetOnlineUserArrayByHttp(Context context, Map<String, String> paramsMap) {
        // Created only once, so the context and callback captured here serve every later request,
        // even when a later call passes another context.
        if (httpController == null) {
            httpController = new HttpController(context, new HttpController.onHttpResultListener() {
                @Override
                public void onHttpResult(int action, String result) {
                    // The action code is an ordinal of HttpAction; codes other than Success and
                    // LoginOut match no case and are ignored.
                    switch (HttpController.HttpAction.values()[action]) {
                        case Success:
                            if (onlineUserArrayListener != null) {
                                onlineUserArrayListener.OnlineUserArray(GetOnLineItemArray(result));
                            }
                            break;
                        case LoginOut:
                            if (onlineUserArrayListener != null) {
                                onlineUserArrayListener.LoginOut();
                            }
                            break;
                    }

                }
            });
        }
        httpController.doRequest(paramsMap, "https://td2cloud.example/eg/jr27_api/get_online_users_by_grp");
    }

}
