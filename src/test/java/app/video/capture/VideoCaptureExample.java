package app.video.capture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.graphics.Bitmap;

import app.video.core.VideoEventHandler;

import com.netease.vcloud.video.render.NeteaseView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Drives VideoManager on the capture stand-in: configure, frames through the pipeline to the
 * render view and the analyzer, a snapshot event, stop.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoCaptureExample {

    static class Events implements VideoEventHandler {
        /**
         * Callbacks arrive from capture threads while the test thread reads, hence the
         * copy-on-write list and the volatile snapshot.
         */
        final List<String> seen = new CopyOnWriteArrayList<>();
        volatile Bitmap snapshot;

        public void onCapturerStarted() { seen.add("started"); }
        public void onCameraError() { seen.add("error"); }
        public void onCameraSwitched(boolean front) { seen.add("switched:" + front); }
        /**
         * Treats every event's data as a Bitmap and keeps the latest one.
         */
        public void onEvent(int event, Object data) { snapshot = (Bitmap) data; seen.add("event:" + event); }
        public void onFrameResult(int result) { seen.add("result:" + result); }
        public void onFrameAvailable() { seen.add("frame"); }

        /**
         * Polls at most 500 times 10 ms, about 5 s, then fails with the recorded list in its
         * message if the entry was seen fewer than count times.
         */
        void await(String what, int count) throws InterruptedException {
            for (int i = 0; i < 500 && Collections.frequency(seen, what) < count; i++) Thread.sleep(10);
            assertTrue(what + " in " + seen, Collections.frequency(seen, what) >= count);
        }
    }

    final Application app = RuntimeEnvironment.getApplication();
    final Events events = new Events();
    /**
     * An array, so the anonymous view can increment the count from inside draw.
     */
    final int[] drawn = new int[1];

    VideoManager start(boolean camera, boolean front) {
        if (camera) shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        VideoManager manager = new VideoManager(app, false, front);
        manager.setRenderView(new NeteaseView(app) {
            @Override
            public void draw(byte[] yuv, int width, int height) {
                drawn[0]++;
                super.draw(yuv, width, height);
            }
        });
        manager.eventListener = events;
        // reports 1 for each frame that reaches it at the configured size
        manager.frameAnalyzer = (data, width, height) -> width == 320 && height == 240 ? 1 : 0;
        manager.configure(320, 240, 15);
        // Capturing at twice the configured size means result:1 appears only if frames are scaled
        // down to 320x240 before the analyzer.
        manager.capturer.startCapture(640, 480, 30);
        return manager;
    }

    static void assertColor(int rgb, int pixel) {
        for (int shift = 0; shift <= 16; shift += 8) {
            assertEquals(rgb >> shift & 0xff, pixel >> shift & 0xff, 6);
        }
    }

    @Test
    public void framesReachViewAndAnalyzerAndASnapshotIsTaken() throws Exception {
        VideoManager manager = start(true, true);
        events.await("frame", 3);
        assertTrue(drawn[0] >= 3);
        events.await("result:1", 3);
        // started must come before any other recorded event.
        assertEquals("started", events.seen.get(0));

        manager.snapshotPending = true;
        events.await("event:39", 1);
        manager.stop();
        manager.release();
        // The snapshot has the configured size, not the 640x480 capture size; (0, 239) is its
        // bottom-left pixel.
        assertEquals(320, events.snapshot.getWidth());
        assertEquals(240, events.snapshot.getHeight());
        assertColor(0x804080, events.snapshot.getPixel(0, 239));
    }

    @Test
    public void switchingCameraReportsTheBackCameraAndItsFrames() throws Exception {
        VideoManager manager = start(true, true);
        events.await("frame", 1);
        manager.capturer.switchCamera(new SwitchCameraListener(manager));
        events.await("switched:false", 1);
        assertFalse(manager.frontCamera);
        manager.snapshotPending = true;
        events.await("event:39", 1);
        manager.release();
        // The expected colour differs from the front-camera test, so this checks that the snapshot
        // came from frames after the switch.
        assertColor(0x40a040, events.snapshot.getPixel(0, 239));
    }

    @Test
    public void cameraWithoutPermissionReportsAnError() throws Exception {
        VideoManager manager = start(false, true);
        events.await("error", 1);
        manager.release();
        // Without permission the capturer never reports started and no frame is drawn.
        assertFalse(events.seen.contains("started"));
        assertEquals(0, drawn[0]);
    }
}
