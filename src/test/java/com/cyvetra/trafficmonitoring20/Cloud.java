package com.cyvetra.trafficmonitoring20;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import cloudstandin.CloudServer;

import static org.robolectric.Shadows.shadowOf;

/** The tests' shared helper: the cloud stand-in (a stand-in for the vendor's cloud) and the main looper. */
public final class Cloud {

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
}
