/*
 * Fetches all answers with HttpController and hands them to a single listener. GetAnswersByHttp
 * sends the given parameters, and the result callback maps the action code to success or failure.
 * On success, the JSON body is parsed into an AnswerEntity and its list is passed on. The listener
 * must be set before the response arrives, or the result is dropped.
 */
package com.cyvetra.trafficmonitoring20.new_version.it_question;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyvetra.trafficmonitoring20.utils.HttpController;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class ITQuestionAnswerEntityController {
    private GetQuestionAnswerArrayListener listener;
    private Gson gson;
    private Type objType,arrayType;

    private HttpController httpController;
    private Context mContext;

    public GetQuestionAnswerArrayListener getListener() {
        return listener;
    }

    public void setListener(GetQuestionAnswerArrayListener listener) {
        this.listener = listener;
    }

    public ITQuestionAnswerEntityController(Context con){
        mContext = con;
        gson = new Gson();
        objType = new TypeToken<AnswerEntity>(){}.getType();
        arrayType = new TypeToken<List<ITQuestionAnswerEntity>>() {}.getType();
    }

    public List<ITQuestionAnswerEntity> GetAnswerArrayByValue(String value){
        return ((AnswerEntity)gson.fromJson(value,objType)).getAnswerArray();
    }

    public void GetAnswersByHttp(Map<String,String> params){
        if(httpController == null) {
           // Created on the first request and reused, so later calls keep the same result
           // callback.
           httpController = new HttpController(mContext,httpResultListener);
        }
        httpController.doRequest(params,"https://cloud.example/app_eg/jr4_api/it_reply/get_all_reply");
    }

    private HttpController.onHttpResultListener httpResultListener = new HttpController.onHttpResultListener() {
        @Override
        public void onHttpResult(int action, String httpValue) {
            // The action code is the ordinal of an HttpAction constant; a value outside that range
            // throws.
            switch (HttpController.HttpAction.values()[action]){
                case Success:
                    if(listener != null){
                         listener.GetQuestionAnswerArray(GetAnswerArrayByValue(httpValue));
                    }
                    break;
                default:
                    if(listener != null){
                        // Every non-success action reaches the listener as null; a successful
                        // response without a list key also arrives as null.
                        listener.GetQuestionAnswerArray(null);
                    }
                    break;
            }
        }
    };

    public interface GetQuestionAnswerArrayListener{
        void GetQuestionAnswerArray(List<ITQuestionAnswerEntity> answers);
    }
}
