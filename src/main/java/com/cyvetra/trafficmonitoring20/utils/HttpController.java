/*
 * Sends form-encoded POST requests through a Volley queue, attaches the cookie kept on
 * MyApplication to each one, and stores any Set-Cookie header from the response back there. Every
 * outcome reaches the single listener given to the constructor as an HttpAction ordinal plus a
 * string: the parsed data on success, the server message on other result codes, or a fixed Chinese
 * message from the error listener. The context must be MyApplication itself or an Activity whose
 * application is MyApplication, because both header building and cookie capture cast to it. The
 * setDoLogin flag is read when a response is parsed, not when the request is sent.
 */
package com.cyvetra.trafficmonitoring20.utils;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.cyvetra.trafficmonitoring20.MyApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * <b>功能描述</b>
 * <ol>
 * <li>线程管理(排队)</li>
 * <li>异常处理</li>
 * <li>详情见注释</li>
 * </ol>
 */
public class HttpController {

    /**
     * <b>功能描述</b>接收http请求结果接口
     */
    public interface onHttpResultListener {

        /**
         * 接收http请求结果
         *
         * @param action HttpAction 序号
         * @param result 返回数据或提示信息
         */
        void onHttpResult(int action, String result);
    }

    /**
     * One queue per controller instance; every request from this instance goes through it.
     */
    protected RequestQueue queue;
    /**
     * Both response listeners call this without a null check, so it must be set.
     */
    protected onHttpResultListener httpResultListener;
    protected Context mContext;
    /* 超时时间 毫秒 */
    protected int defaultTimeOut = 5000;
    /**
     * Empty map that doRequest(url) posts, so such requests carry no form fields.
     */
    private Map<String, String> defaultParams;
    /**
     * Passed along with each captured cookie to setCookieStr.
     */
    private boolean isDoLogin;//是否为登录操作

    /**
     * Listeners receive only the ordinal (Success 0, Error 1, LoginOut 2, Timeout 3), so
     * reordering these constants changes the ints that receivers compare against.
     */
    public enum HttpAction {
        Success, /* 成功 */
        Error,
        LoginOut,/* 登录超时 */
        Timeout
                /* 请求超时 */
    }

    /**
     * Leaves every field unset, so the request methods need the two-argument constructor.
     */
    public HttpController() {
    }

    public HttpController(Context ctx,
                          onHttpResultListener httpResultListener) {
        this.queue = Volley.newRequestQueue(ctx);
        this.httpResultListener = httpResultListener;
        this.mContext = ctx;
        defaultParams = new HashMap<String, String>();
        isDoLogin = false;
    }

    /**
     * 设置是否为登录
     *
     * @param isDoLogin
     */
    public void setDoLogin(boolean isDoLogin) {
        this.isDoLogin = isDoLogin;
    }

    public void doRequest(String url) {
        doRequest(defaultParams, url, defaultTimeOut);
    }

    public void doRequest(final Map<String, String> params, String url) {
        doRequest(params, url, defaultTimeOut);
    }

    /**
     * <b>功能描述</b>发送请求
     *
     * @param url     接口地址
     * @param params  携带参数
     * @param timeout 超时时间 毫秒
     */
    public void doRequest(final Map<String, String> params, String url,
                          int timeout) {
        // Overriding getParams makes Volley send the map as the form-encoded POST body.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                responseListener, responseErrorListener) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Built on each call, so the cookie is read from the application when Volley asks
                // for headers, after any earlier response has updated it.
                Map<String, String> sendHeader = new HashMap<String, String>(1);
                if (mContext instanceof MyApplication) {
                    sendHeader.put("Cookie", (((MyApplication) mContext).getCookieStr()));
                } else {
                    sendHeader.put("Cookie",
                            (((MyApplication) ((Activity) mContext).getApplication())
                                    .getCookieStr()));
                }
                return sendHeader;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // Matches any header name containing Set-Cookie, and only the first match is saved
                // because of the break.
                for (String key : response.headers.keySet()) {
                    if (key.contains("Set-Cookie")) {
                        MyApplication application = mContext instanceof MyApplication
                                ? (MyApplication) mContext
                                : (MyApplication) ((Activity) mContext).getApplication();
                        application.setCookieStr(response.headers.get(key),
                                HttpController.this.isDoLogin);
                        break;
                    }
                }
                return super.parseNetworkResponse(response);
            }

        };
        // One retry with backoff 1.0 keeps the same timeout for the second try; a timeout of 0 or
        // below falls back to defaultTimeOut, e.g. 0 becomes 5000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy((timeout <= 0 ? defaultTimeOut
                : timeout), 1, 1.0f));
        queue.add(stringRequest);
    }


    /**
     * Result 3000 or 0 reports Success with the data; -40004 only shows a toast and the listener
     * is not called; -3003 reports LoginOut; any other code reports Error with the server message.
     */
    private Response.Listener<String> responseListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            Log.d("WJZHU", "http result ---> " + response);
            HttpResultEntity result = new HttpResultEntity()
                    .GetHttpResultValue(response);
            if (3000 == result.getResult() || result.getResult() == 0)
                httpResultListener.onHttpResult(HttpAction.Success.ordinal(),
                        result.getData());
            else if (-40004 == result.getResult()) {
                ToastUtil.Show(mContext, result.getMsg());
            } else if (-3003 == result.getResult()) {// 未登录
                httpResultListener.onHttpResult(
                        HttpAction.LoginOut.ordinal(), result.getMsg());
            } else {
                httpResultListener.onHttpResult(
                        HttpAction.Error.ordinal(), result.getMsg());
            }

        }
    };

    /**
     * Only TimeoutError gets its own action; every other VolleyError is reported as Error with a
     * fixed connection message, and the error details go only to the log.
     */
    private Response.ErrorListener responseErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {

            if (error instanceof TimeoutError) {
                httpResultListener.onHttpResult(
                        HttpAction.Timeout.ordinal(),
                        "请求超时，请稍后再试。");
            } else {
                Log.d("WJZHU", "error ---> " + error.toString());
                httpResultListener.onHttpResult(
                        HttpAction.Error.ordinal(),
                        "无法连接服务器，请稍后再试。");
            }
        }
    };

    /**
     * Lets callers add or cancel requests on the same queue.
     */
    public RequestQueue getQueue() {
        return queue;
    }
}
