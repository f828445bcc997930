package com.cyvetra.trafficmonitoring20.new_version.it_question;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of one reply to a question. replyTime is in epoch seconds, userIcon is a path on the
 * file host, and urls holds the reply's image URLs.
 */
public class ITQuestionAnswerEntity {
    @SerializedName(value = "name")
    private String name;

    @SerializedName(value = "replyTime")
    private long replyTime;

    @SerializedName(value = "replyContent")
    private String replyContent;

    @SerializedName(value = "userIcon")
    private String userIcon;

    @SerializedName(value = "urls")
    private List<String> urls;

    public String getName() {
        return name;
    }

    public long getReplyTime() {
        return replyTime;
    }

    public String getReplyContent() {
        return replyContent;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public List<String> getUrls() {
        return urls;
    }
}
