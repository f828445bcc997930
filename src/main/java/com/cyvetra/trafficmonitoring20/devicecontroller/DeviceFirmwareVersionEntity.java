/*
 * Serves both as the Gson model of the firmware reply and as the helper that requests it.
 * GetDeviceFirmwareVersionByHttp sends the given params. On Success the body is parsed into a new
 * instance that goes to the listener passed to the constructor; on LoginOut the listener is told
 * instead. With no listener set, replies are dropped. Callers read the versions and call isNew on
 * the instance they receive, not on the one that made the request.
 */
package com.cyvetra.trafficmonitoring20.devicecontroller;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.cyvetra.trafficmonitoring20.utils.HttpController;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * 描述：获取设备固件版本号实体类
 */
public class DeviceFirmwareVersionEntity {
    @SerializedName("firmwareVersion")
    private String deviceVersion;
    /**
     * firmwareVersionN holds the newest firmware, which isNew compares against the current one.
     */
    @SerializedName("firmwareVersionN")
    private String newDeviceVersion;
    @SerializedName("dpiVersion")
    private String dpiVersion;
    @SerializedName("dpiVersionN")
    private String newDpiVersion;
    @SerializedName("automaticUpdates")
    private boolean isAutoUpdateOn;
    private GetDeivceFirmwareVersionListener listener;

    public String getDeviceVersion() {
        return deviceVersion;
    }

    public void setDeviceVersion(String deviceVersion) {
        this.deviceVersion = deviceVersion;
    }

    public String getNewDeviceVersion() {
        return newDeviceVersion;
    }

    public void setNewDeviceVersion(String newDeviceVersion) {
        this.newDeviceVersion = newDeviceVersion;
    }

    public String getDpiVersion() {
        return dpiVersion;
    }

    public void setDpiVersion(String dpiVersion) {
        this.dpiVersion = dpiVersion;
    }

    public String getNewDpiVersion() {
        return newDpiVersion;
    }

    public void setNewDpiVersion(String newDpiVersion) {
        this.newDpiVersion = newDpiVersion;
    }

    public boolean isAutoUpdateOn() {

        return isAutoUpdateOn;
    }

    public void setIsAutoUpdateOn(boolean isAutoUpdateOn) {
        this.isAutoUpdateOn = isAutoUpdateOn;
    }

    /**
     * No-argument constructor, available to Gson when it builds a parsed instance; it sets no
     * listener.
     */
    public DeviceFirmwareVersionEntity() {

    }

    public DeviceFirmwareVersionEntity(GetDeivceFirmwareVersionListener listener) {
        this.listener = listener;
    }

    /**
     * Parses the reply body into a fresh entity. The TypeToken yields just this class's type,
     * because the class is not generic.
     */
    private DeviceFirmwareVersionEntity GetDeviceFirmwareVersion(String value) {
        Gson gson = new Gson();
        Type type = new TypeToken<DeviceFirmwareVersionEntity>(){}.getType();
        return gson.fromJson(value, type);
    }

    /**
     * 描述：通过Http获取设备固件版本
     */
    public void GetDeviceFirmwareVersionByHttp(Context context, Map<String, String> params) {
        HttpController httpController = new HttpController(context, new HttpController.onHttpResultListener() {
            @Override
            public void onHttpResult(int action, String value) {
                // action is an HttpAction ordinal; actions other than Success and LoginOut do
                // nothing.
                switch (HttpController.HttpAction.values()[action]) {
                    case Success:
                        if (listener != null) {
                            listener.GetDeviceFirmwareVersion(GetDeviceFirmwareVersion(value));
                        }
                        break;
                    case LoginOut:
                        if (listener != null) {
                            listener.LoginOut();
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        httpController.doRequest(params, "https://cloud.example/api_eg/jr1_api/gw_info");
    }

    /**
     * 描述：判断是否为最新
     */
    public boolean isNew() {
        // Latest only when the current and newest firmware strings are exactly equal, so "1.2"
        // against "1.2.0" counts as outdated.
        return deviceVersion.equals(newDeviceVersion);
    }

    public interface GetDeivceFirmwareVersionListener {
        void GetDeviceFirmwareVersion(DeviceFirmwareVersionEntity entity);

        void LoginOut();
    }
}
