/*
 * Holds the account details returned at login, as mapped by Gson from JSON keys, and performs that
 * login with DoLogin. DoLogin passes the given params to a fresh HttpController, parses a
 * successful body into a new LoginInfoEntity and hands it to the listener given to the
 * constructor. Timeouts and errors show the result text as a toast and hand over null instead. The
 * parsed object is separate from the one that called DoLogin, whose own fields stay unchanged.
 */
package com.cyvetra.trafficmonitoring20.entity;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.cyvetra.trafficmonitoring20.utils.HttpController;
import com.cyvetra.trafficmonitoring20.utils.ToastUtil;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class LoginInfoEntity
{
    @SerializedName("userName")
    private String username;

    @SerializedName("cellphone")
    private String cellphone;

    @SerializedName("email")
    private String email;

    @SerializedName("companyName")
    private String companyName;

    /**
     * Devices bound to the account, read from the "macs" key; this is null when the key is absent.
     */
    @SerializedName("macs")
    private List<DeviceInfoEntity> deviceInfArray;

    /**
     * Int fields such as this one stay 0 when their key is missing.
     */
    @SerializedName("engId")
    private int engID;

    @SerializedName("commentMac")
    private String commentMac;

    @SerializedName("ifComment")
    private int ifComment;

    @SerializedName("photo")
    private String photo;

    /**
     * Set only by the one-argument constructor; instances that Gson builds through the no-argument
     * constructor have no listener.
     */
    private GetLoginInfoListener listener;

    public interface GetLoginInfoListener
    {
        void GetLoginInfo( LoginInfoEntity loginInfo );
    }

    public LoginInfoEntity()
    {

    }

    public LoginInfoEntity( GetLoginInfoListener listener )
    {
        this.listener = listener;
    }

    public String getUsername()
    {
        return username;
    }

    public void setUsername(String username)
    {
        this.username = username;
    }

    public String getCellphone()
    {
        return cellphone;
    }

    public void setCellphone(String cellphone)
    {
        this.cellphone = cellphone;
    }

    public String getEmail()
    {
        return email;
    }

    public void setEmail(String email)
    {
        this.email = email;
    }

    public String getCompanyName()
    {
        return companyName;
    }

    public void setCompanyName(String companyName)
    {
        this.companyName = companyName;
    }

    public List<DeviceInfoEntity> getDeviceInfArray()
    {
        return deviceInfArray;
    }

    public int getEngID() {
        return engID;
    }

    public void setEngID(int engID) {
        this.engID = engID;
    }

    public String getCommentMac()
    {
        // Turns null into an empty string, so callers can compare or append without a null check.
        return TextUtils.isEmpty(commentMac) ? "" : commentMac;
    }

    public void setCommentMac(String commentMac)
    {
        this.commentMac = commentMac;
    }

    public int getIfComment()
    {
        return ifComment;
    }

    public void setIfComment(int ifComment)
    {
        this.ifComment = ifComment;
    }

    public String getPhoto()
    {
        return photo;
    }

    public void setPhoto(String photo)
    {
        this.photo = photo;
    }

    public void setDeviceInfArray(List<DeviceInfoEntity> deviceInfArray)
    {
        this.deviceInfArray = deviceInfArray;
    }

    private LoginInfoEntity GetLoginInfo( String resultJson )
    {
        Gson gson = new Gson();

        Type type = new TypeToken<LoginInfoEntity>(){}.getType();

        // Gson yields null for an empty body, so the listener may receive null on Success too.
        return gson.fromJson( resultJson,type );
    }

    public void DoLogin(final Context context, Map<String,String> params)
    {
        HttpController controller = new HttpController(context, new HttpController.onHttpResultListener()
        {
            @Override
            public void onHttpResult(int action, String result)
            {
                switch (HttpController.HttpAction.values()[action])
                {
                    case Success:
                        if ( listener != null )
                        {
                            // Parsing runs inside the callback with no catch, so malformed JSON
                            // throws out of onHttpResult instead of handing the listener null.
                            listener.GetLoginInfo( GetLoginInfo( result ) );
                        }
                        break;
                    case Timeout:
                        // The toast is shown even when no listener is set.
                        ToastUtil.Show(context, result);
                        if ( listener != null )
                        {
                            listener.GetLoginInfo( null );
                        }
                        break;
                    case Error:
                        ToastUtil.Show(context, result);
                        if ( listener != null )
                        {
                            listener.GetLoginInfo( null );
                        }
                        break;
                }
            }
        });
        // Set before doRequest so that the controller has the flag when the request starts.
        controller.setDoLogin( true );
        controller.doRequest(params,"https://cloud.example/jr0_api/login_app/");
    }
}
