/*
 * Owns the camera capturer, the effect object and the fields that the frame callbacks share. It
 * turns its settings into per-frame choices about effects, rendering and analysis. The constructor
 * builds the capturer with CameraEventsListener and FrameObserver, both bound to this instance.
 * configure then sets the target size and rate that the conversion paths read. release tears down
 * the capturer, effect, analyzer thread, processors and handler thread, and after that decimator
 * is null, so configure can no longer run.
 */
package app.video.capture;

import app.video.core.FrameAnalyzer;
import app.video.core.VideoEventHandler;
import app.video.core.VideoEventListener;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;

import app.video.core.capture.processor.CpuFrameProcessor;
import app.video.core.capture.processor.FrameProcessor;
import app.video.core.capture.processor.FrameScaler;
import app.video.core.capture.processor.GpuFrameProcessor;

import com.netease.LSMediaCapture.lsLogUtil;
import com.netease.LSMediaCapture.video.VideoCallback;
import com.netease.vcloud.video.AbstractLog;
import com.netease.vcloud.video.capture.CameraVideoCapturer;
import com.netease.vcloud.video.capture.CaptureConfig;
import com.netease.vcloud.video.capture.VideoCapturerFactory;
import com.netease.vcloud.video.capture.VideoDecimator;
import com.netease.vcloud.video.effect.VideoEffect;
import com.netease.vcloud.video.effect.VideoEffectFactory;
import com.netease.vcloud.video.render.NeteaseView;

import java.nio.ByteBuffer;

public class VideoManager {
    /**
     * Guards the creation and release of frameProcessor and scaler. It is also the monitor the
     * capture thread waits on for byte buffer frames.
     */
    public final Object lock = new Object();
    public CameraVideoCapturer capturer;
    public NeteaseView renderView;
    public Handler effectHandler;

    public VideoEffect effect;
    /**
     * Holds the latest pair returned by TOYUV420 and is replaced on every converted frame.
     * EffectThread reads it too.
     */
    public VideoEffect.YUVData[] yuvFrames;
    public int targetWidth, targetHeight, targetFrameRate,frameWidth,frameHeight;
    public VideoCallback videoCallback;
    public EffectThread effectThread;
    public FrameProcessor frameProcessor;
    public FrameScaler scaler;
    public boolean mirrored, mirroredFront;
    public FrameAnalyzer frameAnalyzer;
    public VideoEffect.FilterType filterType = VideoEffect.FilterType.none;
    public float filterLevel;
    public int beautyLevel;
    public Context context;
    public boolean frontCamera;
    public boolean useFilter;//使用官方滤镜，美颜
    //determines actual drop frame
    public VideoDecimator decimator;
    /**
     * Starts true, so the first two converted frames after construction are dropped as well.
     */
    public volatile boolean skipFrames = true;//用于切换前后摄像头时丢掉前几帧
    public int skipCounter = 0;
    public volatile boolean snapshotPending = false;
    public VideoEventListener eventListener;
    public boolean  waterEnabled = true, dynamicWaterEnabled = true, graffitiEnabled = true, filterEnabled = true;

    /**
     * @param context     context
     * @param filter      是否使用官方滤镜
     * @param frontCamera true: 使用前置摄像头， flase： 使用后置摄像头
     */
    public VideoManager(Context context, boolean filter, boolean frontCamera) {

        AbstractLog.init(lsLogUtil.instance());//设置私有打印接口，

        this.useFilter = filter;

        if (!this.useFilter) {
            HandlerThread handlerThread = new HandlerThread("OtherEffectThread");//不使用官方滤镜，开线程处理效果。
            handlerThread.start();
            // Only non-filter mode gets this handler thread, so postToHandler returns false when
            // filter is true.
            this.effectHandler = new Handler(handlerThread.getLooper());
        }

        this.frontCamera = frontCamera;
        if(frontCamera){//前置摄像头需要mirror，后置摄像头不需要
            mirroredFront = true;
        }

        this.context = context;

        this.decimator = new VideoDecimator();

        // Until configure runs, targetWidth, targetHeight and the decimator's rate keep their
        // defaults, yet the observers built here already read them.
        capturer = (CameraVideoCapturer) VideoCapturerFactory.createCameraCapturer(frontCamera, new CameraEventsListener(this), filter);
        capturer.initialize(context, new FrameObserver(this), null);

        lsLogUtil.instance().i("VideoManager", "init VideoManager " + " filter: " + filter + " frontCamera: " + frontCamera);
    }

