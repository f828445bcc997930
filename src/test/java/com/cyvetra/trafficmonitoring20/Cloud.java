package com.cyvetra.trafficmonitoring20;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.cyvetra.trafficmonitoring20.entity.LoginInfoEntity;
import com.cyvetra.trafficmonitoring20.login.LoginActivity;
import com.cyvetra.trafficmonitoring20.new_version.NewMainFragmentActivity;
import com.cyvetra.trafficmonitoring20.utils.HttpController;
import com.cyvetra.trafficmonitoring20.utils.StringUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import cloudstandin.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The tests' shared helper: the cloud stand-in (a stand-in for the vendor's cloud), the main looper and the steps all tests take. */
public final class Cloud {

    /** Longest wait for the stand-in's reply (ms): the first HTTPS call of a busy JVM can be slow. */
    static final long WAIT = 15000;

    /** Starts the stand-in (once per JVM) and reloads its state from cloud-data.json. */
    public static void start() {
        CloudServer.start();
        CloudServer.reset();
    }

    /** Runs the main looper, letting a little time pass for postDelayed runnables, until done holds; fails after timeoutMs. */
    public static void idleUntil(BooleanSupplier done, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("not done within " + timeoutMs + " ms");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper until c's queue has no request in flight: Volley drops one once its reply has been delivered. */
    public static void idleUntilAnswered(HttpController c) {
        Set<?> inFlight = ReflectionHelpers.getField(c.getQueue(), "mCurrentRequests");
        idleUntil(inFlight::isEmpty, WAIT);
    }

    /** The app under test. */
    public static MyApplication app() {
        return (MyApplication) RuntimeEnvironment.getApplication();
    }

    /** Opens screen c with intent i (null: a plain one) through create, start and resume, as Android would. */
    public static <T extends Activity> T open(Class<T> c, Intent i) {
        return Robolectric.buildActivity(c, i).setup().get();
    }

    /** Waits until a has started a screen, checks it is of class c and returns its intent. */
    public static Intent started(Activity a, Class<?> c) {
        idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null, WAIT);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        return i;
    }

    /** The screen that a started (it must be of class c), opened as Android would. */
    public static <T extends Activity> T next(Activity a, Class<T> c) {
        return open(c, started(a, c));
    }

    /** Logs in through the app's own LoginInfoEntity.DoLogin and keeps the answer in the app as LoginActivity does. */
    public static MyApplication logIn(String name, String pwd) {
        Map<String, String> p = new HashMap<>();
        p.put("userName", name);
        p.put("pwd", StringUtil.PwdToMD5(pwd));
        p.put("ptype", "CT");
        LoginInfoEntity[] got = {null};
        new LoginInfoEntity(e -> got[0] = e).DoLogin(app(), p);
        idleUntil(() -> got[0] != null, WAIT);
        app().setDeviceArray(got[0].getDeviceInfArray());
        app().setLoginInfoEntity(got[0]);
        app().setLoginNameForChange(name);
        app().setPwdForMatch(pwd);
        return app();
    }

    /** Types into the login screen's form and taps 登录. */
    public static void logIn(LoginActivity l, String name, String pwd) {
        ((EditText) l.findViewById(R.id.login_enter_name).findViewById(R.id.login_enter_edit)).setText(name);
        ((EditText) l.findViewById(R.id.login_enter_pwd).findViewById(R.id.login_enter_edit)).setText(pwd);
        assertTrue(l.findViewById(R.id.login_btn).performClick());
    }

    /** Logs in on a plain login screen, as a user does, and opens the main screen it starts. */
    public static NewMainFragmentActivity loggedInMain(String name, String pwd) {
        LoginActivity l = open(LoginActivity.class, null);
        logIn(l, name, pwd);
        idleUntil(l::isFinishing, WAIT);
        return next(l, NewMainFragmentActivity.class);
    }
}
