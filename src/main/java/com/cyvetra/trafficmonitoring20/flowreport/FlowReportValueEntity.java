package com.cyvetra.trafficmonitoring20.flowreport;

import com.google.gson.annotations.SerializedName;

/**
 * 报表列表项（应用、用户、网站TOPN，流量构成，加速流量）
 */
public class FlowReportValueEntity {

    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;
    @SerializedName("value")
    private long value;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getValue() {
        return value;
    }

    public void setValue(long value) {
        this.value = value;
    }
}
