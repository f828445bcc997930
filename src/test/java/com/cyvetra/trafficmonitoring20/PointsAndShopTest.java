/*
 * Robolectric tests drive the sign-in, points-detail, rule, shop, exchange, red-packet and
 * exchange-record screens through their views and check the results against both the activity's
 * display and the CloudServer user record. Each test logs in through the Cloud helpers and taps
 * views by id. It waits on Cloud.idleUntil until text, toasts, popups or list contents appear,
 * because replies arrive asynchronously. The static helpers at the top form a shared vocabulary,
 * so the flows read as user steps. The demo account starts at 120 points, and each check-in adds
 * 20 (10 per gateway).
 */
package com.cyvetra.trafficmonitoring20;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.cyvetra.trafficmonitoring20.new_version.NewMainFragmentActivity;
import com.cyvetra.trafficmonitoring20.signin.DuiHuanActivity;
import com.cyvetra.trafficmonitoring20.signin.DuiHuanHongBaoActivity;
import com.cyvetra.trafficmonitoring20.signin.RedPackageRuleActivity;
import com.cyvetra.trafficmonitoring20.signin.ShoppingActivity;
import com.cyvetra.trafficmonitoring20.signin.ShoppingRecordActivity;
import com.cyvetra.trafficmonitoring20.signin.SignInActivity;
import com.cyvetra.trafficmonitoring20.signin.SignInDetailActivity;
import com.cyvetra.trafficmonitoring20.signin.SignInRuleActivity;
import com.cyvetra.trafficmonitoring20.signin.SigninSuccessPop;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import cloudstandin.CloudServer;

import static com.cyvetra.trafficmonitoring20.Cloud.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 12: sign-in and points, points detail and rule, shop and exchanges, red packet, exchange record. */
@RunWith(RobolectricTestRunner.class)
public class PointsAndShopTest {

    /**
     * A valid 11-digit number; the bad-phone cases are built from it by dropping a digit, adding a
     * digit or swapping the last digit for a letter.
     */
    static final String PHONE = "13912345678";

    @Before
    public void setUp() {
        // Runs before every test, so each test starts from whatever state Cloud.start establishes
        // rather than from an earlier test's changes.
        Cloud.start();
        // Clears recorded toasts so getTextOfLatestToast cannot return a message left over from
        // another test.
        ShadowToast.reset();
    }

    // ---- shared steps ----

    static void type(View root, int id, String s) {
        ((EditText) root.findViewById(id)).setText(s);
    }

