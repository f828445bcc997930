/*
 * Read-only Gson model of one ad entry; both fields keep their JSON key names and have no setters.
 */
package com.cyvetra.trafficmonitoring20.new_version.ad;

import com.google.gson.annotations.SerializedName;

/**
 * 广告列表中的一项：图片地址和点击后打开的内容地址（相对路径）
 */
public class AdItemEntity {

    @SerializedName("contentUrl")
    private String contentUrl;

    @SerializedName("imgUrl")
    private String imgUrl;

    public String getContentUrl() {
        return contentUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
