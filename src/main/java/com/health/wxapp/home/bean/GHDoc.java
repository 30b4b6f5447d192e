/*
 * Holds the doctor and place data needed to make a registration: doctor, hospital, department, fee
 * and visit address. Serializable so the whole object can be handed to the next screen in an
 * Intent.
 */
package com.health.wxapp.home.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 挂号医生信息（findByDoctorId）
 */
public class GHDoc implements Serializable {
    /**
     * A boxed Long, so a missing doctorId or hospitalId stays null rather than 0.
     */
    @Expose
    private Long doctorId;
    @Expose
    private String doctorName;
    @Expose
    private String doctorIcon;
    @Expose
    private Long hospitalId;
    @Expose
    private String orgName;// 医院名称
    @Expose
    private String dictName;// 科室名称
    /**
     * The fee stays a string, while Appointment carries its fee as a double.
     */
    @Expose
    private String cost;// 挂号费
    @Expose
    private String address;// 就诊地点

    public Long getDoctorId() {
        return doctorId;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public String getDoctorIcon() {
        return doctorIcon;
    }

    public Long getHospitalId() {
        return hospitalId;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getDictName() {
        return dictName;
    }

    public String getCost() {
        return cost;
    }

    public String getAddress() {
        return address;
    }
}
