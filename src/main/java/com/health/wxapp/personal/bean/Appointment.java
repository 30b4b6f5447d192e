/*
 * Read-only record of one outpatient registration, combining order, fee, doctor, patient,
 * hospital, department and time-slot fields; every field has only a getter.
 */
package com.health.wxapp.personal.bean;

import java.io.Serializable;

/**
 * 一条门诊预约挂号记录（findPage）
 */
public class Appointment implements Serializable {
    private Long id;
    private Long orderId;
    private String orderNumber;
    /**
     * Double rather than double, so a missing fee reads as null and must be checked before
     * unboxing.
     */
    private Double registrationFee;
    private String doctorName;
    private Long doctorId;
    private String doctorIco;
    /**
     * appointmentTime, timeStart and timeEnd stay strings; no parsing or format is applied here.
     */
    private String appointmentTime;
    private String timeStart;
    private String timeEnd;
    private Long memberId;
    private String memberName;
    private String createTime;
    private String hospitalName;
    private String department;
    /**
     * Primitive int, so an absent status reads as 0.
     */
    private int status;

    public Long getId() {
        return id;
    }

    public Long getOrderId() {
        return orderId;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public Double getRegistrationFee() {
        return registrationFee;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public Long getDoctorId() {
        return doctorId;
    }

    public String getDoctorIco() {
        return doctorIco;
    }

    public String getAppointmentTime() {
        return appointmentTime;
    }

    public String getTimeStart() {
        return timeStart;
    }

    public String getTimeEnd() {
        return timeEnd;
    }

    public Long getMemberId() {
        return memberId;
    }

    public String getMemberName() {
        return memberName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public String getDepartment() {
        return department;
    }

    public int getStatus() {
        return status;
    }
}
