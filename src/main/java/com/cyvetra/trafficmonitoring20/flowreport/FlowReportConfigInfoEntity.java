/*
 * Gson-mapped holder for the saved report settings; @SerializedName binds each field to its JSON
 * key, and the activity reads it to fill the form.
 */
package com.cyvetra.trafficmonitoring20.flowreport;

import com.google.gson.annotations.SerializedName;

/***
 * OK Com 流量配置向云端拉去的信息
 *
 */

public class FlowReportConfigInfoEntity {
    @SerializedName("sn")
    private String sn;//设备ID
    @SerializedName("topN") //topN
    private int topID;
    /**
     * The activity treats 1 as auto-send on and any other value as off.
     */
    @SerializedName("auto_send")//自动发送
    private int sendSwitch;
    @SerializedName("mail")//电子邮箱
    private String mail;
    @SerializedName("send_cycle")//发送周期
    private int timeID;

    @SerializedName("company_name")//企业名称
    private String companyName;

    @SerializedName("logo_base64_str")//LOGO的base64字符
    private String logoStr;

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public int getTopID() {
        return topID;
    }

    public void setTopID(int topID) {
        this.topID = topID;
    }

    public int getSendSwitch() {
        return sendSwitch;
    }

    public void setSendSwitch(int sendSwitch) {
        this.sendSwitch = sendSwitch;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public int getTimeID() {
        return timeID;
    }

    public void setTimeID(int timeID) {
        this.timeID = timeID;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getLogoStr() {
        return logoStr;
    }

    public void setLogoStr(String logoStr) {
        this.logoStr = logoStr;
    }
}
