package app.video.core.capture.processor;

/**
 * Scales frames to the working size; keeps the size and a YUV420 buffer for it.
 */
public class FrameScaler {
    private int width, height;
    private byte[] buffer;

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        buffer = new byte[width * height + 2 * ((width + 1) / 2) * ((height + 1) / 2)];
    }

    public void release() {
        buffer = null;
    }
}
