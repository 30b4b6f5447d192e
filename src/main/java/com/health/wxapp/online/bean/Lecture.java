/*
 * Models a live lecture on the online page, filled by Gson and passable as IData or through an
 * Intent.
 */
package com.health.wxapp.online.bean;

import com.google.gson.annotations.Expose;
import com.health.zc.commonlibrary.delegate.IData;

import java.io.Serializable;

/**
 * 在线页的直播讲堂（findLectureDemandPage，ilive 为 1）。liveForm 缺省时为 null，详情页据此不发送该字段
 */
public class Lecture implements IData, Serializable {
    @Expose
    private Long id;
    @Expose
    private Long doctorId;
    @Expose
    private String title;
    @Expose
    private String doctorName;
    @Expose
    private String headImg;
    /**
     * Primitive int, so a missing playStatus reads as 0, unlike ilive and liveForm, which stay
     * null.
     */
    @Expose
    private int playStatus;
    @Expose
    private Integer ilive;
    /**
     * Check for null before unboxing, since getLiveForm returns the null as it is.
     */
    @Expose
    private Integer liveForm;

    public Long getId() {
        return id;
    }

    public Long getDoctorId() {
        return doctorId;
    }

    public String getTitle() {
        return title;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public String getHeadImg() {
        return headImg;
    }

    public int getPlayStatus() {
        return playStatus;
    }

    public Integer getIlive() {
        return ilive;
    }

    public Integer getLiveForm() {
        return liveForm;
    }
}
