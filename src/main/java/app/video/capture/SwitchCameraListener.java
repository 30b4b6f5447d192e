/*
 * Updates VideoManager after a camera switch. It records which camera is active and turns on
 * mirroredFront for the front camera, leaving it unchanged for the back one. It then restarts the
 * two-frame skip, notifies the event listener if one is set, and logs.
 */
package app.video.capture;

import app.video.core.VideoEventHandler;

import com.netease.LSMediaCapture.lsLogUtil;
import com.netease.vcloud.video.capture.CameraVideoCapturer;

public class SwitchCameraListener implements CameraVideoCapturer.CameraSwitchHandler {
    public final VideoManager manager;

    @Override
    public void onCameraSwitchDone(boolean isFrontCamera) {
        manager.frontCamera = isFrontCamera;
        if(isFrontCamera){//前置摄像头需要mirror，后置摄像头不需要
            manager.mirroredFront = true;
        }
        manager.skipFrames = true;

        if(null != manager.eventListener) {
            ((VideoEventHandler) manager.eventListener).onCameraSwitched(isFrontCamera);
        }
        lsLogUtil.instance().i("VideoManager", "switchCamera done isFrontCamera: " + isFrontCamera);
    }

    @Override
    public void onCameraSwitchError(String error) {
        lsLogUtil.instance().i("VideoManager", "switchCamera error: " + error);
        // A failed switch also restarts the skip, so the next two converted frames are dropped
        // either way.
        manager.skipFrames = true;
    }

    public SwitchCameraListener(VideoManager manager) {
        this.manager = manager;
    }
}
