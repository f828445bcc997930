/*
 * Robolectric tests that walk each account job of the app from its first screen against
 * CloudServer, which Cloud.start sets up again before every test. Each test first shapes its
 * scenario by editing CloudServer data or the app's saved state, then opens the first activity. It
 * follows each started intent screen by screen and checks shown text, app state and the records
 * the server keeps. The shared static steps drive views by id and idle the main looper, and the
 * header comment says AccountRulesTest uses them too. Toast checks rely on toast() clearing
 * ShadowToast after each match, so every wait sees only toasts shown after the previous one.
 */
package com.cyvetra.trafficmonitoring20;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvetra.trafficmonitoring20.aboutus.AboutUsActivity;
import com.cyvetra.trafficmonitoring20.entity.LocalLoginEntity;
import com.cyvetra.trafficmonitoring20.firstlaunch.FirstLaunchActivity;
import com.cyvetra.trafficmonitoring20.frogetpwd.EnterPwdActivity;
import com.cyvetra.trafficmonitoring20.frogetpwd.FrogetPwdActivity;
import com.cyvetra.trafficmonitoring20.login.InstallProtocolsActivity;
import com.cyvetra.trafficmonitoring20.login.LoginActivity;
import com.cyvetra.trafficmonitoring20.login.LoginEnterWidget;
import com.cyvetra.trafficmonitoring20.login.WidgetLoginLayout;
import com.cyvetra.trafficmonitoring20.main.ChangePwdActivity;
import com.cyvetra.trafficmonitoring20.new_version.NewMainFragmentActivity;
import com.cyvetra.trafficmonitoring20.new_version.regist.PersonRegistActivity;
import com.cyvetra.trafficmonitoring20.person_center.PersonActivity;
import com.cyvetra.trafficmonitoring20.utils.StringUtil;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import cloudstandin.CloudServer;

import static com.cyvetra.trafficmonitoring20.Cloud.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 7: start-up, onboarding, log in, agreement, passwords, registration, profile, about; each job from its start. */
@RunWith(RobolectricTestRunner.class)
public class StartAndAccountTest {

    /**
     * Restarting the cloud per test keeps one test's data edits, such as a changed password, from
     * reaching the next. Resetting ShadowToast keeps the first toast() wait from matching a toast
     * left from an earlier test.
     */
    @Before
    public void setUp() {
        Cloud.start();
        ShadowToast.reset();
    }

    // ---- shared steps (also used by AccountRulesTest) ----

    static void type(View root, int id, String s) {
        ((EditText) root.findViewById(id)).setText(s);
    }

    /**
     * Looking up through the decor view finds ids anywhere in the window, including views a
     * fragment or included layout adds.
     */
    static void type(Activity a, int id, String s) {
        type(a.getWindow().getDecorView(), id, s);
    }

    /**
     * Asserting the return of performClick makes the step fail when the view has no click
     * listener, instead of silently doing nothing.
     */
    static void click(Activity a, int id) {
        assertTrue(a.findViewById(id).performClick());
    }

    /**
     * The cast to TextView also reads EditText inputs, since EditText extends TextView.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Waits for a toast with this text, then forgets the toasts so a later wait sees only new ones. */
    static void toast(String s) {
        // Only the latest toast is compared, so a matching toast followed by any other toast
        // before the wait ends is not seen and the wait fails after WAIT.
        Cloud.idleUntil(() -> s.equals(ShadowToast.getTextOfLatestToast()), WAIT);
        ShadowToast.reset();
    }

