/*
 * Fetches the feedback list over HTTP and parses the reply with Gson into a FeedBackMessageEntity,
 * then passes its item list to the registered listener. The HTTP controller is built on the first
 * request with that call's context, and later requests reuse it. Only success actions are parsed;
 * other actions are dropped, and a reply that fails to parse is logged rather than reported, so
 * the listener gets nothing in that case.
 */
package com.cyvetra.trafficmonitoring20.feedback_message;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyvetra.trafficmonitoring20.utils.HttpController;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * 反馈列表控制类
 **/
public class FeedBackMessageItemControlEntity {
    /**
     * 反馈列表接收监听器
     */
    private GetFeedBackArrayListener feedBackArrayListener;
    /**
     * Gson解析类
     */
    private Gson gson;
    /**
     * Gson解析中所需要的Type值
     */
    private Type type;
    /**
     * 获取消息列表的控制器类
     */
    private HttpController httpController;

    public void setFeedBackArrayListener(GetFeedBackArrayListener feedBackArrayListener) {
        this.feedBackArrayListener = feedBackArrayListener;
    }

    /**
     * 通过json的方式获取反馈列表数组
     *
     * @return 反馈列表实体类
     */
    private FeedBackMessageEntity GetFeedBackArrayByJson(String jsonStr) {
        // The Gson instance and the target Type are created on first use and cached for later
        // replies.
        if (gson == null)
            gson = new Gson();
        if (type == null)
            type = new TypeToken<FeedBackMessageEntity>() {
            }.getType();
        // Gson returns null for a null or empty reply. The caller's getFeedbackArray call then
        // throws, and its catch only logs the error.
        return gson.fromJson(jsonStr, type);
    }

    /**
     * 通过Http方式获取反馈列表
     *
     * @param context 上下文环境
     * @param params  参数集合
     */
    public void GetMessageListByHttp(Context context, Map<String, String> params) {
        // The context passed on later calls is ignored because the controller built on the first
        // call is kept.
        if (httpController == null) {
            httpController = new HttpController(context, new HttpController.onHttpResultListener() {
                @Override
                public void onHttpResult(int action, String value) {
                    // The action integer is mapped to an HttpAction constant by its ordinal.
                    switch (HttpController.HttpAction.values()[action]) {
                        case Success:
                            if (feedBackArrayListener != null) {
                                try {
                                    // The listener may receive a null list when the reply has no
                                    // "list" field.
                                    feedBackArrayListener.GetFeedBackArray(GetFeedBackArrayByJson(value).getFeedbackArray());
                                } catch (Exception e) {
                                    Log.d("WJZHU", "feedback error ---> " + e.toString());
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
            });
        }
        // Every call sends a fresh request through the shared controller.
        httpController.doRequest(params, "https://cloud-api.example/maxnet_eg/jr27_api/get_feedback_list");
    }

    /**
     * 反馈列表接收监听器
     */
    public interface GetFeedBackArrayListener {
        void GetFeedBackArray(List<FeedBackMessageItemEntity> feedbackArray);

        void LoginOut();
    }

}
