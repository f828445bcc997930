/*
 * Fetches the user's free score over HTTP and hands the parsed number to a registered listener. A
 * caller sets a GetFreeScoreListener, then calls GetFreeScoreByHttp with a parameter map. The
 * HttpController built on the first call is kept and reused, so its result callback is wired only
 * once. On a Success action the response text is parsed as a FreeScoreEntity and its score is
 * passed on. A LoginOut action calls the listener's LoginOut, and other actions are ignored.
 */
package com.cyvetra.trafficmonitoring20.signin;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyvetra.trafficmonitoring20.utils.HttpController;

import java.lang.reflect.Type;
import java.util.Map;

public class FreeScoreControlEntity {

    private HttpController httpController;
    /**
     * May stay null; the result callback checks it before each call, so results that arrive with
     * no listener set are dropped.
     */
    private GetFreeScoreListener freeScoreListener;

    /**获取免费积分的回调方法
     * */
    public interface GetFreeScoreListener{
        void GetFreeScore(int score);
        void LoginOut();
    }

    public void setFreeScoreListener(GetFreeScoreListener freeScoreListener) {
        this.freeScoreListener = freeScoreListener;
    }

    private Gson gson;
    private Type type;
    /**本地解析json数据*/
    private int GetFreeScore(String value){
        if (gson == null) {
            gson = new Gson();
        }
        if (type == null) {
            type = new TypeToken<FreeScoreEntity>(){}.getType();
        }
        FreeScoreEntity freeScoreEntity = gson.fromJson(value, type);
        return freeScoreEntity.getScore();
    }

    /**发送http请求*/
    public void GetFreeScoreByHttp(Context mContext, final Map<String, String> hashParam){

        // Only the first call builds the controller, with the Context given then; later calls
        // reuse it and do not use their own Context.
        if (null == this.httpController) {
            this.httpController = new HttpController(mContext, new HttpController.onHttpResultListener() {
                @Override
                public void onHttpResult(int action, String value) {
                    // The int action is turned into an HttpAction by ordinal through values(), so
                    // it must lie within the enum's range or the array lookup throws.
                    switch (HttpController.HttpAction.values()[action]){
                        case Success:
                            if (freeScoreListener != null) {
                                freeScoreListener.GetFreeScore(GetFreeScore(value));
                            }
                            break;
                        case LoginOut:
                            if (freeScoreListener != null) {
                                freeScoreListener.LoginOut();
                            }
                            break;
                    }
                }
            });
        }
        this.httpController.doRequest(hashParam, "https://cloud.example/eg/jr1_api/user_free_score");

    }
}
