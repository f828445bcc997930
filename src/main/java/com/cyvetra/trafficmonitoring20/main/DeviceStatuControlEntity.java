/*
 * Requests a network quality check for a device over HTTP and passes the Gson-parsed
 * DeviceStatuEntity to a DeviceStatuListener, or null on Error. The HttpController, Gson and Type
 * are built on first use and then reused, so the first Context given is kept. Other actions, such
 * as LoginOut, reach no listener, so a caller waiting on DeviceStatu gets no callback for them.
 */
package com.cyvetra.trafficmonitoring20.main;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyvetra.trafficmonitoring20.utils.HttpController;

import java.lang.reflect.Type;
import java.util.Map;

public class DeviceStatuControlEntity {
    private DeviceStatuListener listener;
    private HttpController httpController;
    private Gson gson;
    private Type type;

    public void setListener(DeviceStatuListener listener) {
        this.listener = listener;
    }

    private DeviceStatuEntity GetDeviceStatu(String result){
        if(gson == null){
            gson = new Gson();
        }
        if(type == null){
            type = new TypeToken<DeviceStatuEntity>(){}.getType();
        }
        // Malformed JSON makes Gson throw JsonSyntaxException, which nothing on this path catches.
        return gson.fromJson(result,type);
    }

    public void GetDeviceStatuByHttp(Context mContext, Map<String,String> paramsMap){
        if(httpController == null){
            httpController = new HttpController(mContext, new HttpController.onHttpResultListener() {
                @Override
                public void onHttpResult(int action, String resultValue) {
                    // The action int indexes HttpAction.values() directly, so it must be a valid
                    // ordinal.
                    switch (HttpController.HttpAction.values()[action]){
                        case Success:
                            if(listener != null){
                                listener.DeviceStatu(GetDeviceStatu(resultValue));
                            }
                            break;
                        case Error:
                            if(listener != null){
                                listener.DeviceStatu(null);
                            }
                            break;
                    }
                }
            });
        }
        httpController.doRequest(paramsMap,"https://cloud.example/service_eg/jr27_api/network_qos_check");
    }

    public interface DeviceStatuListener{
        void DeviceStatu(DeviceStatuEntity statuEntity);
    }

}
