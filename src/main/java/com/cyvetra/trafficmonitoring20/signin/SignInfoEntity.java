/*
 * Fetches the sign-in records of every device linked to the user and reports their summed score.
 * The first call to GetSignInfoByHttp creates an HttpController bound to the given context, and
 * later calls reuse it. On Success the JSON reply is parsed into DeviceSignInfoEntity items, and
 * their total goes to the listener, which must already be set or the result is dropped.
 */
package com.cyvetra.trafficmonitoring20.signin;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyvetra.trafficmonitoring20.utils.HttpController;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * 用户关联的所有CubeManager的签到信息
 */
public class SignInfoEntity {

    private Gson gson;
    private Type type;
    private HttpController httpController;

    public void setSignInfoAllScoreListener(GetSignInfoAllScoreListener signInfoAllScoreListener) {
        this.signInfoAllScoreListener = signInfoAllScoreListener;
    }

    private GetSignInfoAllScoreListener signInfoAllScoreListener;//获取用户签到总积分监听

    public interface GetSignInfoAllScoreListener {
        void LoginOut();

        void GetSignInfoAllScore(int allScore);
    }


    private List<DeviceSignInfoEntity> deviceSignInfoArray;//所有Cubemanager签到信息集合数组

    public void GetSignInfoByHttp(Context context, Map<String, String> params) {
        // Created only once, so any later context argument is ignored.
        if (httpController == null)
            httpController = new HttpController(context, new HttpController.onHttpResultListener() {
                @Override
                public void onHttpResult(int action, String value) {
                    switch (HttpController.HttpAction.values()[action]) {
                        case Success:
                            if (signInfoAllScoreListener != null)
                                signInfoAllScoreListener.GetSignInfoAllScore(GetSignAllScore(value));

                            break;
                    }
                }
            });
        httpController.doRequest(params, "https://cloud.example/api_eg/jr1_api/gw_check_in_info");
    }

    //根据签到返回对信息计算积分
    private int GetSignAllScore(String signinfo) {
        // If parsing yields null, the total is 0; the Gson instance and list type are built lazily
        // and cached for later replies.
        int allScore = 0;
        if (gson == null)
            gson = new Gson();
        if (type == null)
            type = new TypeToken<List<DeviceSignInfoEntity>>() {
            }.getType();
        deviceSignInfoArray = gson.fromJson(signinfo, type);



        if (deviceSignInfoArray != null) {
            for (int i = 0; i < deviceSignInfoArray.size(); i++) {
                allScore += deviceSignInfoArray.get(i).getAllScore();
            }
        }

        return allScore;
    }

}
