/*
 * Holds one user device in a group, with its name, type, value, online flag, speeds, group and
 * connection count, and also fetches the list of such devices. GetOnlineUserArrayByHttp sends the
 * given params through an HttpController that is created on the first call and reused afterwards.
 * On Success, GetUserTeamDetailItemArray parses the response text into new entities that are
 * handed to OnlineUserArrayListener. On LoginOut, the listener's LoginOut runs. Set the listener
 * before the reply arrives, because a null listener drops the result.
 */
package com.cyvetra.trafficmonitoring20.flowcontrol;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.cyvetra.trafficmonitoring20.utils.HttpController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserTeamDetailOnLineItemEntity {

    /**
     * The SerializedName keys match the keys GetUserTeamDetailItemArray reads by hand, so a Gson
     * parse and the manual parse fill the same fields.
     */
    @SerializedName("name")
    private String deviceName;

    @SerializedName("devType")
    private int deviceType;

    @SerializedName("value")
    private String deviceValue;

    @SerializedName("userID")
    private int id;

    @SerializedName("online")
    private int online;

    /**
     * flowUp holds the "speedOut" value, and flowDown below holds "speedIn".
     */
    @SerializedName("speedOut")
    private long flowUp;

    @SerializedName("speedIn")
    private long flowDown;

    @SerializedName("groupID")
    private int groupID;

    @SerializedName("connNum")
    private int linkCount;

    public String getDeviceName() {
        return deviceName;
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


    /**
     * Scratch state of the last parse, kept on the fetching instance. Each parse assigns
     * valueArray a new list, so a list handed out earlier is not touched by later parses.
     */
    private JSONArray jsonArray;
    private JSONObject jsObj;

    private List<UserTeamDetailOnLineItemEntity> valueArray;

    private OnlineUserArrayListener onlineUserArrayListener;

    public void setOnlineUserArrayListener(OnlineUserArrayListener onlineUserArrayListener) {
        this.onlineUserArrayListener = onlineUserArrayListener;
    }

    private HttpController httpController;

    /**
     * Reads a JSON array of objects, each of which needs userID, groupID, name, value, online,
     * speedOut, speedIn, devType and connNum. On a JSONException the entities built so far are
     * returned: if the third object lacks "connNum", the list holds two. Text that is not a JSON
     * array gives an empty list.
     */
    private List<UserTeamDetailOnLineItemEntity> GetUserTeamDetailItemArray(String value) {

        valueArray = new ArrayList<>();

        try {
            jsonArray = new JSONArray(value);
            for (int i = 0; i < jsonArray.length(); i++) {

                jsObj = jsonArray.getJSONObject(i);

                UserTeamDetailOnLineItemEntity entity = new UserTeamDetailOnLineItemEntity();

                entity.setId(jsObj.getInt("userID"));

                entity.setGroupID(jsObj.getInt("groupID"));

                entity.setDeviceName(jsObj.getString("name"));

                entity.setDeviceValue(jsObj.getString("value"));

                entity.setOnline(jsObj.getInt("online"));

                entity.setFlowUp(jsObj.getLong("speedOut"));

                entity.setFlowDown(jsObj.getLong("speedIn"));

                entity.setDeviceType(jsObj.getInt("devType"));

                entity.setLinkCount(jsObj.getInt("connNum"));

                valueArray.add(entity);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return valueArray;
    }

    public void GetOnlineUserArrayByHttp(Context context, Map<String, String> params) {
        if (httpController == null) {
            // Built once per instance, so repeated fetches share one controller and its callback.
            // That callback reads onlineUserArrayListener at the moment each result arrives.
            httpController = new HttpController(context, new HttpController.onHttpResultListener() {
                @Override
                public void onHttpResult(int action, String value) {
                    // action is an index into HttpAction.values(). Actions other than Success and
                    // LoginOut are ignored and leave the listener uncalled.
                    switch (HttpController.HttpAction.values()[action]) {
                        case Success:
                            if (onlineUserArrayListener != null) {

                                onlineUserArrayListener.OnlineUserArray(GetUserTeamDetailItemArray(value));
                            }
                            break;
                        case LoginOut:
                            if (onlineUserArrayListener != null) {
                                onlineUserArrayListener.LoginOut();
                            }
                            break;
                    }
                }
            });
        }

        httpController.doRequest(params, "https://cloud-api.example/eg_api/jr27_api/get_users_by_grp");
    }

    /**
     * OnlineUserArray gets a new list for each successful reply; LoginOut is called when the
     * controller reports the LoginOut action.
     */
    public interface OnlineUserArrayListener {

        void OnlineUserArray(List<UserTeamDetailOnLineItemEntity> value);

        void LoginOut();
    }
}
