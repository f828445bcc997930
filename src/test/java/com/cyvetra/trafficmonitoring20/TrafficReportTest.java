/*
 * Robolectric tests of the traffic report, both on the main screen's device tab and on the report
 * screen opened from device score, plus rating the report and its settings screen, against
 * CloudServer data. The deviceTab and settings helpers bring each test to a known start by logging
 * in demo and waiting until the server's answers are shown. The gateway and report helpers reach
 * into the server's JSON, either to shape a scenario before the app asks or to check what it
 * saved. The values helper builds report rows through Gson as the server would, and totals and
 * labels flatten shown figures and chart labels into one string for a single assert. setUp turns
 * on real spinner selection and tearDown turns it off again.
 */
package com.cyvetra.trafficmonitoring20;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request;
import com.cyvetra.trafficmonitoring20.flowreport.FlowReportConfigActivity;
import com.cyvetra.trafficmonitoring20.flowreport.FlowReportHorizontalBarChartLayout;
import com.cyvetra.trafficmonitoring20.flowreport.FlowReportPieLayout;
import com.cyvetra.trafficmonitoring20.flowreport.FlowReportValueEntity;
import com.cyvetra.trafficmonitoring20.flowreport.FlowReport_New_Activity;
import com.cyvetra.trafficmonitoring20.flowreport.FlowTotalReportLayout;
import com.cyvetra.trafficmonitoring20.flowreport.FlowTotlaEntity;
import com.cyvetra.trafficmonitoring20.new_version.MainActivity;
import com.cyvetra.trafficmonitoring20.new_version.NewMainFragmentActivity;
import com.cyvetra.trafficmonitoring20.utils.HttpController;
import com.github.mikephil.charting.charts.Chart;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import cloudstandin.CloudServer;

import static com.cyvetra.trafficmonitoring20.Cloud.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 9: the traffic report (device tab and device-score screen), rating the report, report settings. */
@RunWith(RobolectricTestRunner.class)
public class TrafficReportTest {

