// Stand-in for TalkingData's TCAgent: sends nothing; writes each call to android.util.Log while LOG_ON is set.
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

public class TCAgent {
    public static boolean LOG_ON = false;

    private static void log(String msg) {
        if (LOG_ON) {
            Log.d("TCAgent", msg);
        }
    }

    public static void init(Context context, String appId, String channel) {
        log("init " + appId + " " + channel);
    }

    public static void setReportUncaughtExceptions(boolean enabled) {
        log("setReportUncaughtExceptions " + enabled);
    }

    public static void onPageStart(Context context, String pageName) {
        log("onPageStart " + pageName);
    }

    public static void onPageEnd(Context context, String pageName) {
        log("onPageEnd " + pageName);
    }

    public static void onEvent(Context context, String eventId) {
        log("onEvent " + eventId);
    }
}
