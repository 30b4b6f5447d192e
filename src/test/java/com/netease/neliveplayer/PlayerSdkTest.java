/*
 * Tests the player SDK's hardware-decode check and the SDK's worker pool. Before each test, a
 * local HttpServer on a free port answers at PlayerManager.HWDEC_PATH, and its address goes into
 * the okgo.server system property. Each answer's support numbers are the counts of entries in the
 * avcinfo and hevcinfo arrays that the device info request carries. Setting status to something
 * other than 200 makes the server fail. initAndWait runs PlayerManager.init and polls until the
 * decode listener has answered. DecodeSupportManager is a singleton, so its state, support values
 * and the "key_white_list" preferences are what the decode tests assert on.
 */
package com.netease.neliveplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Looper;

import com.netease.neliveplayer.hwdec.DecodeSupportManager;
import com.netease.neliveplayer.playerkit.sdk.PlayerManager;
import com.netease.neliveplayer.playerkit.sdk.model.SDKOptions;
import com.netease.neliveplayer.util.executor.ConfigurableExecutor;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodecList;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class PlayerSdkTest {
    final Application app = RuntimeEnvironment.getApplication();
    HttpServer server;
    /**
     * Read on the server's thread while the test thread sets it, hence volatile.
     */
    volatile int status = 200;
    /**
     * Stays null until the listener runs; it is written by the listener and polled by initAndWait,
     * so the write must be visible across threads.
     */
    volatile Boolean told;

    /** Answers the decode check from the device info it is sent: supported where a decoder is listed. */
    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back when the property is set.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(PlayerManager.HWDEC_PATH, exchange -> {
            JSONObject device = null;
            try {
                device = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                // Example: with one HEVC decoder registered and none for AVC, hevcinfo has one
                // entry and avcinfo none. The answer is h264 support 0 and h265 support 1, which
                // is what the first test expects.
                String data = "{\"h264\":{\"support\":" + device.getJSONArray("avcinfo").length()
                        + "},\"h265\":{\"support\":" + device.getJSONArray("hevcinfo").length() + "}}";
                // data is the support JSON embedded as a string value, not as a nested object.
                byte[] body = new JSONObject().put("code", 200).put("data", data).toString().getBytes(StandardCharsets.UTF_8);
                // A length of -1 sends the status with no body, so a 500 answer is empty.
                exchange.sendResponseHeaders(status, status == 200 ? body.length : -1);
                if (status == 200) try (OutputStream out = exchange.getResponseBody()) { out.write(body); }
            } catch (Exception e) {
                // Any request body that is not the expected JSON gets an empty 400.
                exchange.sendResponseHeaders(400, -1);
            }
            exchange.close();
        });
        server.start();
        // The tests rely on the SDK's HTTP calls taking their base address from this property.
        System.setProperty("okgo.server", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        // Cleared so that the redirect does not outlive this test in the same JVM.
        System.clearProperty("okgo.server");
        server.stop(0);
    }

    void initAndWait() throws InterruptedException {
        SDKOptions options = new SDKOptions();
        options.supportDecodeListener = isSupport -> told = isSupport;
        PlayerManager.init(app, options);
        // Polls for up to about 3 seconds in 10 ms steps, idling the main looper each time so that
        // anything posted to the main thread can run.
        for (int i = 0; i < 300 && told == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("listener told", told);
    }

    @Test
    public void initTellsTheListenerTheServersH265AnswerAndKeepsIt() throws Exception {
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("hevc.decoder")
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_HEVC, 1920, 1080))
                        .setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible}).build())
                .build());
        initAndWait();
        assertTrue(told);
        DecodeSupportManager manager = DecodeSupportManager.getInstance();
        assertEquals(2, manager.state);
        assertEquals(0, manager.h264Support);
        assertEquals(1, manager.buildHwdecInfo().getInt("h265"));
        assertTrue(app.getSharedPreferences("key_white_list", 0).getLong("key_last_update_time", 0) > 0);
    }

    @Test
    public void serverErrorEndsInState3AndKeepsTheLastAnswer() throws Exception {
        DecodeSupportManager manager = DecodeSupportManager.getInstance();
        // before is whatever the singleton currently holds, possibly left by an earlier test; the
        // check only requires a failed request not to change it.
        int before = manager.h265Support;
        status = 500;
        initAndWait();
        assertEquals(3, manager.state);
        assertEquals(before, manager.h265Support);
        assertEquals(before == 1, told);
        assertFalse(app.getSharedPreferences("key_white_list", 0).contains("key_last_update_time"));
    }

    @Test
    public void sdkPoolRunsFourTasksAtOnceQueuesTwentyAndDropsTheRest() throws Exception {
        ConfigurableExecutor pool = new ConfigurableExecutor("NEPlayerWorker", new ConfigurableExecutor.PoolConfig());
        CountDownLatch go = new CountDownLatch(1);
        Set<String> threads = ConcurrentHashMap.newKeySet();
        AtomicInteger ran = new AtomicInteger();
        // With 26 tasks, 4 start and block on the latch, 20 wait in the queue and 2 are dropped,
        // so 24 run in all. The loop has no catch, so the two extra execute calls must also return
        // without throwing.
        for (int i = 0; i < 26; i++) {
            pool.execute(() -> {
                threads.add(Thread.currentThread().getName());
                try {
                    go.await();
                } catch (InterruptedException ignored) {
                }
                ran.incrementAndGet();
            });
        }
        go.countDown();
        for (int i = 0; i < 300 && ran.get() < 24; i++) Thread.sleep(10);
        // The extra 100 ms gives any wrongly accepted task time to show up as a 25th run.
        Thread.sleep(100);
        assertEquals(24, ran.get());
        assertEquals(Set.of("NEPlayerWorker#1", "NEPlayerWorker#2", "NEPlayerWorker#3", "NEPlayerWorker#4"), threads);
    }
}
