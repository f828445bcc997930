/*
 * Robolectric tests for the user-group, group-member, online-user, live-speed and
 * gateway-management screens, run against the JSON state that CloudServer keeps for the user
 * "demo". Each test first edits that state (gateways under "macs", their "groups" and "members"),
 * then logs in and opens a screen. It drives the screen through clicks and list taps, waits with
 * Cloud.idleUntil or by moving the main looper's clock, and checks both the views and the server
 * JSON. The static helpers below are shared by all the tests. Because they read rows by child
 * index, they depend on the tall screen set in @Config so that every row is laid out.
 */
package com.cyvetra.trafficmonitoring20;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.cyvetra.trafficmonitoring20.devicecontroller.DeviceControllerActivity;
import com.cyvetra.trafficmonitoring20.login.LoginActivity;
import com.cyvetra.trafficmonitoring20.flowcontrol.DeviceControlActivity;
import com.cyvetra.trafficmonitoring20.flowcontrol.FlowControlActivity;
import com.cyvetra.trafficmonitoring20.flowcontrol.OnLineUserActivity;
import com.cyvetra.trafficmonitoring20.flowcontrol.UserTeamDetailActivity;
import com.cyvetra.trafficmonitoring20.new_version.MainActivity;
import com.cyvetra.trafficmonitoring20.new_version.NewMainFragmentActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import cloudstandin.CloudServer;

import static com.cyvetra.trafficmonitoring20.Cloud.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 10: user groups, group members and regroup, online users, live speed, gateway management. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp") // room for every row of the lists
public class GroupsAndGatewayTest {

    /**
     * Runs before each test so that each one starts from a fresh cloud and an empty toast record,
     * which toast() and the assertNull checks on the latest toast depend on.
     */
    @Before
    public void setUp() {
        Cloud.start();
        // Without this reset, a toast left over from the last test could satisfy toast() or break
        // the assertNull checks.
        ShadowToast.reset();
    }

    // ---- shared steps ----

    /** Lets the replies to a screen's opening requests land (the gateway screen asks each thing twice). */
    static void settle() {
        // The deadline is wall-clock time, so the wait lasts about 800 ms of real time (2000 is
        // passed as the limit) whatever the looper clock does, giving answers to repeated requests
        // time to come back.
        long end = System.currentTimeMillis() + 800;
        Cloud.idleUntil(() -> System.currentTimeMillis() > end, 2000);
    }

    static void idle(long ms) {
        // Moves Robolectric's main-looper clock ahead by ms and runs everything that falls due in
        // that time; this is how the 5 s and 10 s refresh timers are made to fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void click(View root, int id) {
        // performClick returns false when the view has no click listener, so the assert also
        // proves the control is wired.
        assertTrue(root.findViewById(id).performClick());
    }

    static void toast(String s) {
        // Waits up to the 8000 limit for the latest toast to read exactly s, then clears the
        // record so the next toast() call cannot match the same toast again.
        Cloud.idleUntil(() -> s.equals(ShadowToast.getTextOfLatestToast()), 8000);
        ShadowToast.reset();
    }

    /** Taps row i of a list. */
    static void tapRow(ListView lv, int i) {
        // The row's current child view is passed as the clicked view, so row i must already be
        // laid out; on a list taller than the screen, a row off the bottom would give null.
        lv.performItemClick(lv.getChildAt(i), i, i);
    }

    /** The list's rows once it shows n of them. */
    static ListView rows(Activity a, int id, int n) {
        ListView lv = (ListView) a.findViewById(id);
        // The list counts as ready only when it is visible and has exactly n laid-out children; a
        // screen that shows n-1 or n+1 rows makes the wait run out.
        Cloud.idleUntil(() -> lv.getVisibility() == View.VISIBLE && lv.getChildCount() == n, 8000);
        return lv;
    }

    static JsonObject gateway(String sn) {
        // Looks the gateway up by its "sn" in the live server JSON, so edits to the returned
        // object take effect on the server; an unknown sn fails the test with that sn as the
        // message.
        for (JsonElement e : CloudServer.user("demo").getAsJsonArray("macs"))
            if (e.getAsJsonObject().get("sn").getAsString().equals(sn)) return e.getAsJsonObject();
        throw new AssertionError(sn);
    }

