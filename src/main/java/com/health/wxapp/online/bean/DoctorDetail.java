/*
 * Carries the lecturer doctor's profile fields read from a Gson reply; there are no setters, so
 * each value is whatever the parser filled in, or null when the key is absent.
 */
package com.health.wxapp.online.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 讲堂主讲医生（findDoctorById）
 */
public class DoctorDetail implements Serializable {
    @Expose
    private String doctorName;
    @Expose
    private String title;
    @Expose
    private String hospitalName;
    @Expose
    private String deptType;
    @Expose
    private String doctorGood;
    @Expose
    private String doctorIcon;

    public String getDoctorName() {
        return doctorName;
    }

    public String getTitle() {
        return title;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public String getDeptType() {
        return deptType;
    }

    public String getDoctorGood() {
        return doctorGood;
    }

    public String getDoctorIcon() {
        return doctorIcon;
    }
}
