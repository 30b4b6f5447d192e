/*
 * Part of the stand-in for the NetEase vcloud video library (com.netease.vcloud.video, not
 * served): a camera frame source and its callbacks.
 */
package com.netease.vcloud.video.capture;

public interface CameraVideoCapturer extends VideoCapturer {
    /** Switches between the front and back camera; the result goes to the handler. */
    void switchCamera(CameraSwitchHandler handler);

    interface CameraEventsHandler {
        void onCameraError(String errorDescription);

        void onCameraFreezed(String errorDescription);

        void onCameraOpening(int cameraId);

        void onFirstFrameAvailable();

        void onCameraClosed();
    }

    interface CameraSwitchHandler {
        void onCameraSwitchDone(boolean isFrontCamera);

        void onCameraSwitchError(String error);
    }
}
