package app.video.core.capture.processor;

import android.opengl.EGL14;
import android.opengl.EGLDisplay;
import android.os.Handler;

/**
 * Processes frames on the GPU. Only usable where an EGL display can be opened.
 */
public class GpuFrameProcessor extends FrameProcessor {
    public GpuFrameProcessor(Handler handler, int[] sizes) {
        super(handler, sizes);
    }

    public static boolean isSupported() {
        try {
            EGLDisplay display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
            return display != null && display != EGL14.EGL_NO_DISPLAY;
        } catch (Throwable t) {
            return false;
        }
    }
}
