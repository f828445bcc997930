/*
 * Fetches the list of report date spans from the server and passes it to a listener. A caller sets
 * the listener and then calls GetFlowDateArrayByHttp. The HttpController and its result callback
 * are built on the first call and reused afterwards, so only the context from that first call is
 * handed to HttpController. A Success result is parsed with Gson into FlowReportDateEntity objects
 * and delivered through GetFlowReportArray, a LoginOut result calls LoginOut, and any other result
 * is ignored.
 */
package com.cyvetra.trafficmonitoring20.flowreport;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyvetra.trafficmonitoring20.utils.HttpController;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class FlowReportDateControlEntity {

    /**
     * May stay null, in which case results that arrive are dropped without notice.
     */
    private GetFlowReportDateArrayListener flowReportDateArrayListener;


    private HttpController httpController;
    private Gson gson;
    /**
     * Runtime type for List<FlowReportDateEntity>, built once because the generic type is erased
     * and Gson needs it to build typed elements.
     */
    private Type type;


    public void setFlowReportDateArrayListener(GetFlowReportDateArrayListener flowReportDateArrayListener) {
        this.flowReportDateArrayListener = flowReportDateArrayListener;
    }

    /**
     * Creates the Gson instance and the list type the first time a response is parsed, then reuses
     * both on later calls.
     */
    private List<FlowReportDateEntity> GetFlowReportDateArray(String result){
        if (gson == null){
            gson = new Gson();
        }
        if (type == null){
            type = new TypeToken<List<FlowReportDateEntity>>(){}.getType();
        }
        return gson.fromJson(result,type);
    }

    //提交网络请求
    public void GetFlowDateArrayByHttp(Context context, Map<String,String> keyPairs){
        if (httpController == null){
            httpController = new HttpController(context, new HttpController.onHttpResultListener() {
                @Override
                public void onHttpResult(int actionType, String result) {
                    // actionType is used as an ordinal of HttpAction, so it must lie between 0 and
                    // values().length - 1 or the array lookup throws.
                    switch (HttpController.HttpAction.values()[actionType]){
                        case Success:
                            if (flowReportDateArrayListener != null){
                                flowReportDateArrayListener.GetFlowReportArray(GetFlowReportDateArray(result));
                            }
                            break;
                        case LoginOut:
                            if (flowReportDateArrayListener != null){
                                flowReportDateArrayListener.LoginOut();
                            }
                            break;
                        default:
                            break;
                    }
                }
            });
        }
        // Each call sends a new request with keyPairs, even though the controller is only built
        // once.
        httpController.doRequest(keyPairs,"https://report.example/api_eg/jr27_api/get_report_timespan");
    }

    public interface GetFlowReportDateArrayListener{
        void GetFlowReportArray(List<FlowReportDateEntity> flowReportDateArray);
        void LoginOut();
    }

}
