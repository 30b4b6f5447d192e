package app.video.core;

/**
 * Looks at each converted frame (YUV420 planar, width x height). A non-zero result is reported to
 * the event listener as onFrameResult; 0 means nothing found.
 */
public interface FrameAnalyzer {
    int analyze(byte[] data, int width, int height);
}
