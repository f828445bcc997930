/*
 * Loads a list of FlowReportValueEntity from a URL the caller chooses and passes it to one
 * listener. The first request creates the HttpController, and every later request reuses it. Gson
 * and the list Type are also created once. StopRequest empties the controller's queue.
 */
package com.cyvetra.trafficmonitoring20.flowreport;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyvetra.trafficmonitoring20.utils.HttpController;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class FlowReportValueControlEntity {
    private Gson gson;
    private Type type;
    private HttpController httpController;

    private GetFlowReportValueListener listener;

    public void setListener(GetFlowReportValueListener listener) {
        this.listener = listener;
    }

    /**
     * Gson and the TypeToken type are created on first use and cached in fields, so repeated
     * replies do not rebuild them.
     */
    private List<FlowReportValueEntity> GetFlowValueArray (String result){
        if (gson == null){
            gson = new Gson();
        }
        if (type == null){
            type = new TypeToken<List<FlowReportValueEntity>>(){}.getType();
        }
        return gson.fromJson(result, type);
    }

    public void GetFlowReportValueByHttp(Context context, Map<String, String> params, String url){
        // The controller is created only on the first call, so the Context given then is kept and
        // the contexts passed to later calls are ignored.
        if (httpController == null){
            //使用网络控制器走网络请求
            httpController = new HttpController(context, new HttpController.onHttpResultListener() {
                @Override
                public void onHttpResult(int action, String result) {
                    // Success and LoginOut reach the listener; other actions are ignored here.
                    switch (HttpController.HttpAction.values()[action]){
                        case Success:
                            if (listener != null){
                                listener.GetFlowReportValue(GetFlowValueArray(result));
                            }
                            break;
                        case LoginOut:
                            if (listener != null){
                                listener.LoginOut();
                            }
                            break;
                    }
                }
            });
        }
        // Requests from every call share one controller and its queue, which is what lets
        // StopRequest cancel all of them at once.
        httpController.doRequest(params,url);
    }

    /**
     * Drops the replies still pending, so a reply asked for an earlier chart or period is never
     * read as the one asked for next.
     */
    public void StopRequest(){
        if (httpController != null){
            // Returns immediately when no request has been made yet, since the controller is still
            // null.
            httpController.getQueue().cancelAll(new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(Request<?> request) {
                    // Matching every request cancels everything in the queue returned by getQueue,
                    // not only this object's requests.
                    return true;
                }
            });
        }
    }

    public interface GetFlowReportValueListener{
        void GetFlowReportValue(List<FlowReportValueEntity> flowReportValueList);
        void LoginOut();
    }
}
