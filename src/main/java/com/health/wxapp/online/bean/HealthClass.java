/*
 * Describes one health-class list item parsed by Gson; implementing IData lets it sit in lists
 * typed by that interface, and Serializable lets it travel in an Intent.
 */
package com.health.wxapp.online.bean;

import com.google.gson.annotations.Expose;
import com.health.zc.commonlibrary.delegate.IData;

import java.io.Serializable;

/**
 * 健康课堂（findLectureDemandPage、findAtention 的列表项）
 */
public class HealthClass implements IData, Serializable {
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
    @Expose
    private String participants;
    /**
     * Prices are boxed Double, so a missing key leaves null rather than 0; unbox them only after a
     * null check.
     */
    @Expose
    private Double discountPrice;
    @Expose
    private Double originalPrice;
    /**
     * Boxed Integer flags are null when the reply omits them, where a primitive int would turn
     * that into 0.
     */
    @Expose
    private Integer ilive;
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

    public String getParticipants() {
        return participants;
    }

    public Double getDiscountPrice() {
        return discountPrice;
    }

    public Double getOriginalPrice() {
        return originalPrice;
    }

    public Integer getIlive() {
        return ilive;
    }

    public Integer getLiveForm() {
        return liveForm;
    }
}
