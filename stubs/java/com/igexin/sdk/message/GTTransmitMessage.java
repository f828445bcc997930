// Stand-in for Getui's GTTransmitMessage: a pass-through message; there is no push server, so app id and task id are empty.
package com.igexin.sdk.message;

public class GTTransmitMessage {
    private final String messageId;
    private final byte[] payload;
    private final String pkgName;
    private final String clientId;

    public GTTransmitMessage(String messageId, byte[] payload, String pkgName, String clientId) {
        this.messageId = messageId;
        this.payload = payload;
        this.pkgName = pkgName;
        this.clientId = clientId;
    }

    public String getAppid() {
        return "";
    }

    public String getTaskId() {
        return "";
    }

    public String getMessageId() {
        return messageId;
    }

    public byte[] getPayload() {
        return payload;
    }

    public String getPkgName() {
        return pkgName;
    }

    public String getClientId() {
        return clientId;
    }
}
