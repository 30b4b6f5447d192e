package app.video.core;

/**
 * Receives the capture pipeline's events. They arrive on the thread that produced them: the
 * capturer's thread for start and camera events, the effect thread for buffer frames.
 */
public interface VideoEventHandler extends VideoEventListener {
    void onCapturerStarted();

    void onCameraError();

    void onCameraSwitched(boolean isFrontCamera);

    /** Event 39 is a snapshot; its data is the Bitmap of the frame. */
    void onEvent(int event, Object data);

    /** A non-zero result of the frame analyzer. */
    void onFrameResult(int result);

    /** A frame has been drawn to the render view. */
    void onFrameAvailable();
}
