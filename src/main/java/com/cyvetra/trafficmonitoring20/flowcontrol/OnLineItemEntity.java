package com.cyvetra.trafficmonitoring20.flowcontrol;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * One online user row, parsed by Gson from the online user list. speedOut is stored as flowUp and
 * speedIn as flowDown.
 */
public class OnLineItemEntity {

    @SerializedName("name")
    private String deviceName;

    @SerializedName("value")
    private String deviceValue;

    @SerializedName("groupID")
    private int groupID;

    @SerializedName("speedOut")
    private long flowUp;

    @SerializedName("speedIn")
    private long flowDown;

    @SerializedName("connNum")
    private int linkCount;

    public String getDeviceName() {
        // A null or empty name is shown as "*".
        return TextUtils.isEmpty(deviceName) ? "*" : deviceName;
    }

    public String getDeviceValue() {
        return deviceValue;
    }

    public int getGroupID() {
        return groupID;
    }

    public long getFlowUp() {
        return flowUp;
    }

    public long getFlowDown() {
        return flowDown;
    }

    public int getLinkCount() {
        return linkCount;
    }
}
