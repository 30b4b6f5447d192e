/*
 * Bundles capture and push settings as public mutable fields with defaults, read and written
 * directly since there are no accessors.
 */
package com.health.zc.nim.bean;

import com.netease.LSMediaCapture.lsMediaCapture;
import com.netease.vcloud.video.effect.VideoEffect;

import java.io.Serializable;

public class PublishParam implements Serializable {


    /**
     * recordPath has no default and stays null until set.
     */
    public String recordPath;
    //直播推流地址
    public String pushUrl = null;

    public lsMediaCapture.StreamType streamType = lsMediaCapture.StreamType.AV;
    //推流格式
    public lsMediaCapture.FormatType formatType = lsMediaCapture.FormatType.RTMP;
    //推流质量
    public lsMediaCapture.VideoQuality videoQuality = lsMediaCapture.VideoQuality.SUPER;
    /**
     * These switches start off, except frontCamera, which starts on.
     */
    public boolean isScale_16x9 = false;
    public boolean useFilter = false;
    /**
     * filterType is set to clean even while useFilter is false.
     */
    public  VideoEffect.FilterType filterType = VideoEffect.FilterType.clean;
    public boolean frontCamera = true;
    //是否加水印
    public boolean watermark = false;
    //弱网开关
    public boolean qosEnable = true;
    //弱网模式
    public int qosEncodeMode = 1;
    //涂鸦板
    public boolean graffitiOn = false;
    //日志上传
    public boolean uploadLog = false;

}
