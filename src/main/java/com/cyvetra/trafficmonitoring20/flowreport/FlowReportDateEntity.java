/*
 * Gson model of one report period. Unlike the spinner entity its id is a string, and both fields
 * are read-only.
 */
package com.cyvetra.trafficmonitoring20.flowreport;

import com.google.gson.annotations.SerializedName;

/**
 * 报表统计周期（id 为 summary_by 的值，name 为显示的名称）
 */
public class FlowReportDateEntity {

    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
