/*
 * Gson model of one radar chart axis. The JSON keys name and value fill itemName and itemValue,
 * and nothing here enforces the stated 0-100 range.
 */
package com.cyvetra.trafficmonitoring20.main;

import com.google.gson.annotations.SerializedName;

/**
 * 雷达图单项实体
 */

public class RadarItemEntity {
    /**
     * 项目名称
     */
    @SerializedName(value = "name")
    private String itemName;
    /**
     * 项目分值(0-100)
     */
    @SerializedName(value = "value")
    private float itemValue;

    public String getItemName() {
        return itemName;
    }

    public float getItemValue() {
        return itemValue;
    }
}
