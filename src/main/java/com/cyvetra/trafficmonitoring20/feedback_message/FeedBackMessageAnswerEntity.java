/*
 * Gson model for a reply, mapping the JSON field "desc" to answerStr.
 */
package com.cyvetra.trafficmonitoring20.feedback_message;

import com.google.gson.annotations.SerializedName;

/**
 * 详情回复实体类
 */
public class FeedBackMessageAnswerEntity {
    /**
     * 回复内容
     */
    @SerializedName("desc")
    private String answerStr;

    public String getAnswerStr() {
        return answerStr;
    }

    public void setAnswerStr(String answerStr) {
        this.answerStr = answerStr;
    }
}
