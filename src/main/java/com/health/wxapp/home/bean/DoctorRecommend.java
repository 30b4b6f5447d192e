/*
 * Describes one recommended doctor card: identity, hospital, skills, a price for each of three
 * consultation types, labels, answer count and rating. Gson fills it, and it exposes getters only.
 */
package com.health.wxapp.home.bean;

import com.google.gson.annotations.Expose;

/**
 * 推荐医生
 */
public class DoctorRecommend {
    @Expose
    private Long doctorId;
    @Expose
    private String doctorName;
    @Expose
    private String title;
    @Expose
    private String deptType;
    @Expose
    private String hospitalName;
    @Expose
    private String doctorGood;
    /**
     * Prices are kept as strings, so any arithmetic needs parsing first.
     */
    @Expose
    private String imageTextPrice;
    @Expose
    private String callPrice;
    @Expose
    private String videoPrice;
    @Expose
    private String doctorIcon;
    /**
     * Labels arrive as one string, not a list.
     */
    @Expose
    private String lables;
    /**
     * A string here, while DoctorDetail holds the same count as an int.
     */
    @Expose
    private String answerNumbers;
    /**
     * A primitive float, so a missing rating reads as 0.0 instead of null, unlike DoctorDetail.
     */
    @Expose
    private float averageStart;

    public Long getDoctorId() {
        return doctorId;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public String getTitle() {
        return title;
    }

    public String getDeptType() {
        return deptType;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public String getDoctorGood() {
        return doctorGood;
    }

    public String getImageTextPrice() {
        return imageTextPrice;
    }

    public String getCallPrice() {
        return callPrice;
    }

    public String getVideoPrice() {
        return videoPrice;
    }

    public String getDoctorIcon() {
        return doctorIcon;
    }

    public String getLables() {
        return lables;
    }

    public String getAnswerNumbers() {
        return answerNumbers;
    }

    public float getAverageStart() {
        return averageStart;
    }
}
