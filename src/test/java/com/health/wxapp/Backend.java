package com.health.wxapp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import backend.BackendServer;
import backend.Store;

/**
 * Starts the backend stand-in and points OkGo at it; waits for replies on the main looper. Each
 * test class gets a freshly seeded server, so what one class's tests store doesn't reach another's.
 */
public final class Backend {

    private static BackendServer server;
    private static String url;
    private static String testClass;

    private Backend() {
    }

    public static synchronized BackendServer start() {
        String caller = StackWalker.getInstance().walk(frames -> frames
                .map(frame -> frame.getClassName().replaceAll("\\$.*", ""))
                .filter(name -> name.endsWith("Test") || name.equals(LaunchApp.class.getName()))
                .findFirst().orElse(testClass));
        if (server == null || !caller.equals(testClass)) {
            if (server != null) server.stop();
            testClass = caller;
            try {
                server = new BackendServer(Store.seeded());
                url = server.start(0);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        // Each Robolectric sandbox (e.g. another graphics mode) has its own server: point OkGo at this one.
        System.setProperty("okgo.server", url);
        return server;
    }

    /** Idles the main looper until the condition holds (5 s at most). */
    public static boolean waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return false;
    }

    /** Lets pending requests finish and their callbacks run. */
    public static void settle() {
        waitFor(() -> false);
    }
}
