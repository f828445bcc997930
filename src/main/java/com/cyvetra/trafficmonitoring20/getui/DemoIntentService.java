/*
 * Receives push-service callbacks and turns each pass-through message into a system notification.
 * The payload bytes are decoded to text, parsed by Gson into a NotifiContentEntity, and shown
 * through ShowDefaultNotification, whose tap intent is a broadcast to NotificationClickReceiver.
 * The client id is passed on as a "send_clientid" broadcast so other components can pick it up.
 * Each notification advances the shared counter Constans.notifyID and uses the new value both as
 * its notification id and as its PendingIntent request code.
 */
package com.cyvetra.trafficmonitoring20.getui;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.cyvetra.trafficmonitoring20.R;
import com.cyvetra.trafficmonitoring20.utils.Constans;

/**
 * 继承 GTIntentService 接收来自个推的消息<br>
 * onReceiveMessageData 处理透传消息<br>
 * onReceiveClientId 接收 cid <br>
 * onReceiveOnlineState cid 离线上线通知 <br>
 * onReceiveCommandResult 各种事件处理回执 <br>
 */

public class DemoIntentService extends GTIntentService {

    @Override
    public void onReceiveServicePid(Context context, int pid) {
    }

    /**
     * Reassigned on every pass-through message, so they only ever hold the most recently parsed
     * payload.
     */
    private Gson gson;
    private TypeToken<NotifiContentEntity> typeToken;
    private NotifiContentEntity notifiContentEntity;

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
      Log.d("WJZHU","传透");
        String appid = msg.getAppid();
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        byte[] payload = msg.getPayload();
        String pkg = msg.getPkgName();
        String cid = msg.getClientId();

        // Decodes with the platform default charset, so the sender's bytes must be in a matching
        // encoding for titles to read correctly.
        String payload_txt = new String(payload);
        Log.d("WJZHU","payload.toString() ---> "+payload_txt);

        try {
            gson =new Gson();
            typeToken=new TypeToken<NotifiContentEntity>(){};
            // Malformed JSON throws, and the catch below logs it, so no notification is shown for
            // that message.
            notifiContentEntity=gson.fromJson(payload_txt,typeToken.getType());

            if (notifiContentEntity!=null){
                // Type and data are always passed as empty strings, so the click intent built for
                // this notification carries empty extras.
                ShowDefaultNotification(context,notifiContentEntity.getTitle(),notifiContentEntity.getContent(),"","");
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        Log.e("GTIntentService", "onReceiveClientId -> " + "clientid = " + clientid);
        // Listeners must register for exactly this action and read the id from the "clientID"
        // extra.
        Intent intent = new Intent("send_clientid");
        intent.putExtra("clientID", clientid);
        context.sendBroadcast(intent);
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        Log.d("WJZHU", "msg ---> " + cmdMessage.toString());
    }

    private void ShowDefaultNotification(Context mContext, String title, String content, String type, String data)
    {
        // The counter is incremented before use, so a counter at 5 gives this notification id 6
        // and request code 6.
        Constans.notifyID=Constans.notifyID+1;

        Notification.Builder notifiBuilder=new Notification.Builder(mContext)
                .setContentTitle(title)
                .setContentText(content)
                .setSmallIcon(R.mipmap.app_icon);

        Intent notifiIntent=new Intent(mContext,NotificationClickReceiver.class);
        notifiIntent.putExtra("type",type);
        notifiIntent.putExtra("data",data);

        // A distinct request code per notification keeps FLAG_UPDATE_CURRENT from overwriting the
        // extras of an earlier, still-visible notification's PendingIntent.
        PendingIntent contentIntent=PendingIntent.getBroadcast(mContext,
                Constans.notifyID,
                notifiIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        notifiBuilder.setContentIntent(contentIntent);
        Notification mNotification = notifiBuilder.build();
        // 通知声音默认
        mNotification.defaults |= Notification.DEFAULT_SOUND;
        // Plain assignment replaces whatever flags the builder set, leaving only auto-cancel.
        mNotification.flags = Notification.FLAG_AUTO_CANCEL;//点击一次之后消失
        // Uses the service's own context to get the manager rather than the callback's context.
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        mNotificationManager.notify(Constans.notifyID, mNotification);

    }
}
