/*
 * Carries one consultation price entry tied to a doctor as plain fields that Gson reads from and
 * writes to JSON, with each getter and setter touching exactly one field and checking nothing. It
 * is Serializable, so Java serialization can store or pass the whole entry.
 */
package com.health.wxapp.home.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class Amt implements Serializable {
    //    a. status:状态(1.当前,2.历史)
//    b. serviceType:服务类型(1.图文,2.视频,3.电话)
//    g. itemFeePrice: 价格标准名称
//    h. inUsed: 是否已使用(1.未使用,2.已使用)
//    i. consultationForm: 问诊形式(1.患者直接问诊,2.医生邀请问诊)

    @Expose
    private int consultationForm;
    /**
     * Boxed Long, so it stays null when the JSON has no doctorId, unlike the int fields, which
     * fall back to 0, a value outside each coded range listed above.
     */
    @Expose
    private Long doctorId;
    @Expose
    private int inUsed;//   : 是否已使用(1.未使用,2.已使用)
    @Expose
    private String itemFeePrice;// : 价格标准名称
    @Expose
    private int serviceType;
    @Expose
    private int status;// : 状态(1.当前,2.历史)

    public Long getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(Long doctorId) {
        this.doctorId = doctorId;
    }

    public String getItemFeePrice() {
        return itemFeePrice;
    }

    public void setItemFeePrice(String itemFeePrice) {
        this.itemFeePrice = itemFeePrice;
    }

    public int getServiceType() {
        return serviceType;
    }

    public void setServiceType(int serviceType) {
        this.serviceType = serviceType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getConsultationForm() {
        return consultationForm;
    }

    public void setConsultationForm(int consultationForm) {
        this.consultationForm = consultationForm;
    }

    public int getInUsed() {
        return inUsed;
    }

    public void setInUsed(int inUsed) {
        this.inUsed = inUsed;
    }
}
