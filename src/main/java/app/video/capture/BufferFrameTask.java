package app.video.capture;

import com.netease.vcloud.video.capture.CaptureConfig;
import com.netease.vcloud.video.effect.VideoEffect;

/**
 * Runs one buffer frame through {@link VideoManager#processFrame} on the effect thread, then wakes
 * the capture thread waiting on the manager's lock in FrameObserver.onByteBufferFrameCaptured.
 */
public class BufferFrameTask implements Runnable {
    private final FrameObserver observer;
    private final CaptureConfig config;
    private final byte[] data;
    private final int format, rotation, frameRate;
    private final boolean isFront;

    public BufferFrameTask(FrameObserver observer, CaptureConfig config, byte[] data, int format, int rotation, int frameRate, boolean isFront) {
        this.observer = observer;
        this.config = config;
        this.data = data;
        this.format = format;
        this.rotation = rotation;
        this.frameRate = frameRate;
        this.isFront = isFront;
    }

    @Override
    public void run() {
        VideoManager manager = observer.manager;
        try {
            // format is the ordinal of VideoEffect.DataFormat, as the capturer reports it
            manager.processFrame(VideoEffect.DataFormat.values()[format], data, config, rotation, frameRate, isFront);
        } finally {
            synchronized (manager.lock) {
                manager.lock.notify();
            }
        }
    }
}
