// Stand-in for Getui's PushManager: no push server; starts the app's push service, and gives the app's intent service a client id made once per install (a UUID in SharedPreferences "getui_stub").
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    private Class<? extends GTIntentService> intentService;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, Class<?> pushService) {
        context.startService(new Intent(context, pushService));
    }

    /** Remembers the intent service and hands it the client id through onReceiveClientId. */
    public void registerPushIntentService(Context context, Class<? extends GTIntentService> intentService) {
        this.intentService = intentService;
        context.startService(new Intent(context, intentService)
                .putExtra(GTIntentService.EXTRA_CLIENT_ID, getClientid(context)));
    }

    public String getClientid(Context context) {
        SharedPreferences sp = context.getSharedPreferences("getui_stub", Context.MODE_PRIVATE);
        String cid = sp.getString("clientid", null);
        if (cid == null) {
            cid = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("clientid", cid).apply();
        }
        return cid;
    }
}
