/*
 * Fetches the message lists over HTTP and hands them, parsed by Gson into a PublicMsgMainEntity,
 * to a registered GetMessageInfoListener. GetMsgByHttp starts a request through HttpController
 * with no parameters. The result comes back to the private listener, which parses only successful
 * responses. The GetMessageInfoListener must be set before the response arrives, or the parsed
 * result is dropped.
 */
package com.cyvetra.trafficmonitoring20.new_version.message;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyvetra.trafficmonitoring20.utils.HttpController;

import java.lang.reflect.Type;
import java.util.HashMap;

public class MessageController {

    private HttpController httpController;

    private Gson gson;
    private Type type;

    private GetMessageInfoListener getMessageInfoListener;
    public void setGetMessageInfoListener(GetMessageInfoListener getMessageInfoListener) {
        this.getMessageInfoListener = getMessageInfoListener;
    }

    public MessageController(Context mContext)
    {
        // Field initializers run before the constructor body, so listener is already set when
        // HttpController receives it.
        httpController = new HttpController(mContext,listener);
        gson = new Gson();
        type = new TypeToken<PublicMsgMainEntity>(){}.getType();
    }

    private HttpController.onHttpResultListener listener = new HttpController.onHttpResultListener() {
        @Override
        public void onHttpResult(int action, String value) {
            // action is an HttpAction ordinal; only Success is handled and every other outcome is
            // ignored.
            switch (HttpController.HttpAction.values()[action]){
                case Success:
                    if(getMessageInfoListener != null) {
                        getMessageInfoListener.GetMessageInfo(GetMessageInfoByValue(value));
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public interface GetMessageInfoListener{
        void GetMessageInfo(PublicMsgMainEntity msgMainEntity);
    }

    private PublicMsgMainEntity GetMessageInfoByValue(String value)
    {
        return gson.fromJson(value,type);
    }

    public void GetMsgByHttp()
    {
        String url = "https://msgcloud.example/app_eg/jr4_api/get_msg_infos";
        HashMap<String,String> params = new HashMap<>();
        httpController.doRequest(params,url);
    }
}
