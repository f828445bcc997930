/*
 * Drives the alarm list, alarm-group settings, feedback list and add-feedback screens through
 * Robolectric against the local CloudServer. Each test logs in and opens screens the way a user
 * reaches them. Each test taps views, then either polls with Cloud.idleUntil until the screen
 * shows the result or runs the looper with settle when nothing visible should change. Each test
 * checks both the rows the adapters build and the JSON the server now holds, read through gateway
 * and alarm. Tests edit that JSON directly to make the server refuse a request, and setUp resets
 * it before the next test.
 */
package com.cyvetra.trafficmonitoring20;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.cyvetra.trafficmonitoring20.alarm_and_diagnosis.AlarmDiagnosisActivity;
import com.cyvetra.trafficmonitoring20.alarm_and_diagnosis.AlarmSetActivity;
import com.cyvetra.trafficmonitoring20.feedback_message.AddFeedBackActivity;
import com.cyvetra.trafficmonitoring20.feedback_message.FeedBackMessageListActivity;
import com.cyvetra.trafficmonitoring20.new_version.MainActivity;
import com.cyvetra.trafficmonitoring20.new_version.NewMainFragmentActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import cloudstandin.CloudServer;

import static com.cyvetra.trafficmonitoring20.Cloud.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 11: alarms and alarm settings, feedback; each job from its start. */
@RunWith(RobolectricTestRunner.class)
public class AlarmsAndFeedbackTest {

    /**
     * Runs before every test. It resets the server's data so each test starts from the same
     * alarms, groups and feedbacks, and it clears recorded toasts so getTextOfLatestToast only
     * sees this test's toasts.
     */
    @Before
    public void setUp() {
        Cloud.start();
        ShadowToast.reset();
    }

    // ---- 1. alarms ----

    @Test
    public void alarmTileListsAlarmsLoadsNextPageAtEndAndTapMarksUnreadOneRead() {
        logIn("demo", "123456");
        Activity home = open(NewMainFragmentActivity.class, null);
        home.findViewById(R.id.device_alarm_layout).performClick();
        Activity alarms = next(home, AlarmDiagnosisActivity.class);
        ListView list = alarms.findViewById(R.id.alarm_listview);
        // The first page holds 20 of this gateway's 22 alarms; the wait ends once the adapter has
        // all of them.
        Cloud.idleUntil(() -> list.getCount() == 20, 5000);
        // newest first: 22 (read), 21 (unread), ...
        View newest = row(list, 0);
        assertEquals("异常登录", text(newest, R.id.alarm_type_txt));
        assertEquals("管理后台异常登录", text(newest, R.id.alarm_content_txt));
        // The date cell uses the JVM's default time zone, so the expected text is formatted the
        // same way from the alarm's epoch milliseconds.
        assertEquals(new SimpleDateFormat("MM-dd HH:mm").format(new Date(1735775600000L)), text(newest, R.id.alarm_date_txt));
        // isBackground compares drawable resources, so this checks which icon the row uses, not
        // its pixels.
        assertTrue(isBackground(newest, R.id.alarm_read_img, R.mipmap.alarm_read_img));
        assertTrue(isBackground(row(list, 1), R.id.alarm_read_img, R.mipmap.alarm_unread_img));
        // Row 1 is alarm 21, which is unread. Its tap sends a read mark, and the wait polls until
        // the adapter rebuilds the row with the read icon.
        list.performItemClick(row(list, 1), 1, 1);
        Cloud.idleUntil(() -> isBackground(row(list, 1), R.id.alarm_read_img, R.mipmap.alarm_read_img), 5000);
        assertTrue(alarm("TM2000A0001", 21).get("isRead").getAsBoolean());
        // Scrolling to the last of the 20 rows loads the next page. A count of 22 means the 2
        // remaining alarms were appended after the first page.
        list.smoothScrollToPosition(19);
        Cloud.idleUntil(() -> list.getCount() == 22, 5000);
        // Row 20 is the first row of the second page.
        assertEquals("内存不足", text(row(list, 20), R.id.alarm_content_txt));
        // the device-score screen's alarm icon opens the list again: 21 stays read
        Activity score = open(MainActivity.class, null);
        // A fresh AlarmDiagnosisActivity loads again from the server, so row 1 shows read only if
        // the server stored the mark.
        score.findViewById(R.id.errorcount_img).performClick();
        ListView again = next(score, AlarmDiagnosisActivity.class).findViewById(R.id.alarm_listview);
        Cloud.idleUntil(() -> again.getCount() == 20, 5000);
        assertTrue(isBackground(row(again, 1), R.id.alarm_read_img, R.mipmap.alarm_read_img));
    }

