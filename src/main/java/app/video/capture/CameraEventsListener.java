/*
 * Handles camera state callbacks for a VideoManager. A camera error goes to the manager's event
 * listener as onCameraError, the first available frame is only logged, and freeze, opening and
 * close notifications are ignored.
 */
package app.video.capture;

import app.video.core.VideoEventHandler;

import com.netease.LSMediaCapture.lsLogUtil;
import com.netease.vcloud.video.capture.CameraVideoCapturer;

public class CameraEventsListener implements CameraVideoCapturer.CameraEventsHandler {
    public final VideoManager manager;
    public CameraEventsListener(VideoManager manager) {
        this.manager = manager;
    }
    @Override
    public void onCameraError(String errorDescription) {
        // The listener is read on each call, so errors that arrive after release() has set it to
        // null are dropped.
        if(null != manager.eventListener){
            ((VideoEventHandler) manager.eventListener).onCameraError();
        }
    }

    @Override
    public void onCameraFreezed(String errorDescription) {

    }

    @Override
    public void onCameraOpening(int cameraId) {
    }

    @Override
    public void onFirstFrameAvailable() {
        lsLogUtil.instance().i("VideoManager", "VideoCapturer onFirstFrameAvailable");
    }

    @Override
    public void onCameraClosed() {
    }
};
