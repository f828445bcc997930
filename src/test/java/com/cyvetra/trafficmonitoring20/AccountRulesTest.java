/*
 * Robolectric tests that drive the account screens through their rules and error paths: update
 * version comparison, password hashing, log in, start-up, forgotten password, registration,
 * password change and the drawer's login prompts. Each test opens an activity, types into fields,
 * clicks, and then checks the error text, the toast, the next started activity, or the user record
 * CloudServer holds. The helpers open, click, type, text, toast, next, started, md5, app, logIn,
 * loggedInMain, drawerRow and dialogButton come from the two statically imported helper classes.
 * setUp runs before every test, so each one starts with a fresh Cloud and an empty toast record.
 */
package com.cyvetra.trafficmonitoring20;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.cyvetra.trafficmonitoring20.aboutus.AboutUsActivity;
import com.cyvetra.trafficmonitoring20.entity.LocalLoginEntity;
import com.cyvetra.trafficmonitoring20.entity.UpdateAppEntity;
import com.cyvetra.trafficmonitoring20.frogetpwd.EnterPwdActivity;
import com.cyvetra.trafficmonitoring20.frogetpwd.FrogetPwdActivity;
import com.cyvetra.trafficmonitoring20.login.LoginActivity;
import com.cyvetra.trafficmonitoring20.login.LoginEnterWidget;
import com.cyvetra.trafficmonitoring20.main.ChangePwdActivity;
import com.cyvetra.trafficmonitoring20.new_version.NewMainFragmentActivity;
import com.cyvetra.trafficmonitoring20.new_version.regist.PersonRegistActivity;
import com.cyvetra.trafficmonitoring20.utils.Utils;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cloudstandin.CloudServer;

