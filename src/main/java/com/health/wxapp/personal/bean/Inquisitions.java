/*
 * Read-only record of one inquiry as listed to the user, with patient, hospital, doctor, order,
 * service and status fields.
 */
package com.health.wxapp.personal.bean;

import java.io.Serializable;

/**
 * 一条问诊记录（inquisitionList）
 */
public class Inquisitions implements Serializable {
    private String name;
    /**
     * gender, age, inquiryType, serviceType and status are primitives, so any missing value reads
     * as 0; no code is mapped to text here.
     */
    private int gender;
    private int age;
    private int inquiryType;
    private String hospitalName;
    private String doctorName;
    private String createTime;
    private String orderNumber;
    private int serviceType;
    private int status;
    /**
     * These ids are primitive long, unlike the boxed Long ids in several other beans, so an absent
     * id reads as 0 rather than null.
     */
    private long serviceId;
    private long memberId;
    private long doctorId;

    public String getName() {
        return name;
    }

    public int getGender() {
        return gender;
    }

    public int getAge() {
        return age;
    }

    public int getInquiryType() {
        return inquiryType;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public int getServiceType() {
        return serviceType;
    }

    public int getStatus() {
        return status;
    }

    public long getServiceId() {
        return serviceId;
    }

    public long getMemberId() {
        return memberId;
    }

    public long getDoctorId() {
        return doctorId;
    }
}