    public final void initProcessors(int width, int height) {
        synchronized (lock) {
            int[] sizes = FrameProcessor.sizes;
            // The GPU processor is used when supported, otherwise the CPU one. Both get the same
            // size list and the given dimensions before init().
            if(GpuFrameProcessor.isSupported()){
                frameProcessor = new GpuFrameProcessor(null, sizes);
            }else{
                frameProcessor = new CpuFrameProcessor(null, sizes);
            }
            frameProcessor.setSize(width, height);
            frameProcessor.init();

            scaler = new FrameScaler();
            scaler.setSize(width, height);
        }
    }

    public void release() {
        lsLogUtil.instance().i("VideoManager", "VideoManager release");
        // The frame callbacks dereference capturer-fed fields such as effect, decimator and
        // renderView, which are cleared below.
        if (null != capturer) {
            capturer.dispose();
            capturer = null;
        }

        if (null != effect) {
            lsLogUtil.instance().i("VideoManager", "mEffect.unInit()");
            effect.unInit();
            effect = null;
        }

        stopEffectThread();

        videoCallback = null;
        frameAnalyzer = null;
        renderView = null;
        decimator = null;

        yuvFrames = null;
        eventListener = null;

        releaseProcessors();
        // Quitting the looper ends the thread started in the constructor, and later posts return
        // false.
        if (null != effectHandler) {
            effectHandler.getLooper().quit();
            effectHandler = null;
        }
    }

    /**
     * Runs on its own thread, polling the latest yuvFrames and reporting non-zero analysis results
     * apart from the capture callbacks.
     */
    public class EffectThread extends Thread {

        public int intervalMs = 50;//for 20fps
        public volatile boolean running = false;

        public EffectThread(int fps) {
            super("Background_VideoCaptureThread");
            // Integer division: 20 fps gives 50 ms and 30 fps gives 33 ms. A zero fps throws
            // ArithmeticException.
            intervalMs = 1000 / fps;
        }

        @Override
        public void run() {
            // running starts false, so it must be set to true before start(), or the loop exits at
            // once.
            while (running) {
                if (frameAnalyzer != null && yuvFrames != null) {
                    int results = 0;
                    if (frontCamera && mirrored) {//前置摄像头，需要两份数据处理，需要mirror
                        results = frameAnalyzer.analyze(yuvFrames[1].data, yuvFrames[1].width, yuvFrames[1].height);
                    } else {
                        results = frameAnalyzer.analyze(yuvFrames[0].data, yuvFrames[0].width, yuvFrames[0].height);
                    }
                    if (results != 0) {
                        if (null != eventListener) {
                            ((VideoEventHandler) eventListener).onFrameResult(results);
                        }
                    }
                }

                SystemClock.sleep(intervalMs);
            }
        }
    }

