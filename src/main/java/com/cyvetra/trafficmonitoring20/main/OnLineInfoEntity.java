/*
 * Mutable holder for the home screen's live figures: upload and download rates, online device
 * count and alarm count. Setters store values as given, with no range check, so -1 for an unknown
 * device count passes through unchanged.
 */
package com.cyvetra.trafficmonitoring20.main;

/**
 * 在线、告警等信息实体
 */

public class OnLineInfoEntity {
    /**
     * 上行流量(B/s)
     */
    private long upflow;
    /**
     * 下行流量(B/s)
     */
    private long downflow;
    /**
     * 在线设备数，-1为无法获取
     */
    private int onlineDevices;
    /**
     * 告警数
     */
    private int errorCount;

    /**
     * All fields start at 0 until set.
     */
    public OnLineInfoEntity() {
    }

    public long getUpflow() {
        return upflow;
    }

    public void setUpflow(long upflow) {
        this.upflow = upflow;
    }

    public long getDownflow() {
        return downflow;
    }

    public void setDownflow(long downflow) {
        this.downflow = downflow;
    }

    public int getOnlineDevices() {
        return onlineDevices;
    }

    public void setOnlineDevices(int onlineDevices) {
        this.onlineDevices = onlineDevices;
    }

    public int getErrorCount() {
        return errorCount;
    }

    public void setErrorCount(int errorCount) {
        this.errorCount = errorCount;
    }
}
