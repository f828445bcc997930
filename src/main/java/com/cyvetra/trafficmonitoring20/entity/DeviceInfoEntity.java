/*
 * Maps one device record from JSON through Gson's @SerializedName keys and parses either a single
 * record or a list of them from a JSON string. The two parse methods ignore this instance's fields
 * and build new objects, so any instance, even an empty one, can serve as the parser.
 */
package com.cyvetra.trafficmonitoring20.entity;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class DeviceInfoEntity
{
    @SerializedName("sn")
    private String sn;

    @SerializedName("name")
    private String deviceName;

    @SerializedName("code")
    private String deviceCode;

    /**
     * This is a long, so a missing or null bandWidth key leaves it at 0.
     */
    @SerializedName("bandWidth")
    private long deviceWidthBand;

    @SerializedName("model")
    private String model;

    @SerializedName("hwid")
    private String hwid;

    @SerializedName("mac")
    private String deviceMac;

    public String getSn()
    {
        return sn;
    }

    public void setSn(String sn)
    {
        this.sn = sn;
    }

    public String getDeviceName()
    {
        // Falls back to the serial number when the name is null or empty; for example,
        // {"sn":"A1","name":""} shows A1.
        return TextUtils.isEmpty(deviceName)?sn:deviceName;
    }

    public void setDeviceName(String deviceName)
    {
        this.deviceName = deviceName;
    }

    public String getDeviceCode()
    {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode)
    {
        this.deviceCode = deviceCode;
    }

    public long getDeviceWidthBand()
    {
        return deviceWidthBand;
    }

    public void setDeviceWidthBand(long deviceWidthBand)
    {
        this.deviceWidthBand = deviceWidthBand;
    }

    public String getModel()
    {
        return model;
    }

    public void setModel(String model)
    {
        this.model = model;
    }

    public String getHwid()
    {
        return hwid;
    }

    public void setHwid(String hwid)
    {
        this.hwid = hwid;
    }

    public String getDeviceMac()
    {
        return deviceMac;
    }

    public void setDeviceMac(String deviceMac)
    {
        this.deviceMac = deviceMac;
    }

    public DeviceInfoEntity GetDeviceInfo( String resultJson )
    {
        Gson gson = new Gson();

        Type type = new TypeToken<DeviceInfoEntity>(){}.getType();

        // Gson returns null for an empty string and throws on malformed JSON; keys absent from the
        // text leave their fields null or 0.
        return gson.fromJson( resultJson,type );
    }

    public List<DeviceInfoEntity> GetDeviceInfoArray( String resultJson )
    {
        Gson gson = new Gson();

        Type type = new TypeToken<List<DeviceInfoEntity>>(){}.getType();

        return gson.fromJson( resultJson,type );
    }
}
