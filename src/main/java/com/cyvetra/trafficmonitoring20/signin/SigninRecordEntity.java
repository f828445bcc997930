/*
 * Holds one sign-in record as parsed by Gson (timestamp, product name, score) and also fetches a
 * list of them. GetRecordInfoByHttp sends the given parameters through HttpController. On a
 * Success callback, the response body is parsed as a JSON array and handed to the listener
 * registered with setSigninRecordArrayListener.
 */
package com.cyvetra.trafficmonitoring20.signin;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.cyvetra.trafficmonitoring20.utils.HttpController;

import java.util.List;
import java.util.Map;

public class SigninRecordEntity {

    public interface GetSigninRecordArrayListener {
        void GetSignRecordArray(List<SigninRecordEntity> signinRecordEntityList);

        void LoginOut();
    }

    /**
     * The JSON keys differ from the field names, so each annotation value must match the server's
     * key or that field stays at its default.
     */
    @SerializedName("time")
    private long date;

    @SerializedName("productName")
    private String name;

    @SerializedName("tscores")
    private int score;

    private GetSigninRecordArrayListener signinRecordArrayListener;

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setSigninRecordArrayListener(GetSigninRecordArrayListener signinRecordArrayListener) {
        this.signinRecordArrayListener = signinRecordArrayListener;
    }

    /**
     * The anonymous TypeToken subclass carries the generic List<SigninRecordEntity> type, which a
     * plain class literal would lose to erasure.
     */
    private List<SigninRecordEntity> GetSignInRecordArray(String rseultString) {
        Gson gson = new Gson();
        return gson.fromJson(rseultString, new TypeToken<List<SigninRecordEntity>>() {
        }.getType());
    }

    /**
     * The callback is built per call and reads the listener field only when it fires, so a
     * listener set after the request but before the reply still receives the list.
     */
    public void GetRecordInfoByHttp(Context context, Map<String, String> paramsMap) {
        HttpController.onHttpResultListener httpResultListener = new HttpController.onHttpResultListener() {
            @Override
            public void onHttpResult(int action, String rseultString) {
                // action is used as an ordinal of HttpAction; an id outside its range throws.
                // Only Success reaches the listener, other outcomes are dropped.
                switch (HttpController.HttpAction.values()[action]) {
                    case Success:
                        if (signinRecordArrayListener != null) {
                            signinRecordArrayListener.GetSignRecordArray(GetSignInRecordArray(rseultString));
                        }
                        break;
                }
            }
        };
        HttpController controller = new HttpController(context, httpResultListener);
        String rootApi = "https://cloud.example/api_eg/jr7_api/";
        String queryRecord = "consumption_detail";
        controller.doRequest(paramsMap, rootApi + queryRecord);
    }
}
