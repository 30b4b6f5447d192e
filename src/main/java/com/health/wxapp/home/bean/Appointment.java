/*
 * Holds one booked registration as read from the appointment detail response: doctor, place, fee,
 * visit date and slot, patient and status. Gson fills the @Expose fields and the class offers only
 * getters, so values stay as received. Serializable lets the whole object travel in an Intent or
 * Bundle.
 */
package com.health.wxapp.home.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 预约挂号详情（findWxAppointmentInfo）
 */
public class Appointment implements Serializable {
    @Expose
    private String orderNumber;
    @Expose
    private String doctorIco;
    @Expose
    private String doctorName;
    @Expose
    private String title;// 医生职称
    @Expose
    private String hospitalName;
    @Expose
    private String department;
    @Expose
    private String sectionArea;// 就诊地点
    /**
     * The fee is a double here, while GHDoc and DoctorAppoint.Apm carry fees as strings.
     */
    @Expose
    private double registrationFee;
    /**
     * The date and the timeStart/timeEnd slot are separate strings, so showing a full visit time
     * means joining them.
     */
    @Expose
    private String appointmentTime;// 就诊日期
    @Expose
    private String timeStart;
    @Expose
    private String timeEnd;
    @Expose
    private String memberName;
    /**
     * Gender and age are plain ints and read as 0 when the JSON omits them.
     */
    @Expose
    private int gender;
    @Expose
    private int age;
    @Expose
    private String description;
    /**
     * A missing status also reads as 0, which is the first state listed.
     */
    @Expose
    private int status;// 0 预约成功 1 待支付 2 已取消 3 已完成 4 已爽约 5 已退号 6 退款中 7 待就诊 8 就诊中 9 挂号中

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getDoctorIco() {
        return doctorIco;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public String getTitle() {
        return title;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public String getDepartment() {
        return department;
    }

    public String getSectionArea() {
        return sectionArea;
    }

    public double getRegistrationFee() {
        return registrationFee;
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

    public String getMemberName() {
        return memberName;
    }

    public int getGender() {
        return gender;
    }

    public int getAge() {
        return age;
    }

    public String getDescription() {
        return description;
    }

    public int getStatus() {
        return status;
    }
}
