/*
 * Holds one page of alarm records read from the server and fetches such a page over HTTP.
 * GetAlarmEntityByHttp sends the caller's params through HttpController. On success, Gson parses
 * the reply body into a fresh AlarmEntity, which goes to the registered GetAlarmEntityListener. A
 * LoginOut reply goes to the same listener. The instance that makes the request only carries the
 * listener; its own page fields are not filled from the reply.
 */
package com.cyvetra.trafficmonitoring20.alarm_and_diagnosis;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.cyvetra.trafficmonitoring20.utils.HttpController;

import java.util.List;
import java.util.Map;

public class AlarmEntity {
    private int pageNum;
    private int pageSize;
    private int totalPage;
    private int totalRow;
    private int totalValue;
    /**
     * Gson reads the JSON key "list" into this field; the other fields are matched by their own
     * names.
     */
    @SerializedName("list")
    private List<AlarmItemEntity> alarmItemArray;
    /**
     * Set through setGetAlarmEntityListener before the request is made; while it is null, replies
     * are dropped.
     */
    private GetAlarmEntityListener getAlarmEntityListener;

    public AlarmEntity() {
    }

    /**
     * get方法
     */
    public int getPageNum() {
        return pageNum;
    }
    public int getPageSize() {
        return pageSize;
    }
    public int getTotalPage() {
        return totalPage;
    }
    public int getTotalRow() {
        return totalRow;
    }
    public int getTotalValue() {
        return totalValue;
    }
    public List<AlarmItemEntity> getAlarmItemArray() {
        return alarmItemArray;
    }

    /**
     * set方法
     */
    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }
    public void setTotalRow(int totalRow) {
        this.totalRow = totalRow;
    }
    public void setTotalValue(int totalValue) {
        this.totalValue = totalValue;
    }
    public void setAlarmItemArray(List<AlarmItemEntity> alarmItemArray) {
        this.alarmItemArray = alarmItemArray;
    }
    public void setGetAlarmEntityListener(GetAlarmEntityListener getAlarmEntityListener) {
        this.getAlarmEntityListener = getAlarmEntityListener;
    }

    /**
     * JSON转换
     */
    //JSON转类
    private AlarmEntity GetAlarmEntity(String value){
        Gson gson=new Gson();
        java.lang.reflect.Type this_type = new TypeToken<AlarmEntity>(){}.getType();
        return gson.fromJson(value,this_type);
    }

    /**
     * 联网请求方法
     */
    public void GetAlarmEntityByHttp(Context context, Map<String,String> params){
        HttpController httpController = new HttpController(context, new HttpController.onHttpResultListener() {
            @Override
            public void onHttpResult(int action, String value) {
                // The callback's int is an ordinal of HttpAction, so values()[action] recovers the
                // constant; a constant other than Success or LoginOut falls through the switch and
                // nothing happens.
                switch (HttpController.HttpAction.values()[action]) {
                    case Success:
                        if (getAlarmEntityListener!=null){
                            // The listener gets the newly parsed object, not this instance.
                            getAlarmEntityListener.GetAlarmEntity(GetAlarmEntity(value));
                        }
                        break;
                    case LoginOut:
                        if (getAlarmEntityListener!=null){
                            getAlarmEntityListener.LoginOut();
                        }
                        break;
                }
            }
        });
        httpController.doRequest(params, "https://cloud.example/eg_api/jr27_api/alarm_infos");
    }

    public interface GetAlarmEntityListener{
        void GetAlarmEntity(AlarmEntity alarmEntity);
        void LoginOut();
    }

}
