/*
 * Fetches ranked rows (id, name, value) from the server and hands them to whoever registered for
 * each report kind. Each GetXxxByHttp method builds its own HttpController with an anonymous
 * callback and sends the caller's params to a fixed endpoint. When the callback reports Success,
 * the body is parsed by FlowReportTopArray and passed to the matching listener field. When it
 * reports LoginOut, only that listener's LoginOut is called. The listener fields are read when the
 * reply arrives, so a setter must have run by then or the result is dropped.
 */
package com.cyvetra.trafficmonitoring20.flowreport;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.cyvetra.trafficmonitoring20.utils.HttpController;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * An instance is used in two ways: Gson fills its three fields as one parsed row, and the request
 * methods and listener fields let the same class act as the requester.
 */
public class FlowReportTopEntity {

    /**
     * The JSON keys map straight onto the fields; a row missing a key keeps the Java default, 0
     * for numbers and null for name.
     */
    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;
    /**
     * Stored as long, so values past the int range parse without overflow.
     */
    @SerializedName("value")
    private long value;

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

    public long getValue() {
        return value;
    }

    public void setValue(long value) {
        this.value = value;
    }


    /**
     * The anonymous TypeToken subclass keeps the generic element type, so Gson builds
     * FlowReportTopEntity objects rather than maps; the body must be a JSON array or Gson throws
     * inside the callback.
     */
    private List<FlowReportTopEntity> FlowReportTopArray (String result){
        Gson gson = new Gson();
        Type listType = new TypeToken<List<FlowReportTopEntity>>(){}.getType();
        return gson.fromJson(result, listType);
    }

    //应用TOPN
    public void GetActivityTopByHttp(Context context, Map<String, String> params){
        //使用网络控制器走网络请求
        HttpController httpController = new HttpController(context, new HttpController.onHttpResultListener() {
            @Override
            public void onHttpResult(int action, String result) {
                // Logs the raw body before parsing, so a reply that fails to parse can still be
                // seen in logcat.
                Log.d("LOGTAG", "应用topn ---> " + result);
                // The int action is taken as an ordinal of HttpAction; every constant other than
                // Success and LoginOut falls through the switch and nothing is reported.
                switch (HttpController.HttpAction.values()[action]){
                    case Success:
                        // A null listener drops the parsed list silently; the list is built only
                        // when someone is listening.
                        if (activityTopListener != null){
                            activityTopListener.GetActivityTop(FlowReportTopArray(result));
                        }
                        break;
                    case LoginOut:
                        if (activityTopListener != null){
                            activityTopListener.LoginOut();
                        }
                        break;
                }
            }
        });
        // A new controller per call, so calling twice sends two requests and both replies go to
        // the same listener in whatever order they return.
        httpController.doRequest(params, "https://cloud.example/eg/jr27_api/show_app_topns");
    }


    /**
     * One slot only: a second setActivityTopListener call replaces the first listener.
     */
    private GetActivityTopListener activityTopListener;

    public void setActivityTopListener(GetActivityTopListener listener) {
        this.activityTopListener = listener;
    }


    /**
     * LoginOut is called instead of GetActivityTop when the controller reports LoginOut, never
     * both for one reply.
     */
    public interface GetActivityTopListener{
        void GetActivityTop(List<FlowReportTopEntity> entityList);
        void LoginOut();
    }


    //用户TOPN
    public void GetUserTopByHttp(Context context, Map<String, String> params){
        //使用网络控制器走网络请求
        HttpController httpController = new HttpController(context, new HttpController.onHttpResultListener() {
            @Override
            public void onHttpResult(int action, String result) {
                Log.d("LOGTAG", "用户topn ---> " + result);
                // Same dispatch as the app ranking, but results go to userTopListener.
                switch (HttpController.HttpAction.values()[action]){
                    case Success:
                        if (userTopListener != null){
                            userTopListener.GetUserTop(FlowReportTopArray(result));
                        }
                        break;
                    case LoginOut:
                        if (userTopListener != null){
                            userTopListener.LoginOut();
                        }
                        break;
                }
            }
        });
        // The user ranking uses its own endpoint; the parsing and listener rules match
        // GetActivityTopByHttp.
        httpController.doRequest(params, "https://cloud.example/eg/jr27_api/show_user_topns");
    }

