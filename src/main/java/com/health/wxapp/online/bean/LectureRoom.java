/*
 * Lecture detail fields from the reply; Serializable, so the whole object can be put into an
 * Intent extra for the share page.
 */
package com.health.wxapp.online.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 讲堂详情（findLectureDemandById），也随 Intent 交给分享页
 */
public class LectureRoom implements Serializable {
    @Expose
    private Long id;
    @Expose
    private String title;
    @Expose
    private String introduce;
    @Expose
    private String headImg;
    @Expose
    private String doctorName;
    /**
     * The start time stays the server's string; nothing here parses it into a date.
     */
    @Expose
    private String startTime;

    public Long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getIntroduce() {
        return introduce;
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public String getStartTime() {
        return startTime;
    }
}
