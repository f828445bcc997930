/*
 * Requests the online count, alarm count and flow figures from a fixed HTTPS endpoint through
 * HttpController and passes the outcome to GetOnLineInfoListener. On success, Gson parses the body
 * into OnLineInfoEntity. On error or timeout the listener gets a placeholder with zero flows, zero
 * alarms and onlineDevices set to -1, and a logout result is passed on as LoginOut. The
 * controller, Gson and Type are created on first use and then reused.
 */
package com.cyvetra.trafficmonitoring20.main;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyvetra.trafficmonitoring20.utils.HttpController;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * 在线、告警等信息控制类
 */

public class OnLineInfoControlEntity {

    private GetOnLineInfoListener listener;

    public void setListener(GetOnLineInfoListener listener) {
        this.listener = listener;
    }

    public interface GetOnLineInfoListener {
        void GetOnLineInfo(OnLineInfoEntity value);

        void LoginOut();
    }

    private HttpController httpController;
    private Type type;
    private Gson gson;

    /**
     * http通讯方式获取在线、告警等信息
     *
     * @param context
     * @param valueMap
     */
    public void GetOnLineInfoByHttp(Context context, Map<String, String> valueMap) {
        // The controller is built only once, so the context given on the first call is the one
        // kept. The listener field is read when each result arrives, so setListener can still
        // change it later.
        if (httpController == null) {
            httpController = new HttpController(context, new HttpController.onHttpResultListener() {
                @Override
                public void onHttpResult(int action, String result) {
                    // The action is an ordinal of HttpAction; results not listed in the switch
                    // call nothing.
                    switch (HttpController.HttpAction.values()[action]) {
                        case Success:
                            if (listener != null) {
                                listener.GetOnLineInfo(GetOnLineInfo(result));
                            }
                            break;
                        case Error:
                        case Timeout:
                            if (listener != null) {
                                OnLineInfoEntity entity = new OnLineInfoEntity();
                                entity.setDownflow(0L);
                                entity.setUpflow(0L);
                                entity.setErrorCount(0);
                                // -1 marks a failed fetch; OnLineInfoLayout shows any count of 0
                                // or less as 0.
                                entity.setOnlineDevices(-1);
                                listener.GetOnLineInfo(entity);
                            }
                            break;
                        case LoginOut:
                            if (listener != null) {
                                listener.LoginOut();
                            }
                            break;
                    }
                }
            });
        }
        String url = "https://monitor.vendor.example/cloud_eg/jr27_api/main_page_dynamic";
        // The entries of valueMap go straight to the controller as the request parameters.
        httpController.doRequest(valueMap, url);
    }

    private OnLineInfoEntity GetOnLineInfo(String jsonResult) {
        if (gson == null) {
            gson = new Gson();
        }
        if (type == null) {
            type = new TypeToken<OnLineInfoEntity>() {

            }.getType();
        }
        // Malformed JSON makes Gson throw JsonSyntaxException, which nothing here catches.
        return gson.fromJson(jsonResult, type);
    }

}
