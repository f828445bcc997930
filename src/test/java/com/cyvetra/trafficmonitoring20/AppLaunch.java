/*
 * Walks the app from its launcher activity. Each screen is built from the intent the previous one
 * started, its visible texts are printed, and a PNG of it is written to target/screens. When a
 * screen has both a next_btn view and a ViewPager, the pager is moved to its last page and the
 * button pressed, to get past onboarding. The walk stops after ten screens, at an intent naming no
 * component, or when a screen starts nothing within five seconds.
 */
package com.cyvetra.trafficmonitoring20;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The launcher (run: mvn -B test -Dtest=AppLaunch): opens the app from its launcher activity against the
 * cloud stand-in as a user would, follows each activity it starts, and prints and saves (target/screens/) each screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLaunch {

    @Test
    public void launch() throws Exception {
        Cloud.start();
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (intent == null) throw new AssertionError("the manifest names no launcher activity");
        File dir = new File("target/screens");
        dir.mkdirs();
        ActivityController<? extends Activity> prev = null;
        // Screens are numbered from 1, and that number prefixes each PNG file name.
        for (int n = 1; intent != null && n <= 10; n++) {
            // An implicit intent names no class to build here, so the walk ends.
            if (intent.getComponent() == null) {
                System.out.println("[launch] leaves the app: " + intent);
                break;
            }
            ActivityController<? extends Activity> ctl = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
            // The previous screen is stopped only after the new one is set up, and a finishing
            // screen is left alone.
            if (prev != null && !prev.get().isFinishing()) prev.pause().stop();
            prev = ctl;
            Activity a = ctl.get();
            // Real time passes so that network replies can land before the screen is captured.
            settle(1500);
            View decor = a.getWindow().getDecorView();
            List<String> texts = new ArrayList<>();
            texts(decor, texts);
            System.out.println("[launch] screen " + n + ": " + a.getClass().getName() + "\n[launch]   texts: " + texts);
            save(decor, new File(dir, n + "_" + a.getClass().getSimpleName() + ".png"));
            View next = a.findViewById(a.getResources().getIdentifier("next_btn", "id", a.getPackageName()));
            ViewPager pager = find(decor);
            if (next != null && pager != null) { // onboarding: page to the end, then press Next
                // The last page index is the count minus one: with 3 pages the pager jumps to 2.
                pager.setCurrentItem(pager.getAdapter().getCount() - 1);
                settle(200);
                next.performClick();
            }
            try {
                Cloud.idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null, 5000);
                intent = shadowOf(a).getNextStartedActivity();
            } catch (AssertionError e) {
                intent = null;
            }
        }
    }

    /** Runs what is due on the main looper for ms of real time (network replies land), without moving the clock. */
    static void settle(long ms) throws InterruptedException {
        // Sleeps 20 ms between idles so other threads can post their replies. idle runs only what
        // is due now and leaves the looper clock where it is.
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(20))
            shadowOf(Looper.getMainLooper()).idle();
    }

    static void texts(View v, List<String> out) {
        // Hidden views are skipped together with their whole subtree.
        if (!v.isShown()) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            // An empty field contributes its hint in brackets instead.
            if (t.getText().length() > 0) out.add(t.getText().toString());
            else if (t.getHint() != null && t.getHint().length() > 0) out.add("[" + t.getHint() + "]");
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }

    static ViewPager find(View v) {
        // Depth-first search; returns the first ViewPager found in child order, or null.
        if (v instanceof ViewPager) return (ViewPager) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ViewPager p = find(((ViewGroup) v).getChildAt(i));
                if (p != null) return p;
            }
        return null;
    }

    static void save(View decor, File f) throws Exception {
        // A decor view that was never laid out has zero size, and Bitmap.createBitmap rejects
        // that, so the view is measured and laid out at display size first.
        if (decor.getWidth() == 0) {
            DisplayMetrics m = decor.getResources().getDisplayMetrics();
            decor.measure(View.MeasureSpec.makeMeasureSpec(m.widthPixels, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(m.heightPixels, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, m.widthPixels, m.heightPixels);
        }
        Bitmap b = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[launch]   saved " + f);
    }
}
