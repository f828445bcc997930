/*
 * Read-only Gson model of one feedback entry. The JSON keys title and desc are read into titleStr
 * and content, while id, feedback and time keep their names. There are no setters, so values come
 * from deserialization.
 */
package com.cyvetra.trafficmonitoring20.feedback_message;

import com.google.gson.annotations.SerializedName;

/**
 * 反馈列表项实体类
 */
public class FeedBackMessageItemEntity {
    /**
     * 反馈编号
     */
    @SerializedName("id")
    private int id;
    /**
     * 反馈标题
     */
    @SerializedName("title")
    private String titleStr;
    /**
     * 反馈内容
     */
    @SerializedName("desc")
    private String content;
    /**
     * 回复内容，为空表示未答复
     */
    @SerializedName("feedback")
    private String feedback;
    /**
     * 反馈时间(毫秒)
     */
    @SerializedName("time")
    private long time;

    public int getId() {
        return id;
    }

    public String getTitleStr() {
        return titleStr;
    }

    public String getContent() {
        return content;
    }

    public String getFeedback() {
        return feedback;
    }

    public long getTime() {
        return time;
    }
}