    private GetUserTopListener userTopListener;

    public void setUserTopListener(GetUserTopListener listener) {
        this.userTopListener = listener;
    }


    public interface GetUserTopListener{
        void GetUserTop(List<FlowReportTopEntity> entityList);
        void LoginOut();
    }


    //Web TOPN
    public void GetWebTopByHttp(Context context, Map<String, String> params){
        //使用网络控制器走网络请求
        HttpController httpController = new HttpController(context, new HttpController.onHttpResultListener() {
            @Override
            public void onHttpResult(int action, String result) {
                Log.d("LOGTAG", "web topn ---> " + result);
                // Domain results are parsed into the same row type, so name carries the domain
                // text here.
                switch (HttpController.HttpAction.values()[action]){
                    case Success:
                        if (webTopListener != null){
                            webTopListener.GetWebTop(FlowReportTopArray(result));
                        }
                        break;
                    case LoginOut:
                        if (webTopListener != null){
                            webTopListener.LoginOut();
                        }
                        break;
                }
            }
        });
        // The web ranking posts to the domain endpoint.
        httpController.doRequest(params, "https://cloud.example/eg/jr27_api/show_domain_topns");
    }

    private GetWebTopListener webTopListener;

    public void setWebTopListener(GetWebTopListener listener) {
        this.webTopListener = listener;
    }


    public interface GetWebTopListener{
        void GetWebTop(List<FlowReportTopEntity> entityList);
        void LoginOut();
    }

    //全网流量构成
    public void GetAllFlowTypeByHttp(Context context, Map<String, String> params){
        //使用网络控制器走网络请求
        HttpController httpController = new HttpController(context, new HttpController.onHttpResultListener() {
            @Override
            public void onHttpResult(int action, String result) {
                Log.d("LOGTAG", "全网流量构成 ---> " + result);
                // The traffic composition reply is read as the same id/name/value rows, one row
                // per share.
                switch (HttpController.HttpAction.values()[action]){
                    case Success:
                        if (flowAllTypeListener != null){
                            flowAllTypeListener.GetFlowAllType(FlowReportTopArray(result));
                        }
                        break;
                    case LoginOut:
                        if (flowAllTypeListener != null){
                            flowAllTypeListener.LoginOut();
                        }
                        break;
                }
            }
        });
        // The composition endpoint is called with the caller's params unchanged.
        httpController.doRequest(params, "https://cloud.example/eg/jr27_api/show_traffic_compose");
    }

    private GetFlowAllTypeListener flowAllTypeListener;

    public void setFlowAllTypeListener(GetFlowAllTypeListener listener) {
        this.flowAllTypeListener = listener;
    }

    public interface GetFlowAllTypeListener{
        void GetFlowAllType(List<FlowReportTopEntity> entityList);
        void LoginOut();
    }

    //加速流量
    public void GetAddFlowByHttp(Context context, Map<String, String> params){
        //使用网络控制器走网络请求
        HttpController httpController = new HttpController(context, new HttpController.onHttpResultListener() {
            @Override
            public void onHttpResult(int action, String result) {
                Log.d("LOGTAG", "加速流量 ---> " + result);
                // The acceleration comparison reply is dispatched to addFlowListener only.
                switch (HttpController.HttpAction.values()[action]){
                    case Success:
                        if (addFlowListener != null){
                            addFlowListener.GetAddFlow(FlowReportTopArray(result));
                        }
                        break;
                    case LoginOut:
                        if (addFlowListener != null){
                            addFlowListener.LoginOut();
                        }
                        break;
                }
            }
        });
        // Each call again makes a fresh controller, so nothing here cancels an earlier
        // acceleration request.
        httpController.doRequest(params, "https://cloud.example/eg/jr27_api/show_traffic_acc_compare");
    }

    private GetAddFlowListener addFlowListener;

    public void setAddFlowListener(GetAddFlowListener listener) {
        this.addFlowListener = listener;
    }

    /**
     * Receives the parsed comparison rows, or LoginOut when the controller reports it.
     */
    public interface GetAddFlowListener{
        void GetAddFlow(List<FlowReportTopEntity> entityList);
        void LoginOut();
    }
}
