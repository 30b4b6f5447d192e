package com.health.wxapp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import backend.BackendServer;
import backend.Store;

/** Starts the backend stand-in once and points OkGo at it; waits for replies on the main looper. */
public final class Backend {

    private static BackendServer server;
    private static String url;

    private Backend() {
    }

    public static synchronized BackendServer start() {
        if (server == null) {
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
