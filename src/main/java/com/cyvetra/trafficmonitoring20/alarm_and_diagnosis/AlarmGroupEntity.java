/*
 * Models one alarm group as a numeric id, a name, a code and an on/off flag, and loads groups and
 * their settings from the server. GetAlarmGroupArrayByHttp fetches the group catalogue and turns
 * it into a list with every flag false, which goes to GetAlarmGroupArrayListener.
 * GetAlarmGroupStatuByHttp fetches the device's settings and passes the raw JSON to
 * GetGroupStatuListener. The caller then gives that JSON and the list to setGroupStatu to fill in
 * the flags, so the catalogue has to arrive before the settings can be applied. The listeners live
 * on the instance that makes the requests, not on the groups it returns.
 */
package com.cyvetra.trafficmonitoring20.alarm_and_diagnosis;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyvetra.trafficmonitoring20.utils.HttpController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlarmGroupEntity {
    private int id;
    private String name;
    private String code;
    /**
     * True when the group's alarms are switched on; GetAlarmGroupArray never sets it, so it stays
     * false until setGroupStatu or setStatu runs.
     */
    private boolean statu;

    /**
     * Receives the parsed catalogue reply.
     */
    private GetAlarmGroupArrayListener listener;
    /**
     * Receives the raw settings reply.
     */
    private GetGroupStatuListener groupStatuListener;

    public AlarmGroupEntity() {
    }

    /**
     * get方法
     */
    public int getId() {
        return id;
    }
    public String getName() {
        return name;
    }
    public String getCode() {
        return code;
    }
    public boolean isStatu() {
        return statu;
    }

    /**
     * set方法
     */
    public void setId(int id) {
        this.id = id;
    }
    public void setName(String name) {
        this.name = name;
    }
    public void setCode(String code) {
        this.code = code;
    }
    public void setStatu(boolean statu) {
        this.statu = statu;
    }



    /**
     * JSON转换
     */
    //JSON转MAP
    private Map<String,String> GetValueMap(String value){
        Gson gson=new Gson();
        java.lang.reflect.Type this_type = new TypeToken<Map<String,String>>(){}.getType();
        return gson.fromJson(value,this_type);
    }
    //JSON转MAP
    private Map<String,AlarmGroupEntity> GetGroupMap(String value){
        Gson gson=new Gson();
        java.lang.reflect.Type this_type = new TypeToken<Map<String,AlarmGroupEntity>>(){}.getType();
        return gson.fromJson(value,this_type);
    }

    /**
     * Sets each group's flag from the settings JSON, looking it up by the group's id as a string,
     * and returns the same list with its entries changed in place. A flag is true only when the
     * value parses to 1. A missing id, a non-numeric value or a null map throws inside the try and
     * leaves the flag false. For example, {"5":"1","6":"0"} with groups 5, 6 and 7 gives true,
     * false, false.
     */
    public List<AlarmGroupEntity> setGroupStatu(String groupStatuJson,List<AlarmGroupEntity> groupArray){
        Map<String,String> groupStatuMap = GetValueMap(groupStatuJson);
        for (int i=0;i<groupArray.size();i++){
            AlarmGroupEntity groupEntity = groupArray.get(i);
            try {
                groupArray.get(i).setStatu(Integer.parseInt(groupStatuMap.get(""+groupEntity.getId()))==1);
            }catch (Exception e){
                groupArray.get(i).setStatu(false);
            }
        }
        return groupArray;
    }

    /**
     * Copies each entry into a new entity whose id is the parsed key; a key that is not an integer
     * throws NumberFormatException out of the reply callback.
     */
    private List<AlarmGroupEntity> GetAlarmGroupArray(String value){
        List<AlarmGroupEntity> returnValue = new ArrayList<AlarmGroupEntity>();
        Map<String,AlarmGroupEntity> groupMap = GetGroupMap(value);
        for (String key : groupMap.keySet()){
            AlarmGroupEntity entity = new AlarmGroupEntity();
            entity.setId(Integer.parseInt(key));
            entity.setName(groupMap.get(key).getName());
            entity.setCode(groupMap.get(key).getCode());
            returnValue.add(entity);
        }
        return returnValue;
    }


    /**
     * 联网请求方法
     */
    public void GetAlarmGroupArrayByHttp(Context context){
        // The catalogue request carries no parameters.
        Map<String, String> params = new HashMap<String, String>();
        HttpController httpController = new HttpController(context, new HttpController.onHttpResultListener() {
            @Override
            public void onHttpResult(int action, String value) {
                switch (HttpController.HttpAction.values()[action]) {
                    case Success:
                        if (listener!=null){
                            listener.GetAlarmGroupArray(GetAlarmGroupArray(value));
                        }
                        break;
                    case LoginOut:
                        if (listener!=null){
                            listener.LoginOut();
                        }
                        break;
                }
            }
        });
        httpController.doRequest(params, "https://cloud.example/eg_api/jr27_api/alarm_g_types");
    }

    public void GetAlarmGroupStatuByHttp(Context context,Map<String, String> params){
        HttpController httpController = new HttpController(context, new HttpController.onHttpResultListener() {
            @Override
            public void onHttpResult(int action, String value) {
                switch (HttpController.HttpAction.values()[action]) {
                    case Success:
                        if (groupStatuListener!=null){
                            // The body is passed on unparsed; setGroupStatu does the parsing once
                            // the group list exists.
                            groupStatuListener.GetGroupStatu(value);
                        }
                        break;
                    case LoginOut:
                        if (groupStatuListener!=null){
                            groupStatuListener.LoginOut();
                        }
                        break;
                }
            }
        });
        httpController.doRequest(params, "https://cloud.example/eg_api/jr27_api/get_alarm_grp_conf");
    }

    /**
     * 回调接口
     */
    public interface GetAlarmGroupArrayListener{
        void GetAlarmGroupArray(List<AlarmGroupEntity> groupArray);
        void LoginOut();
    }
    public void setListener(GetAlarmGroupArrayListener listener) {
        this.listener = listener;
    }

    public interface GetGroupStatuListener{
        void GetGroupStatu(String groupStatuJson);
        void LoginOut();
    }
    public void setGroupStatuListener(GetGroupStatuListener groupStatuListener) {
        this.groupStatuListener = groupStatuListener;
    }


}
