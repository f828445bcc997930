/*
 * Gson fills the fields of this device status record from JSON keys that differ from the Java
 * names (status, total_score, rank, defeat_per, details), and the accessors read or replace them.
 * When a key is absent, Gson leaves the field at its default, which is 0 for the ints and null for
 * the list.
 */
package com.cyvetra.trafficmonitoring20.main;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 设备状态实体
 */

public class DeviceStatuEntity {
    /**
     * 设备状态
     */
    @SerializedName(value = "status")
    private int deviceStatu;
    /**
     * 总分
     */
    @SerializedName(value = "total_score")
    private int totalScore;
    /**
     * 等级
     */
    @SerializedName(value = "rank")
    private int valueLV;
    /**
     * 排名
     */
    @SerializedName(value = "defeat_per")
    private int paiming;

    /**
     * 雷达
     */
    @SerializedName(value = "details")
    private List<RadarItemEntity> radarItemArray;

    public int getDeviceStatu() {
        return deviceStatu;
    }

    public void setDeviceStatu(int deviceStatu) {
        this.deviceStatu = deviceStatu;
    }

    public int getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(int totalScore) {
        this.totalScore = totalScore;
    }

    public int getValueLV() {
        return valueLV;
    }

    public void setValueLV(int valueLV) {
        this.valueLV = valueLV;
    }

    public int getPaiming() {
        return paiming;
    }

    public void setPaiming(int paiming) {
        this.paiming = paiming;
    }

    /**
     * The stored list is returned as is, with no copy, so a caller's changes show up in this
     * entity and a missing "details" key gives null.
     */
    public List<RadarItemEntity> getRadarItemArray() {
        return radarItemArray;
    }

    public void setRadarItemArray(List<RadarItemEntity> radarItemArray) {
        this.radarItemArray = radarItemArray;
    }
}
