/*
 * Sends a check-in request with an empty parameter map through a new HttpController on each Sign
 * call. The result listener returns at once for every action, so nothing about the outcome reaches
 * the caller.
 */
package com.cyvetra.trafficmonitoring20.signin;

import android.content.Context;

import com.cyvetra.trafficmonitoring20.utils.HttpController;

import java.util.HashMap;
import java.util.Map;

/**签到*/
public class SignEntity {

    public void Sign(Context mContext){

        Map<String, String> param = new HashMap<>();

        HttpController httpController = new HttpController(mContext, new HttpController.onHttpResultListener() {
            @Override
            public void onHttpResult(int action, String value) {
                switch (HttpController.HttpAction.values()[action]){
                    default:
                        return;
                }
            }
        });

        httpController.doRequest(param, "https://cloud.example/eg/jr1_api/gw_check_in_new");
    }


}