    /**
     * Same lookup by a member's "value" (its IP), over the gateway's "members" array.
     */
    static JsonObject member(JsonObject g, String value) {
        for (JsonElement e : g.getAsJsonArray("members"))
            if (e.getAsJsonObject().get("value").getAsString().equals(value)) return e.getAsJsonObject();
        throw new AssertionError(value);
    }

    /** Adds an online member to the stand-in's gateway. */
    static void addMember(JsonObject g, int userID, int group, String name, String value, long in, long out, int conn) {
        // The member is marked online and carries the speeds and connection count that the online
        // list sorts and formats; groupID must match a group in the gateway's "groups" for a group
        // name to show.
        JsonObject m = new JsonObject();
        m.addProperty("userID", userID);
        m.addProperty("groupID", group);
        m.addProperty("name", name);
        m.addProperty("value", value);
        m.addProperty("speedIn", in);
        m.addProperty("speedOut", out);
        m.addProperty("connNum", conn);
        m.addProperty("online", 1);
        m.addProperty("devType", 4);
        g.getAsJsonArray("members").add(m);
    }

    /** Names on the online list's rows, top down, as laid out now. */
    static String order(ListView lv) {
        // The short idle gives the list time to lay itself out again after a sort tap or refresh,
        // before the row texts are read.
        idle(20);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < lv.getChildCount(); i++)
            b.append(i == 0 ? "" : ",").append(text(lv.getChildAt(i), R.id.online_device_name_txt));
        return b.toString();
    }

    /** Four online users on demo's first gateway, each first in one sort order, opened on the online list. */
    static ListView fourOnline() {
        // Clearing "members" first leaves exactly these four rows. Traced speeds: A downloads
        // 5368709120 = 5×1024³ (5.00 GB/S); B uploads 3221225472 = 3×1024³; C downloads 1025, just
        // over 1024 (1.00 KB/S); D downloads exactly 1024, which stays 1024.00 B/S.
        JsonObject g = gateway("TM2000A0001");
        g.add("members", new JsonArray());
        addMember(g, 1, 1, "A", "10.1.0.1", 5368709120L, 0, 2);
        addMember(g, 2, 2, "B", "10.1.0.2", 3145728, 3221225472L, 1);
        addMember(g, 3, 2, "C", "10.1.0.3", 1025, 1536, 4);
        addMember(g, 4, 3, "D", "10.1.0.4", 1024, 1048576, 3);
        logIn("demo", "123456");
        return rows(open(OnLineUserActivity.class, null), R.id.online_user_listview, 4);
    }

    /** Picks group position pos in the group spinner of a member row, as a tap on the picker does. */
    static void pickGroup(View row, int pos) {
        // The picker layout is tapped before setSelection, so the change takes the same path as a
        // user's tap; the short idle lets the spinner's listener update the row's label before it
        // is read.
        click(row, R.id.spinner_layout);
        ((Spinner) row.findViewById(R.id.userteam_detail_item_spinner)).setSelection(pos);
        idle(100);
    }

    static void tapTitleFunction(View title) {
        // The same title button saves on the group-detail screen and opens gateway management from
        // the device-score screen.
        assertTrue(title.findViewById(R.id.function_layout).performClick());
    }

    // ---- the jobs ----

    @Test
    public void userGroupsFromDeviceScoreMenuShowGatewayGroupsWithOnlineCounts() {
        // The extra group has no members, so its row must show an online count of 0 and no total;
        // it is appended last and so becomes the fourth row.
        JsonObject guests = new JsonObject(); // group 65520 shows no total
        guests.addProperty("groupID", 65520);
        guests.addProperty("name", "临时组");
        gateway("TM2000A0001").getAsJsonArray("groups").add(guests);
        MyApplication app = logIn("demo", "123456");
        MainActivity m = open(MainActivity.class, null);
        AdapterView<?> grid = (AdapterView<?>) m.findViewById(R.id.bottom_gridview);
        // Grid position 1 of the device-score screen's bottom menu opens the group list.
        grid.performItemClick(null, 1, 1);
        FlowControlActivity f = next(m, FlowControlActivity.class);
        // Four rows: the three seeded groups plus the one added above. The loading layout must be
        // gone once the rows have loaded.
        ListView lv = rows(f, R.id.userteam_listview, 4);
        assertEquals(View.GONE, f.findViewById(R.id.loading_layout).getVisibility());
        assertEquals("0", text(lv.getChildAt(3), R.id.userteam_online_value));
        assertEquals(View.GONE, lv.getChildAt(3).findViewById(R.id.userteam_all_value).getVisibility());
        // Each row shows the group name, its online count, and "/" followed by its member total;
        // for example, the first group has 2 of its 3 members online.
        String[][] want = {{"默认组", "2", "/3"}, {"研发部", "2", "/2"}, {"访客", "1", "/1"}};
        for (int i = 0; i < 3; i++) {
            assertEquals(want[i][0], text(lv.getChildAt(i), R.id.userteam_name_txt));
            assertEquals(want[i][1], text(lv.getChildAt(i), R.id.userteam_online_value));
            assertEquals(want[i][2], text(lv.getChildAt(i), R.id.userteam_all_value));
        }
        // Loading the group list also fills the application's group-name lookup, keyed by groupID.
        assertEquals("研发部", app.GetGroupName(2));
    }

    @Test
    public void groupMembersMovedToOtherGroupsAndSavedShowInTheirNewGroup() {
        logIn("demo", "123456");
        FlowControlActivity f = open(FlowControlActivity.class, null);
        // Row 0 is the first group; its detail list shows three members.
        tapRow(rows(f, R.id.userteam_listview, 3), 0);
        UserTeamDetailActivity d = next(f, UserTeamDetailActivity.class);
        ListView lv = rows(d, R.id.userteam_detail_listview, 3);
        assertEquals("默认组", text(d.findViewById(R.id.userteam_title), R.id.title_txt));
        assertEquals("王五-iPhone", text(lv.getChildAt(0), R.id.userteam_detail_itemname_txt));
        assertEquals("192.168.1.20", text(lv.getChildAt(0), R.id.userteam_detail_itemvalue_txt));
        assertEquals("默认组", text(lv.getChildAt(0), R.id.spinner_txt));
        // A member with no user name is listed as "*".
        assertEquals("*", text(lv.getChildAt(2), R.id.userteam_detail_itemname_txt));
        // In this data, spinner position p is groupID p+1: position 2 gives 访客 (groupID 3) and
        // position 1 gives 研发部 (groupID 2), which the server checks below confirm.
        pickGroup(lv.getChildAt(0), 2); // 王五 (userID 3) to 访客: adjust
        pickGroup(lv.getChildAt(2), 1); // 192.168.1.50 (no user yet) to 研发部: add
        assertEquals("访客", text(lv.getChildAt(0), R.id.spinner_txt));
        tapTitleFunction(d.findViewById(R.id.userteam_title));
        // A successful save closes the detail screen; waiting for isFinishing makes sure the
        // server JSON is read only after the save went through.
        Cloud.idleUntil(d::isFinishing, 8000);
        JsonObject g = gateway("TM2000A0001");
        assertEquals(3, member(g, "192.168.1.20").get("groupID").getAsInt());
        assertEquals(2, member(g, "192.168.1.50").get("groupID").getAsInt());
        // The member that had no user gets userID 6 from the server when it is added to a group.
        assertEquals(6, member(g, "192.168.1.50").get("userID").getAsInt());

        // Back on the group list, the second group now has three members, the newly added one
        // last, still unnamed and shown under its new group.
        tapRow((ListView) f.findViewById(R.id.userteam_listview), 1);
        ListView dev = rows(next(f, UserTeamDetailActivity.class), R.id.userteam_detail_listview, 3);
        assertEquals("*", text(dev.getChildAt(2), R.id.userteam_detail_itemname_txt));
        assertEquals("研发部", text(dev.getChildAt(2), R.id.spinner_txt));
    }

    @Test
    public void onlineUsersFromHomeTileConnectGatewayThenListSortedAndRefreshEvery10s() {
        // The second gateway gets a group and two online members, so its online list has three
        // rows together with the member already seeded there.
        JsonObject g = gateway("TM2000A0002");
        JsonObject grp = new JsonObject();
        grp.addProperty("groupID", 2);
        grp.addProperty("name", "收银台");
        g.getAsJsonArray("groups").add(grp);
        addMember(g, 2, 2, "收银-1", "10.0.0.21", 2048, 100, 9);
        addMember(g, 3, 2, "收银-2", "10.0.0.22", 1200000, 512000, 3);
        MyApplication app = logIn("demo", "123456");
        // The home tile works on the selected gateway, so index 1 (TM2000A0002) is picked before
        // the home opens.
        app.setSelectDevice(app.getDeviceArray().get(1));
        NewMainFragmentActivity home = open(NewMainFragmentActivity.class, null);
        click(home.getWindow().getDecorView(), R.id.online_layout);
        // The started intent is kept in an ActivityController so the test can later pause and
        // resume the online screen.
        ActivityController<OnLineUserActivity> oc = Robolectric.buildActivity(OnLineUserActivity.class, started(home, OnLineUserActivity.class)).setup();
        OnLineUserActivity o = oc.get();
        ListView lv = rows(o, R.id.online_user_listview, 3);
        // The second gateway is seeded as not connected; reaching the list means the screen
        // connected it first.
        assertTrue(g.get("connected").getAsBoolean());
        assertEquals("收银-2,前台-PC,收银-1", order(lv)); // download, largest first
        View top = lv.getChildAt(0);
        assertEquals("10.0.0.22", text(top, R.id.online_device_address_txt));
        assertEquals("收银台", text(top, R.id.online_device_group_txt));
        // 1200000 / 1048576 ≈ 1.144, shown as 1.14 MB/S; the upload 512000 / 1024 = 500, shown as
        // 500.00 KB/S.
        assertEquals("1.14", text(top, R.id.online_device_download_value_txt));
        assertEquals("MB/S", text(top, R.id.online_device_download_unit_txt));
        assertEquals("500.00", text(top, R.id.online_device_update_value_txt));
        assertEquals("KB/S", text(top, R.id.online_device_update_unit_txt));
        assertEquals("3", text(top, R.id.online_device_link_txt));
        click(o.getWindow().getDecorView(), R.id.online_speedup_layout);
        // Uploads 100, then 前台-PC's, then 512000: tapping the upload header sorts smallest first.
        assertEquals("收银-1,前台-PC,收银-2", order(lv)); // upload, smallest first

        // Once upload is 0, 收银-2 should move to the top on the next refresh.
        member(g, "10.0.0.22").addProperty("speedOut", 0);
        // Nine seconds is still short of the 10 s refresh, so the old order must hold.
        idle(9000);
        assertEquals("收银-1,前台-PC,收银-2", order(lv));
        Cloud.idleUntil(() -> "收银-2,收银-1,前台-PC".equals(order(lv)), 8000); // refreshed, same sort kept
        // a pause and resume reloads the list, and it still refreshes once every 10 s
        idle(5000);
        member(g, "10.0.0.21").addProperty("name", "收银-3");
        // A pause and resume reloads the list at once; the later checks show that the 10 s
        // countdown then starts again from the reload.
        oc.pause().resume();
        Cloud.idleUntil(() -> order(lv).contains("收银-3"), 8000);
        member(g, "10.0.0.21").addProperty("name", "收银-1");
        idle(5000);
        // idle(5000) plus settle's short real-time wait stays below 10 s of looper time after the
        // reload, so the renamed entry must still show.
        settle(); // under 10 s since the reload
        assertTrue(order(lv).contains("收银-3"));
        Cloud.idleUntil(() -> order(lv).contains("收银-1"), 8000);

        // Tapping an online user opens its group's detail screen, titled with that group and
        // listing its two members.
        tapRow(lv, 0);
        UserTeamDetailActivity d = next(o, UserTeamDetailActivity.class);
        ListView dev = rows(d, R.id.userteam_detail_listview, 2);
        assertEquals("收银台", text(d.findViewById(R.id.userteam_title), R.id.title_txt));
        assertEquals("收银-2", text(dev.getChildAt(0), R.id.userteam_detail_itemname_txt));
        // screens left before the gateway check answers run nothing of it: connect_gw's answer, then a check finding it connected
        g.addProperty("connected", false);
        ShadowToast.reset();
        // Each pass builds an online screen and destroys it at once, then waits until its
        // connection controller's request has its answer; the asserts that follow show the answers
        // connected the gateway and put up no toast.
        for (int i = 0; i < 2; i++) {
            OnLineUserActivity left = Robolectric.buildActivity(OnLineUserActivity.class, o.getIntent()).setup().pause().stop().destroy().get();
            Cloud.idleUntilAnswered(ReflectionHelpers.getField(ReflectionHelpers.getField(left, "deviceConnectControl"), "httpController"));
        }
        assertTrue(g.get("connected").getAsBoolean());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void liveSpeedOfMemberShowsItsDetailsAndRefreshesEvery5s() {
        // Walks from the group list (row 1) to its first member's live-speed screen.
        logIn("demo", "123456");
        FlowControlActivity f = open(FlowControlActivity.class, null);
        tapRow(rows(f, R.id.userteam_listview, 3), 1);
        UserTeamDetailActivity d = next(f, UserTeamDetailActivity.class);
        tapRow(rows(d, R.id.userteam_detail_listview, 2), 0);
        DeviceControlActivity s = next(d, DeviceControlActivity.class);
        View down = s.findViewById(R.id.device_speed_down_layout), up = s.findViewById(R.id.device_speed_up_layout);
        // Waiting for the KB/S unit means the first speed reply has arrived and been drawn.
        Cloud.idleUntil(() -> text(down, R.id.speed_unit_txt).equals("KB/S"), 8000);
        assertEquals("设备名：张三-PC", text(s.getWindow().getDecorView(), R.id.device_name_txt));
        assertEquals("IP/Mac：192.168.1.10", text(s.getWindow().getDecorView(), R.id.device_value_txt));
        assertEquals("用户组：研发部", text(s.getWindow().getDecorView(), R.id.device_groupname_txt));
        assertEquals("512.00", text(down, R.id.speed_value_txt));
        assertEquals("64.00", text(up, R.id.speed_value_txt));
        assertEquals("在线", text(s.getWindow().getDecorView(), R.id.device_online_txt));

        JsonObject m = member(gateway("TM2000A0001"), "192.168.1.10");
        // 3 × 1048576 bytes per second should show as 3.00 MB/S after the next 5 s refresh.
        m.addProperty("speedIn", 3 * 1048576);
        idle(5000);
        Cloud.idleUntil(() -> text(down, R.id.speed_unit_txt).equals("MB/S"), 8000);
        assertEquals("3.00", text(down, R.id.speed_value_txt));
        // An offline member shows the offline text and a zero download formatted as 0.00 B/S.
        m.addProperty("online", 0);
        idle(5000);
        Cloud.idleUntil(() -> text(s.getWindow().getDecorView(), R.id.device_online_txt).equals("离线"), 8000);
        assertEquals("0.00", text(down, R.id.speed_value_txt));
        assertEquals("B/S", text(down, R.id.speed_unit_txt));
    }

    @Test
    public void gatewayManagementFromDeviceScoreTitleSwitchesBypassRemoteRenamesRestartsAndChoosesGateway() {
        // Reaches gateway management from the device-score screen's title button.
        MyApplication app = logIn("demo", "123456");
        MainActivity m = open(MainActivity.class, null);
        tapTitleFunction(m.findViewById(R.id.main_title));
        DeviceControllerActivity c = next(m, DeviceControllerActivity.class);
        View v = c.getWindow().getDecorView();
        // The firmware version is the last field to arrive, so waiting for it means the gateway
        // details are in.
        Cloud.idleUntil(() -> text(v, R.id.device_firmware_version_txt).equals("V3.2.0"), 8000);
        assertEquals("总部网关", text(v, R.id.device_name_txt));
        assertEquals("TM-2000", text(v, R.id.device_model_txt));
        assertEquals("00:1A:2B:3C:4D:01", text(v, R.id.device_mac_txt));
        assertEquals("HW-0001", text(v, R.id.device_hwid_txt));
        assertEquals(View.VISIBLE, v.findViewById(R.id.device_updatefirmware_btn).getVisibility());
        JsonObject g = gateway("TM2000A0001");
        // The gateway screen asks for each thing twice, so this lets the second round of replies
        // land before the switches are toggled.
        settle();

        // Each switch is only taken as on once its image has changed and the server JSON holds the
        // new value.
        click(v, R.id.bypass_switch_img);
        Cloud.idleUntil(() -> switchOn(v.findViewById(R.id.bypass_switch_img)), 8000);
        assertEquals(1, g.get("bypass").getAsInt());
        click(v, R.id.control_switch_img);
        Cloud.idleUntil(() -> switchOn(v.findViewById(R.id.control_switch_img)), 8000);
        assertTrue(g.get("remote").getAsBoolean());

        // The rename popup is the latest popup window the application shows.
        click(v, R.id.change_name_img);
        PopupWindow pop = shadowOf(app).getLatestPopupWindow();
        ((EditText) pop.getContentView().findViewById(R.id.name_edit)).setText(" 总部一号网关 ");
        click(pop.getContentView(), R.id.submit_btn);
        Cloud.idleUntil(() -> text(v, R.id.device_name_txt).equals("总部一号网关"), 8000);
        assertEquals("总部一号网关", g.get("name").getAsString());
        assertEquals("总部一号网关", text(v, R.id.spinner_txt));
        // A rename updates the name label, the gateway picker and the application's name lookup by
        // SN.
        assertEquals("总部一号网关", app.GetDeviceNameBySN("TM2000A0001"));

        // The restart goes through a confirmation popup; once confirmed, the server marks the
        // gateway as no longer connected.
        click(v, R.id.device_killall_layout);
        click(shadowOf(app).getLatestPopupWindow().getContentView(), R.id.submit_btn);
        Cloud.idleUntil(() -> !g.get("connected").getAsBoolean(), 8000);

        // Choosing index 1 switches the selected gateway; the asserts show that picking it sets
        // isHasDoSelect and that going back to index 0 clears it.
        click(v, R.id.device_spinner_layout);
        ((Spinner) v.findViewById(R.id.device_spinner)).setSelection(1);
        Cloud.idleUntil(() -> text(v, R.id.device_firmware_version_txt).equals("V2.9.5"), 8000);
        assertEquals("TM2000A0002", app.GetSeleceDeviceID());
        assertTrue(app.isHasDoSelect());
        assertEquals("分部网关", text(v, R.id.device_name_txt));
        assertEquals("TM-1000", text(v, R.id.device_model_txt));
        assertEquals("已是最新版本", text(v, R.id.device_version_last_txt));
        assertEquals(View.GONE, v.findViewById(R.id.device_updatefirmware_btn).getVisibility());
        ((Spinner) v.findViewById(R.id.device_spinner)).setSelection(0);
        Cloud.idleUntil(() -> text(v, R.id.device_firmware_version_txt).equals("V3.2.0"), 8000);
        assertEquals("有新版本", text(v, R.id.device_version_last_txt));
        assertEquals(View.VISIBLE, v.findViewById(R.id.device_updatefirmware_btn).getVisibility());
        assertFalse(app.isHasDoSelect());
    }

    // ---- the rules and error paths they rest on ----

    @Test
    public void onlineUsersSortBarGivesSixOrders() {
        // Starts as the four rows from fourOnline in download order, largest first.
        ListView lv = fourOnline();
        View v = lv.getRootView();
        assertEquals("A,B,C,D", order(lv)); // download, largest first
        // Each pair is a header tapped and the order it gives. Traced against fourOnline: upload A
        // 0, C 1536, D 1048576, B 3×1024³ gives A,C,D,B and then the reverse; connections B 1, A
        // 2, D 3, C 4 give B,A,D,C and then the reverse; going back to download gives largest
        // first again.
        String[][] taps = {{"down", "D,C,B,A"}, {"up", "A,C,D,B"}, {"up", "B,D,C,A"}, {"link", "B,A,D,C"}, {"link", "C,D,A,B"}, {"down", "A,B,C,D"}};
        for (String[] t : taps) {
            click(v, t[0].equals("up") ? R.id.online_speedup_layout : t[0].equals("down") ? R.id.online_speeddown_layout : R.id.online_link_layout);
            assertEquals(t[0], t[1], order(lv));
        }
    }

    @Test
    public void onlineUsersSpeedsShowInBytesKilobytesMegabytesGigabytesPerSecond() {
        ListView lv = fourOnline();
        // Per row: download and upload with value and unit joined. The numbers show that a speed
        // moves up a unit only when it is above 1024 (1025 becomes KB, 1024 stays B, and 1048576
        // is 1024.00 KB/S).
        String[][] want = {{"5.00 GB/S", "0.00 B/S"}, {"3.00 MB/S", "3.00 GB/S"}, {"1.00 KB/S", "1.50 KB/S"}, {"1024.00 B/S", "1024.00 KB/S"}};
        for (int i = 0; i < 4; i++) {
            View row = lv.getChildAt(i);
            assertEquals(want[i][0], text(row, R.id.online_device_download_value_txt) + " " + text(row, R.id.online_device_download_unit_txt));
            assertEquals(want[i][1], text(row, R.id.online_device_update_value_txt) + " " + text(row, R.id.online_device_update_unit_txt));
        }
    }

    @Test
    public void userGroupsOfOfflineGatewaySayConnectFailedAndExpiredSessionGoesToLogin() {
        // The second gateway is marked offline, so connecting it through the control tile fails.
        gateway("TM2000A0002").addProperty("online", false);
        MyApplication app = logIn("demo", "123456");
        app.setSelectDevice(app.getDeviceArray().get(1));
        NewMainFragmentActivity home = open(NewMainFragmentActivity.class, null);
        click(home.getWindow().getDecorView(), R.id.deivce_control_layout);
        FlowControlActivity f = next(home, FlowControlActivity.class);
        toast("您的设备链接失败");
        // After the failure the loading layout stays up.
        assertEquals(View.VISIBLE, f.findViewById(R.id.loading_layout).getVisibility());
        // a screen left while it waits to check again after connect_gw checks nothing more
        gateway("TM2000A0002").addProperty("online", true);
        // A second screen waits for its connect request to be answered, then leaves. The later
        // asserts show that its delayed re-check did nothing, even though the gateway is back
        // offline.
        ActivityController<FlowControlActivity> left = Robolectric.buildActivity(FlowControlActivity.class, f.getIntent()).setup();
        Cloud.idleUntilAnswered(ReflectionHelpers.getField(ReflectionHelpers.getField(left.get(), "deviceConnectControl"), "httpController"));
        left.pause().stop().destroy();
        gateway("TM2000A0002").addProperty("online", false);
        // Six seconds of looper time lets any check scheduled after the connect come due.
        idle(6000);
        settle();
        assertNull(ShadowToast.getTextOfLatestToast());

        // After the reset the old session is unknown, so opening the group list sends the user to
        // the login screen.
        CloudServer.reset(); // the cloud forgets the session
        next(open(FlowControlActivity.class, null), LoginActivity.class);
    }

    @Test
    public void savingGroupMembersWithNothingMovedOrRefusedByTheCloudStays() {
        logIn("demo", "123456");
        FlowControlActivity f = open(FlowControlActivity.class, null);
        tapRow(rows(f, R.id.userteam_listview, 3), 1);
        UserTeamDetailActivity d = next(f, UserTeamDetailActivity.class);
        ListView lv = rows(d, R.id.userteam_detail_listview, 2);
        // Saving with nothing changed leaves the screen open and the server unchanged.
        tapTitleFunction(d.findViewById(R.id.userteam_title));
        idle(1000);
        assertFalse(d.isFinishing());
        assertEquals(2, member(gateway("TM2000A0001"), "192.168.1.11").get("groupID").getAsInt());
        // Picking the group the member is already in still leads to a save request; the removed
        // group below is what makes the server refuse it.
        pickGroup(lv.getChildAt(1), 1); // 李四 picked into the group it is in
        JsonArray groups = gateway("TM2000A0001").getAsJsonArray("groups");
        // The removed group is put back with add below, so it ends up last in the array instead of
        // at index 1.
        JsonElement rd = groups.remove(1); // the cloud refuses a group it no longer has: the screen stays to save again
        tapTitleFunction(d.findViewById(R.id.userteam_title));
        toast("修改分组失败，请稍后再试");
        assertFalse(d.isFinishing());
        groups.add(rd);
        tapTitleFunction(d.findViewById(R.id.userteam_title));
        Cloud.idleUntil(d::isFinishing, 8000);
        assertEquals(2, member(gateway("TM2000A0001"), "192.168.1.11").get("groupID").getAsInt());
    }

    @Test
    public void liveSpeedOfMemberThatLeftTheGatewayShowsCloudMessage() {
        logIn("demo", "123456");
        FlowControlActivity f = open(FlowControlActivity.class, null);
        // Row 2 is the third group, with one member; that member is removed from the server before
        // the live-speed screen loads.
        tapRow(rows(f, R.id.userteam_listview, 3), 2);
        UserTeamDetailActivity d = next(f, UserTeamDetailActivity.class);
        tapRow(rows(d, R.id.userteam_detail_listview, 1), 0);
        JsonObject g = gateway("TM2000A0001");
        g.getAsJsonArray("members").remove(member(g, "192.168.1.30"));
        DeviceControlActivity s = next(d, DeviceControlActivity.class);
        toast("用户不存在");
        // The device name shown comes from the member row tapped, not from the server reply.
        assertEquals("设备名：访客手机", text(s.getWindow().getDecorView(), R.id.device_name_txt));
    }

    @Test
    public void renamingGatewayRefusesEmptyOrOver14CharactersAndTrimsSpaces() {
        MyApplication app = logIn("demo", "123456");
        DeviceControllerActivity c = open(DeviceControllerActivity.class, null);
        View v = c.getWindow().getDecorView();
        JsonObject g = gateway("TM2000A0001");
        // Three tries: all spaces, 15 characters, then 14 characters with a space on each side.
        // The first two are refused; the third trims to 14 characters and is saved.
        for (String name : new String[]{"   ", "一二三四五六七八九十一二三四五", " 一二三四五六七八九十一二三四 "}) {
            click(v, R.id.change_name_img);
            View pop = shadowOf(app).getLatestPopupWindow().getContentView();
            ((EditText) pop.findViewById(R.id.name_edit)).setText(name);
            click(pop, R.id.submit_btn);
            // This mirrors the screen's rule: a trimmed name of 1 to 14 characters is accepted.
            // Accepted input leaves the loop, and each refused one must give the toast and keep
            // the old name.
            if (name.trim().length() < 15 && !name.trim().isEmpty()) break;
            toast("设备名不得为空且不得多于14个字.");
            assertEquals("总部网关", text(v, R.id.device_name_txt));
        }
        Cloud.idleUntil(() -> text(v, R.id.device_name_txt).equals("一二三四五六七八九十一二三四"), 8000);
        assertEquals("一二三四五六七八九十一二三四", g.get("name").getAsString());
    }

    @Test
    public void bypassAndRemoteThatAreOpenShowOnTurnOffOrRemindAndOfflineGatewayKeepsState() {
        // Both switches start on in the server JSON, so the screen should show them on.
        JsonObject g = gateway("TM2000A0001");
        g.addProperty("bypass", 1);
        g.addProperty("remote", true);
        logIn("demo", "123456");
        DeviceControllerActivity c = open(DeviceControllerActivity.class, null);
        View v = c.getWindow().getDecorView(), bypass = v.findViewById(R.id.bypass_switch_img), remote = v.findViewById(R.id.control_switch_img);
        Cloud.idleUntil(() -> switchOn(bypass) && switchOn(remote), 8000);
        settle();
        // Tapping remote control while it is on only shows a reminder toast; the bypass switch
        // does turn off.
        click(v, R.id.control_switch_img);
        toast("远程控制已打开，1小时后将会自动关闭");
        click(v, R.id.bypass_switch_img);
        Cloud.idleUntil(() -> !switchOn(bypass), 8000);
        assertEquals(0, g.get("bypass").getAsInt());

        // With the gateway offline, a bypass tap changes neither the switch image nor the server
        // value.
        g.addProperty("online", false);
        click(v, R.id.bypass_switch_img);
        settle();
        assertFalse(switchOn(bypass));
        assertEquals(0, g.get("bypass").getAsInt());
    }

    static boolean switchOn(View img) {
        // A switch counts as on when its background was made from the device_switch_on image.
        return shadowOf(img.getBackground()).getCreatedFromResId() == R.mipmap.device_switch_on;
    }
}