    /** Taps a button of the latest dialog (its listener runs from the looper). */
    static void dialogButton(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        // The dialog listener runs from the looper, so idling here lets any intent it starts be
        // seen by the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a row of the drawer's list (个人中心 0, 修改密码 1, 关于我们 2). */
    static void drawerRow(Activity m, int pos) {
        // Row order in the drawer decides which screen opens; the tests rely on 0 for profile, 1
        // for change password and 2 for about.
        ListView lv = (ListView) m.findViewById(R.id.left_listview);
        // performItemClick needs a row view, so one is built from the adapter with no recycled
        // view; the position doubles as the row id.
        lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
    }

    static String md5(String s) {
        // The server keeps the MD5 of each password, so expected values are hashed the same way
        // the app hashes them before comparing.
        return StringUtil.PwdToMD5(s);
    }

    // ---- 1. start-up routing ----

    @Test
    public void firstLaunchOpensOnboardingAfterThreeSeconds() {
        // A first splash is set up, then backed out of and destroyed; its pending delayed start
        // must not fire, which the last assert checks.
        ActivityController<SplashActivity> left = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity s = open(SplashActivity.class, null);
        left.get().onBackPressed();
        left.pause().stop().destroy();
        // Idling 2900 ms and then 200 ms brackets the three-second delay: nothing is started at
        // 2.9 s and the onboarding is started by 3.1 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(s).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        next(s, FirstLaunchActivity.class);
        assertTrue(s.isFinishing());
        assertNull(shadowOf(left.get()).peekNextStartedActivity());
    }

    @Test
    public void laterLaunchWithoutAdChecksUpdateAndOpensMainScreenLoggedIn() {
        // Marking the first launch done skips onboarding, and the saved login with its flag set
        // lets the splash log in on its own.
        app().SaveFirstLaunchStatu();
        app().SaveLoginInfo(new LocalLoginEntity("demo", "123456", true));
        // The server offers 3.0.1 while the installed build reports V3.0.0, as the about test
        // shows, so the update check must set the new-version flag.
        CloudServer.data().getAsJsonObject("appVersion").addProperty("version", "3.0.1");
        SplashActivity s = open(SplashActivity.class, null);
        NewMainFragmentActivity m = next(s, NewMainFragmentActivity.class);
        assertTrue(s.isFinishing());
        assertTrue(app().isHasNewVersion());
        assertEquals("3.0.1", app().getUpdateAppEntity().getVersion());
        assertEquals("demo", app().getLoginInfoEntity().getUsername());
        // demo owns two gateways in the server data, so a completed login loads both into the
        // device list.
        assertEquals(2, app().getDeviceArray().size());
        assertTrue(app().getCookieStr().startsWith("JSESSIONID="));
        assertEquals("demo", text(m, R.id.left_user_name_txt));
        assertEquals(View.GONE, m.findViewById(R.id.left_login_txt).getVisibility());
    }

    @Test
    public void laterLaunchWithAdShowsItWithCountdownThenOpensMainScreen() {
        app().SaveFirstLaunchStatu();
        app().SaveLoginInfo(new LocalLoginEntity("newco", "abc123", true));
        JsonObject ad = new JsonObject();
        ad.addProperty("imgUrl", "ad/spring.png");
        ad.addProperty("contentUrl", "ad/spring.html");
        // Any entry in the server's ads array sends the splash down the ad path instead of
        // straight to the main screen.
        CloudServer.array("ads").add(ad);
        SplashActivity s = open(SplashActivity.class, null);
        WebView w = (WebView) s.findViewById(R.id.ad_webview);
        Cloud.idleUntil(() -> shadowOf(w).getLastLoadData() != null, WAIT);
        assertTrue(shadowOf(w).getLastLoadData().data.contains("http://cloud.example:18189/ad/spring.png"));
        // Robolectric's WebView loads nothing, so the page-finished callback is called by hand to
        // start the countdown.
        shadowOf(w).getWebViewClient().onPageFinished(w, "about:blank"); // as the page load would
        Cloud.idleUntil(() -> "5秒后跳过".equals(text(s, R.id.ad_time_txt)), WAIT);
        assertEquals(View.VISIBLE, s.findViewById(R.id.ad_time_txt).getVisibility());
        assertEquals(View.GONE, s.findViewById(R.id.splash_layout).getVisibility());
        assertEquals("newco", app().getLoginInfoEntity().getUsername());
        // The label starts at 5 and counts down once per second, so after 4.5 s four ticks have
        // passed and it reads 1; one more second reaches zero and starts the main screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4500));
        assertEquals("1秒后跳过", text(s, R.id.ad_time_txt));
        assertNull(shadowOf(s).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        next(s, NewMainFragmentActivity.class);
        assertTrue(s.isFinishing());
    }

    // ---- 2. onboarding ----

    @Test
    public void onboardingNextOnLastPageRecordsFirstLaunchAndOpensMainScreen() {
        FirstLaunchActivity f = open(FirstLaunchActivity.class, null);
        ViewPager pager = (ViewPager) f.findViewById(R.id.devicescore_viewpager);
        View nextBtn = f.findViewById(R.id.next_btn);
        // The pager has pages 0 to 2, and the next button is shown only on page 2, the last one.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(View.GONE, nextBtn.getVisibility());
        pager.setCurrentItem(1);
        assertEquals(View.GONE, nextBtn.getVisibility());
        pager.setCurrentItem(2);
        assertEquals(View.VISIBLE, nextBtn.getVisibility());
        // The first-launch flag is still false before the tap, so only the next button on the last
        // page records it.
        assertFalse(app().GetFirstLaunchStatu());
        nextBtn.performClick();
        assertTrue(app().GetFirstLaunchStatu());
        next(f, NewMainFragmentActivity.class);
        assertTrue(f.isFinishing());
    }

    // ---- 3. log in (from the drawer's login dialog) ----

    @Test
    public void logInFromDrawerDialogGoesBackLoggedInAndRemembersForm() {
        NewMainFragmentActivity m = open(NewMainFragmentActivity.class, null);
        // No login is saved here, so the drawer shows its login prompt rather than user info.
        assertEquals(View.VISIBLE, m.findViewById(R.id.left_login_txt).getVisibility());
        click(m, R.id.left_login_txt);
        // The positive button leads to login with doBack set; the negative one leads to
        // registration, as the registration test shows.
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        Intent i = shadowOf(m).getNextStartedActivity();
        assertTrue(i.getBooleanExtra("doBack", false));
        LoginActivity l = open(LoginActivity.class, i);
        click(l, R.id.login_remember_img);
        logIn(l, "demo", "123456");
        Cloud.idleUntil(l::isFinishing, WAIT);
        // With doBack the login screen only finishes and starts nothing, so control returns to the
        // waiting main screen, which then shows the user.
        assertNull(shadowOf(l).peekNextStartedActivity());
        Cloud.idleUntil(() -> m.findViewById(R.id.left_user_info_layout).getVisibility() == View.VISIBLE, WAIT);
        assertEquals("demo", text(m, R.id.left_user_name_txt));
        assertEquals("示例网络科技有限公司", text(m, R.id.left_company_txt));
        assertEquals(2, app().getDeviceArray().size());
        assertEquals("TM2000A0001", app().getDeviceArray().get(0).getSn());
        assertEquals("demo", app().GetLoginUser().getUserName());
        // the next visit finds the form filled in
        LoginActivity again = open(LoginActivity.class, null);
        assertEquals("demo", ((LoginEnterWidget) again.findViewById(R.id.login_enter_name)).getEnterTxt());
        assertEquals("123456", ((LoginEnterWidget) again.findViewById(R.id.login_enter_pwd)).getEnterTxt());
        // unticked, the next login leaves neither name nor password on disk
        click(again, R.id.login_remember_img);
        logIn(again, "demo", "123456");
        Cloud.idleUntil(again::isFinishing, WAIT);
        // After an unticked login the preferences hold only the remember flag, so neither name nor
        // password stays saved.
        assertEquals("{IsRemember=false}", app().getSharedPreferences(WidgetLoginLayout.SharedPreferencesName, 0).getAll().toString());
        assertNull(app().GetLoginUser());
    }

    // ---- 4. install agreement ----

    @Test
    public void agreementLinkShowsStandInAgreementText() {
        // The agreement text is taken from the server's agreementRule value and loaded into the
        // web view as data with a base URL.
        CloudServer.data().addProperty("agreementRule", "第二版协议：网关数据仅用于监控。");
        LoginActivity l = open(LoginActivity.class, null);
        click(l, R.id.login_install_text);
        InstallProtocolsActivity p = next(l, InstallProtocolsActivity.class);
        WebView w = (WebView) p.findViewById(R.id.install_protocols_webview);
        Cloud.idleUntil(() -> shadowOf(w).getLastLoadDataWithBaseURL() != null, WAIT);
        assertEquals("第二版协议：网关数据仅用于监控。", shadowOf(w).getLastLoadDataWithBaseURL().data);
    }

    // ---- 5. forgot password ----

    @Test
    public void forgotPasswordByPhoneAndByMailSetsNewPasswordForLogin() {
        // Each row gives the phone or mail the code is sent to, the username, the old password and
        // the new one.
        String[][] cases = {{"13800138000", "demo", "123456", "newpass1"}, {"admin@newco.example", "newco", "abc123", "mail2pass"}};
        for (String[] c : cases) {
            LoginActivity l = open(LoginActivity.class, null);
            click(l, R.id.login_frogot_btn);
            FrogetPwdActivity f = next(l, FrogetPwdActivity.class);
            type(f, R.id.enter_value_edt, c[0]);
            click(f, R.id.get_code_txt);
            toast("验证码已发送，请注意查收");
            assertTrue(text(f, R.id.get_code_txt).startsWith("重新获取("));
            // CloudServer.lastCode returns the code the server issued for that phone or mail, so
            // the test types exactly what a user would receive.
            type(f, R.id.enter_code_edt, CloudServer.lastCode(c[0]));
            click(f, R.id.submit_btn);
            EnterPwdActivity e = next(f, EnterPwdActivity.class);
            type(e, R.id.enterpwd_newpwd_edt, c[3]);
            type(e, R.id.enterpwd_matchpwd_edt, c[3]);
            click(e, R.id.enterpwd_submit_btn);
            toast("密码修改成功");
            assertEquals(md5(c[3]), CloudServer.user(c[1]).get("pwd").getAsString());
            LoginActivity l2 = next(e, LoginActivity.class);
            // Logging in with the old password must now fail before the new one succeeds on the
            // same screen.
            logIn(l2, c[1], c[2]);
            toast("用户名或密码错误");
            logIn(l2, c[1], c[3]);
            Cloud.idleUntil(l2::isFinishing, WAIT);
            assertEquals(c[1], app().getLoginInfoEntity().getUsername());
        }
        // The loop ends logged in as newco, which owns no gateway, so the device selected during
        // demo's login must be cleared.
        assertNull(app().getSelectDevice()); // newco has no gateway: demo's is no longer selected
    }

    // ---- 6. register ----

    @Test
    public void registerFromDrawerDialogThenNewUserLogsIn() {
        NewMainFragmentActivity m = open(NewMainFragmentActivity.class, null);
        click(m, R.id.left_login_txt);
        dialogButton(DialogInterface.BUTTON_NEGATIVE);
        PersonRegistActivity r = next(m, PersonRegistActivity.class);
        type(r, R.id.telphone_edt, "13700137000");
        click(r, R.id.get_code_txt);
        // This screen shows no toast when the code is sent, so the wait is on the activity's
        // codeController field until its request is answered.
        Cloud.idleUntilAnswered(ReflectionHelpers.getField(r, "codeController"));
        type(r, R.id.enter_code_edt, CloudServer.lastCode("13700137000"));
        type(r, R.id.enterpwd_newpwd_edt, "reg2024");
        type(r, R.id.enterpwd_matchpwd_edt, "reg2024");
        click(r, R.id.enterpwd_submit_btn);
        toast("注册成功");
        assertTrue(r.isFinishing());
        assertEquals(md5("reg2024"), CloudServer.user("13700137000").get("pwd").getAsString());
        LoginActivity l = next(r, LoginActivity.class);
        logIn(l, "13700137000", "reg2024");
        Cloud.idleUntil(l::isFinishing, WAIT);
        assertEquals("13700137000", app().getLoginInfoEntity().getCellphone());
        // A freshly registered user owns no gateway, so the device list after login is empty.
        assertEquals(0, app().getDeviceArray().size());
    }

    // ---- 7. change password ----

    @Test
    public void changePasswordFromDrawerThenNewOneLogsIn() {
        NewMainFragmentActivity m = loggedInMain("newco", "abc123");
        drawerRow(m, 1);
        ChangePwdActivity c = next(m, ChangePwdActivity.class);
        type(c, R.id.changepwd_old_edt, "abc123");
        type(c, R.id.enterpwd_newpwd_edt, "xyz789");
        type(c, R.id.enterpwd_matchpwd_edt, "xyz789");
        click(c, R.id.enterpwd_submit_btn);
        toast("修改成功");
        assertEquals(md5("xyz789"), CloudServer.user("newco").get("pwd").getAsString());
        // A password change clears the saved login user and sends the user to the login screen to
        // log in again.
        assertNull(app().GetLoginUser());
        LoginActivity l = next(c, LoginActivity.class);
        logIn(l, "newco", "xyz789");
        Cloud.idleUntil(l::isFinishing, WAIT);
        assertEquals("newco", app().getLoginInfoEntity().getUsername());
    }

    // ---- 8. profile and logout ----

    @Test
    public void profileShowsUserAndLogoutBringsBackLoginPrompt() {
        NewMainFragmentActivity m = loggedInMain("demo", "123456");
        drawerRow(m, 0);
        PersonActivity p = next(m, PersonActivity.class);
        String[] shown = new String[4];
        // Each profile row is its own layout holding a person_item_value view, read in the order
        // name, mail, phone, company.
        int[] rows = {R.id.person_item_name_layout, R.id.person_item_mail_layout, R.id.person_item_tel_layout, R.id.person_item_company_layout};
        for (int k = 0; k < 4; k++)
            shown[k] = ((TextView) p.findViewById(rows[k]).findViewById(R.id.person_item_value)).getText().toString();
        assertArrayEquals(new String[]{"demo", "demo@example.com", "13800138000", "示例网络科技有限公司"}, shown);
        click(p, R.id.loginout_btn);
        assertTrue(p.isFinishing());
        Cloud.idleUntil(() -> m.findViewById(R.id.left_login_txt).getVisibility() == View.VISIBLE, WAIT);
        assertEquals(View.GONE, m.findViewById(R.id.left_user_info_layout).getVisibility());
        assertNull(app().getLoginInfoEntity());
        assertNull(app().GetLoginUser());
        // Logout clears the login entity, the saved user and the session cookie, leaving an empty
        // cookie string.
        assertEquals("", app().getCookieStr());
    }

    // ---- 9. about and update ----

    @Test
    public void aboutShowsVersionAndDownloadsOfferedApk() throws Exception {
        // No login is saved, yet the splash still runs the update check, so the about screen can
        // offer the newer version.
        app().SaveFirstLaunchStatu();
        CloudServer.data().getAsJsonObject("appVersion").addProperty("version", "3.0.1");
        SplashActivity s = open(SplashActivity.class, null);
        NewMainFragmentActivity m = next(s, NewMainFragmentActivity.class);
        drawerRow(m, 2);
        AboutUsActivity a = next(m, AboutUsActivity.class);
        assertEquals(a.getString(R.string.app_name), text(a, R.id.aboutus_appname_txt));
        assertEquals("V3.0.0", text(a, R.id.aboutus_appversion_txt));
        assertEquals(View.VISIBLE, a.findViewById(R.id.new_version_layout).getVisibility());
        assertEquals("最新版本:V3.0.1", text(a, R.id.new_version_txt));
        click(a, R.id.download_img);
        toast("下载成功");
        // The install intent is started from the application context, so it is read from the
        // application shadow, not from the activity.
        Intent install = shadowOf(app()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        // The download goes to the app's external downloads folder, under a name with a fixed
        // prefix and a varying tail.
        assertEquals(app().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), apk.getParentFile());
        assertTrue(apk.getName().startsWith("TrafficMonitoring3.0.x_"));
        // Reading the file back shows its contents are the bytes the server served for the
        // download.
        assertTrue(new String(Files.readAllBytes(apk.toPath()), "UTF-8").contains("stand-in apk"));
    }
}
