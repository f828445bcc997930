/*
 * Robolectric tests for the main screen: its tabs, the home tab's counters, messages and
 * announcement, the device tiles, the device-score screen, WeChat sharing and push client-id
 * handling. Each test starts a fresh cloud and clears toasts. It then edits the CloudServer JSON
 * (the "demo" user's gateways in "macs", public messages, announcements) before or while driving
 * screens through clicks. Waits either move the main looper's clock, which fires the 5 s and 10 s
 * timers, or poll with Cloud.idleUntil. The helpers get the application through app(), so
 * selecting a gateway or swapping the WeChat API changes state the screens read.
 */
package com.cyvetra.trafficmonitoring20;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.cyvetra.trafficmonitoring20.alarm_and_diagnosis.AlarmDiagnosisActivity;
import com.cyvetra.trafficmonitoring20.devicecontroller.DeviceControllerActivity;
import com.cyvetra.trafficmonitoring20.feedback_message.FeedBackMessageListActivity;
import com.cyvetra.trafficmonitoring20.flowcontrol.FlowControlActivity;
import com.cyvetra.trafficmonitoring20.flowcontrol.OnLineUserActivity;
import com.cyvetra.trafficmonitoring20.flowreport.FlowReport_New_Activity;
import com.cyvetra.trafficmonitoring20.getui.DemoIntentService;
import com.cyvetra.trafficmonitoring20.login.LoginActivity;
import com.cyvetra.trafficmonitoring20.main.OnLineInfoEntity;
import com.cyvetra.trafficmonitoring20.main.RadarLayout;
import com.cyvetra.trafficmonitoring20.new_version.MainActivity;
import com.cyvetra.trafficmonitoring20.new_version.NewMainFragmentActivity;
import com.cyvetra.trafficmonitoring20.new_version.NoDeviceDialog;
import com.cyvetra.trafficmonitoring20.new_version.ad.FirstPageAdPop;
import com.cyvetra.trafficmonitoring20.new_version.message.FirstPageMsgPop;
import com.cyvetra.trafficmonitoring20.new_version.show_web.ShowWebActivity;
import com.cyvetra.trafficmonitoring20.signin.SignInActivity;
import com.cyvetra.trafficmonitoring20.weixinshare.ShareShowActivity;
import com.cyvetra.trafficmonitoring20.widget.LoadingDialog;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.data.DataSet;
import com.google.gson.JsonObject;
import com.igexin.sdk.GTIntentService;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cloudstandin.CloudServer;

