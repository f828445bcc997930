// Stand-in for Getui's GTIntentService: an IntentService that turns its start intent into a callback. EXTRA_CLIENT_ID (String) gives onReceiveClientId;
// EXTRA_PAYLOAD (the pass-through message's JSON, as a String or byte[]) gives onReceiveMessageData. onHandleIntent is public so a test can call it directly.
package com.igexin.sdk;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public abstract class GTIntentService extends IntentService {
    public static final String EXTRA_CLIENT_ID = "gt_client_id";
    public static final String EXTRA_PAYLOAD = "gt_payload";

    public GTIntentService() {
        super("GTIntentService");
    }

    @Override
    public void onHandleIntent(Intent intent) {
        if (intent.hasExtra(EXTRA_CLIENT_ID)) {
            onReceiveClientId(this, intent.getStringExtra(EXTRA_CLIENT_ID));
        } else if (intent.hasExtra(EXTRA_PAYLOAD)) {
            Object extra = intent.getExtras().get(EXTRA_PAYLOAD);
            byte[] payload = extra instanceof String ? ((String) extra).getBytes(StandardCharsets.UTF_8) : (byte[]) extra;
            String cid = PushManager.getInstance().getClientid(this);
            onReceiveMessageData(this, new GTTransmitMessage(UUID.randomUUID().toString(), payload, getPackageName(), cid));
        }
    }

    public abstract void onReceiveServicePid(Context context, int pid);

    public abstract void onReceiveClientId(Context context, String clientid);

    public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);

    public abstract void onReceiveOnlineState(Context context, boolean online);

    public abstract void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage);
}
