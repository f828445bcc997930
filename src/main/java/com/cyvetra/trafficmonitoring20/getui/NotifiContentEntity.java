/*
 * Read-only Gson model of a pass-through push message, holding the title and content read from the
 * JSON keys of the same names.
 */
package com.cyvetra.trafficmonitoring20.getui;

import com.google.gson.annotations.SerializedName;

/**
 * 透传消息内容
 */
public class NotifiContentEntity {

    @SerializedName("title")
    private String title;

    @SerializedName("content")
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
