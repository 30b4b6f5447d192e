/*
 * Data holder for a fee entry: a company name string, a fee amount and a remark, read and written
 * through plain getters and setters. Every field carries Gson's @Expose, and the class is
 * Serializable so instances can be passed in a Bundle.
 */
package com.health.wxapp.personal.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class DistributionFee implements Serializable {
    @Expose
    private String expressCompanyName;
    @Expose
    private double distributionFee;
    @Expose
    private String remark;

    public String getExpressCompanyName() {
        return expressCompanyName;
    }

    public void setExpressCompanyName(String expressCompanyName) {
        this.expressCompanyName = expressCompanyName;
    }

    public double getDistributionFee() {
        return distributionFee;
    }

    public void setDistributionFee(double distributionFee) {
        this.distributionFee = distributionFee;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