    /**
     * Asserts that the view had a click listener, so a tap on a view with no handler fails at the
     * tap rather than later at a wait.
     */
    static void click(Activity a, int id) {
        assertTrue(a.findViewById(id).performClick());
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Reads through the decor view so the lookup covers the whole window, and polls for up to 8000
     * ms because the text is filled in by a reply.
     */
    static void waitText(Activity a, int id, String s) {
        Cloud.idleUntil(() -> s.equals(text(a.getWindow().getDecorView(), id)), 8000);
    }

    static void toast(String s) {
        Cloud.idleUntil(() -> s.equals(ShadowToast.getTextOfLatestToast()), 8000);
        // Resetting after the match matters when the same message is expected twice in a row, as
        // in the bad-phone loop, because otherwise the second wait would match the first toast at
        // once.
        ShadowToast.reset();
    }

    /**
     * Reads the server-side balance, which can differ from the client's app().getUserScore() when
     * a test edits the record directly.
     */
    static int points(String user) {
        return CloudServer.user(user).get("points").getAsInt();
    }

    static JsonArray orders(String user) {
        return CloudServer.user(user).getAsJsonArray("orders");
    }

    /** demo on the main screen's sign-in tab, its 120 points shown. */
    static NewMainFragmentActivity signInTab() {
        // Waiting for 120 makes sure the tab has loaded today's state before a test taps check-in.
        NewMainFragmentActivity m = loggedInMain("demo", "123456");
        click(m, R.id.signin_function_layout);
        waitText(m, R.id.signin_score_text, "120");
        return m;
    }

    /** The check-in success popup, once shown (the main screen also shows an ad popup). */
    static PopupWindow popup() {
        // Returns null both when no popup exists and when the latest one is some other popup, so
        // callers test for null before isShowing.
        PopupWindow p = shadowOf(app()).getLatestPopupWindow();
        return p instanceof SigninSuccessPop ? p : null;
    }

    /** Lets replies still on their way land (about half a second). */
    static void settle() {
        // Idles the looper until 500 ms of wall-clock time have passed, with a 2000 ms cap, so
        // late replies are handled before a test asserts that nothing changed.
        long end = System.currentTimeMillis() + 500;
        Cloud.idleUntil(() -> System.currentTimeMillis() > end, 2000);
    }

    /** The grid's cell of the product with this name, once its picture from the stand-in (48 px) is shown. */
    static View cell(AdapterView<?> grid, String name) {
        // Waits until the grid is visible and holds exactly three products; the search below looks
        // only at those three positions.
        Cloud.idleUntil(() -> grid.getVisibility() == View.VISIBLE && grid.getAdapter().getCount() == 3, 8000);
        for (int i = 0; i < 3; i++) {
            int p = i;
            if (!name.equals(text(grid.getAdapter().getView(p, null, grid), R.id.shopping_item_name_txt))) continue;
            // A fresh cell view is built on each poll because the picture is set asynchronously; a
            // 48-pixel-wide bitmap marks the loaded image rather than a placeholder.
            Cloud.idleUntil(() -> picture(grid.getAdapter().getView(p, null, grid), R.id.shopping_item_img), 8000);
            return grid.getAdapter().getView(p, null, grid);
        }
        // Reached when none of the three products has this name.
        throw new AssertionError("no product " + name);
    }

    static boolean picture(View root, int id) {
        ImageView v = (ImageView) root.findViewById(id);
        // Only a BitmapDrawable counts, so a placeholder drawable of another type never passes.
        return v.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) v.getDrawable()).getBitmap().getWidth() == 48;
    }

    static void tap(AdapterView<?> grid, View cell) {
        // Finds every position whose product name matches the given cell and fires the item click
        // there with that cell as the view; a repeated name would click more than once.
        for (int i = 0; i < grid.getAdapter().getCount(); i++)
            if (text(grid.getAdapter().getView(i, null, grid), R.id.shopping_item_name_txt).equals(text(cell, R.id.shopping_item_name_txt)))
                grid.performItemClick(cell, i, i);
    }

    /** The exchange page of the 20-point card, opened from the main screen's shop tab. */
    static DuiHuanActivity cardPage(NewMainFragmentActivity m) {
        // Opens the shop tab first, so the grid id resolves in the main activity's tab content.
        click(m, R.id.shopping_function_layout);
        AdapterView<?> grid = (AdapterView<?>) m.findViewById(R.id.shopping_gridview);
        tap(grid, cell(grid, "移动话费充值卡"));
        // The tap starts DuiHuanActivity from the main screen, and next picks up that started
        // activity.
        return next(m, DuiHuanActivity.class);
    }

    static DuiHuanHongBaoActivity redPacketPage(NewMainFragmentActivity m) {
        click(m, R.id.shopping_function_layout);
        AdapterView<?> grid = (AdapterView<?>) m.findViewById(R.id.shopping_gridview);
        tap(grid, cell(grid, "10元现金红包"));
        return next(m, DuiHuanHongBaoActivity.class);
    }

    /** Fills in the goods form and taps 兑换. */
    static void exchange(DuiHuanActivity d, String name, String phone, int count) {
        type(d.getWindow().getDecorView(), R.id.duihuan_people_edt, name);
        type(d.getWindow().getDecorView(), R.id.duihuan_phone_edt, phone);
        type(d.getWindow().getDecorView(), R.id.duihuan_address_edt, "上海市示例路2号");
        ((Spinner) d.findViewById(R.id.duihuan_spinner)).setSelection(count - 1);
        // The count text follows the spinner selection asynchronously; submitting before it reads
        // the new count would send the old quantity.
        Cloud.idleUntil(() -> text(d.getWindow().getDecorView(), R.id.duihuan_count_txt).equals("" + count), 2000);
        click(d, R.id.duihuan_submit_btn);
    }

    // ---- 1. sign in for points ----

    @Test
    public void signInTabChecksInOnceAddsTodaysPointsAndShowsSuccessPopup() {
        // demo is on the sign-in tab with 120 points.
        NewMainFragmentActivity m = signInTab();
        click(m, R.id.signin_btn_layout);
        Cloud.idleUntil(() -> popup() != null && popup().isShowing(), 8000);
        View p = popup().getContentView();
        assertEquals("+20", text(p, R.id.daily_score_txt)); // both gateways online: 10 each
        assertEquals("2", text(p, R.id.daily_success_txt));
        assertEquals("0", text(p, R.id.daily_error_txt));
        waitText(m, R.id.signin_score_text, "140");
        // 120 + 20 = 140 on the server, and the client's score below must agree.
        assertEquals(140, points("demo"));
        assertEquals(140, app().getUserScore());
        p.performClick();
        assertFalse(popup().isShowing());

        // The second tap is refused at once, since the toast is checked without waiting.
        click(m, R.id.signin_btn_layout);
        assertEquals("今日已经签到成功，请勿重复签到", ShadowToast.getTextOfLatestToast());
        // Gives any stray check-in reply time to land before confirming the balance is still 140.
        settle();
        assertEquals(140, points("demo"));
    }

    @Test
    public void signInScreenChecksInAndOpensShopRecordDetailAndRule() {
        // The main screen is needed only for the login; the check-in here happens on the
        // stand-alone SignInActivity.
        loggedInMain("demo", "123456");
        SignInActivity s = open(SignInActivity.class, null);
        waitText(s, R.id.signin_score_text, "120");
        settle(); // today's state has landed
        click(s, R.id.signin_btn_layout);
        Cloud.idleUntil(() -> popup() != null && popup().isShowing(), 8000);
        assertEquals("+20", text(popup().getContentView(), R.id.daily_score_txt));
        waitText(s, R.id.signin_score_text, "140");
        assertEquals(140, points("demo"));
        click(s, R.id.signin_btn_layout);
        assertEquals("今日已经签到成功，请勿重复签到", ShadowToast.getTextOfLatestToast());

        // Links and pages are paired by index; each link must start the page at the same position.
        int[] links = {R.id.signin_shopping_layout, R.id.shopping_record_layout, R.id.signin_detail_layout, R.id.signin_rule_layout};
        Class<?>[] pages = {ShoppingActivity.class, ShoppingRecordActivity.class, SignInDetailActivity.class, SignInRuleActivity.class};
        for (int i = 0; i < 4; i++) {
            click(s, links[i]);
            started(s, pages[i]);
        }
    }

    @Test
    public void checkInIsRefusedWithoutGatewayAndWhenDoneOnTheOtherScreenToday() {
        // newco has no bound gateway, so check-in is refused before any points or popup appear.
        NewMainFragmentActivity m = loggedInMain("newco", "abc123");
        click(m, R.id.signin_function_layout);
        click(m, R.id.signin_btn_layout);
        toast("请先绑定设备");
        assertEquals(0, points("newco"));
        assertNull(popup());

        // For demo there are three views of the same day: the main tab d, the screen s and a
        // second screen s2 built directly through Robolectric.
        NewMainFragmentActivity d = signInTab();
        SignInActivity s = open(SignInActivity.class, null);
        ActivityController<SignInActivity> s2 = Robolectric.buildActivity(SignInActivity.class).setup();
        settle();
        // Only s checks in; its success brings the server to 140.
        click(s, R.id.signin_btn_layout);
        Cloud.idleUntil(() -> points("demo") == 140, 8000);
        click(d, R.id.signin_btn_layout); // the tab has not seen today's check-in: the cloud refuses it
        toast("今日已经签到成功，请勿重复签到");
        settle();
        assertEquals(140, points("demo"));
        // Closes the success popup from s, so the later assertion on popup() sees the state after
        // s2's lifecycle.
        popup().dismiss();
        click(s2.get(), R.id.signin_btn_layout); // so does a second sign-in screen, and coming back to it shows no success
        toast("今日已经签到成功，请勿重复签到");
        // Runs s2 through stop and restart, then checks that coming back does not show the success
        // popup again.
        s2.pause().stop().restart().resume();
        settle();
        assertFalse(popup().isShowing());
    }

    // ---- 2. points detail and rule ----

    @Test
    public void pointsDetailListsLast30DaysEarnedAndSpentAndRuleShowsRuleText() {
        NewMainFragmentActivity m = signInTab();
        click(m, R.id.signin_detail_layout);
        SignInDetailActivity d = next(m, SignInDetailActivity.class);
        assertEquals("demo", text(d.getWindow().getDecorView(), R.id.signin_detail_user_txt));
        assertEquals("剩余积分120", text(d.getWindow().getDecorView(), R.id.signin_totalscore_txt));
        ListView list = (ListView) d.findViewById(R.id.signinfo_listview);
        Cloud.idleUntil(() -> list.getVisibility() == View.VISIBLE, 8000);
        // 6 days' rows of the two gateways (check-in and online each), 2 gifts, 1 exchange
        assertEquals(15, list.getAdapter().getCount());
        // The first row's running total equals the current balance of 120.
        assertEquals("120", text(list.getAdapter().getView(0, null, list), R.id.signin_detail_totalscore_txt));
        StringBuilder rows = new StringBuilder();
        // Each row is flattened to "device action score total" so the assertions can match whole
        // rows in one string.
        for (int i = 0; i < 15; i++) {
            View r = list.getAdapter().getView(i, null, list);
            rows.append(text(r, R.id.signin_detail_devicename_txt)).append(' ').append(text(r, R.id.signin_detail_act_txt)).append(' ')
                    .append(text(r, R.id.signin_detail_score_txt)).append(' ').append(text(r, R.id.signin_detail_totalscore_txt)).append('\n');
        }
        // A 10-point gateway check-in row whose running total is 105.
        assertTrue(rows.toString(), rows.toString().contains("总部网关 签到 +10 105\n"));
        assertTrue(rows.toString(), rows.toString().contains(" 礼品兑换 -20 75\n"));
        // the oldest row, the first gift: the running totals come down to it from the balance
        assertTrue(rows.toString(), rows.toString().endsWith(" 活动赠送 +45 45\n"));

        // The rule page is opened from the main screen m, not from the detail page.
        click(m, R.id.signin_rule_layout);
        SignInRuleActivity r = next(m, SignInRuleActivity.class);
        WebView web = (WebView) r.findViewById(R.id.singin_rule_webview);
        Cloud.idleUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null, 8000);
        // The WebView must receive the server's integralRule text unchanged as its data.
        assertEquals(CloudServer.data().get("integralRule").getAsString(), shadowOf(web).getLastLoadDataWithBaseURL().data);
    }

    // ---- 3. shop and exchange ----

    @Test
    public void shopTabShowsProductsWithPicturesAndExchangeTakesPoints() {
        NewMainFragmentActivity m = loggedInMain("demo", "123456");
        DuiHuanActivity d = cardPage(m);
        assertEquals("移动话费充值卡", text(d.getWindow().getDecorView(), R.id.duihuan_name_text));
        Cloud.idleUntil(() -> picture(d.getWindow().getDecorView(), R.id.duihuan_img), 8000);
        // Three 20-point cards cost 60, so 120 - 60 leaves 60.
        exchange(d, "李四", PHONE, 3);
        toast("兑换成功");
        assertTrue(d.isFinishing());
        assertEquals(60, points("demo"));
        // Index 1 is the new order; demo already has one order at index 0.
        JsonObject o = orders("demo").get(1).getAsJsonObject();
        assertEquals("移动话费充值卡 3 60 李四 " + PHONE, o.get("productName").getAsString() + " " + o.get("amount") + " " + o.get("tscores")
                + " " + o.get("receiverName").getAsString() + " " + o.get("phone").getAsString());
    }

    @Test
    public void exchangeRefusesEmptyNameBadPhoneAndTooFewPoints() {
        DuiHuanActivity d = cardPage(loggedInMain("demo", "123456"));
        // Waits until the client knows the 120 balance, since the too-few-points check below uses
        // that value.
        Cloud.idleUntil(() -> app().getUserScore() == 120, 8000);
        // A name of one space is refused like an empty one.
        exchange(d, " ", PHONE, 1);
        toast("请把兑换信息填写完整。");
        for (String bad : new String[]{"1391234567", "139123456789", "1391234567a"}) {
            exchange(d, "李四", bad, 1);
            toast("请填写正确的手机号。");
        }
        // 7 × 20 = 140 exceeds 120, so the page refuses without contacting the server.
        exchange(d, "李四", PHONE, 7); // 140 points of 120
        toast("您的积分不足，请根据您的积分选择商品数量。");
        // The page still believes it has 120, so only the server can refuse this one-card order.
        CloudServer.user("demo").addProperty("points", 10); // spent elsewhere since the page loaded them
        exchange(d, "李四", PHONE, 1);
        toast("您的积分不足，兑换失败，请重新获取积分！");
        assertEquals(10, points("demo"));
        // Only the pre-existing order remains, and the page stays open.
        assertEquals(1, orders("demo").size());
        assertFalse(d.isFinishing());
    }

    // ---- 4. red packet ----

    @Test
    public void redPacketSendsSmsCodeAndExchangeTakesPoints() throws InterruptedException {
        // The red packet costs 100 points: the balance goes from 120 to 20.
        DuiHuanHongBaoActivity h = redPacketPage(loggedInMain("demo", "123456"));
        Cloud.idleUntil(() -> app().getUserScore() == 120, 8000);
        type(h.getWindow().getDecorView(), R.id.duihuan_phone_edt, PHONE);
        settle();
        click(h, R.id.duihuan_code_btn);
        // the code's reply waits on the looper, not yet handled, until the order has been sent
        long end = System.currentTimeMillis() + 8000;
        // Sleeps in 10 ms steps, for up to 8000 ms, until a code has been issued for PHONE and the
        // main looper has a pending task; that task is the code reply, still unhandled.
        while ((CloudServer.lastCode(PHONE) == null || shadowOf(Looper.getMainLooper()).isIdle()) && System.currentTimeMillis() < end)
            Thread.sleep(10);
        // The issued code is read from the server's record.
        type(h.getWindow().getDecorView(), R.id.duihuan_code_edt, CloudServer.lastCode(PHONE));
        synchronized (CloudServer.class) { // the stand-in answers no order meanwhile
            click(h, R.id.duihuan_submit_btn);
            // Idling here handles the pending code reply while the order is still unanswered.
            shadowOf(Looper.getMainLooper()).idle();
            click(h, R.id.duihuan_submit_btn); // the code's reply has not unlocked the page
            assertEquals("正在提交，请稍后", ShadowToast.getTextOfLatestToast());
        }
        toast("兑换成功");
        assertTrue(h.isFinishing());
        // 120 - 100 = 20.
        assertEquals(20, points("demo"));
        assertEquals("10元现金红包", orders("demo").get(1).getAsJsonObject().get("productName").getAsString());
    }

    @Test
    public void redPacketRefusesBadPhoneWrongCodeAndUnboundAccountOpensBindingHelp() {
        DuiHuanHongBaoActivity h = redPacketPage(loggedInMain("demo", "123456"));
        Cloud.idleUntil(() -> app().getUserScore() == 120, 8000);
        // A 10-digit number is refused locally, so no code is ever issued for it.
        type(h.getWindow().getDecorView(), R.id.duihuan_phone_edt, "1391234567");
        click(h, R.id.duihuan_code_btn);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        settle();
        assertNull(CloudServer.lastCode("1391234567"));

        type(h.getWindow().getDecorView(), R.id.duihuan_phone_edt, PHONE);
        click(h, R.id.duihuan_code_btn);
        Cloud.idleUntil(() -> CloudServer.lastCode(PHONE) != null, 8000);
        settle();
        // Any code other than the one issued counts as wrong.
        type(h.getWindow().getDecorView(), R.id.duihuan_code_edt, "12345");
        click(h, R.id.duihuan_submit_btn);
        toast("您的验证码错误");

        // Flags demo as not bound to WeChat, so the next correct-code submit gets the binding
        // dialog instead of an order.
        CloudServer.user("demo").addProperty("wechatUnbound", true);
        type(h.getWindow().getDecorView(), R.id.duihuan_code_edt, CloudServer.lastCode(PHONE));
        click(h, R.id.duihuan_submit_btn);
        Cloud.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 8000);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The negative button of that dialog opens the red-packet rule page.
        next(h, RedPackageRuleActivity.class);
        // None of the refused attempts spent points or created an order.
        assertEquals(120, points("demo"));
        assertEquals(1, orders("demo").size());
    }

    // ---- 5. exchange record ----

    @Test
    public void exchangeRecordListsEachExchangeNewestFirstWithTheOneJustMade() {
        // Starts from the sign-in tab and reaches the shop through its link, then opens the
        // exchange page from ShoppingActivity.
        NewMainFragmentActivity m = signInTab();
        click(m, R.id.signin_shopping_layout);
        AdapterView<?> grid = (AdapterView<?>) next(m, ShoppingActivity.class).findViewById(R.id.shopping_gridview);
        tap(grid, cell(grid, "移动话费充值卡"));
        // The grid lives in ShoppingActivity, so its context is the activity that starts the
        // exchange page.
        DuiHuanActivity d = next((Activity) grid.getContext(), DuiHuanActivity.class);
        exchange(d, "李四", PHONE, 2);
        toast("兑换成功");

        click(m, R.id.shopping_record_layout);
        ListView list = (ListView) next(m, ShoppingRecordActivity.class).findViewById(R.id.record_list);
        // Two records: the one just made and the pre-existing one.
        Cloud.idleUntil(() -> list.getAdapter().getCount() == 2, 8000);
        // The quoted CR LF puts the date and the time on separate lines, as the record row shows
        // them.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'\r\n'HH:mm:ss");
        String[] want = {"兑换 移动话费充值卡 40", "兑换 移动话费充值卡 20"};
        // Newest first: the new order's stored time, then the fixed time of the older order.
        long[] when = {orders("demo").get(1).getAsJsonObject().get("time").getAsLong(), 1735776000000L};
        for (int i = 0; i < 2; i++) {
            View r = list.getAdapter().getView(i, null, list);
            assertEquals(want[i], text(r, R.id.record_act_txt) + " " + text(r, R.id.record_name_txt) + " " + text(r, R.id.record_score_txt));
            // Each row's date text must match its order time formatted with that pattern.
            assertEquals(f.format(new Date(when[i])), text(r, R.id.record_date_txt));
        }
    }
}