import static com.cyvetra.trafficmonitoring20.Cloud.*;
import static com.cyvetra.trafficmonitoring20.StartAndAccountTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 7: the rules and error paths under start-up, log in, passwords, registration and update. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {

    @Before
    public void setUp() {
        // Started before each test so that requests made by the opened activities get answers.
        Cloud.start();
        // Clears recorded toasts, so toast checks see only those from the current test.
        ShadowToast.reset();
    }

    @Test
    public void updateRuleOffersOnlyNewerDottedVersions() {
        String[][] newer = {{"3.0.1", "3.0.0"}, {"3.1.0", "3.0.5"}, {"4.0", "3.9.9"}, {"3.0.10", "3.0.9"}, {"3.0.0.1", "3.0.0"}};
        // Equal, older and shorter-but-equal versions such as "3.0" against "3.0.0" must not offer
        // an update.
        String[][] notNewer = {{"3.0.0", "3.0.0"}, {"2.9.9", "3.0.0"}, {"3.0.5", "3.1.0"}, {"3.0", "3.0.0"}, {"3.0.9", "3.0.10"}};
        for (String[] v : newer) assertTrue(v[0] + ">" + v[1], Utils.AppUpdate(v[0], v[1]));
        for (String[] v : notNewer) assertFalse(v[0] + "<=" + v[1], Utils.AppUpdate(v[0], v[1]));
        // no newer version: About hides the download row
        AboutUsActivity a = open(AboutUsActivity.class, null);
        assertEquals(View.GONE, a.findViewById(R.id.new_version_layout).getVisibility());
        // an offered APK the stand-in does not have: the download says so
        UpdateAppEntity gone = new UpdateAppEntity();
        gone.setVersion("3.0.2");
        gone.setUrl(CloudServer.FILE_HOST + "app/missing.apk");
        app().setUpdateAppEntity(gone);
        app().setHasNewVersion(true);
        a = open(AboutUsActivity.class, null);
        click(a, R.id.download_img);
        toast("下载失败");
        // The downloading flag is cleared after the failure, so a later tap can start a new
        // download.
        assertFalse(app().downLoading);
    }

    @Test
    public void loginSendsLowercaseMd5OfPassword() {
        // Stored passwords are the MD5 of the plain text, so the test accounts' passwords are
        // 123456 and abc123.
        assertEquals(CloudServer.user("demo").get("pwd").getAsString(), md5("123456"));
        assertEquals(CloudServer.user("newco").get("pwd").getAsString(), md5("abc123"));
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", md5("")); // bytes below 0x10 keep their 0
        // The hash is taken over the UTF-8 bytes, so non-ASCII passwords hash consistently.
        assertEquals("a8105204604a0b11e916f3879aae3b0b", md5("密码")); // UTF-8
    }

    @Test
    public void logInNeedsAgreementRightPasswordAndRemembersOnlyWhenTicked() {
        LoginActivity l = open(LoginActivity.class, null);
        // The first click turns the agreement tick off, and the second, before the next attempt,
        // turns it back on.
        click(l, R.id.login_install_img); // agreement off
        logIn(l, "demo", "123456");
        toast("请同意安装协议");
        click(l, R.id.login_install_img);
        logIn(l, "demo", "654321");
        toast("用户名或密码错误");
        // Empty fields give the same wrong-credentials toast as a wrong password, and nobody is
        // logged in after either.
        logIn(l, "", "");
        toast("用户名或密码错误");
        assertFalse(l.isFinishing());
        assertNull(app().getLoginInfoEntity());
        logIn(l, "demo", "123456"); // "remember" left off; no doBack: the main screen opens
        Cloud.idleUntil(l::isFinishing, WAIT);
        Intent main = started(l, NewMainFragmentActivity.class);
        // The main screen is started with CLEAR_TOP.
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // With "remember" off, no login is saved, and a fresh login screen shows an empty name
        // field.
        assertNull(app().GetLoginUser());
        LoginActivity again = open(LoginActivity.class, null);
        assertEquals("", ((LoginEnterWidget) again.findViewById(R.id.login_enter_name)).getEnterTxt());
    }

    @Test
    public void startUpWithStaleLoginOrBrokenAdStillOpensMainScreen() {
        app().SaveFirstLaunchStatu();
        // A saved login with a wrong password and "remember" set: the splash tries it, shows the
        // wrong-password toast, opens the main screen anyway and leaves nobody logged in.
        app().SaveLoginInfo(new LocalLoginEntity("demo", "oldpass", true));
        SplashActivity s = open(SplashActivity.class, null);
        toast("用户名或密码错误");
        next(s, NewMainFragmentActivity.class);
        assertNull(app().getLoginInfoEntity());
        // an ad whose page fails: the main screen opens at once, with no countdown
        app().CleanLoginInfo();
        JsonObject ad = new JsonObject();
        ad.addProperty("imgUrl", "ad/gone.png");
        ad.addProperty("contentUrl", "ad/gone.html");
        CloudServer.array("ads").add(ad);
        SplashActivity s2 = open(SplashActivity.class, null);
        WebView w = (WebView) s2.findViewById(R.id.ad_webview);
        // Waits until the ad page has been loaded into the WebView, then reports a load error
        // through its WebViewClient.
        Cloud.idleUntil(() -> shadowOf(w).getLastLoadData() != null, WAIT);
        shadowOf(w).getWebViewClient().onReceivedError(w, -2, "net error", "about:blank");
        next(s2, NewMainFragmentActivity.class);
        // After the ad error, the countdown text stays hidden.
        assertEquals(View.GONE, s2.findViewById(R.id.ad_time_txt).getVisibility());
    }

    @Test
    public void forgotPasswordRefusesBadAddressShortOrUnequalPasswordAndWrongCode() {
        FrogetPwdActivity f = open(FrogetPwdActivity.class, null);
        // A non-number and a 10-digit number are both refused before any code is sent, so
        // CloudServer records no code for them.
        for (String bad : new String[]{"abc", "1380013800"}) {
            type(f, R.id.enter_value_edt, bad);
            click(f, R.id.get_code_txt);
            assertEquals(View.VISIBLE, f.findViewById(R.id.error_txt).getVisibility());
            assertEquals("请输入正确的手机号/邮箱", text(f, R.id.error_txt));
            assertNull(CloudServer.lastCode(bad));
        }
        type(f, R.id.enter_value_edt, "13800138000");
        // Submit stays unclickable until the code field has text. Any six digits enable it, and
        // the server checks the code only later.
        assertFalse(f.findViewById(R.id.submit_btn).isClickable()); // no code yet
        type(f, R.id.enter_code_edt, "000000");
        assertTrue(f.findViewById(R.id.submit_btn).isClickable());
        click(f, R.id.submit_btn);
        EnterPwdActivity e = next(f, EnterPwdActivity.class);
        // The rules checked are: both fields must be non-empty, the length must be 6 to 20 (5 and
        // 21 characters fail), and the two entries must match.
        String[][] cases = {{"", "", "两次输入密码不得为空。"}, {"12345", "12345", "有效密码的长度是6-20位。"},
                {"abcdefghijklmnopqrstu", "abcdefghijklmnopqrstu", "有效密码的长度是6-20位。"}, {"abcdef", "abcdeg", "两次输入密码不匹配。"}};
        for (String[] c : cases) {
            type(e, R.id.enterpwd_newpwd_edt, c[0]);
            type(e, R.id.enterpwd_matchpwd_edt, c[1]);
            click(e, R.id.enterpwd_submit_btn);
            assertEquals(c[2], text(e, R.id.enterpwd_error_txt));
        }
        type(e, R.id.enterpwd_matchpwd_edt, "abcdef");
        click(e, R.id.enterpwd_submit_btn); // 000000 was never sent
        Cloud.idleUntil(() -> "验证码错误".equals(text(e, R.id.enterpwd_error_txt)), WAIT);
        assertFalse(e.isFinishing());
        // The refused code leaves the stored password unchanged.
        assertEquals(md5("123456"), CloudServer.user("demo").get("pwd").getAsString());
    }

    @Test
    public void registerRefusesMissingFieldsAndTakenPhone() {
        PersonRegistActivity r = open(PersonRegistActivity.class, null);
        // Each case fills one more field, so the errors appear in order: missing phone, invalid
        // phone, missing code, missing password, mismatch.
        String[][] cases = {{"", "", "", "", "请先输入手机号"}, {"12345", "", "", "", "请输入正确的手机号"},
                {"13700137000", "", "", "", "请输入验证码"}, {"13700137000", "123456", "", "", "请输入密码"},
                {"13700137000", "123456", "reg2024", "reg2025", "两次输入密码不匹配。"}};
        int[] fields = {R.id.telphone_edt, R.id.enter_code_edt, R.id.enterpwd_newpwd_edt, R.id.enterpwd_matchpwd_edt};
        for (String[] c : cases) {
            for (int k = 0; k < 4; k++) type(r, fields[k], c[k]);
            click(r, R.id.enterpwd_submit_btn);
            assertEquals(c[4], text(r, R.id.enterpwd_error_txt));
            assertEquals(View.VISIBLE, r.findViewById(R.id.enterpwd_error_txt).getVisibility());
        }
        // No account was created by the refused attempts.
        assertNull(CloudServer.user("13700137000"));
        // Registering an already-registered number shows a toast, keeps the screen open and leaves
        // that account's password unchanged.
        for (int k = 0; k < 4; k++) type(r, fields[k], new String[]{"13800138000", "123456", "reg2024", "reg2024"}[k]);
        click(r, R.id.enterpwd_submit_btn);
        toast("该手机号已注册");
        assertFalse(r.isFinishing());
        assertEquals(md5("123456"), CloudServer.user("13800138000").get("pwd").getAsString());
    }

    @Test
    public void changePasswordChecksFieldsAndOldPasswordBeforeSending() {
        NewMainFragmentActivity m = loggedInMain("demo", "123456");
        drawerRow(m, 1);
        ChangePwdActivity c = next(m, ChangePwdActivity.class);
        // The cases are an empty new password, a new password equal to the old one, a mismatched
        // confirmation and a wrong old password. Each shows its error on screen.
        String[][] cases = {{"123456", "", "", "请填写完整"}, {"123456", "123456", "123456", "旧密码和新密码不可重复"},
                {"123456", "new111", "new112", "两次输入新密码不匹配"}, {"654321", "new111", "new111", "旧密码输入错误"}};
        for (String[] k : cases) {
            type(c, R.id.changepwd_old_edt, k[0]);
            type(c, R.id.enterpwd_newpwd_edt, k[1]);
            type(c, R.id.enterpwd_matchpwd_edt, k[2]);
            click(c, R.id.enterpwd_submit_btn);
            assertEquals(k[3], text(c, R.id.enterpwd_error_txt));
            assertEquals(View.VISIBLE, c.findViewById(R.id.enterpwd_error_txt).getVisibility());
        }
        assertFalse(c.isFinishing());
        // None of the refused changes reaches the stored password.
        assertEquals(md5("123456"), CloudServer.user("demo").get("pwd").getAsString());
    }

    @Test
    public void drawerAsksLoggedOutUserToLogInForProfileAndPassword() {
        NewMainFragmentActivity m = open(NewMainFragmentActivity.class, null);
        // Logged out, rows 0 and 1 first show a dialog and start nothing, and only its positive
        // button opens the login screen.
        for (int row = 0; row < 2; row++) {
            drawerRow(m, row);
            Cloud.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), WAIT);
            assertNull(shadowOf(m).getNextStartedActivity());
            dialogButton(DialogInterface.BUTTON_POSITIVE);
            started(m, LoginActivity.class);
        }
        // Row 2 opens About directly, with no dialog.
        drawerRow(m, 2); // about needs no login
        started(m, AboutUsActivity.class);
    }
}
