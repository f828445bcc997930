/*
 * Handles taps on the push notifications by rebroadcasting a "send_startType" intent that carries
 * a start type plus type and data extras. onReceive always sends start type 0 with empty strings,
 * whatever the tapped intent held. TestGetActInfo1 derives the start type from the running tasks
 * instead: 2 when this app's MainWebActivity is on top of a background task, 1 for another
 * background task of the app, and 0 when the app has no task.
 */
package com.cyvetra.trafficmonitoring20.getui;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;

public class NotificationClickReceiver extends BroadcastReceiver {
    private String type;
    private String data;
    public NotificationClickReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("WJZHU","click notify");
        StartByBoardcast(context,0,"","");
    }
    private void TestGetActInfo1(Context context){

        ActivityManager activityManager=(ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        String packageName=context.getPackageName();
        String bingMapClassName=packageName+".MainWebActivity";
        // Asks for up to 1000 tasks; entry 0 is treated as the foreground task.
        List<ActivityManager.RunningTaskInfo> tasksInfo=activityManager.getRunningTasks(1000);
        if (tasksInfo.size()>0){
            ComponentName topConponent=tasksInfo.get(0).topActivity;
            // Foreground belongs to another app, so this app's task list is scanned for one of its
            // own tasks.
            if (!packageName.equals(topConponent.getPackageName())){
                boolean inTasks=false;
                for (ActivityManager.RunningTaskInfo taskInfo:tasksInfo){

                    if (!taskInfo.topActivity.getPackageName().equals(packageName))
                        continue;

                    inTasks=true;
                    if (taskInfo.topActivity.getClassName().equals(bingMapClassName)){
                        StartByBoardcast(context,2,type,data);
                    }else{
                        StartByBoardcast(context,1,type,data);
                    }
                    // Only the first matching task decides the start type.
                    break;
                }

                if (!inTasks){
                    StartByBoardcast(context,0,type,data);
                }

            }else{

                // When the app is already in front, a broadcast is sent only if a type is present.
                if (!TextUtils.isEmpty(type)){
                    StartByBoardcast(context,1,type,data);
                }

            }
        }else{
            StartByBoardcast(context,0,type,data);
        }

    }

    /**
     * Puts startType, type and data under fixed extra keys so a receiver for "send_startType" can
     * read them.
     */
    private void StartByBoardcast(Context context, int startType, String type, String data){
        Intent intent = new Intent("send_startType");
        intent.putExtra("start_type", startType);
        intent.putExtra("type", type);
        intent.putExtra("data", data);
        context.sendBroadcast(intent);
    }
}