    /**
     * Cloud.start gives each test fresh server data, so saved settings or ratings from one test
     * are not seen by another.
     */
    @Before
    public void setUp() {
        Cloud.start();
        // Robolectric's spinner otherwise calls onItemSelected at once and again at layout: one pick, two requests
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void tearDown() {
        // The property is a JVM-wide system property, so it is cleared to keep it from reaching
        // other test classes run in the same JVM.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    // ---- 1. traffic report ----

    @Test
    public void deviceTabReportShowsTotalsTopListsAndPiesAndAnotherPeriodItsOwn() throws Exception {
        Activity home = deviceTab();
        assertEquals("示例网络科技有限公司网络流量报表", text(home, R.id.flowtotal_company_txt));
        assertEquals("今日", text(home, R.id.date_spinner_txt));
        // Totals read hosts, upload and download, each value followed by its unit, joined by
        // spaces.
        assertEquals("18人 1.20GB 9.00GB", totals(home));

        // The website button fills the horizontal bar chart with the top sites, and the wait holds
        // until the answer has been drawn.
        home.findViewById(R.id.flowreport_function_web_layout).performClick();
        Chart<?> bars = home.findViewById(R.id.horizontal_barchart);
        Cloud.idleUntil(() -> bars.getData() != null, 5000);
        assertEquals(Arrays.asList("www.qq.com", "v.douyin.com", "pan.baidu.com", "www.bilibili.com", "mail.163.com", "www.example.org"),
                bars.getData().getXVals()); // the last two are each under 1% of the total
        home.findViewById(R.id.flowreport_function_act_layout).performClick();
        // The apps button reuses the same bar chart, so the wait is for its first label to change
        // rather than for data to appear.
        Cloud.idleUntil(() -> bars.getData().getXVals().get(0).equals("微信"), 5000);
        assertTrue(chartArea(home).getChildAt(3) instanceof FlowReportHorizontalBarChartLayout); // under the apps button
        // Labels are byte counts scaled by 1024 per unit, so 614.40MB is 0.6 of 1024 MB.
        assertEquals("3.00GB,2.00GB,1.50GB,614.40MB,409.60MB,30.00MB", labels(bars));

        home.findViewById(R.id.flowreport_function_flow_layout).performClick();
        Chart<?> pie = home.findViewById(R.id.flowreport_flowtype_piechart), acc = home.findViewById(R.id.flowreport_addspeed_piechart);
        // Both pies are checked only once the acceleration pie has data, so the two answers have
        // arrived before either is read.
        Cloud.idleUntil(() -> acc.getData() != null, 5000);
        assertEquals("视频46.5 %,即时通讯20.7 %,文件下载15.5 %,网页浏览10.3 %,游戏6.2 %,其它0.8 %", labels(pie));
        assertEquals("未加速流量60.0 %,加速流量40.0 %", labels(acc));

        ((Spinner) home.findViewById(R.id.flowreport_date_spinner)).setSelection(1);
        Cloud.idleUntil(() -> totals(home).equals("26人 8.00GB 60.00GB") && labels(acc).startsWith("未加速流量61.8 %"), 5000);
        assertEquals("最近7天", text(home, R.id.date_spinner_txt));
        assertEquals("视频45.5 %,文件下载22.7 %,即时通讯16.2 %,网页浏览9.7 %,游戏4.9 %,其它1.0 %", labels(pie));
        assertTrue(pie.isShown()); // the open pie stays in its place under its button

        // a top list asked for, then the pie opened again before the list's answer is read: that answer is not the pie's
        home.findViewById(R.id.flowreport_function_web_layout).performClick();
        Fragment report = ((FragmentActivity) home).getSupportFragmentManager().findFragmentByTag("flowreport_fragment");
        // The report fragment's Volley queue is reached through private fields so the test can see
        // which requests are still pending.
        HttpController c = ReflectionHelpers.getField(ReflectionHelpers.getField(report, "reportValueControlEntity"), "httpController");
        Set<Request<?>> asked = ReflectionHelpers.getField(c.getQueue(), "mCurrentRequests");
        // This waits in real time until the pending top-list request is marked delivered; Volley
        // then posts its listener to the main looper, which does not run until the test idles it.
        for (long end = System.currentTimeMillis() + WAIT; !asked.iterator().next().hasHadResponseDelivered(); Thread.sleep(10))
            assertTrue(System.currentTimeMillis() < end);
        // The pie is opened while that answer is still waiting on the looper; idling until the
        // queue is empty then lets the late answer run, and the pie must keep its own figures.
        home.findViewById(R.id.flowreport_function_flow_layout).performClick();
        Cloud.idleUntil(asked::isEmpty, WAIT);
        assertTrue(labels(acc).startsWith("未加速流量61.8 %"));
    }

    @Test
    public void deviceScoreReportButtonOpensReportWhosePeakTodayIsAtLeastTheOnlineCount() {
        // Setting today's server host count to 3 makes the online count from polling the larger
        // figure the report must show.
        report("demo", "today").getAsJsonObject("sum").addProperty("hosts", 3);
        logIn("demo", "123456");
        Activity home = open(NewMainFragmentActivity.class, null);
        home.findViewById(R.id.device_score_layout).performClick();
        Activity score = next(home, MainActivity.class);
        Object polled = app().getOnLineInfoEntity();
        // Advancing the main looper 10 s fires the home screen's poll, and the next wait holds
        // until the app stores a new online-info object.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10)); // the home's 10 s poll tells the score screen
        Cloud.idleUntil(() -> app().getOnLineInfoEntity() != polled, 5000);
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = score.findViewById(R.id.bottom_gridview);
        // Grid position 2 opens the report; started only reads the intent, so its extra can be
        // checked before the activity is opened.
        grid.performItemClick(null, 2, 2);
        Intent i = started(score, FlowReport_New_Activity.class);
        int online = i.getIntExtra("max_person", -1);
        // The online count travels in max_person and must exceed the 3 hosts the server reports
        // for today.
        assertTrue(online > 3);
        Activity rep = open(FlowReport_New_Activity.class, i);
        // Today's host total shows the online count, not the server's 3, so the report's peak is
        // never below who is online now.
        Cloud.idleUntil(() -> totals(rep).equals(online + "人 1.20GB 9.00GB"), 5000);
        rep.findViewById(R.id.flowreport_function_userflow_layout).performClick();
        Chart<?> bars = rep.findViewById(R.id.horizontal_barchart);
        Cloud.idleUntil(() -> labels(bars).startsWith("4.00GB"), 5000);
        ((Spinner) rep.findViewById(R.id.flowreport_date_spinner)).setSelection(1);
        Cloud.idleUntil(() -> totals(rep).equals("26人 8.00GB 60.00GB"), 5000); // other periods keep the reported peak
        // The user-flow top list is asked for again for the new period, so its first labels change
        // to the seven-day values.
        Cloud.idleUntil(() -> labels(bars).startsWith("24.00GB,16.00GB"), 5000);
        assertTrue(bars.isShown());
    }

    // ---- 2. rating the report ----

    @Test
    public void ratingTheReportSendsStarsAndCommentAndNoStarIsRefused() {
        Activity home = deviceTab();
        home.findViewById(R.id.flowreport_function_pinglun_layout).performClick();
        RatingBar stars = home.findViewById(R.id.flowreport_evaluate_rating);
        EditText comment = home.findViewById(R.id.flowreport_evaluate_edt);
        comment.setText("  报表很清楚  ");
        home.findViewById(R.id.flowreport_evaluate_btn).performClick();
        // A zero rating is refused before anything is sent, so the toast is already there without
        // waiting.
        assertEquals("星星评级至少为1", ShadowToast.getTextOfLatestToast());

        stars.setRating(4);
        home.findViewById(R.id.flowreport_evaluate_btn).performClick();
        Cloud.idleUntil(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()), 5000);
        JsonObject a = CloudServer.array("reportAppraises").get(0).getAsJsonObject();
        // The saved comment is trimmed and tied to demo's first gateway by its serial number.
        assertEquals("TM2000A0001 4 报表很清楚", a.get("sn").getAsString() + " " + a.get("star") + " " + a.get("comment").getAsString());
        // After a successful rating both the stars and the comment box are cleared.
        assertEquals(0f, stars.getRating(), 0f);
        assertEquals("", comment.getText().toString());
    }

    // ---- 3. report settings ----

    @Test
    public void reportSettingsShowSavedOnesSaveChangesAndShowThemOnReopening() {
        Activity home = deviceTab();
        Activity conf = settings(home);
        assertEquals("demo@example.com;it@example.com", text(conf, R.id.flowreport_config_email_edt));
        assertEquals("示例网络科技有限公司", text(conf, R.id.flowreport_config_company_edt));
        // The cover over the mail row is hidden while auto-send is on, so the addresses can be
        // edited.
        assertEquals(View.GONE, conf.findViewById(R.id.mail_edt_cover).getVisibility()); // auto-send is on

        ((EditText) conf.findViewById(R.id.flowreport_config_company_edt)).setText(" 新创网络 ");
        ((Spinner) conf.findViewById(R.id.flowreport_config_senddate_spinner)).setSelection(2);
        Cloud.idleUntil(() -> text(conf, R.id.autosend_spinner_txt).equals("每月"), 5000);
        conf.findViewById(R.id.flowreport_config_logo_btn).performClick();
        // The logo button starts an image pick, and its result starts a crop whose result brings
        // the bitmap back in the data extra.
        Intent pick = shadowOf(conf).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(conf).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(conf).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Bitmap logo = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        logo.eraseColor(Color.RED);
        shadowOf(conf).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", logo));
        // Once a logo is held, the button offers to delete it instead of choosing one.
        assertEquals("删除LOGO", text(conf, R.id.flowreport_config_logo_btn));

        // The submit control is the title bar's function layout, not a button inside the form.
        conf.findViewById(R.id.flowreport_config_title).findViewById(R.id.function_layout).performClick();
        Cloud.idleUntil(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertTrue(conf.isFinishing());
        JsonObject saved = gateway("demo", 0).getAsJsonObject("reportConf");
        // The company name is saved trimmed, with auto_send 1 and the mail list unchanged.
        assertEquals("新创网络 3 1 demo@example.com;it@example.com", saved.get("company_name").getAsString() + " " + saved.get("send_cycle")
                + " " + saved.get("auto_send") + " " + saved.get("mail").getAsString());
        byte[] png = Base64.decode(saved.get("logo_base64_str").getAsString(), Base64.NO_WRAP);
        // Bytes 1 to 3 of every PNG file spell PNG, which shows the logo was saved as PNG and
        // Base64-encoded without line breaks.
        assertEquals("PNG", new String(png, 1, 3));

        Activity again = settings(home);
        // Reopening reads the saved record back from the server, so each change shows again.
        assertEquals("新创网络", text(again, R.id.flowreport_config_company_edt));
        assertEquals("每月", text(again, R.id.autosend_spinner_txt));
        assertEquals("删除LOGO", text(again, R.id.flowreport_config_logo_btn));
    }

    // ---- rules and error paths ----

    @Test
    public void pieMergesSmallAndUnknownItemsIntoOneOtherSliceKeepingEveryShare() {
        FlowReportPieLayout pie = new FlowReportPieLayout(app());
        Chart<?> chart = pie.findViewById(R.id.flowreport_flowtype_piechart);
        // 50 of 10000 is 0.5 %, under the cut, so it is shown as the other slice even when it is
        // the only small item.
        pie.SetFlowTypeValue(values(1, "网页", 9950, 2, "邮件", 50)); // a lone small item becomes 其它 and stays
        assertEquals("网页99.5 %,其它0.5 %", labels(chart));
        pie.initValue();
        // id -1 (unknown) merges whatever its size; exactly 1% merges; a trailing 其它 from the cloud takes the rest
        pie.SetFlowTypeValue(values(1, "视频", 6000, -1, "未知", 3000, 3, "游戏", 900, 4, "邮件", 100, -1, "其它", 0));
        assertEquals("视频60.0 %,游戏9.0 %,其它31.0 %", labels(chart));
        // a later call redraws the kept (first) list until initValue: its 其它 is made from its own values
        pie.initValue();
        List<FlowReportValueEntity> kept = values(1, "视频", 9000, 2, "游戏", 1000);
        pie.SetFlowTypeValue(kept);
        // The kept list is changed after it was passed in, and the redraw shows the change: 9000
        // of 10050 is 89.6 %, 1000 is 10.0 %, 50 is 0.5 %, while x, y and z are ignored.
        kept.addAll(values(3, "邮件", 50));
        pie.SetFlowTypeValue(values(1, "x", 1, 2, "y", 1, 3, "z", 1));
        assertEquals("视频89.6 %,游戏10.0 %,其它0.5 %", labels(chart));

        View accLayout = pie.findViewById(R.id.flowreport_addspeed_layout);
        pie.SetAddFlowValue(values(1, "加速流量", 0, 2, "未加速流量", 0));
        // With both values zero the acceleration pie is hidden; a single non-zero value is enough
        // to show it.
        assertEquals(View.GONE, accLayout.getVisibility()); // nothing accelerated or not: no second pie
        pie.SetAddFlowValue(values(1, "加速流量", 0, 2, "未加速流量", 10));
        assertEquals(View.VISIBLE, accLayout.getVisibility());
    }

    @Test
    public void reportUnitsScaleBytesBy1024AndTinyBarsAreRaised() {
        FlowReportHorizontalBarChartLayout bar = new FlowReportHorizontalBarChartLayout(app());
        Chart<?> chart = bar.findViewById(R.id.horizontal_barchart);
        // 2147483648 is 2 × 1024³, giving 2.00GB; 1572864 is 1.5 × 1024², giving 1.50MB; 1023 is
        // under 1024, so it stays in bytes.
        List<FlowReportValueEntity> l = values(1, "a", 2147483648L, 2, "b", 1572864, 3, "c", 1023, 4, "d", 0);
        bar.SetValue(l, true);
        assertEquals("2.00GB,1.50MB,1023.00B,0.00B", labels(chart));
        // bars under 0.15% of the largest are drawn at that size, their labels keep the real value
        assertEquals(2147483648L * 0.0015f, chart.getData().getDataSetByIndex(0).getEntryForIndex(3).getVal(), 1f);
        bar.SetValue(l, false); // websites: the chart's own label of the bar's (raised) size
        // For d the raised size is 2147483648 × 0.0015 ≈ 3221225.47, so the chart's own label
        // reads 3,221,225.5 instead of zero.
        assertEquals("2,147,483,648.0,3,221,225.5", chart.getFormattedValue(0, 0) + "," + chart.getFormattedValue(0, 3));

        FlowTotalReportLayout totals = new FlowTotalReportLayout(app());
        // 1649267441664 is 1.5 × 1024⁴, so the download total reads 1.50TB.
        FlowTotlaEntity e = new Gson().fromJson("{\"hosts\":5,\"hosts_trend\":0,\"speed_up\":1023,\"speed_down\":1649267441664,"
                + "\"speed_up_trend\":-3,\"speed_down_trend\":7}", FlowTotlaEntity.class);
        totals.SetValue(e);
        assertEquals("5人 1023.00B 1.50TB", totals(totals));
        // A zero host trend hides the host trend row altogether.
        assertEquals(View.GONE, totals.findViewById(R.id.flowtotal_host_layout).findViewById(R.id.flowtotla_hosttrend_layout).getVisibility());
        View up = totals.findViewById(R.id.flowtotal_upspeed_layout);
        assertEquals("3", ((TextView) up.findViewById(R.id.flowtotal_trend_txt)).getText().toString());
        // A negative trend shows its size without the sign and the down image, so -3 appears as 3.
        assertEquals(R.mipmap.flowtotal_down_img, (int) ReflectionHelpers.getField(up.findViewById(R.id.flowtotal_trend_img), "mBackgroundResource"));
    }

    @Test
    public void periodWithoutDataShowsZeroTotalsAndTheChartKeepsLoading() {
        // Removing the seven-day report from the server makes that period answer with no data.
        gateway("demo", 0).getAsJsonObject("report").remove("last_7_day");
        Activity home = deviceTab();
        home.findViewById(R.id.flowreport_function_userflow_layout).performClick();
        Chart<?> bars = home.findViewById(R.id.horizontal_barchart);
        Cloud.idleUntil(() -> bars.getData() != null, 5000);
        ((Spinner) home.findViewById(R.id.flowreport_date_spinner)).setSelection(1);
        // A period without data shows zero totals with their smallest units rather than keeping
        // the previous period's figures.
        Cloud.idleUntil(() -> totals(home).equals("0人 0.00B 0.00B"), 5000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // An empty top list is never drawn, so the loading spinner stays visible even after a
        // second of idling.
        assertEquals(View.VISIBLE, home.findViewById(R.id.horizontal_spinkit).getVisibility()); // an empty top list is not drawn
    }

    @Test
    public void ratingWithIllegalCharactersIsRefusedAndTheFormIsKeptAcrossPanels() {
        Activity home = deviceTab();
        home.findViewById(R.id.flowreport_function_pinglun_layout).performClick();
        ((RatingBar) home.findViewById(R.id.flowreport_evaluate_rating)).setRating(2);
        ((EditText) home.findViewById(R.id.flowreport_evaluate_edt)).setText("<b>慢</b>");
        home.findViewById(R.id.flowreport_evaluate_btn).performClick();
        // The markup is refused only after the request is sent, hence the wait; the server's
        // rating list stays empty.
        Cloud.idleUntil(() -> "评论失败,请不要添加非法字符".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals(0, CloudServer.array("reportAppraises").size());
        home.findViewById(R.id.flowreport_function_web_layout).performClick();
        home.findViewById(R.id.flowreport_function_pinglun_layout).performClick();
        // Switching to another panel and back keeps the stars and the text already entered.
        assertEquals(2f, ((RatingBar) home.findViewById(R.id.flowreport_evaluate_rating)).getRating(), 0f);
        assertEquals("<b>慢</b>", text(home, R.id.flowreport_evaluate_edt));
    }

    @Test
    public void reportSettingsRefuseNoCompanyAndBadMailsAndWithAutoSendOffSendNoMail() {
        Activity home = deviceTab();
        Activity conf = settings(home);
        View submit = conf.findViewById(R.id.flowreport_config_title).findViewById(R.id.function_layout);
        EditText company = conf.findViewById(R.id.flowreport_config_company_edt), mail = conf.findViewById(R.id.flowreport_config_email_edt);
        // A company name of only spaces counts as empty, so the name is checked after trimming.
        company.setText("  ");
        submit.performClick();
        assertEquals("请填写企业名称", ShadowToast.getTextOfLatestToast());
        company.setText("示例网络");
        // A list with a malformed address is refused before anything is sent.
        mail.setText("a@example.com；b.example.com");
        submit.performClick();
        assertEquals("请输入正确的邮箱格式", ShadowToast.getTextOfLatestToast());
        StringBuilder many = new StringBuilder("m0@example.com");
        // m0 to m20 make 21 addresses, one over the limit of 20.
        for (int n = 1; n <= 20; n++) many.append(";m").append(n).append("@example.com");
        mail.setText(many);
        submit.performClick();
        assertEquals("最多可以输入20个邮箱", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After the refusals, a second of idling shows the server still holds the company name it
        // started with.
        assertEquals("示例网络科技有限公司", gateway("demo", 0).getAsJsonObject("reportConf").get("company_name").getAsString());

        // Turning auto-send off disables the mail box and covers the send-time row.
        conf.findViewById(R.id.flowreport_config_switch_img).performClick(); // auto-send off: mail row is covered
        assertFalse(mail.isEnabled());
        assertEquals(View.VISIBLE, conf.findViewById(R.id.sendtime_layout_cover).getVisibility());
        submit.performClick();
        Cloud.idleUntil(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()), 5000);
        JsonObject saved = gateway("demo", 0).getAsJsonObject("reportConf");
        // With auto-send off, auto_send is saved as 0, and the mail list already stored is kept.
        assertEquals("示例网络 0 demo@example.com;it@example.com", saved.get("company_name").getAsString() + " " + saved.get("auto_send")
                + " " + saved.get("mail").getAsString());

        // An empty reportCycles array from the server leaves the settings with no period, so
        // submitting is refused with the loading toast.
        CloudServer.data().add("reportCycles", new JsonArray()); // no periods from the cloud: nothing can be sent
        home.findViewById(R.id.flowreport_title).findViewById(R.id.function_layout).performClick();
        Activity empty = next(home, FlowReportConfigActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        empty.findViewById(R.id.flowreport_config_title).findViewById(R.id.function_layout).performClick();
        assertEquals("数据正在加载。。。", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reportSettingsDeletingTheSavedLogoSavesNone() {
        Bitmap b = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        // A 10 by 10 PNG is stored as the saved logo, so the settings open with a logo already
        // held.
        gateway("demo", 0).getAsJsonObject("reportConf").addProperty("logo_base64_str", Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
        Activity conf = settings(deviceTab());
        assertEquals("删除LOGO", text(conf, R.id.flowreport_config_logo_btn));
        conf.findViewById(R.id.flowreport_config_logo_btn).performClick();
        assertEquals("选择LOGO", text(conf, R.id.flowreport_config_logo_btn));
        conf.findViewById(R.id.flowreport_config_title).findViewById(R.id.function_layout).performClick();
        Cloud.idleUntil(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()), 5000);
        // Deleting a held logo saves an empty string in place of the Base64 data.
        assertEquals("", gateway("demo", 0).getAsJsonObject("reportConf").get("logo_base64_str").getAsString());
    }

    // ---- helpers ----

    /** demo logged in, the main screen on its device tab with today's report shown. */
    private Activity deviceTab() {
        // deviceTab logs in as demo and opens the device tab, then waits until today's 18 hosts
        // are shown, so tests start with the first answer drawn.
        logIn("demo", "123456");
        Activity home = open(NewMainFragmentActivity.class, null);
        home.findViewById(R.id.deivce_function_layout).performClick();
        Cloud.idleUntil(() -> totals(home).startsWith("18人"), 5000);
        return home;
    }

    /** The settings opened from the report's title button, with the saved settings shown. */
    private Activity settings(Activity report) {
        report.findViewById(R.id.flowreport_title).findViewById(R.id.function_layout).performClick();
        Activity conf = next(report, FlowReportConfigActivity.class);
        // The expected mail list is read from the server's saved settings for demo's first
        // gateway.
        String mail = gateway("demo", 0).getAsJsonObject("reportConf").get("mail").getAsString();
        // Waiting for this exact list shows the saved settings have replaced whatever the form
        // showed when it opened.
        Cloud.idleUntil(() -> text(conf, R.id.flowreport_config_email_edt).equals(mail), 5000); // not the login's mail
        return conf;
    }

    private static JsonObject gateway(String user, int n) {
        return CloudServer.user(user).getAsJsonArray("macs").get(n).getAsJsonObject();
    }

    private static JsonObject report(String user, String period) {
        return gateway(user, 0).getAsJsonObject("report").getAsJsonObject(period);
    }

    /** Report rows as the cloud sends them: id, name, value, repeated. */
    private static List<FlowReportValueEntity> values(Object... idNameValue) {
        // Arguments are read in groups of three, so their count must be a multiple of three or the
        // loop indexes past the end.
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = 0; i < idNameValue.length; i += 3) {
            Map<String, Object> r = new HashMap<>();
            r.put("id", idNameValue[i]);
            r.put("name", idNameValue[i + 1]);
            r.put("value", idNameValue[i + 2]);
            rows.add(r);
        }
        Gson g = new Gson();
        // Going through JSON builds the entities the way server rows are parsed, and the ArrayList
        // copy keeps the list open to addAll.
        return new ArrayList<>(Arrays.asList(g.fromJson(g.toJson(rows), FlowReportValueEntity[].class)));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static ViewGroup chartArea(Activity a) {
        return a.findViewById(R.id.flowreport_chart_layout);
    }

    /** The three totals, each value with its unit: hosts, upload, download. */
    private static String totals(Activity a) {
        return totals(a.findViewById(R.id.flowreport_total_layout));
    }

    /**
     * Read from any view holding the three total rows, so the standalone totals layout can be
     * checked without an activity.
     */
    private static String totals(View t) {
        List<String> l = new ArrayList<>();
        for (int item : new int[]{R.id.flowtotal_host_layout, R.id.flowtotal_upspeed_layout, R.id.flowtotal_downspeed_layout}) {
            View v = t.findViewById(item);
            l.add(((TextView) v.findViewById(R.id.flowtotal_value_txt)).getText() + "" + ((TextView) v.findViewById(R.id.flowtotal_valueunit_txt)).getText());
        }
        return String.join(" ", l);
    }

    /** Each entry's drawn label, joined by commas (empty before the chart has data). */
    private static String labels(Chart<?> c) {
        // Only data set 0 is read, which holds every entry in the charts checked here.
        List<String> l = new ArrayList<>();
        if (c.getData() != null)
            for (int i = 0; i < c.getData().getDataSetByIndex(0).getEntryCount(); i++) l.add(c.getFormattedValue(0, i));
        return String.join(",", l);
    }
}
