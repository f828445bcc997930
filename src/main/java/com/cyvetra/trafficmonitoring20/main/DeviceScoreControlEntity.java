/*
 * Fetches a device score summary over HTTP and hands it to a GetDeviceScoreListener as a
 * DeviceScoreEntity parsed with Gson. The HttpController, Gson and Type are created on first use
 * and then kept, so the Context given to the first GetDeviceScoreByHttp call serves all later
 * requests. Success delivers the parsed entity, LoginOut calls the listener's LoginOut, and every
 * other action delivers null.
 */
package com.cyvetra.trafficmonitoring20.main;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyvetra.trafficmonitoring20.utils.HttpController;

import java.lang.reflect.Type;
import java.util.Map;

public class DeviceScoreControlEntity {
    private GetDeviceScoreListener listener;
    private HttpController httpController;
    private Gson gson;
    private Type type;

    /**
     * The listener is read when a result arrives, not when the request is made. Replacing it while
     * a request is pending routes the result to the new listener, and null drops results.
     */
    public void setListener(GetDeviceScoreListener listener) {
        this.listener = listener;
    }

    private DeviceScoreEntity GetDeviceEntity(String result){
        if(gson == null){
            gson = new Gson();
        }
        if(type == null){
            type = new TypeToken<DeviceScoreEntity>(){}.getType();
        }
        // Malformed JSON makes Gson throw JsonSyntaxException, which is not caught here or in the
        // callback.
        return gson.fromJson(result,type);
    }

    public void GetDeviceScoreByHttp(Context mContext,Map<String,String> paramsMap){
        if(httpController == null){
            httpController = new HttpController(mContext, new HttpController.onHttpResultListener() {
                @Override
                public void onHttpResult(int action, String resultValue) {
                    // The action int is treated as an ordinal of HttpAction and indexes values()
                    // directly.
                    switch (HttpController.HttpAction.values()[action]){
                        case Success:
                            if(listener != null){
                                listener.GetDeviceScore(GetDeviceEntity(resultValue));
                            }
                            break;
                        case LoginOut:
                            if(listener != null){
                                listener.LoginOut();
                            }
                            break;
                        default:
                            if(listener != null){
                                listener.GetDeviceScore(null);
                            }
                            break;
                    }
                }
            });
        }
        httpController.doRequest(paramsMap,"https://cloud.example/service_eg/jr27_api/main_page_static");
    }

    public interface GetDeviceScoreListener{
        void GetDeviceScore(DeviceScoreEntity scoreEntity);
        void LoginOut();
    }
}
