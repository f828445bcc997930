/*
 * Holds one user group with its id, name, user count and online count, and fetches all groups.
 * GetUserTeamByHttp sends the params through a new HttpController on each call. On Success,
 * GetUserTeam turns the reply into a list with Gson and passes it to the listener given to the
 * constructor. On LoginOut, it calls that listener's LoginOut.
 */
package com.cyvetra.trafficmonitoring20.flowcontrol;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.cyvetra.trafficmonitoring20.utils.HttpController;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class UserTeamEntity {

    @SerializedName("groupID")
    private int id;

    @SerializedName("name")
    private String teamName;

    @SerializedName("userNum")
    private int userCount;

    @SerializedName("onlineNum")
    private int onlineCount;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public int getUserCount() {
        return userCount;
    }

    public void setUserCount(int userCount) {
        this.userCount = userCount;
    }

    public int getOnlineCount() {
        return onlineCount;
    }

    public void setOnlineCount(int onlineCount) {
        this.onlineCount = onlineCount;
    }

    private GetUserTeamArrayListener listener;


    /**
     * Leaves listener null, so a fetch on this instance runs but delivers nothing, while
     * GetUserTeam still parses.
     */
    public UserTeamEntity(){}

    public UserTeamEntity(GetUserTeamArrayListener listener) {
        this.listener = listener;

    }

    /**
     * Gson maps each element's groupID, name, userNum and onlineNum keys onto the fields through
     * their SerializedName. The TypeToken keeps the List element type, which a plain List.class
     * would lose to generic erasure.
     */
    public List<UserTeamEntity> GetUserTeam(String value) {
        Gson gson = new Gson();
        Type type = new TypeToken<List<UserTeamEntity>>() {
        }.getType();
        return gson.fromJson(value, type);
    }

    public void GetUserTeamByHttp(Context context, Map<String, String> params) {

        new HttpController(context, new HttpController.onHttpResultListener() {
            @Override
            public void onHttpResult(int action, String value) {
                // Only Success and LoginOut reach the listener; any other action index is ignored.
                switch (HttpController.HttpAction.values()[action]) {
                    case Success:
                        if (listener != null) {
                            listener.GetUserTeamArray(GetUserTeam(value));
                        }
                        break;
                    case LoginOut:
                        if (listener != null) {
                            listener.LoginOut();
                        }
                        break;
                }
            }
        }).doRequest(params, "https://cloud-api.example/eg_api/jr27_api/get_user_grps");

    }

    public interface GetUserTeamArrayListener {

        void GetUserTeamArray(List<UserTeamEntity> userTeamArray);

        void LoginOut();
    }
}
