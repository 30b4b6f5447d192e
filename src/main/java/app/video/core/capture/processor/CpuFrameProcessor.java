package app.video.core.capture.processor;

import android.os.Handler;

/**
 * Processes frames in Java memory; used where no GL display is available.
 */
public class CpuFrameProcessor extends FrameProcessor {
    public CpuFrameProcessor(Handler handler, int[] sizes) {
        super(handler, sizes);
    }
}
