/*
 * Service with no behavior of its own; clients can start it but not bind to it.
 */
package com.cyvetra.trafficmonitoring20.getui;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 个推推送服务
 */
public class DemoPushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
