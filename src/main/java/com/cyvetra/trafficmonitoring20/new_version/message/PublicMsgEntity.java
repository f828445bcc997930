/*
 * Holds one message as parsed by Gson from the keys title, content and contentUrl; with no setters
 * or constructor, only the parser fills it.
 */
package com.cyvetra.trafficmonitoring20.new_version.message;

import com.google.gson.annotations.SerializedName;

/**
 * 一条消息（我的消息或公告）：标题、内容和详情页地址（相对路径）
 */
public class PublicMsgEntity {

    @SerializedName("title")
    private String title;
    @SerializedName("content")
    private String content;
    @SerializedName("contentUrl")
    private String contentUrl;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getContentUrl() {
        return contentUrl;
    }
}
