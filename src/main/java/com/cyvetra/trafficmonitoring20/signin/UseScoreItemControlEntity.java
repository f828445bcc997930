/*
 * Fetches the use-score list over HTTP. GetUseScoreArrayByHttp sends the parameters through an
 * HttpController. The shared callback field then parses a Success body as a JSON array of
 * UseScoreItemEntity and passes it to the listener registered with setUseScoreArrayListener.
 */
package com.cyvetra.trafficmonitoring20.signin;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyvetra.trafficmonitoring20.utils.HttpController;

import java.util.List;
import java.util.Map;

public class UseScoreItemControlEntity {
    private GetUseScoreArrayListener useScoreArrayListener;

    public void setUseScoreArrayListener(GetUseScoreArrayListener useScoreArrayListener) {
        this.useScoreArrayListener = useScoreArrayListener;
    }

    public interface GetUseScoreArrayListener {
        void GetUseScoreArray(List<UseScoreItemEntity> useScoreItemEntityList);

        void LoginOut();
    }

    /**
     * One callback instance serves every request made by this object, so overlapping requests all
     * report to the same listener.
     */
    private HttpController.onHttpResultListener httpResultListener = new HttpController.onHttpResultListener() {
        @Override
        public void onHttpResult(int action, String rseultString) {
            // action is an HttpAction ordinal; only Success reaches the listener.
            switch (HttpController.HttpAction.values()[action]) {
                case Success:
                    if (useScoreArrayListener != null) {
                        useScoreArrayListener.GetUseScoreArray(GetUseScoreArray(rseultString));
                    }
                    break;
            }
        }
    };

    private List<UseScoreItemEntity> GetUseScoreArray(String resultString) {
        Gson gson = new Gson();
        // The TypeToken keeps the List element type, which erasure would otherwise drop.
        return gson.fromJson(resultString, new TypeToken<List<UseScoreItemEntity>>() {
        }.getType());
    }

    public void GetUseScoreArrayByHttp(Context context, Map<String, String> paramsMap) {
        // A new controller is made per call. The listener is looked up only when the reply
        // arrives.
        HttpController controller = new HttpController(context, httpResultListener);
        String rootApi = "https://cloud.example/api_eg/jr7_api/";
        String queryRecord = "consumption_detail";
        controller.doRequest(paramsMap, rootApi + queryRecord);
    }
}