import static com.cyvetra.trafficmonitoring20.Cloud.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 8: the main screen, the home tab, the device score, sharing and push; each job from its start. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Fresh cloud state and an empty toast record before each test, which the toast asserts depend
     * on.
     */
    @Before
    public void setUp() {
        Cloud.start();
        ShadowToast.reset();
    }

    // ---- shared steps ----

    static NewMainFragmentActivity demoMain() {
        // Logs in as the seeded user before the main screen is built, so it opens in the logged-in
        // state.
        logIn("demo", "123456");
        return open(NewMainFragmentActivity.class, null);
    }

    static void idle() {
        // Runs everything now due on the main looper without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(View root, int id) {
        // Fails the test if the view has no click listener, then runs whatever the click posted.
        assertTrue(root.findViewById(id).performClick());
        idle();
    }

    static void click(Activity a, int id) {
        click(a.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static View home(Activity m) {
        return m.findViewById(R.id.main_title).getRootView();
    }

    static boolean shown(Activity m, String tag) {
        // Fails with a NullPointerException if no fragment has that tag.
        return !((NewMainFragmentActivity) m).getSupportFragmentManager().findFragmentByTag(tag).isHidden();
    }

    static JsonObject gateway(int i) {
        // Gateways are taken by position in the user's "macs" array; removing an entry shifts the
        // later ones down.
        return CloudServer.user("demo").getAsJsonArray("macs").get(i).getAsJsonObject();
    }

    static void selectGateway(int i) {
        // Sets the app's selected gateway by position, the one the home counters and tiles work
        // on.
        app().setSelectDevice(app().getDeviceArray().get(i));
    }

    static PopupWindow popup() {
        return shadowOf(app()).getLatestPopupWindow();
    }

    static void itemClick(AdapterView<?> l, int pos) {
        // Makes a fresh row view from the adapter, so a row can be tapped even if the list has not
        // laid it out.
        l.performItemClick(l.getAdapter().getView(pos, null, l), pos, pos);
        idle();
    }

    /** Puts a recorder in front of the app's WeChat API: each request is kept, then handed on to the real SDK. */
    static List<BaseReq> recordWeChat() throws Exception {
        // The real API is read before the field is replaced, so the proxy can pass every call on
        // to it; sendReq calls are recorded first.
        List<BaseReq> sent = new ArrayList<>();
        IWXAPI real = app().getWXApi();
        // The app's private "api" field is swapped by reflection; this has to happen before the
        // click that shares, or the request goes straight to the SDK.
        Field f = MyApplication.class.getDeclaredField("api");
        f.setAccessible(true);
        f.set(app(), Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class[]{IWXAPI.class}, (p, m, args) -> {
            if (m.getName().equals("sendReq")) sent.add((BaseReq) args[0]);
            return m.invoke(real, args);
        }));
        // The returned list is live: requests sent later show up in it.
        return sent;
    }

    // ---- 1. main screen ----

    @Test
    public void mainScreenShowsHomeAndDrawerUserAndSwitchesTabsWhenLoggedIn() {
        NewMainFragmentActivity m = demoMain();
        // Logged in, the home fragment shows, the drawer shows the user name and company, and the
        // login prompt is hidden.
        assertTrue(shown(m, "first_fragment"));
        assertFalse(shown(m, "flowreport_fragment"));
        assertEquals("demo", text(m, R.id.left_user_name_txt));
        assertEquals("示例网络科技有限公司", text(m, R.id.left_company_txt));
        assertEquals(View.GONE, m.findViewById(R.id.left_login_txt).getVisibility());
        click(m, R.id.deivce_function_layout);
        assertTrue(shown(m, "flowreport_fragment"));
        assertFalse(shown(m, "first_fragment"));
        click(m, R.id.shopping_function_layout);
        assertTrue(shown(m, "shopping_fragment"));
        click(m, R.id.signin_function_layout);
        assertTrue(shown(m, "signin_fragment"));
        click(m, R.id.first_function_layout);
        assertTrue(shown(m, "first_fragment"));
        assertFalse(shown(m, "signin_fragment"));
    }

    @Test
    public void mainScreenAsksLoggedOutUserToLogInForEveryOtherTabAndFromDrawer() {
        NewMainFragmentActivity m = open(NewMainFragmentActivity.class, null);
        assertEquals(View.VISIBLE, m.findViewById(R.id.left_login_txt).getVisibility());
        assertEquals(View.GONE, m.findViewById(R.id.left_user_info_layout).getVisibility());
        // Each of these taps, logged out, brings up the login alert and leaves the home fragment
        // in place.
        for (int tab : new int[]{R.id.deivce_function_layout, R.id.shopping_function_layout, R.id.signin_function_layout, R.id.left_login_txt}) {
            click(m, tab);
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(d.isShowing());
            assertEquals("您还未登录，请先登录", shadowOf(d).getMessage().toString());
            d.dismiss();
            assertTrue(shown(m, "first_fragment"));
        }
        // the home tiles that need a login ask too
        click(home(m), R.id.device_score_layout);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // No screen was started by the score tile while logged out.
        assertNull(shadowOf(m).getNextStartedActivity());
    }

    @Test
    public void deviceTabAndTilesOfferInstallTutorialAndCallWhenUserHasNoGateway() {
        // This account has no gateway, so the device tab brings up the no-device dialog.
        logIn("newco", "abc123");
        NewMainFragmentActivity m = open(NewMainFragmentActivity.class, null);
        click(m, R.id.deivce_function_layout);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof NoDeviceDialog && d.isShowing());
        assertTrue(shown(m, "first_fragment"));
        click(d.getWindow().getDecorView(), R.id.no_device_see_txt);
        assertFalse(d.isShowing());
        Intent web = started(m, ShowWebActivity.class);
        assertEquals("设备安装教程", web.getStringExtra("title"));
        assertEquals("https://cloud.example/eg/file/app/install_tutorial.html", web.getStringExtra("loadurl"));
        // Each device tile gives the same no-device dialog and starts nothing.
        for (int tile : new int[]{R.id.online_layout, R.id.deivce_control_layout, R.id.device_alarm_layout, R.id.device_score_layout}) {
            click(home(m), tile);
            assertTrue(ShadowDialog.getLatestDialog() instanceof NoDeviceDialog && d.isShowing());
            assertNull(shadowOf(m).peekNextStartedActivity());
        }
        click(d.getWindow().getDecorView(), R.id.no_device_call_txt);
        // The call button starts a dial intent for the service number, not a call.
        Intent call = shadowOf(m).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:4000000000", call.getDataString());
        // the shop tab needs no gateway
        click(m, R.id.shopping_function_layout);
        assertTrue(shown(m, "shopping_fragment"));
    }

    // ---- 2. home counters ----

    @Test
    public void homeCountersShowSelectedGatewayRefreshEvery10sAndFeedScoreScreen() {
        // The main screen is kept in a controller so that destroying it can later be tested to
        // stop the polling.
        logIn("demo", "123456");
        ActivityController<NewMainFragmentActivity> main = Robolectric.buildActivity(NewMainFragmentActivity.class).setup();
        NewMainFragmentActivity m = main.get();
        View h = home(m);
        Cloud.idleUntil(() -> "5".equals(text(h, R.id.online_value_txt)), 8000);
        assertEquals("14", text(h, R.id.alarm_value_txt));
        assertEquals(5, app().getOnLineInfoEntity().getOnlineDevices());
        // Downflow is the sum of the five members' download speeds: 524288 + 262144 + 131072 +
        // 65536 + 16384 = 999424.
        assertEquals(524288 + 262144 + 131072 + 65536 + 16384, app().getOnLineInfoEntity().getDownflow());
        // the device-score screen draws each later reading in its live chart
        click(h, R.id.device_score_layout);
        MainActivity s = open(MainActivity.class, started(m, MainActivity.class));
        // the stand-in changes: one user leaves, another gateway gets picked; 10 s later the home shows it
        gateway(0).getAsJsonArray("members").get(0).getAsJsonObject().addProperty("online", 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Cloud.idleUntil(() -> "4".equals(text(h, R.id.online_value_txt)), 8000);
        // The score screen shows the same counters as the home.
        assertEquals("4", text(s, R.id.online_value_txt));
        assertEquals("14", text(s, R.id.alarm_value_txt));
        LineChart chart = (LineChart) s.findViewById(R.id.speed_chart);
        // Data set 1 of the live chart gained a point from the poll.
        assertTrue(((DataSet<?>) chart.getData().getDataSetByIndex(1)).getEntryCount() > 0);
        selectGateway(1);
        // The next poll reads the newly selected second gateway, giving 1 and 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Cloud.idleUntil(() -> "1".equals(text(h, R.id.online_value_txt)) && "1".equals(text(h, R.id.alarm_value_txt)), 8000);
        // leaving the main screen ends the home's 10 s poll
        Object home = m.getSupportFragmentManager().findFragmentByTag("first_fragment");
        // The home fragment's handler and its poll runnable are read by reflection so the test can
        // check that nothing is still posted after the main screen is destroyed.
        Handler poll = ReflectionHelpers.getField(home, "handler");
        main.pause().stop().destroy();
        assertFalse(poll.hasCallbacks(ReflectionHelpers.getField(home, "GetOnLineInfoRun")));
    }

    @Test
    public void homeCountersShowZeroForOfflineOrUnknownGateway() {
        gateway(0).addProperty("online", false);
        NewMainFragmentActivity m = demoMain();
        View h = home(m);
        Cloud.idleUntil(() -> app().getOnLineInfoEntity() != null, 8000);
        // An offline gateway gives onlineDevices -1, which the home shows as 0; the alarm count
        // still shows.
        assertEquals(-1, app().getOnLineInfoEntity().getOnlineDevices());
        assertEquals("0", text(h, R.id.online_value_txt));
        assertEquals("14", text(h, R.id.alarm_value_txt));
        // a gateway the cloud does not know: the error still gives a reading, shown as 0 / 0
        CloudServer.user("demo").getAsJsonArray("macs").remove(1);
        selectGateway(1);
        OnLineInfoEntity before = app().getOnLineInfoEntity();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Compares by identity, so this waits for a new reading object rather than one with
        // different numbers.
        Cloud.idleUntil(() -> app().getOnLineInfoEntity() != before, 8000);
        assertEquals("0", text(h, R.id.online_value_txt));
        assertEquals("0", text(h, R.id.alarm_value_txt));
    }

    // ---- 3. messages and announcement ----

    @Test
    public void homeTitleButtonsShowMessagesWithPublicNoticePageAndAnnouncement() {
        NewMainFragmentActivity m = demoMain();
        View title = m.findViewById(R.id.main_title);
        // the announcement pops up by itself with its page
        Cloud.idleUntil(() -> popup() instanceof FirstPageAdPop, 8000);
        PopupWindow ad = popup();
        assertTrue(ad.isShowing());
        WebView adWeb = (WebView) ad.getContentView().findViewById(R.id.show_webview);
        assertEquals("http://cloud.vendor.example:18189/notice/ancement1.html", shadowOf(adWeb).getLastLoadedUrl());
        ad.getContentView().findViewById(R.id.ad_close_img).performClick();
        assertFalse(ad.isShowing());
        // messages: mine first, then public; a public notice opens its page
        click(title, R.id.function_layout);
        PopupWindow pop = popup();
        assertTrue(pop instanceof FirstPageMsgPop && pop.isShowing());
        View v = pop.getContentView();
        ListView mine = (ListView) v.findViewById(R.id.my_msg_listview), pub = (ListView) v.findViewById(R.id.msg_listview);
        // The user's own messages come in from the server, two of them.
        Cloud.idleUntil(() -> mine.getAdapter().getCount() == 2, 8000);
        assertEquals("设备上线提醒", text(mine.getAdapter().getView(0, null, mine), R.id.msg_title_txt));
        assertEquals(View.VISIBLE, mine.getVisibility());
        // The public tab hides the user's list and shows the public one.
        click(v, R.id.tab_public);
        assertEquals(View.GONE, mine.getVisibility());
        assertEquals(View.VISIBLE, pub.getVisibility());
        assertEquals(2, pub.getAdapter().getCount());
        assertEquals("系统维护公告", text(pub.getAdapter().getView(0, null, pub), R.id.msg_title_txt));
        itemClick(pub, 0);
        Intent page = started(m, ShowWebActivity.class);
        assertEquals("http://msgcloud.example:18189/msg/notice1.html", page.getStringExtra("loadurl"));
        assertEquals("公告详情", page.getStringExtra("title"));
        // the second title button shows the announcement again
        click(title, R.id.function2_layout);
        assertTrue(ad.isShowing());
    }

    @Test
    public void messagesOfLoggedOutUserArePublicOnlyAndNoticesWithoutPageOpenNothing() {
        // The second public notice gets an empty page URL, and the only announcement is removed.
        CloudServer.array("publicMessages").get(1).getAsJsonObject().addProperty("contentUrl", "");
        CloudServer.array("announcements").remove(0);
        NewMainFragmentActivity m = open(NewMainFragmentActivity.class, null);
        click(m.findViewById(R.id.main_title), R.id.function_layout);
        PopupWindow pop = popup();
        ListView mine = (ListView) pop.getContentView().findViewById(R.id.my_msg_listview);
        ListView pub = (ListView) pop.getContentView().findViewById(R.id.msg_listview);
        Cloud.idleUntil(() -> pub.getAdapter().getCount() == 2, 8000);
        // Logged out, the user's own list stays empty.
        assertEquals(0, mine.getAdapter().getCount());
        // Tapping a notice with an empty page starts nothing.
        itemClick(pub, 1);
        assertNull(shadowOf(m).getNextStartedActivity());
        // no announcement: nothing pops up by itself
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(popup() instanceof FirstPageAdPop);
    }

    // ---- 4. device tiles ----

    @Test
    public void deviceTilesCheckConnectionAndOpenTheirScreensWhichConnectFirst() {
        NewMainFragmentActivity m = demoMain();
        View h = home(m);
        // performClick is used without the helper's idle, so the loading dialog is still showing
        // while the connection check runs.
        assertTrue(h.findViewById(R.id.online_layout).performClick());
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog && ShadowDialog.getLatestDialog().isShowing());
        Intent online = started(m, OnLineUserActivity.class);
        // The first gateway is already connected, so the screen is started without asking it to
        // connect, and the loading dialog is closed.
        assertFalse(online.getBooleanExtra("should_connect", true));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // the second gateway is not connected: its control screen connects it, then lists its groups
        selectGateway(1);
        click(h, R.id.deivce_control_layout);
        Intent control = started(m, FlowControlActivity.class);
        // The second gateway is not connected, so the control screen is told to connect it.
        assertTrue(control.getBooleanExtra("should_connect", false));
        FlowControlActivity f = open(FlowControlActivity.class, control);
        Cloud.idleUntil(() -> gateway(1).get("connected").getAsBoolean(), 8000);
        ListView groups = (ListView) f.findViewById(R.id.userteam_listview);
        // The limit is 15000, longer than elsewhere, because connecting comes before the group
        // request.
        Cloud.idleUntil(() -> groups.getAdapter().getCount() == 1, 15000);
        click(h, R.id.device_alarm_layout);
        // The control screen has just connected gateway 1, so the alarm tile finds it connected.
        assertFalse(started(m, AlarmDiagnosisActivity.class).getBooleanExtra("should_connect", true));
    }

    @Test
    public void deviceScreensEachGetTheirOwnGatewayConnectionResult() {
        logIn("demo", "123456");
        selectGateway(1);
        // an earlier screen's connection check must not take the later screen's replies
        Intent connect = new Intent().putExtra("should_connect", true);
        open(OnLineUserActivity.class, new Intent(connect).setClass(app(), OnLineUserActivity.class));
        Cloud.idleUntil(() -> gateway(1).get("connected").getAsBoolean(), 8000);
        // Marks gateway 1 disconnected again, so the group screen must do its own connect.
        gateway(1).addProperty("connected", false);
        FlowControlActivity f = open(FlowControlActivity.class, new Intent(connect).setClass(app(), FlowControlActivity.class));
        ListView groups = (ListView) f.findViewById(R.id.userteam_listview);
        Cloud.idleUntil(() -> groups.getAdapter().getCount() == 1, 15000);
        // The group screen used its own check's result and connected the gateway.
        assertTrue(gateway(1).get("connected").getAsBoolean());
        // an offline gateway cannot be connected
        gateway(1).addProperty("online", false);
        gateway(1).addProperty("connected", false);
        // An offline gateway cannot be connected: the screen shows the connect-failed toast and
        // the gateway stays unconnected.
        open(FlowControlActivity.class, new Intent(connect).setClass(app(), FlowControlActivity.class));
        Cloud.idleUntil(() -> "您的设备链接失败".equals(ShadowToast.getTextOfLatestToast()), 8000);
        assertFalse(gateway(1).get("connected").getAsBoolean());
    }

    @Test
    public void deviceTileOpensScreenAskingToConnectWhenCheckFails() {
        NewMainFragmentActivity m = demoMain();
        // With the selected gateway gone from the server, the tile's check fails and the screen is
        // opened with should_connect set.
        CloudServer.user("demo").getAsJsonArray("macs").remove(0); // the cloud no longer knows the selected gateway
        click(home(m), R.id.device_alarm_layout);
        assertTrue(started(m, AlarmDiagnosisActivity.class).getBooleanExtra("should_connect", false));
    }

    // ---- 5. device score ----

    @Test
    public void deviceScoreShowsCheckRadarMenuAndSharesScore() throws Exception {
        NewMainFragmentActivity m = demoMain();
        click(home(m), R.id.device_score_layout);
        MainActivity s = open(MainActivity.class, started(m, MainActivity.class));
        Cloud.idleUntil(() -> "正在检测您的网络质量".equals(text(s, R.id.device_score_statu_txt)), 8000);
        // the check runs (status 2, 2, then 0 with details), then the score counts up to 86
        Cloud.idleUntil(() -> "您的网络质量为".equals(text(s, R.id.device_score_statu_txt)), 40000);
        assertEquals("良", text(s, R.id.device_score_result_txt));
        assertEquals("86", ((RadarLayout) s.findViewById(R.id.deviceinfo_radar_layout)).getScoreTextView().getText().toString());
        assertEquals("带宽", text(s, R.id.deviceinfo_lab1_txt));
        assertEquals("稳定", text(s, R.id.deviceinfo_lab6_txt));
        DataSet<?> radar = (DataSet<?>) ((RadarChart) s.findViewById(R.id.value_radar)).getData().getDataSetByIndex(0);
        assertEquals(6, radar.getEntryCount());
        // The radar's first value is the server's first reading, 88.
        assertEquals(88f, radar.getEntryForIndex(0).getVal(), 0);
        assertFalse(gateway(0).has("qosPolls"));
        // the bottom menu and the live panel's icons
        GridView menu = (GridView) s.findViewById(R.id.bottom_gridview);
        // Menu positions 1 to 3 open group control, the flow report (with max_person 5, the online
        // count) and feedback.
        itemClick(menu, 1);
        started(s, FlowControlActivity.class);
        itemClick(menu, 2);
        assertEquals(5, started(s, FlowReport_New_Activity.class).getIntExtra("max_person", -1));
        itemClick(menu, 3);
        started(s, FeedBackMessageListActivity.class);
        click(s, R.id.signin_img);
        started(s, SignInActivity.class);
        // share the score
        click(s.findViewById(R.id.main_title), R.id.function2_layout);
        Intent share = started(s, ShareShowActivity.class);
        // date_count is 1250 / 24 in integer division, which is 52, the number of days shown in
        // the share text below.
        assertEquals(1250 / 24, share.getIntExtra("date_count", 0));
        assertEquals(86, share.getIntExtra("device_score", 0));
        assertEquals(2, share.getIntExtra("device_rank", 0));
        assertEquals(81, share.getIntExtra("device_paiming", 0));
        ShareShowActivity sh = open(ShareShowActivity.class, share);
        assertEquals("86", text(sh, R.id.device_score_txt));
        assertEquals("公司网络稳定运行52天", text(sh, R.id.hour_value_txt));
        assertEquals("打败81%同类企业", text(sh, R.id.paiming_txt));
        // The recorder goes in after the share screen is open and before the share tap.
        List<BaseReq> sent = recordWeChat();
        click(sh, R.id.share_btn_layout);
        SendMessageToWX.Req req = (SendMessageToWX.Req) sent.get(0);
        // The score is shared as an image to the timeline, with a transaction id starting "img"
        // and a 100-pixel-wide thumbnail.
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertTrue(req.transaction.startsWith("img"));
        assertTrue(req.message.mediaObject instanceof WXImageObject);
        assertEquals(100, BitmapFactory.decodeByteArray(req.message.thumbData, 0, req.message.thumbData.length).getWidth());
        assertTrue(req.checkArgs());
    }

    @Test
    public void deviceScoreTellsOldFirmwareAndOfflineGatewayAndRefusesShare() {
        logIn("demo", "123456");
        // Gateway index 1 has old firmware, so the score check stops with that message and the
        // share is refused.
        selectGateway(1);
        MainActivity s = open(MainActivity.class, null);
        Cloud.idleUntil(() -> "盒子版本过低，无法检测!".equals(text(s, R.id.device_score_statu_txt)), 8000);
        click(s.findViewById(R.id.main_title), R.id.function2_layout);
        assertEquals("未获得设备评分，无法分享", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(s).getNextStartedActivity());
        // an offline gateway: the screen tries to connect it, which fails
        selectGateway(0);
        // The first gateway is offline this time, so the connect fails and the screen shows a
        // network error.
        gateway(0).addProperty("online", false);
        MainActivity off = open(MainActivity.class, null);
        Cloud.idleUntil(() -> "网络异常，无法检测!".equals(text(off, R.id.device_score_statu_txt)), 8000);
        assertFalse(gateway(0).has("qosPolls"));
        // a gateway whose check scores 1 counts up to it
        gateway(0).addProperty("online", true);
        // Setting every radar value to 1 makes the score count up to exactly 1.
        for (String k : gateway(0).getAsJsonObject("radar").keySet()) gateway(0).getAsJsonObject("radar").addProperty(k, 1);
        MainActivity low = open(MainActivity.class, null);
        Cloud.idleUntil(() -> "您的网络质量为".equals(text(low, R.id.device_score_statu_txt)), 40000);
        assertEquals("1", ((RadarLayout) low.findViewById(R.id.deviceinfo_radar_layout)).getScoreTextView().getText().toString());
    }

    @Test
    public void deviceScoreLiveChartAfterGatewaySwitchShowsTheNextReadingsTimes() throws Exception {
        logIn("demo", "123456");
        ActivityController<MainActivity> sc = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity s = sc.get();
        LineChart chart = (LineChart) s.findViewById(R.id.speed_chart);
        // With a 10:05 reading the chart's first label is 10:00; after the gateway switch, a 10:25
        // reading gives 10:20.
        reading("2026-01-05 10:05");
        assertEquals("10:00", chart.getData().getXVals().get(0));
        click(s.findViewById(R.id.main_title), R.id.function_layout);
        ((Spinner) next(s, DeviceControllerActivity.class).findViewById(R.id.device_spinner)).setSelection(1);
        idle();
        // Returning to the score screen after a gateway switch restarts its chart for the new
        // gateway.
        sc.pause().resume(); // the other gateway's first reading comes in a later ten minutes
        reading("2026-01-05 10:25");
        assertEquals("10:20", chart.getData().getXVals().get(0));
    }

    /** A live reading taken at local time t, handed on as the home does every 10 s. */
    static void reading(String t) throws Exception {
        // Parsed in the JVM's default time zone, so the chart labels come out as local times.
        long at = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(t).getTime();
        // The reading is stored in the app with its time, then announced by the same
        // "online_value" broadcast the home sends.
        app().setOnLineInfoEntity(new OnLineInfoEntity(), at);
        app().sendBroadcast(new Intent("online_value").putExtra("requestTime", at));
        idle();
    }

    @Test
    public void deviceScoreAfterGatewaySwitchConnectsNewGatewayRefusesOldScoreAndReopens() throws Exception {
        NewMainFragmentActivity m = demoMain();
        click(home(m), R.id.device_score_layout);
        ActivityController<MainActivity> sc = Robolectric.buildActivity(MainActivity.class, started(m, MainActivity.class)).setup();
        MainActivity s = sc.get();
        Cloud.idleUntil(() -> "您的网络质量为".equals(text(s, R.id.device_score_statu_txt)), 40000);
        click(s.findViewById(R.id.main_title), R.id.function_layout);
        DeviceControllerActivity c = next(s, DeviceControllerActivity.class);
        ((Spinner) c.findViewById(R.id.device_spinner)).setSelection(1);
        idle();
        // Resuming makes the score screen work on the gateway just chosen.
        sc.pause().resume(); // back on the score screen, which scores the chosen gateway
        // its connect calls reach the cloud first; the clock stands still, so its re-score and the next poll still wait
        for (long end = System.currentTimeMillis() + 20000; !gateway(1).get("connected").getAsBoolean(); Thread.sleep(10)) {
            assertTrue("connect_gw not sent", System.currentTimeMillis() < end);
            idle();
        }
        // back home, the tile opens a new score screen before the next 10 s poll has filled the chart's lists
        click(home(m), R.id.device_score_layout);
        MainActivity again = open(MainActivity.class, started(m, MainActivity.class));
        // Ten seconds of looper time brings the next poll, which should fill the new score
        // screen's chart.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        LineChart chart = (LineChart) again.findViewById(R.id.speed_chart);
        Cloud.idleUntil(() -> chart.getData() != null && ((DataSet<?>) chart.getData().getDataSetByIndex(1)).getEntryCount() > 0, 8000);
        // the unconnected gateway gets its connect calls, then its own (old firmware) result
        Cloud.idleUntil(() -> "盒子版本过低，无法检测!".equals(text(s, R.id.device_score_statu_txt)), 20000);
        assertTrue(gateway(1).get("connected").getAsBoolean());
        click(s.findViewById(R.id.main_title), R.id.function2_layout);
        assertEquals("未获得设备评分，无法分享", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(s).getNextStartedActivity());
        // a score screen left while its re-score waits 5 s after connect_gw runs nothing more
        gateway(1).addProperty("connected", false);
        click(home(m), R.id.device_score_layout);
        ActivityController<MainActivity> left = Robolectric.buildActivity(MainActivity.class, started(m, MainActivity.class)).setup();
        // The screen's handler and its re-score runnable are read by reflection so the test can
        // wait until the re-score is actually queued.
        Handler handler = ReflectionHelpers.getField(left.get(), "handler");
        Runnable reScore = ReflectionHelpers.getField(left.get(), "afterConnectRunable");
        Cloud.idleUntil(() -> handler.hasCallbacks(reScore), 20000);
        left.pause().stop().destroy();
        // Six seconds passes the 5 s re-score wait; the tile click that follows is how the test
        // shows the home still works afterward.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        click(home(m), R.id.online_layout);
        started(m, OnLineUserActivity.class);
        // ... and one left before any answer has come: connect_gw still reaches the cloud, and its answer runs nothing
        gateway(1).addProperty("connected", false);
        click(home(m), R.id.device_score_layout);
        // This screen is destroyed right after setup, before any answer comes back.
        MainActivity gone = Robolectric.buildActivity(MainActivity.class, started(m, MainActivity.class)).setup().pause().stop().destroy().get();
        Cloud.idleUntil(() -> gateway(1).get("connected").getAsBoolean(), 20000);
        // Waits until the destroyed screen's request has its answer, then lets six more seconds
        // pass before the home is used again.
        Cloud.idleUntilAnswered(ReflectionHelpers.getField(ReflectionHelpers.getField(gone, "deviceConnectControl"), "httpController"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        click(home(m), R.id.online_layout);
        started(m, OnLineUserActivity.class);
    }

    // ---- 6. share the app ----

    @Test
    public void shareAppButtonHandsWeChatWebPageMessageToApi() throws Exception {
        NewMainFragmentActivity m = open(NewMainFragmentActivity.class, null);
        List<BaseReq> sent = recordWeChat();
        // The log is cleared first, so the first ShareDebug entry read below comes from this
        // click.
        ShadowLog.clear();
        click(m, R.id.app_share_layout);
        SendMessageToWX.Req req = (SendMessageToWX.Req) sent.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        // The app is shared as a web page, with the share URL, the app name as title, a
        // description and a thumbnail that decodes.
        assertTrue(req.transaction.startsWith("webpage"));
        assertEquals("https://cloud.example/eg/file/app/share_page.html", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertEquals(m.getString(R.string.app_name), req.message.title);
        assertEquals("了解你的网络，享受你的网络", req.message.description);
        assertNotNull(BitmapFactory.decodeByteArray(req.message.thumbData, 0, req.message.thumbData.length));
        assertTrue(req.checkArgs());
        // no WeChat here: the SDK refuses the request and the app goes on
        assertTrue(ShadowLog.getLogsForTag("ShareDebug").get(0).msg.endsWith("false"));
    }

    // ---- 7. push ----

    /** The client id the push stand-in hands the app's intent service when the main screen registers it. */
    static Intent clientIdIntent() {
        Intent i;
        // Takes started services in order, skipping any that are not the app's intent service, and
        // fails if none is found.
        while ((i = shadowOf(app()).getNextStartedService()) != null)
            if (i.getComponent().getClassName().equals(DemoIntentService.class.getName())) return i;
        throw new AssertionError("intent service not started");
    }

    static void deliver(Intent i) {
        // Builds the service and calls onHandleIntent directly, then runs what it posted on the
        // main looper.
        Robolectric.buildService(DemoIntentService.class).create().get().onHandleIntent(i);
        idle();
    }

    @Test
    public void pushClientIdReachesStandInWhenLoggedIn() {
        logIn("demo", "123456"); // the main screen, left for another and come back to, sends the id once
        // Pausing, stopping and resuming the main screen must leave exactly one receiver for
        // "send_clientid", so the id is sent once.
        Robolectric.buildActivity(NewMainFragmentActivity.class).setup().pause().stop().restart().resume();
        assertEquals(1, shadowOf(app()).getReceiversForIntent(new Intent("send_clientid")).size());
        Intent i = clientIdIntent();
        String cid = i.getStringExtra(GTIntentService.EXTRA_CLIENT_ID);
        deliver(i);
        // Once delivered, the id is saved on the server for the logged-in user.
        Cloud.idleUntil(() -> cid.equals(CloudServer.str(CloudServer.user("demo"), "clientId")), 8000);
    }

    @Test
    public void pushClientIdIsKeptWhileLoggedOutAndSentAtLogin() {
        open(NewMainFragmentActivity.class, null);
        Intent i = clientIdIntent();
        String cid = i.getStringExtra(GTIntentService.EXTRA_CLIENT_ID);
        deliver(i);
        // Logged out, the app keeps the id; after a second the server still holds an empty
        // clientId.
        assertEquals(cid, app().getGetuiClientID());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("", CloudServer.str(CloudServer.user("demo"), "clientId"));
        LoginActivity l = open(LoginActivity.class, null);
        ((EditText) l.findViewById(R.id.login_enter_name).findViewById(R.id.login_enter_edit)).setText("demo");
        ((EditText) l.findViewById(R.id.login_enter_pwd).findViewById(R.id.login_enter_edit)).setText("123456");
        // Logging in through the login screen is what sends the kept id.
        click(l, R.id.login_btn);
        Cloud.idleUntil(() -> cid.equals(CloudServer.str(CloudServer.user("demo"), "clientId")), 8000);
    }

    @Test
    public void pushPassThroughMessageShowsNotificationAndIgnoresBadPayload() {
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // A JSON payload with title and content gives one notification that clears when it is
        // tapped.
        deliver(new Intent().putExtra(GTIntentService.EXTRA_PAYLOAD, "{\"title\":\"设备离线\",\"content\":\"总部网关已离线\"}"));
        List<Notification> all = shadowOf(nm).getAllNotifications();
        assertEquals(1, all.size());
        assertEquals("设备离线", all.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("总部网关已离线", all.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue((all.get(0).flags & Notification.FLAG_AUTO_CANCEL) != 0);
        // A payload that is not JSON adds no notification.
        deliver(new Intent().putExtra(GTIntentService.EXTRA_PAYLOAD, "设备离线"));
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
    }
}