    public final void stopEffectThread() {
        if (null != effectThread) {
            try {
                effectThread.running = false;
                // The loop checks running once per pass, after at most one analysis and one sleep.
                // The join waits up to 3 s, and the reference is dropped whether or not the thread
                // has ended.
                effectThread.join(3000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
                lsLogUtil.instance().e("VideoManager", "stopBackgroundThread failed after 3s ", e);
            }
            effectThread = null;
            lsLogUtil.instance().i("VideoManager", "stopBackgroundThread");
        }
    }

    public void stop() {

        // The render view is uninitialized before capture stops. An InterruptedException from
        // stopCapture is only printed.
        if (null != renderView) {
            renderView.unInit();
        }

        if (capturer != null) {
            try {
                capturer.stopCapture();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 处理采集到的原始帧。
     *
     * @param data      原始数据
     * @param config    宽高分辨率
     * @param isFront   是否前置摄像头
     */
    public final void processFrame(VideoEffect.DataFormat format, byte[] data, CaptureConfig config, int rotation, int frameRate, boolean isFront) {

        frameWidth = config.width;
        frameHeight = config.height;

        // Without a render view, only frameWidth and frameHeight change; nothing is converted,
        // drawn or analyzed.
        if (null != renderView) {
            // Whichever path calls initEffect first decides the needGL value of the single effect
            // instance.
            initEffect(context, useFilter, true);//processFrame 统一初始化
            boolean mirror = false;
            if (isFront) {
                if(mirroredFront || mirrored){
                    mirror = true;
                }
            }

            // With the official filter, the buffer is filtered to RGBA before YUV conversion.
            // Otherwise it is converted straight from the capture format.
            if (useFilter) {
                byte[] rgba = effect.filterBufferToRGBA(format, data/*bytebuffer*/, frameWidth, frameHeight);
                yuvFrames = effect.TOYUV420(rgba, VideoEffect.DataFormat.RGBA, frameWidth, frameHeight, rotation, frameRate, targetWidth, targetHeight, mirror, false);
            } else {
                yuvFrames = effect.TOYUV420(data, format, frameWidth, frameHeight, rotation, frameRate, targetWidth, targetHeight, mirror, false);
            }

            if (yuvFrames != null) {
                if (skipFrames) {
                    if (skipCounter < 1) {
                        skipCounter += 1;
                    } else {
                        skipCounter = 0;
                        skipFrames = false;
                    }
                    return;
                }

                if (snapshotPending) {
                    Bitmap bmp;
                    VideoEventHandler listener = (VideoEventHandler) eventListener;
                    // mirror is only true for a front frame, so mirror && mirrored equals isFront
                    // && mirrored, the same test the texture path uses; the same holds for
                    // mirroredFront below. Unlike that path, no decimator drop is applied here.
                    if (mirror && mirrored) {
                        bmp = toBitmap(yuvFrames[1]);
                        if (null != listener) {
                            listener.onEvent(39, bmp);
                        }
                    } else {
                        bmp = toBitmap(yuvFrames[0]);
                        if (null != listener) {
                            listener.onEvent(39, bmp);
                        }
                    }
                    snapshotPending = false;
                }

                applyEffects(yuvFrames[0], dynamicWaterEnabled);

                if (mirror && mirroredFront/*需要前置摄像头，需要两份数据处理，需要mirror*/) {

                    applyEffects(yuvFrames[1], !dynamicWaterEnabled);//前置摄像头，方向要反转

                    renderView.draw(yuvFrames[1].data, yuvFrames[1].width, yuvFrames[1].height);
                } else {
                    renderView.draw(yuvFrames[0].data, yuvFrames[0].width, yuvFrames[0].height);
                }

                if (frameAnalyzer != null) { //只关心用于分析的数据。
                    int results = 0;
                    if (mirror && mirrored/*需要前置摄像头，需要两份数据处理，需要mirror*/) {
                        applyEffectsToFrame(yuvFrames[1]);
                        results = frameAnalyzer.analyze(yuvFrames[1].data, yuvFrames[1].width, yuvFrames[1].height);
                    } else {
                        applyEffectsToFrame(yuvFrames[0]);
                        results = frameAnalyzer.analyze(yuvFrames[0].data, yuvFrames[0].width, yuvFrames[0].height);
                    }
                    if (results != 0) {
                        if (null != eventListener) {
                            ((VideoEventHandler) eventListener).onFrameResult(results);
                        }
                    }
                }

                if (null != eventListener) {
                    ((VideoEventHandler) eventListener).onFrameAvailable();
                }
            }
        }
    }

    public final void applyEffectsToFrame(VideoEffect.YUVData yuvData) {
        // isWaterMirrored is true when mirrored is set without mirroredFront. In that case all
        // three effects are applied; otherwise only the disabled ones are.
        boolean isWaterMirrored = (!mirroredFront && mirrored);
        if(!waterEnabled || isWaterMirrored){
            if(null != effect) effect.effectWater(yuvData);
        }
        if(!dynamicWaterEnabled || isWaterMirrored){
            // The flag passed here is true exactly when the dynamic watermark is disabled.
            if(null != effect) effect.effectDynamicWater(yuvData, !dynamicWaterEnabled);
        }
        if(!graffitiEnabled || isWaterMirrored){
            if(null != effect) effect.effectGraffiti(yuvData);
        }
    }

    /**
     * Applies each effect only when its flag is on and an effect exists. isDynamicWaterMirrored is
     * passed straight through to effectDynamicWater.
     */
    public final void applyEffects(VideoEffect.YUVData yuvData, boolean isDynamicWaterMirrored) {
        if(waterEnabled){
            if(null != effect) effect.effectWater(yuvData);
        }

        if(dynamicWaterEnabled){
            if(null != effect) effect.effectDynamicWater(yuvData, isDynamicWaterMirrored);
        }

        if(graffitiEnabled){
            if(null != effect) effect.effectGraffiti(yuvData);
        }
    }

    public boolean postToHandler(Runnable r) {
        // Posting at the current uptime runs the task as soon as possible. The token this groups
        // the posts. Returns false when there is no handler or its looper has quit.
        return effectHandler != null && effectHandler.postAtTime(r, this, SystemClock.uptimeMillis());
    }

    /**
     * Needs a non-null decimator, so it must run before release(). It restarts the two-frame
     * skip.
     */
    public final void configure(int width, int height, int frameRate) {
        // Example: after configure(640, 360, 15), the next two converted frames are dropped and
        // the decimator targets 15 fps.
        skipFrames = true;

        targetWidth = width;
        targetHeight = height;
        targetFrameRate = frameRate;
        decimator.setTargetFrameRate(frameRate);

        // The render view is initialized here only if setRenderView was called first. Setting the
        // view afterwards does not trigger this init.
        if (this.renderView != null) this.renderView.init(targetWidth, targetHeight);
    }

    public final void releaseProcessors() {
        // Uses the same lock as initProcessors, so creation and release cannot interleave.
        synchronized (lock) {
            if (frameProcessor != null) {
                frameProcessor.release();
                frameProcessor = null;
            }

            if (scaler != null) {
                scaler.release();
                scaler = null;
            }
        }
    }

    /**
     * Stores the value even when no effect exists yet, and initEffect replays it later. It reaches
     * the effect only when useFilter is true. These setters synchronize on this, not on lock.
     */
    public synchronized void setFilterLevel(float filterLevel) {
        this.filterLevel = filterLevel;
        if (null != effect && useFilter) {
            effect.setFilterLevel(filterLevel);
        }
    }

    public synchronized void setBeautyLevel(int beautyLevel) {
        this.beautyLevel = beautyLevel;
        if (null != effect && useFilter) {
            effect.setBeautyLevel(beautyLevel);
        }
    }

    public final void initEffect(Context context, boolean filter, boolean needGL) {
        // The effect is created once and reused. Later calls with other filter or needGL values
        // change nothing until release() clears it.
        if (null == effect) {
            effect = VideoEffectFactory.getVCloudEffect();
            effect.init(context, filter, needGL);
            setFilterLevel(filterLevel);
            setBeautyLevel(beautyLevel);
            setFilterType(filterType);
            lsLogUtil.instance().i("VideoManager", "initEffect useFilter: " + filter);
        }
    }

    public synchronized void setFilterType(VideoEffect.FilterType filterType) {
        // A null type keeps the stored type, but the null argument is still passed on to an
        // existing effect.
        if (filterType != null) {
            this.filterType = filterType;
        }
        if (null != effect && useFilter) {
            effect.setFilterType(filterType);
        }
    }

    public void setRenderView(NeteaseView renderView) {
        lsLogUtil.instance().i("VideoManager", "setRenderView ");
        this.renderView = renderView;
    }

    public float getInputFrameRate() {
        if (null != decimator) {
            // Returns 0 after release(), which sets decimator to null.
            return decimator.getInputFrameRate();
        }
        return 0.0f;
    }

    public final Bitmap toBitmap(VideoEffect.YUVData yuvData) {
        if (null == yuvData) return null;

        // Four bytes per pixel: a 640x360 frame needs 921,600 bytes, allocated anew on every call.
        byte[] argb = new byte[yuvData.width * yuvData.height * 4];
        VideoEffect.TOARGB(yuvData.data, VideoEffect.DataFormat.YUV420.ordinal(), yuvData.width, yuvData.height, argb);

        Bitmap res = Bitmap.createBitmap(yuvData.width, yuvData.height, Bitmap.Config.ARGB_8888);
        // Copies the bytes into the bitmap's pixels in buffer order.
        res.copyPixelsFromBuffer(ByteBuffer.wrap(argb));
        return res;
    }
}
