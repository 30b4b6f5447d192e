package app.video.core.capture.processor;

import android.os.Handler;

/**
 * Holds the working planes a frame is processed in. The plane sizes (Y, U, V in bytes) are kept
 * in the array handed to the constructor, by default the shared {@link #sizes}.
 */
public abstract class FrameProcessor {
    public static int[] sizes = new int[3];

    protected final Handler handler;
    protected final int[] planeSizes;
    protected byte[][] planes;

    /**
     * @param handler thread the processor works on; null for the caller's thread
     * @param sizes   array receiving the Y, U and V plane sizes
     */
    protected FrameProcessor(Handler handler, int[] sizes) {
        this.handler = handler;
        this.planeSizes = sizes;
    }

    public void setSize(int width, int height) {
        planeSizes[0] = width * height;
        planeSizes[1] = planeSizes[2] = ((width + 1) / 2) * ((height + 1) / 2);
    }

    public void init() {
        planes = new byte[3][];
        for (int i = 0; i < 3; i++) {
            planes[i] = new byte[planeSizes[i]];
        }
    }

    public void release() {
        planes = null;
    }
}
