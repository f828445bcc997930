/*
 * Requests the user's score details and hands the parsed list to a GetDailyScoreListener. Like the
 * free-score helper, it keeps the HttpController built on the first call and reuses it. Only a
 * Success action is handled, and its response is parsed as a JSON array of SignDailyScoreEntity.
 * Any other action, LoginOut included, does not reach the listener.
 */
package com.cyvetra.trafficmonitoring20.signin;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyvetra.trafficmonitoring20.utils.HttpController;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class SignDailyScoreControlEntity {

    private HttpController httpController;
    /**
     * May stay null; the callback checks it before passing a result on.
     */
    private GetDailyScoreListener dailyScoreListener;

    /**获取每日积分的回调方法*/
    public interface GetDailyScoreListener{
        void GetDailyScore(List<SignDailyScoreEntity> dailyScored);
        void LoginOut();
    }

    public void setDailyScoreListener(GetDailyScoreListener dailyScoreListener) {
        this.dailyScoreListener = dailyScoreListener;
    }

    private Gson gson;
    private Type type;

    /** 本地解析json数据 */
    private List<SignDailyScoreEntity> GetDailyScoreArray(String value) {
        if (gson == null) {
            gson = new Gson();
        }
        if (type == null) {
            type = new TypeToken<List<SignDailyScoreEntity>>() {
            }.getType();
        }
        return gson.fromJson(value, type);
    }

    /**
     * 发送http请求获取积分明细
     */
    public void GetTodayScoreByHttp(Context mContext, final Map<String, String> hashParam) {

        // Only the first call builds the controller, with the Context given then; later calls
        // reuse it.
        if (null == this.httpController) {
            this.httpController = new HttpController(mContext,
                    new HttpController.onHttpResultListener() {
                        @Override
                        public void onHttpResult(int action, String value) {
                            // The int action is mapped to an HttpAction by ordinal, so it must be
                            // within the enum's range.
                            switch (HttpController.HttpAction.values()[action]) {
                                case Success:
                                    if (dailyScoreListener != null) {
                                        dailyScoreListener.GetDailyScore(GetDailyScoreArray(value));
                                    }
                                    break;
                            }
                        }
                    });

        }
        this.httpController.doRequest(hashParam, "https://cloud.example/eg/jr1_api/user_scores_detail");
    }

}
