/*
 * Describes one device row of a group or search result, filled by Gson from the JSON keys named in
 * the annotations, and also fetches such lists over HTTP. Each fetch creates its own
 * HttpController and maps the integer action to HttpController.HttpAction. On Success it parses
 * the reply into a list and hands it to the group or search listener; on LoginOut it reports that
 * to the same listener. The listener is read only when the reply arrives, so one set after the
 * request but before the reply still receives the result.
 */
package com.cyvetra.trafficmonitoring20.flowcontrol;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.cyvetra.trafficmonitoring20.utils.HttpController;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class UserTeamDetailItemEntity {

    @SerializedName("connNum")
    private int     linkCount;

    @SerializedName("userID")
    private int     id;

    @SerializedName("value")
    private String  deviceValue;

    @SerializedName("groupID")
    private int     groupID;

    @SerializedName("name")
    private String  deviceName;

    /**
     * The JSON speedIn value is stored in flowDown and speedOut in flowUp.
     */
    @SerializedName("speedIn")
    private long    flowDown;

    @SerializedName("speedOut")
    private long    flowUp;

    @SerializedName("online")
    private int     online;

    @SerializedName("devType")
    private int     deviceType;

    /**
     * The listener fields have no JSON keys, so parsed items keep them null; only the helper
     * instance that callers construct holds them.
     */
    private GetGroupDeviceArrayListener listener;

    private SearchDeviceArrayListener   searchDeviceArrayListener;

    public String getDeviceName() {
        // Returns "*" for a missing or empty name, so a row never shows a blank name.
        return TextUtils.isEmpty(deviceName) ? "*" : deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceValue() {
        return deviceValue;
    }

    public void setDeviceValue(String deviceValue) {
        this.deviceValue = deviceValue;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getOnline() {
        return online;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    public long getFlowUp() {
        return flowUp;
    }

    public void setFlowUp(long flowUp) {
        this.flowUp = flowUp;
    }

    public long getFlowDown() {
        return flowDown;
    }

    public void setFlowDown(long flowDown) {
        this.flowDown = flowDown;
    }

    public int getGroupID() {
        return groupID;
    }

    public void setGroupID(int groupID) {
        this.groupID = groupID;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public int getLinkCount() {
        return linkCount;
    }

    public void setLinkCount(int linkCount) {
        this.linkCount = linkCount;
    }

    public void setListener(GetGroupDeviceArrayListener listener) {
        this.listener = listener;
    }

    public void setSearchDeviceArrayListener(SearchDeviceArrayListener searchDeviceArrayListener) {
        this.searchDeviceArrayListener = searchDeviceArrayListener;
    }

    /**
     * Gson creates parsed items through this no-arg constructor.
     */
    public UserTeamDetailItemEntity() {

    }

    public UserTeamDetailItemEntity(GetGroupDeviceArrayListener listener) {
        this.listener = listener;
    }

    /**
     * Parses a JSON array of device objects into entities, using a TypeToken to carry the generic
     * list type.
     */
    private List<UserTeamDetailItemEntity> GetUserTeamDetailItemArray(String value) {
        Gson gson = new Gson();
        Type type = new TypeToken<List<UserTeamDetailItemEntity>>() {

        }.getType();

        return gson.fromJson(value, type);
    }

    public void GetUserTeamDeviceArrayByHttp(Context context, Map<String, String> params) {
        HttpController.onHttpResultListener onHttpResultListener = new HttpController.onHttpResultListener() {
            @Override
            public void onHttpResult(int action, String value) {
                // The action int indexes HttpAction.values(). Actions other than LoginOut and
                // Success are ignored, so they reach no listener.
                switch (HttpController.HttpAction.values()[action]) {

                    case LoginOut:
                        if (listener != null)
                            listener.LoginOut();
                        break;
                    case Success:
                        if (listener != null)
                            listener.GetGroupDeviceArray(GetUserTeamDetailItemArray(value));
                        break;
                }
            }
        };

        // Group members are fetched from get_users_by_grp with the caller's params.
        new HttpController(context, onHttpResultListener).doRequest(params, "https://cloud.example/eg/jr27_api/get_users_by_grp");
    }

    /**
     *  网络请求获取搜索结果
     */
    public void GetSearchDeviceArrayByHttp(Context context, Map<String, String> params) {
        HttpController.onHttpResultListener onHttpResultListener = new HttpController.onHttpResultListener() {
            @Override
            public void onHttpResult(int action, String value) {
                switch (HttpController.HttpAction.values()[action]) {
                    case LoginOut:
                        if (searchDeviceArrayListener != null)
                            searchDeviceArrayListener.LoginOut();
                        break;
                    case Success:
                        if (searchDeviceArrayListener != null)
                            searchDeviceArrayListener.SearchDeviceArray(GetUserTeamDetailItemArray(value));
                        break;
                }
            }
        };

        // Search results are fetched from filter_users with the caller's params, including its
        // filter key.
        new HttpController(context, onHttpResultListener).doRequest(params, "https://cloud.example/eg/jr27_api/filter_users");
    }

    /**
     * Receives parsed group member lists, and LoginOut when the server answers with that action.
     */
    public interface GetGroupDeviceArrayListener {
        void GetGroupDeviceArray(List<UserTeamDetailItemEntity> deviceArray);
        void LoginOut();
    }

    public interface SearchDeviceArrayListener {
        void SearchDeviceArray(List<UserTeamDetailItemEntity> deviceArray);
        void LoginOut();
    }
}
