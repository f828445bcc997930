/*
 * Requests the list of report send cycles and parses the JSON array reply into
 * FlowReportConfigSpinnerEntity items for one registered listener. It builds its HttpController,
 * Gson and list Type on first use and reuses them, so later calls go through the controller made
 * with the first Context. A LoginOut reply is passed to LoginOut, and other actions are dropped.
 */
package com.cyvetra.trafficmonitoring20.flowreport;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyvetra.trafficmonitoring20.utils.HttpController;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/***
 * OK Com  流量配置中，所有spinner下拉项数据获取
 *
 *
 */

public class FlowReportConfigSpinnerControlEntity {
    private HttpController httpController;
    private GetTimeListListener timeListener;

    private Gson gson;
    private Type type;

    public void setTimeListener(GetTimeListListener timeListener) {
        this.timeListener = timeListener;
    }

    /**
     * 通过字符形式，转换Spinner下拉项数组
     *
     * @param jsonValue
     * @return
     */
    private List<FlowReportConfigSpinnerEntity> GetSpinnerValueArray(String jsonValue) {
        if (null == gson)
            gson = new Gson();
        // The TypeToken captures the generic List element type, so Gson builds
        // FlowReportConfigSpinnerEntity items instead of untyped maps.
        if (null == type)
            type = new TypeToken<List<FlowReportConfigSpinnerEntity>>() {
            }.getType();
        return gson.fromJson(jsonValue, type);
    }

    /**
     * 拉取云端服务器中的发送周期列表
     *
     * @param context
     * @param params
     */
    public void GetTimeByHttp(Context context, Map<String, String> params) {
        if (null == httpController)
            httpController = new HttpController(context, new HttpController.onHttpResultListener() {
                @Override
                public void onHttpResult(int action, String value) {
                    // Success delivers the parsed list, which can be null or empty; the activity
                    // checks both before using it.
                    switch (HttpController.HttpAction.values()[action]) {
                        case Success:
                            if (timeListener != null)
                                timeListener.GetTimeList(GetSpinnerValueArray(value));
                            break;
                        case LoginOut:
                            if (timeListener != null)
                                timeListener.LoginOut();
                            break;
                    }
                }
            });
        httpController.doRequest(params, "https://cloud.example/eg/jr27_api/get_time_seletor_list");
    }

    /***
     * 时间数据加载完成后，需要加载在监听中。
     */
    public interface GetTimeListListener {
        /**
         * Called with the cycle entries in reply order; the activity uses that order for spinner
         * positions.
         */
        void GetTimeList(List<FlowReportConfigSpinnerEntity> timeArray);

        void LoginOut();
    }

}
