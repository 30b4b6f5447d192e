/*
 * Part of the stand-in for the NetEase vcloud video library (com.netease.vcloud.video, not
 * served). The camera is a device the JVM does not have: this capturer makes its frames in code
 * (a plain background, purple for the front camera and green for the back one, with a white
 * block moving along the top) on its own thread at the requested rate. With the official filter
 * it hands them over as textures, otherwise as YUV420 buffers; opening needs the CAMERA
 * permission, as a real camera does.
 */
package com.netease.vcloud.video.capture;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;

import com.netease.vcloud.video.AbstractLog;
import com.netease.vcloud.video.FrameBuffers;
import com.netease.vcloud.video.effect.VideoEffect;

public class VideoCapturerFactory {

    public static VideoCapturer createCameraCapturer(boolean front, CameraVideoCapturer.CameraEventsHandler events, boolean filter) {
        return new CodeCamera(front, events, filter);
    }

    private static final class CodeCamera implements CameraVideoCapturer {
        private static int nextTexture = 1;
        private final CameraEventsHandler events;
        private final boolean textureFrames;
        private volatile boolean front, running;
        private volatile CameraSwitchHandler pendingSwitch;
        private Context context;
        private CapturerObserver observer;
        private SurfaceTexture surfaceTexture;
        private int texture;
        private Thread thread;

        CodeCamera(boolean front, CameraEventsHandler events, boolean textureFrames) {
            this.front = front;
            this.events = events;
            this.textureFrames = textureFrames;
        }

        @Override
        public void initialize(Context context, CapturerObserver observer, SurfaceTexture surfaceTexture) {
            this.context = context;
            this.observer = observer;
            this.surfaceTexture = surfaceTexture;
        }

        @Override
        public synchronized void startCapture(int width, int height, int frameRate) {
            if (thread != null || observer == null) return;
            events.onCameraOpening(front ? 1 : 0);
            if (context.checkCallingOrSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                events.onCameraError("Camera permission not granted");
                observer.onCapturerStarted(false);
                return;
            }
            if (textureFrames && surfaceTexture == null) {
                synchronized (CodeCamera.class) {
                    texture = nextTexture++;
                }
                surfaceTexture = new SurfaceTexture(texture);
            }
            running = true;
            CapturerObserver out = observer;
            thread = new Thread(() -> capture(out, width, height, Math.max(1, frameRate)), "CameraCaptureThread");
            thread.start();
        }

        private void capture(CapturerObserver out, int width, int height, int frameRate) {
            AbstractLog.info("CameraCapturer", "capturing " + width + "x" + height + "@" + frameRate + (front ? " front" : " back"));
            out.onCapturerStarted(true);
            CaptureConfig config = new CaptureConfig(width, height);
            for (int n = 0; running; n++) {
                CameraSwitchHandler switchHandler = pendingSwitch;
                if (switchHandler != null) {
                    pendingSwitch = null;
                    front = !front;
                    switchHandler.onCameraSwitchDone(front);
                }
                byte[] rgba = frame(width, height, n);
                long timestamp = System.nanoTime();
                if (textureFrames) {
                    FrameBuffers.upload(texture, rgba, width, height);
                    out.onTextureFrameCaptured(texture, surfaceTexture, width, height, 0, frameRate, front, timestamp);
                } else {
                    out.onByteBufferFrameCaptured(VideoEffect.DataFormat.YUV420.ordinal(), FrameBuffers.rgbaToI420(rgba, width, height), config, 0, frameRate, front, timestamp);
                }
                if (n == 0) events.onFirstFrameAvailable();
                try {
                    Thread.sleep(1000 / frameRate);
                } catch (InterruptedException e) {
                    break;
                }
            }
            out.onCapturerStopped();
            events.onCameraClosed();
        }

        private byte[] frame(int width, int height, int n) {
            byte[] rgba = new byte[width * height * 4];
            int bw = Math.max(1, width / 4), bh = Math.max(1, height / 4);
            int bx = (n * 8) % Math.max(1, width - bw);
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    boolean block = y < bh && x >= bx && x < bx + bw;
                    int color = block ? 0xffffff : front ? 0x804080 : 0x40a040;
                    int i = (y * width + x) * 4;
                    rgba[i] = (byte) (color >> 16);
                    rgba[i + 1] = (byte) (color >> 8);
                    rgba[i + 2] = (byte) color;
                    rgba[i + 3] = (byte) 0xff;
                }
            }
            return rgba;
        }

        @Override
        public void switchCamera(CameraSwitchHandler handler) {
            if (!running) {
                handler.onCameraSwitchError("Camera is not capturing");
            } else {
                pendingSwitch = handler;
            }
        }

        @Override
        public void stopCapture() throws InterruptedException {
            Thread t;
            synchronized (this) {
                running = false;
                t = thread;
                thread = null;
            }
            if (t != null && t != Thread.currentThread()) t.join();
        }

        @Override
        public void dispose() {
            try {
                stopCapture();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            if (surfaceTexture != null && texture != 0) surfaceTexture.release();
            observer = null;
        }
    }
}