    @Test
    public void alarmsOfUnconnectedGatewayLoadAfterTheListConnectsIt() {
        logIn("demo", "123456");
        // Selects the second gateway of the login reply. The gateway helper later reads it back by
        // its serial, TM2000A0002.
        app().setSelectDevice(app().getDeviceArray().get(1));
        Activity home = open(NewMainFragmentActivity.class, null);
        home.findViewById(R.id.device_alarm_layout).performClick();
        Cloud.idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null, 5000);
        // The home screen flags the started intent with should_connect for this gateway.
        assertTrue(shadowOf(home).peekNextStartedActivity().getBooleanExtra("should_connect", false));
        ListView list = next(home, AlarmDiagnosisActivity.class).findViewById(R.id.alarm_listview);
        // The 15 s limit is longer than the other waits because the gateway is connected before
        // its single alarm is fetched.
        Cloud.idleUntil(() -> list.getCount() == 1, 15000);
        assertTrue(gateway("TM2000A0002").get("connected").getAsBoolean());
        assertEquals("带宽占满", text(row(list, 0), R.id.alarm_type_txt));
    }

    @Test
    public void alarmTapSendsReadOnlyForUnreadRowsAndOneTheCloudRefusesStaysUnread() {
        logIn("demo", "123456");
        ListView list = open(AlarmDiagnosisActivity.class, null).findViewById(R.id.alarm_listview);
        Cloud.idleUntil(() -> list.getCount() == 20, 5000);
        alarm("TM2000A0001", 22).addProperty("isRead", false); // row 0 still shows read: its tap sends nothing
        // Row 0 is drawn read, so its tap must send nothing. Alarm 22 stays unread on the server,
        // as the last assertion checks.
        list.performItemClick(row(list, 0), 0, 0);
        // With alarm 21 gone from the server, the read mark for row 1 is refused and the row must
        // keep its unread icon.
        gateway("TM2000A0001").getAsJsonArray("alarms").remove(alarm("TM2000A0001", 21));
        list.performItemClick(row(list, 1), 1, 1);
        // settle is used because a refused mark changes nothing on screen, so there is no
        // condition to poll for.
        settle(2000);
        assertTrue(isBackground(row(list, 1), R.id.alarm_read_img, R.mipmap.alarm_unread_img));
        // Row 2 (alarm 20) shows that marks still go through after a refusal.
        list.performItemClick(row(list, 2), 2, 2);
        Cloud.idleUntil(() -> isBackground(row(list, 2), R.id.alarm_read_img, R.mipmap.alarm_read_img), 5000);
        assertTrue(alarm("TM2000A0001", 20).get("isRead").getAsBoolean());
        assertFalse(alarm("TM2000A0001", 22).get("isRead").getAsBoolean());
    }

    @Test
    public void alarmListShowsEachAlarmOnceAfterComingBackFromSettingsAndPastLastPage() {
        logIn("demo", "123456");
        // Built through a controller rather than open so the test can drive the lifecycle by hand
        // below.
        ActivityController<AlarmDiagnosisActivity> screen = Robolectric.buildActivity(AlarmDiagnosisActivity.class).setup();
        ListView list = screen.get().findViewById(R.id.alarm_listview);
        Cloud.idleUntil(() -> list.getCount() == 20, 5000);
        screen.get().findViewById(R.id.function_layout).performClick();
        // Only consumes the intent; the settings screen itself is never created.
        started(screen.get(), AlarmSetActivity.class);
        // Leaving and coming back runs onRestart, onStart and onResume. The list must not load or
        // append the first page again, so the count stays 20.
        screen.pause().stop().restart().start().resume();
        settle(2000);
        assertEquals(20, list.getCount());
        list.smoothScrollToPosition(19);
        Cloud.idleUntil(() -> list.getCount() == 22, 5000);
        // Scrolling to the end past the last page: the server has no more alarms, so any further
        // load adds nothing and the count stays 22.
        list.smoothScrollToPosition(21);
        settle(2000);
        assertEquals(22, list.getCount());
        // Row 21, the last row of the second page, is the oldest alarm.
        assertEquals("WAN口断开，网络中断", text(row(list, 21), R.id.alarm_content_txt));
    }

    // ---- 2. alarm settings ----

    @Test
    public void alarmListTitleOpensSettingsWhoseSwitchTapKeepsNewState() {
        logIn("demo", "123456");
        Activity alarms = open(AlarmDiagnosisActivity.class, null);
        alarms.findViewById(R.id.function_layout).performClick();
        ListView groups = next(alarms, AlarmSetActivity.class).findViewById(R.id.alarm_set_expandablelistview);
        // Waits for all three groups and for group 1 drawn on, so the tap below starts from a
        // known state.
        Cloud.idleUntil(() -> groups.getCount() == 3 && isSwitch(groups, 1, true), 5000);
        assertEquals("安全告警", text(row(groups, 1), R.id.alarm_group_name_txt));
        assertEquals("(SEC)", text(row(groups, 1), R.id.alarm_group_code_txt));
        row(groups, 1).findViewById(R.id.alarm_group_switch_img).performClick();
        Cloud.idleUntil(() -> isSwitch(groups, 1, false), 5000);
        // Turning group 1 off puts its code "2" into the gateway's alarmOff array.
        assertTrue(gateway("TM2000A0001").getAsJsonArray("alarmOff").toString().contains("\"2\""));
        // A fresh settings screen reads the state back from the server. Waiting for group 0 to be
        // drawn on makes sure the icons are there before group 1 is checked.
        ListView reopened = open(AlarmSetActivity.class, null).findViewById(R.id.alarm_set_expandablelistview);
        Cloud.idleUntil(() -> reopened.getCount() == 3 && isSwitch(reopened, 0, true), 5000);
        assertTrue(isSwitch(reopened, 1, false));
    }

    @Test
    public void alarmSwitchTheCloudRefusesKeepsItsStateAndNextTwoQuickTapsBothTakeEffect() {
        logIn("demo", "123456");
        ListView groups = open(AlarmSetActivity.class, null).findViewById(R.id.alarm_set_expandablelistview);
        Cloud.idleUntil(() -> isSwitch(groups, 2, true), 5000);
        row(groups, 2).findViewById(R.id.alarm_group_switch_img).performClick();
        // Both taps land on group 2 before the first reply arrives.
        row(groups, 2).findViewById(R.id.alarm_group_switch_img).performClick(); // before the first answer
        settle(2000);
        assertTrue(isSwitch(groups, 2, false));
        // Two taps on group 2 before the first reply leave it off, with code "3" listed once after
        // the "302" the data already held.
        assertEquals("[\"302\",\"3\"]", gateway("TM2000A0001").getAsJsonArray("alarmOff").toString());
        // With group 3 gone from the server's alarmGroups, the next toggle is refused and the
        // switch must stay off.
        CloudServer.data().getAsJsonObject("alarmGroups").remove("3");
        row(groups, 2).findViewById(R.id.alarm_group_switch_img).performClick();
        settle(2000);
        assertTrue(isSwitch(groups, 2, false));
        row(groups, 0).findViewById(R.id.alarm_group_switch_img).performClick();
        // Taps on two different groups before the first reply must both apply. Their codes are
        // appended in tap order: "1", then "2".
        row(groups, 1).findViewById(R.id.alarm_group_switch_img).performClick(); // before the first answer
        Cloud.idleUntil(() -> isSwitch(groups, 0, false) && isSwitch(groups, 1, false), 5000);
        assertEquals("[\"302\",\"3\",\"1\",\"2\"]", gateway("TM2000A0001").getAsJsonArray("alarmOff").toString());
    }

    // ---- 3. feedback list and clearing ----

    @Test
    public void scoreScreenMenuOpensFeedbackWithRepliesAndClearDeletesReplied() {
        logIn("demo", "123456");
        Activity score = open(MainActivity.class, null);
        GridView menu = score.findViewById(R.id.bottom_gridview);
        // Position 3 of the bottom grid is the feedback entry.
        menu.performItemClick(null, 3, 3);
        Activity feedback = next(score, FeedBackMessageListActivity.class);
        ListView list = feedback.findViewById(R.id.message_list);
        Cloud.idleUntil(() -> list.getCount() == 2, 5000);
        assertEquals("希望增加夜间模式", text(row(list, 0), R.id.feedback_title_text));
        // Row 0 has no reply and hides the answer block; row 1 has a reply and shows it.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.feedback_answer_layout).getVisibility());
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.feedback_answer_layout).getVisibility());
        assertEquals("已修复，请更新到最新版本。", text(row(list, 1), R.id.feedback_manager_text));
        feedback.findViewById(R.id.function_layout).performClick();
        // function_layout shows a confirm popup; clean_submit_btn confirms clearing the replied
        // feedback.
        popup().getContentView().findViewById(R.id.clean_submit_btn).performClick();
        Cloud.idleUntil(() -> list.getCount() == 1, 5000);
        // The toast reports the deleted and failed counts: here 1 deleted and 0 failed.
        assertEquals("删除成功1条，失败0条!", ShadowToast.getTextOfLatestToast());
        assertEquals(1, CloudServer.array("feedbacks").size());
        feedback.findViewById(R.id.function_layout).performClick();
        // With no replied feedback left, the same tap shows this toast instead.
        assertEquals("当前无已答复的反馈!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedbackClearAfterCancelCountsEachRepliedOnceAndOneAlreadyGoneAsFailed() {
        logIn("demo", "123456");
        // Copies the first stored feedback as id 3 with a later time. The clear below counts the
        // copy as replied, so the copy carries that entry's reply.
        JsonObject third = CloudServer.array("feedbacks").get(0).getAsJsonObject().deepCopy();
        third.addProperty("id", 3);
        third.addProperty("time", 1735900000000L);
        CloudServer.array("feedbacks").add(third);
        Activity feedback = open(FeedBackMessageListActivity.class, null);
        ListView list = feedback.findViewById(R.id.message_list);
        Cloud.idleUntil(() -> list.getCount() == 3, 5000);
        feedback.findViewById(R.id.function_layout).performClick();
        // Cancel must send nothing, so the server still holds all three entries.
        popup().getContentView().findViewById(R.id.clean_cancel_btn).performClick();
        assertEquals(3, CloudServer.array("feedbacks").size());
        CloudServer.array("feedbacks").remove(third); // deleted elsewhere meanwhile
        feedback.findViewById(R.id.function_layout).performClick();
        // The list still shows entry 3 as replied, so the clear tries it, and the server's refusal
        // is counted as a failure.
        popup().getContentView().findViewById(R.id.clean_submit_btn).performClick();
        // Both replied rows leave the list, including the one that failed, leaving the unreplied
        // one.
        Cloud.idleUntil(() -> list.getCount() == 1, 5000);
        assertEquals("删除成功1条，失败1条!", ShadowToast.getTextOfLatestToast());
        assertEquals("希望增加夜间模式", CloudServer.array("feedbacks").get(0).getAsJsonObject().get("title").getAsString());
    }

    // ---- 4. add feedback ----

    @Test
    public void feedbackTitleAddSendsTypedFeedbackThatThenShowsInList() {
        logIn("demo", "123456");
        // Built through a controller so the test can stop the list and restart it later.
        ActivityController<FeedBackMessageListActivity> listScreen = Robolectric.buildActivity(FeedBackMessageListActivity.class).setup();
        ListView list = listScreen.get().findViewById(R.id.message_list);
        Cloud.idleUntil(() -> list.getCount() == 2, 5000);
        listScreen.get().findViewById(R.id.function2_layout).performClick();
        Activity add = next(listScreen.get(), AddFeedBackActivity.class);
        // Stopping the list mirrors the add screen covering it; restarting it later must reload
        // the list.
        listScreen.pause().stop();
        // The type spinner is filled from the server, so the picker is used only once it holds
        // three types.
        Cloud.idleUntil(() -> ((Spinner) add.findViewById(R.id.add_feedback_type_spinner)).getCount() == 3, 5000);
        add.findViewById(R.id.add_feedback_type_value_layout).performClick();
        AlertDialog types = ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 of the dialog's list is 故障报告, which is sent as type 2, as the check on the sent
        // entry shows.
        types.getListView().performItemClick(null, 1, 1);
        assertEquals("故障报告", text(add, R.id.add_feedback_type_txt));
        type(add, R.id.add_feedback_edt, "告警推送延迟");
        type(add, R.id.add_feedback_content_edt, "告警通知比实际发生晚了十分钟左右。");
        add.findViewById(R.id.function_layout).performClick();
        // The add screen finishes itself once the server accepts the feedback.
        Cloud.idleUntil(add::isFinishing, 5000);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // The new entry is appended at index 2, after the two that were already stored.
        JsonObject sent = CloudServer.array("feedbacks").get(2).getAsJsonObject();
        assertEquals(2, sent.get("type").getAsInt());
        assertEquals("TM2000A0001", sent.get("sn").getAsString());
        // Restarting and resuming the list reloads it, and the new feedback comes first as the
        // newest.
        listScreen.restart().resume();
        Cloud.idleUntil(() -> list.getCount() == 3, 5000);
        assertEquals("告警推送延迟", text(row(list, 0), R.id.feedback_title_text));
    }

    @Test
    public void addFeedbackChecksTitleAndTextLengthsAndRefusedCharactersLetItBeSentAgain() {
        logIn("demo", "123456");
        JsonElement types = CloudServer.data().remove("feedbackTypes"); // the type list comes back as null
        Activity none = open(AddFeedBackActivity.class, null);
        // There is nothing visible to wait for while the empty type list arrives, so the looper
        // just runs for half a second.
        settle(500);
        type(none, R.id.add_feedback_edt, "告警");
        type(none, R.id.add_feedback_content_edt, "告警通知晚了约十分钟");
        // With no types loaded, the submit is refused for the missing type before the title and
        // text are checked.
        none.findViewById(R.id.function_layout).performClick();
        assertEquals("请选择反馈类型", ShadowToast.getTextOfLatestToast());
        CloudServer.data().add("feedbackTypes", types);
        Activity add = open(AddFeedBackActivity.class, null);
        Cloud.idleUntil(() -> ((Spinner) add.findViewById(R.id.add_feedback_type_spinner)).getCount() == 3, 5000);
        // Each row holds a title, a content and the expected toast. 21 characters is one over the
        // title limit of 20. All-blank fields count as empty, so the length checks use trimmed
        // text. " 告警通知晚了九分钟 " is 11 characters but 9 after trimming, which is below 10. 121
        // repetitions of one character exceed 120.
        String[][] wrong = {
                {"一二三四五六七八九十一二三四五六七八九十一", "告警通知晚了十分钟。", "标题过长，不得超过20个字"},
                {"   ", "告警通知晚了十分钟。", "标题不得为空"},
                {"告警", "  ", "内容不得为空"},
                {"告警", " 告警通知晚了九分钟 ", "内容不得少于10个字。"},
                {"告警", new String(new char[121]).replace('\0', '长'), "内容不得多于120个字。"}};
        // Both fields are overwritten on each pass, so each toast depends only on that case's
        // pair.
        for (String[] w : wrong) {
            type(add, R.id.add_feedback_edt, w[0]);
            type(add, R.id.add_feedback_content_edt, w[1]);
            add.findViewById(R.id.function_layout).performClick();
            assertEquals(w[2], ShadowToast.getTextOfLatestToast());
        }
        // A 20-character title is accepted at the limit; the markup in the content is what the
        // server refuses.
        type(add, R.id.add_feedback_edt, "一二三四五六七八九十一二三四五六七八九十");
        type(add, R.id.add_feedback_content_edt, "告警<b>晚了</b>十分钟");
        add.findViewById(R.id.function_layout).performClick();
        // The refusal still produces a toast, so the wait polls for its text.
        Cloud.idleUntil(() -> "提交失败.请勿输入特殊字符".equals(ShadowToast.getTextOfLatestToast()), 5000);
        // A refused submit keeps the screen open and stores nothing, so the same input can be sent
        // again.
        assertFalse(add.isFinishing());
        assertEquals(2, CloudServer.array("feedbacks").size());
        // Only the content changes, and the earlier title is sent again. After trimming, the
        // content is 10 characters, the minimum.
        type(add, R.id.add_feedback_content_edt, " 告警通知晚了约十分钟 ");
        add.findViewById(R.id.function_layout).performClick();
        Cloud.idleUntil(add::isFinishing, 5000);
        assertEquals("告警通知晚了约十分钟", CloudServer.array("feedbacks").get(2).getAsJsonObject().get("desc").getAsString());
        // No type was picked on this screen, and the entry is sent with type 1.
        assertEquals(1, CloudServer.array("feedbacks").get(2).getAsJsonObject().get("type").getAsInt());
    }

    // ---- shared steps ----

    /** The row the list shows at this position, as its adapter makes it now. */
    private static View row(ListView list, int position) {
        // A null convertView makes the adapter build a fresh row from its current data, so rows
        // past the visible part can be read without a layout pass.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /** Runs the looper for a while, for replies that change nothing on screen. */
    private static void settle(long ms) {
        // The timeout is ms plus 5 s, while the condition comes true after ms. The wait only fails
        // if the polling itself overruns.
        long end = System.currentTimeMillis() + ms;
        Cloud.idleUntil(() -> System.currentTimeMillis() > end, ms + 5000);
    }

    private static boolean isBackground(View v, int id, int res) {
        ImageView img = v.findViewById(id);
        // getDrawable returns a new Drawable on each call, so identity is compared through the
        // shared constant state. A view without a background never matches.
        return img.getBackground() != null && img.getBackground().getConstantState() == v.getContext().getDrawable(res).getConstantState();
    }

    private static boolean isSwitch(ListView groups, int position, boolean on) {
        // Checking the count first returns false for a position that is not loaded yet instead of
        // failing in getView, so idleUntil can poll before the groups arrive.
        return groups.getCount() > position
                && isBackground(row(groups, position), R.id.alarm_group_switch_img, on ? R.mipmap.device_switch_on : R.mipmap.device_switch_off);
    }

    private static PopupWindow popup() {
        // Fails the test unless the most recent popup the app created is showing.
        PopupWindow p = shadowOf(app()).getLatestPopupWindow();
        assertTrue(p != null && p.isShowing());
        return p;
    }

    private static JsonObject gateway(String sn) {
        // Searches the demo user's gateways in the server data and returns the JsonObject held
        // there, so tests read and edit server state through it.
        for (JsonElement e : CloudServer.user("demo").getAsJsonArray("macs"))
            if (e.getAsJsonObject().get("sn").getAsString().equals(sn)) return e.getAsJsonObject();
        // An unknown serial fails the test with that serial as the message.
        throw new AssertionError(sn);
    }

    private static JsonObject alarm(String sn, int id) {
        for (JsonElement e : gateway(sn).getAsJsonArray("alarms"))
            if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        // An unknown alarm id fails the test with that id as the message.
        throw new AssertionError(id);
    }
}
