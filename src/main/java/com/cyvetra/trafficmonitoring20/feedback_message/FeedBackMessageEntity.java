/*
 * Gson model for the feedback list reply. The JSON "list" array becomes the item list, which stays
 * null if the field is absent.
 */
package com.cyvetra.trafficmonitoring20.feedback_message;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 反馈列表实体类
 */
public class FeedBackMessageEntity {
    /**
     * 反馈列表数组
     */
    @SerializedName("list")
    private List<FeedBackMessageItemEntity> feedbackArray;

    public List<FeedBackMessageItemEntity> getFeedbackArray() {
        return feedbackArray;
    }

    public void setFeedbackArray(List<FeedBackMessageItemEntity> feedbackArray) {
        this.feedbackArray = feedbackArray;
    }
}
