package com.health.wxapp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lzy.okgo.OkGo;

import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;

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

    /** Idles the main looper until the condition holds (10 s at most). */
    public static boolean waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 200; i++) {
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

    /**
     * Waits until no request has been under way for a few polls in a row, each poll running what
     * the main looper holds, so replies and the requests they start land inside the test.
     */
    public static void drain() {
        Dispatcher requests = OkGo.getOkHttpClient().dispatcher();
        int[] quiet = {0};
        waitFor(() -> (quiet[0] = requests.runningCallsCount() + requests.queuedCallsCount() == 0 ? quiet[0] + 1 : 0) >= 4);
    }
}
