/*
 * Data holder for one pharmacy option: distance, address, hospital id, organisation name, total
 * drug price and payment id, read and written through plain getters and setters. Every field
 * carries Gson's @Expose, and the class is Serializable so instances can travel in an Intent.
 */
package com.health.wxapp.personal.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class Pharmacy implements Serializable {
    /**
     * ORG_NAME	药房名称
     * paymentId	费用类型
     * DRUG_TOTAL_PRICES	药品总费用
     */

    @Expose
    private int distanceUm;//512,
    @Expose
    private String hosAddr;
    /**
     * hospitalId and paymentId are boxed Longs, so they stay null when the JSON lacks them, while
     * distanceUm and drugTotalPrices fall back to 0.
     */
    @Expose
    private Long hospitalId;//296,
    @Expose
    private String orgName;
    @Expose
    private double drugTotalPrices;
    @Expose
    private Long paymentId;


    public Long getHospitalId() {
        return hospitalId;
    }

    public void setHospitalId(Long hospitalId) {
        this.hospitalId = hospitalId;
    }

    public String getHosAddr() {
        return hosAddr;
    }

    public void setHosAddr(String hosAddr) {
        this.hosAddr = hosAddr;
    }

    public int getDistanceUm() {
        return distanceUm;
    }

    public void setDistanceUm(int distanceUm) {
        this.distanceUm = distanceUm;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public double getDrugTotalPrices() {
        return drugTotalPrices;
    }

    public void setDrugTotalPrices(double drugTotalPrices) {
        this.drugTotalPrices = drugTotalPrices;
    }


    public Long getPaymentId() {
        return paymentId;
    }

    public void setPaymentId(Long paymentId) {
        this.paymentId = paymentId;
    }
}
