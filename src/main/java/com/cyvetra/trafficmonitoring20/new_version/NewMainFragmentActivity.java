/*
 * Main screen activity that pairs a side drawer fragment with NewMainContentLayout and joins them
 * through broadcasts and shared state in MyApplication (login info, cookie, selected device, push
 * client id). onCreate may first open an ad page, starts the push SDK, builds the drawer and the
 * content fragments, then registers four receivers that keep the drawer in step with login
 * changes; onDestroy unregisters the same four. onStart gives the content layout the
 * drawer-opening and share listeners, so they are set again each time the activity returns to the
 * foreground.
 */
package com.cyvetra.trafficmonitoring20.new_version;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.igexin.sdk.PushManager;
import com.cyvetra.trafficmonitoring20.MyApplication;
import com.cyvetra.trafficmonitoring20.R;
import com.cyvetra.trafficmonitoring20.entity.LoginInfoEntity;
import com.cyvetra.trafficmonitoring20.getui.DemoIntentService;
import com.cyvetra.trafficmonitoring20.getui.DemoPushService;
import com.cyvetra.trafficmonitoring20.new_version.show_web.ShowWebActivity;
import com.cyvetra.trafficmonitoring20.utils.HttpController;
import com.cyvetra.trafficmonitoring20.utils.WXUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.util.HashMap;
import java.util.Map;

public class NewMainFragmentActivity extends FragmentActivity{

    private NewMainLeftFragment leftFragment;
    private NewMainContentLayout mainContentLayout;

    private LoginInfoEntity loginInfoEntity;


    private MyApplication myApplication;

    /**
     * On "loginRefresh" the drawer is redrawn from whatever login info the application now holds.
     */
    private BroadcastReceiver refreshLoginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            leftFragment.SetLoginInfo(myApplication.getLoginInfoEntity());
        }
    };

    /**
     * On "loginout" the cookie, selected device, device list and login info are cleared before the
     * drawer is shown with no user.
     */
    private BroadcastReceiver loginOutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            myApplication.setCookieStr("" , false);
            myApplication.setSelectDevice(null);
            myApplication.setDeviceArray(null);
            myApplication.CleanLoginInfo();
            leftFragment.SetLoginInfo(null);
        }
    };

    /**
     * On "unLogin", sent by NewMainContentLayout when a tab needs a login, the drawer shows its
     * login dialog.
     */
    private BroadcastReceiver doLoginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            leftFragment.ShowLoginDialog();
        }
    };

    /**
     * On "send_clientid" a logged-in user's push client id is posted to the server as "cid" with
     * the reply ignored; with no login it is only kept in MyApplication.
     */
    private BroadcastReceiver saveClientIDReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String clientid = intent.getStringExtra("clientID");
            if(myApplication.getLoginInfoEntity() != null){
                Map<String , String > map = new HashMap<>();
                map.put("cid" , clientid);
                new HttpController(NewMainFragmentActivity.this, new HttpController.onHttpResultListener() {
                    @Override
                    public void onHttpResult(int requestCode, String result) {

                    }
                }).doRequest(map , "https://cloud.example/eg/jr1_api/save_user_app_id");
            }else {
                myApplication.setGetuiClientID(clientid);
            }

        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The ad page is opened on top, and the main screen below it is still built in full.
        adContentUrl = getIntent().getStringExtra("ad_content");

        if(!TextUtils.isEmpty(adContentUrl)){
            Intent intent = new Intent(this , ShowWebActivity.class);
            intent.putExtra("loadurl" , adContentUrl);
            startActivity(intent);
        }

        // 注册 SDK 广播监听哨
        PushManager.getInstance().initialize(this.getApplicationContext(), DemoPushService.class);
        PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), DemoIntentService.class);
        // The layout must be set before the drawer fragment and content layout can be looked up.
        setContentView(R.layout.new_main_act_layout);
        myApplication = (MyApplication) getApplication();
        loginInfoEntity = myApplication.getLoginInfoEntity();

        // The drawer comes from the framework fragment manager, while the content fragments use
        // the support manager passed to initFragment.
        leftFragment = (NewMainLeftFragment) getFragmentManager().findFragmentById(R.id.navigation_drawer);
        leftFragment.SetLoginInfo(loginInfoEntity);

        mainContentLayout = (NewMainContentLayout) findViewById(R.id.main_content_layout);
        mainContentLayout.initFragment(getSupportFragmentManager());
        leftFragment.setUp(R.id.navigation_drawer, (DrawerLayout)findViewById(R.id.new_main_act_drawelayout));
        registerReceiver(loginOutReceiver , new IntentFilter("loginout"));
        registerReceiver(doLoginReceiver , new IntentFilter("unLogin"));
        registerReceiver(refreshLoginReceiver , new IntentFilter("loginRefresh"));
        registerReceiver(saveClientIDReceiver , new IntentFilter("send_clientid"));

    }

    private String adContentUrl;

    @Override
    protected void onStart() {
        super.onStart();

        // Null only if this runs before onCreate has found the content layout.
        if(mainContentLayout != null){
            mainContentLayout.SetTitleLeftClick(titleLeftClick);
            mainContentLayout.SetWeiXinShareClick(weixinShareClickListener);
        }
    }

    private View.OnClickListener weixinShareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            WeiXinShare();
        }
    };

    /**
     * Builds a webpage share message with the app name, a fixed description and the app icon as
     * thumbnail, then sends it to the WeChat timeline scene; the send result is only logged.
     */
    private void WeiXinShare(){
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = "https://cloud.example/eg/file/app/share_page.html";
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = getResources().getString(R.string.app_name);
        msg.description = "了解你的网络，享受你的网络";


        Bitmap thumb = BitmapFactory.decodeResource(getResources() , R.mipmap.app_icon);
        msg.thumbData = WXUtil.bmpToByteArray(thumb, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        boolean isReqSucc = ((MyApplication)getApplication()).getWXApi().sendReq(req);
        Log.d("ShareDebug" , "share url ---> "+isReqSucc);
    }

    private String buildTransaction(final String type){
        // The type followed by the current milliseconds, for example "webpage" with 1234 gives
        // "webpage1234"; a null type gives the milliseconds alone.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    private View.OnClickListener titleLeftClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Opens the drawer on the view the drawer fragment reports as its container.
            leftFragment.getmDrawerLayout().openDrawer(leftFragment.getmFragmentContainerView());
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each receiver registered in onCreate is unregistered here, so none outlives the
        // activity.
        unregisterReceiver(loginOutReceiver);
        unregisterReceiver(doLoginReceiver);
        unregisterReceiver(refreshLoginReceiver);
        unregisterReceiver(saveClientIDReceiver);
    }
}
