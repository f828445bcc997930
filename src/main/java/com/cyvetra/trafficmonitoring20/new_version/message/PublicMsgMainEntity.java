/*
 * Holds the parsed message response, with Gson filling two lists of PublicMsgEntity from the JSON
 * keys named in SerializedName.
 */
package com.cyvetra.trafficmonitoring20.new_version.message;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PublicMsgMainEntity {

    /**
     * The key myself fills the owner's list and all fills the public list; a key absent from the
     * JSON leaves its list null.
     */
    @SerializedName("myself")
    private List<PublicMsgEntity> myMsgArray;
    @SerializedName("all")
    private List<PublicMsgEntity> publicMsgArray;

    public List<PublicMsgEntity> getMyMsgArray() {
        return myMsgArray;
    }

    public void setMyMsgArray(List<PublicMsgEntity> myMsgArray) {
        this.myMsgArray = myMsgArray;
    }

    public List<PublicMsgEntity> getPublicMsgArray() {
        return publicMsgArray;
    }

    public void setPublicMsgArray(List<PublicMsgEntity> publicMsgArray) {
        this.publicMsgArray = publicMsgArray;
    }
}
