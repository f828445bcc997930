/*
 * Requests the saved report settings for a device and turns the JSON reply into a
 * FlowReportConfigInfoEntity for a single registered listener. Its HttpController, Gson and target
 * Type are each created on first use and reused later, so the controller keeps the Context from
 * the first request. Replies with the LoginOut action go to the listener's LoginOut method, and
 * other actions are ignored.
 */
package com.cyvetra.trafficmonitoring20.flowreport;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyvetra.trafficmonitoring20.utils.HttpController;

import java.lang.reflect.Type;
import java.util.Map;

/***
 * 拉取OK Com 流量配置 参数数据
 *
 *
 */

public class FlowReportConfigInfoControlEntity {


    private GetFlowReportConfigInfoListener flowReportConfigInfoListener;
    private HttpController httpController;

    private Gson gson;
    private Type type;

    public void setFlowReportConfigInfoListener(GetFlowReportConfigInfoListener flowReportConfigInfoListener) {
        this.flowReportConfigInfoListener = flowReportConfigInfoListener;
    }

    /***
     *  分析FlowReportConfigInfo 数据
     *
     * @param jsonConfigInfo  配置信息字符
     * @return
     */
    private FlowReportConfigInfoEntity GetFlowReportConfigInfo(String jsonConfigInfo) {
        // Gson and the Type token are built once, on first use; malformed JSON makes fromJson
        // throw instead of returning a result.
        if (null == gson)
            gson = new Gson();

        if (null == type)
            type = new TypeToken<FlowReportConfigInfoEntity>() {
            }.getType();
        return gson.fromJson(jsonConfigInfo, type);
    }

    /***
     * 根据参数请求流量配置信息
     *
     * @param context
     * @param params
     */
    public void GetFlowReportConfigByHttp(Context context, Map<String, String> params) {
        if (null == httpController)
            httpController = new HttpController(context, new HttpController.onHttpResultListener() {
                @Override
                public void onHttpResult(int action, String value) {
                    // The int action is an ordinal into HttpController.HttpAction; Success parses
                    // and delivers the reply, LoginOut is passed on, and any other action does
                    // nothing.
                    switch (HttpController.HttpAction.values()[action]) {
                        case Success:
                            if (flowReportConfigInfoListener != null)
                                flowReportConfigInfoListener.GetFlowReportConfigInfo(GetFlowReportConfigInfo(value));
                            break;
                        case LoginOut:
                            if (flowReportConfigInfoListener != null)
                                flowReportConfigInfoListener.LoginOut();
                            break;
                    }
                }
            });
        httpController.doRequest(params, "https://cloud.example/eg/jr27_api/get_traffic_report_conf");
    }


    /***
     * 流量配置信息使用的监听设置
     *
     */
    public interface GetFlowReportConfigInfoListener {
        /**
         * Receives the parsed settings, which can be null when the reply body parses to nothing.
         */
        void GetFlowReportConfigInfo(FlowReportConfigInfoEntity flowReportConfigInfo);

        void LoginOut();
    }
}
