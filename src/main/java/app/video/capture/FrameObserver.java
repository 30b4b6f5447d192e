/*
 * Turns each captured camera frame into a pair of YUV buffers, then snapshots, draws and analyzes
 * it using the shared VideoManager state. For a texture frame, the work happens inline in this
 * order: lazy effect setup, a decimator drop check, conversion to RGBA and then YUV420, the
 * post-switch skip, effects, rendering, analysis and finally listener events. A byte buffer frame
 * is instead posted to the manager's effect handler while the capture thread blocks on the
 * manager's lock.
 */
package app.video.capture;

import app.video.core.VideoEventHandler;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;

import com.netease.LSMediaCapture.lsLogUtil;
import com.netease.vcloud.video.capture.CaptureConfig;
import com.netease.vcloud.video.capture.CapturerObserver;
import com.netease.vcloud.video.effect.VideoEffect;

public class FrameObserver implements CapturerObserver {
    public final VideoManager manager;

    public FrameObserver(VideoManager manager) {
        this.manager = manager;
    }

    @Override
    public void onCapturerStarted(boolean success) {
        lsLogUtil.instance().i("VideoManager", "VideoCapturer onCapturerStarted : " + success);
        if (success) {
            if (null != manager.eventListener) {
                ((VideoEventHandler) manager.eventListener).onCapturerStarted();
            }
        }
    }

    @Override
    public void onCapturerStopped() {
        lsLogUtil.instance().i("VideoManager", "VideoCapturer onCapturerStopped : ");
    }

    @Override
    public void onTextureFrameCaptured(int texture, SurfaceTexture surfaceTexture, int width, int height, int orientation, int frameRate, boolean isFront, long timestamp) {
        manager.initEffect(manager.context, manager.useFilter, false);
        manager.frameWidth = width;
        manager.frameHeight = height;

        // The decimator counts every incoming frame before the drop check, so its input rate
        // includes dropped frames. updateTexImage latches the latest image even when that frame is
        // then dropped.
        manager.decimator.updateIncomingFrame();
        surfaceTexture.updateTexImage();

        if(manager.decimator.dropFrame()) return;

        if (null != manager.renderView) {
            // Example: a 1280x720 capture with a 640x360 target gives 1.7777778 on both sides of
            // the ratio check, so the texture is read at 640x360. A 640x480 target gives
            // 1.3333334, so the full capture size is kept.
            int cropWidth = width;
            int cropHeight = height;
            //宽度不同但宽高比相同时，按目标尺寸读取
            if ((width != manager.targetWidth) && ((float) manager.targetWidth / manager.targetHeight == (float) width / height)) {
                cropWidth = manager.targetWidth;
                cropHeight = manager.targetHeight;
            }

            boolean mirror = false;
            if (isFront) {
                if(manager.mirroredFront || manager.mirrored){
                    mirror = true;
                }
            }
            byte[] rgba = manager.effect.filterTextureToRGBA(texture, cropWidth, cropHeight);
            manager.yuvFrames = manager.effect.TOYUV420(rgba, VideoEffect.DataFormat.RGBA, cropWidth, cropHeight, orientation, frameRate, manager.targetWidth, manager.targetHeight, mirror, false);

            if (manager.yuvFrames != null) {

                // With skipFrames set and skipCounter at 0, the first converted frame raises the
                // counter to 1 and returns. The second resets it to 0, clears skipFrames and also
                // returns, so the third frame is the first one drawn.
                if (manager.skipFrames) {
                    if (manager.skipCounter < 1) {
                        manager.skipCounter += 1;
                    } else {
                        manager.skipCounter = 0;
                        manager.skipFrames = false;
                    }
                    return;
                }

                // The snapshot is taken before any effect is applied. It is sent as event 39
                // only when a listener is set.
                if (manager.snapshotPending) {
                    Bitmap bmp;
                    VideoEventHandler listener = (VideoEventHandler) manager.eventListener;
                    if (isFront && manager.mirrored/*需要前置摄像头，需要两份数据处理，需要mirror*/) {
                        bmp = manager.toBitmap(manager.yuvFrames[1]);
                        if (null != listener) {
                            listener.onEvent(39, bmp);
                        }
                    } else {
                        bmp = manager.toBitmap(manager.yuvFrames[0]);
                        if (null != listener) {
                            listener.onEvent(39, bmp);
                        }
                    }
                    manager.snapshotPending = false;

                }

                // effectDynamicWater runs only when dynamicWaterEnabled is true, so the first
                // buffer gets the mirror flag as true and the second buffer gets it as false.
                manager.applyEffects(manager.yuvFrames[0],manager.dynamicWaterEnabled);

                // Rendering picks the second buffer on mirroredFront, while the snapshot and the
                // analysis pick it on mirrored. The two flags are set independently, so they can
                // pick different buffers.
                if (isFront && manager.mirroredFront/*需要前置摄像头，需要两份数据处理，需要mirror*/) {

                    manager.applyEffects(manager.yuvFrames[1], !manager.dynamicWaterEnabled);//前置摄像头，方向要反转

                    manager.renderView.draw(manager.yuvFrames[1].data, manager.yuvFrames[1].width, manager.yuvFrames[1].height);
                } else {
                    manager.renderView.draw(manager.yuvFrames[0].data, manager.yuvFrames[0].width, manager.yuvFrames[0].height);
                }

                // A zero result from analyze raises no event.
                if (manager.frameAnalyzer != null) { //只关心用于分析的数据。
                    int results = 0;
                    if (isFront && manager.mirrored/*需要前置摄像头，需要两份数据处理，需要mirror*/) {
                        manager.applyEffectsToFrame(manager.yuvFrames[1]);
                        results = manager.frameAnalyzer.analyze(manager.yuvFrames[1].data, manager.yuvFrames[1].width, manager.yuvFrames[1].height);
                    } else {
                        manager.applyEffectsToFrame(manager.yuvFrames[0]);
                        results = manager.frameAnalyzer.analyze(manager.yuvFrames[0].data, manager.yuvFrames[0].width, manager.yuvFrames[0].height);
                    }
                    if (results != 0) {
                        if (null != manager.eventListener) {
                            ((VideoEventHandler) manager.eventListener).onFrameResult(results);
                        }
                    }
                }

                if (null != manager.eventListener) {
                    ((VideoEventHandler) manager.eventListener).onFrameAvailable();
                }
            }
        }
    }

    @Override
    public void onOutputFormatRequest(int width, int height, int framerate) {
    }

    @Override
    public void onByteBufferFrameCaptured(int format, byte[] data, CaptureConfig config, int rotation, int frameRate, boolean isFront, long timestamp) {
        synchronized (manager.lock) {
            // The task is posted while the lock is held, so a notify on the same lock from the
            // handler thread can only take the lock once wait() has released it. The capture
            // thread stays blocked until such a notify arrives.
            manager.postToHandler(new BufferFrameTask(this, config, data, format, rotation, frameRate, isFront));
            try {
                manager.lock.wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
