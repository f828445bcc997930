/*
 * Fetches the advertisement list over HTTP and parses its JSON into AdItemEntity objects with
 * Gson. A caller sets a GetAdInfoListener and then calls GetAdItemByHttp. The HttpController
 * callback parses a successful body with GetAdArrayByStrng and passes the list to the listener, or
 * passes null on any other outcome. The Gson instance and type tokens are created on first use and
 * then reused.
 */
package com.cyvetra.trafficmonitoring20.new_version.ad;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyvetra.trafficmonitoring20.utils.HttpController;

import java.util.List;
import java.util.Map;

public class AdItemEntityControl {

    /**
     * Read when the reply arrives, not when the request is sent, so it may be set or replaced in
     * between; while it is null, results are dropped.
     */
    private GetAdInfoListener listener;
    private Gson gson;
    private TypeToken<List<AdItemEntity>> arrayTypeToken;
    private TypeToken<AdItemEntity> itemTypeToken;

    private HttpController httpController;

    public void setListener(GetAdInfoListener listener) {
        this.listener = listener;
    }

    public List<AdItemEntity> GetAdArrayByStrng(String result) {
        if (gson == null) {
            gson = new Gson();
        }
        if (arrayTypeToken == null) {
            // The anonymous subclass is what lets Gson see the full List<AdItemEntity> type at
            // runtime.
            arrayTypeToken = new TypeToken<List<AdItemEntity>>() {
            };
        }
        return gson.fromJson(result, arrayTypeToken.getType());

    }

    public AdItemEntity GetItemByString(String result) {
        if (gson == null) {
            gson = new Gson();
        }
        if (itemTypeToken == null) {
            itemTypeToken = new TypeToken<AdItemEntity>() {
            };
        }
        return gson.fromJson(result, itemTypeToken.getType());

    }

    /**
     * The controller and its callback are built only on the first call, so the Context from that
     * call is kept for every later request.
     */
    public void GetAdItemByHttp(Context context, Map<String, String> params) {
        if (httpController == null) {
            httpController = new HttpController(context, new HttpController
                    .onHttpResultListener() {
                @Override
                public void onHttpResult(int action, String result) {
                    // The action code is used as an ordinal of HttpAction. Only Success parses the
                    // body, and every other action reports null.
                    switch (HttpController.HttpAction.values()[action]) {
                        case Success:
                            if (listener != null) {
                                listener.GetAdInfo(GetAdArrayByStrng(result));
                            }
                            break;
                        default:
                            if (listener != null) {
                                listener.GetAdInfo(null);
                            }
                            break;
                    }
                }
            });
        }

        String Url;
        Url = "https://cloud.example/api/ad_page_list";

        httpController.doRequest(params, Url);
    }

    public interface GetAdInfoListener {
        void GetAdInfo(List<AdItemEntity> adArray);
    }
}
