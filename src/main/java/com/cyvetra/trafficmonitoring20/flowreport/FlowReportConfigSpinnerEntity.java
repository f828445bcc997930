/*
 * Gson model of one send-period choice in the spinner: a numeric id read from "id" and a display
 * name read from "name", both read-only.
 */
package com.cyvetra.trafficmonitoring20.flowreport;

import com.google.gson.annotations.SerializedName;

/***
 * OK Com 流量配置中，Spinner下拉项（发送周期）
 *
 */

public class FlowReportConfigSpinnerEntity {

    @SerializedName("id")
    private int id;//周期ID
    @SerializedName("name")
    private String name;//周期名称

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
