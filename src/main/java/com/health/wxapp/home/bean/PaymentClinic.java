/*
 * Describes one clinic payment order from JSON: amounts, order numbers, status codes and a list of
 * charged items, all in plain fields that Gson fills. Getters and setters pass values through
 * unchanged; the one field without @Expose holds state set only from code.
 */
package com.health.wxapp.home.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class PaymentClinic implements Serializable {
    @Expose
    private String sfrq;
    /**
     * amt and cfje are stored as received; nothing here sums the unitPrice values in list, so they
     * can differ from that total.
     */
    @Expose
    private double amt;
    @Expose
    private double cfje;
    @Expose
    private String checkTypeName;
    private boolean check;
    @Expose
    private int reipsStatus;
    @Expose
    private int reipsType;
    @Expose
    private Long reipsId;
    @Expose
    private String sjh;//手机号码
    @Expose
    private String payId;
    /**
     * Defaults to 0 when absent, which is neither of the two codes.
     */
    @Expose
    private int orderStart;//1、代缴费 2、已缴费
    /**
     * orderNum and orderNumber are two separate JSON keys with their own accessors; neither is
     * copied into the other.
     */
    @Expose
    private String orderNum;
    @Expose
    private String orderNumber;
    /**
     * Null when the JSON has no list, so callers must check before iterating.
     */
    @Expose
    private List<ListBean> list;
    @Expose
    private int iappointment;
    @Expose
    private String mzid;

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public int getReipsStatus() {
        return reipsStatus;
    }

    public void setReipsStatus(int reipsStatus) {
        this.reipsStatus = reipsStatus;
    }

    public int getReipsType() {
        return reipsType;
    }

    public void setReipsType(int reipsType) {
        this.reipsType = reipsType;
    }

    /**
     * Exposes the mzid field under another name: Gson still reads and writes the key mzid, while
     * code calls getTechnologyId and setTechnologyId.
     */
    public String getTechnologyId() {
        return mzid;
    }

    public void setTechnologyId(String mzid) {
        this.mzid = mzid;
    }

    public String getSjh() {
        return sjh;
    }

    public void setSjh(String sjh) {
        this.sjh = sjh;
    }

    public String getPayId() {
        return payId;
    }

    public void setPayId(String payId) {
        this.payId = payId;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public int getOrderStart() {
        return orderStart;
    }

    public void setOrderStart(int orderStart) {
        this.orderStart = orderStart;
    }

    public double getAmt() {
        return amt;
    }

    public void setAmt(double amt) {
        this.amt = amt;
    }

    public double getCfje() {
        return cfje;
    }

    public void setCfje(double cfje) {
        this.cfje = cfje;
    }

    public String getCheckTypeName() {
        return checkTypeName;
    }

    public void setCheckTypeName(String checkTypeName) {
        this.checkTypeName = checkTypeName;
    }

    public String getSfrq() {
        return sfrq;
    }

    public void setSfrq(String sfrq) {
        this.sfrq = sfrq;
    }

    public int getIappointment() {
        return iappointment;
    }

    public void setIappointment(int iappointment) {
        this.iappointment = iappointment;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public Long getReipsId() {
        return reipsId;
    }

    public void setReipsId(Long reipsId) {
        this.reipsId = reipsId;
    }

    /**
     * Distinct from PaymentRecord.ListBean despite the same simple name, so code using both must
     * qualify each through its outer class.
     */
    public static class ListBean implements Serializable {
        /**
         * name : 挂号费
         * unitPrice : 5.00
         */
        @Expose
        private String name;
        @Expose
        private double unitPrice;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public double getUnitPrice() {
            return unitPrice;
        }

        public void setUnitPrice(double unitPrice) {
            this.unitPrice = unitPrice;
        }
    }

}
