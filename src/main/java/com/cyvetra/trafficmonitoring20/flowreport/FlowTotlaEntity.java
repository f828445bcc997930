/*
 * Holds one traffic summary (host count, upload and download speeds, each with a trend value) that
 * Gson fills from the JSON keys in the SerializedName annotations, and fetches that summary over
 * HTTP. A caller sets a GetFlowTotalListener and then calls GetFlowTotalByHttp. The result is
 * parsed into a new FlowTotlaEntity and passed to the listener, or the listener's LoginOut is
 * called.
 */
package com.cyvetra.trafficmonitoring20.flowreport;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.cyvetra.trafficmonitoring20.utils.HttpController;

import java.util.Map;

public class FlowTotlaEntity {
    @SerializedName("hosts")
    private    int hostCount;
    @SerializedName("hosts_trend")
    private    int hostTrend;
    @SerializedName("speed_up")
    private    long speedUp;
    @SerializedName("speed_down")
    private    long speedDown;
    @SerializedName("speed_up_trend")
    private    int speedUpTrend;
    @SerializedName("speed_down_trend")
    private    int speedDownTrend;

    public int getHostCount() {
        return hostCount;
    }

    public void setHostCount(int hostCount) {
        this.hostCount = hostCount;
    }

    public int getHostTrend() {
        return hostTrend;
    }

    public void setHostTrend(int hostTrend) {
        this.hostTrend = hostTrend;
    }

    public long getSpeedUp() {
        return speedUp;
    }

    public void setSpeedUp(long speedUp) {
        this.speedUp = speedUp;
    }

    public long getSpeedDown() {
        return speedDown;
    }

    public void setSpeedDown(long speedDown) {
        this.speedDown = speedDown;
    }

    public int getSpeedUpTrend() {
        return speedUpTrend;
    }

    public void setSpeedUpTrend(int speedUpTrend) {
        this.speedUpTrend = speedUpTrend;
    }

    public int getSpeedDownTrend() {
        return speedDownTrend;
    }

    public void setSpeedDownTrend(int speedDownTrend) {
        this.speedDownTrend = speedDownTrend;
    }

    /**
     * Set this before GetFlowTotalByHttp; while it is null, results arrive and are dropped without
     * any callback.
     */
    private GetFlowTotalListener flowTotalListener;
    public  void setFlowTotalListener(GetFlowTotalListener listener){
        flowTotalListener=listener;
    }
    public interface GetFlowTotalListener{
        void GetFlowTotal(FlowTotlaEntity entity);
        void LoginOut();

    }
    /**
     * Parses a whole JSON object into a fresh instance; any field whose key is absent keeps the
     * Java default of zero.
     */
    private FlowTotlaEntity GetFlowTotal(String jsonStr){
        return new Gson().fromJson(jsonStr,new TypeToken<FlowTotlaEntity>(){}.getType());
    }

    public void GetFlowTotalByHttp(Context ctx, final  Map<String,String> params){
        HttpController httpController=new HttpController(ctx, new HttpController.onHttpResultListener() {
            @Override
            public void onHttpResult(int actionFlag, String resultStr) {
                // actionFlag is used as an ordinal of HttpController.HttpAction, so it must lie
                // inside that enum's range or the values() index throws; actions other than
                // Success and LoginOut fall through with no callback.
                switch (HttpController.HttpAction.values()[actionFlag]){
                    case Success:
                        if(flowTotalListener !=null){
                            // The listener gets the newly parsed object, not this instance, so the
                            // request never changes what this instance's getters return.
                            flowTotalListener.GetFlowTotal(GetFlowTotal(resultStr));
                        }
                        break;
                    case LoginOut:
                        if(flowTotalListener !=null){
                            flowTotalListener.LoginOut();
                        }
                        break;
                }
            }
        });
        httpController.doRequest(params,"https://cloud.example/eg/jr27_api/get_traffic_sum_values");
    }
}
