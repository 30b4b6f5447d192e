/*
 * Describes one payment record from JSON: who paid, which doctor and department, the total and a
 * list of item lines, all in plain fields that Gson fills. Getters and setters pass values
 * straight through, and nothing here checks that the item lines add up to amt.
 */
package com.health.wxapp.home.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class PaymentRecord implements Serializable {

    @Expose
    private String orderNum;
    @Expose
    private String memberName;

    /**
     * The record total, stored as received; each line in list has its own amt and num, and no
     * method multiplies or sums them.
     */
    @Expose
    private double amt;
    @Expose
    private String departments;
    @Expose
    private String doctorName;
    @Expose
    private int inspection;
    /**
     * Kept as text; no method parses or formats the time.
     */
    @Expose
    private String createTime;
    /**
     * Null when the JSON omits it, so callers must check before iterating.
     */
    @Expose
    private List<ListBean> list;

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public double getAmt() {
        return amt;
    }

    public void setAmt(double amt) {
        this.amt = amt;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public int getInspection() {
        return inspection;
    }

    public void setInspection(int inspection) {
        this.inspection = inspection;
    }

    public String getDepartments() {
        return departments;
    }

    public void setDepartments(String departments) {
        this.departments = departments;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * Also named ListBean, like the nested type in PaymentClinic, so code using both must qualify
     * each through its outer class.
     */
    public static class ListBean implements Serializable {
        /**
         * amt : 1.0
         * applicationId : 60222
         * num : 2.0
         * clinicId : null
         * itemName : 复方氨基酸
         * itemFeeUnit : 袋
         */
        @Expose
        private double amt;
        @Expose
        private Long applicationId;
        /**
         * An int though the sample above shows 2.0: Gson reads 2.0 as 2, but a fractional count
         * such as 2.5 cannot be held and fails to parse.
         */
        @Expose
        private int num;
        /**
         * A boxed Long, so the null shown in the sample stays null instead of being forced to a
         * number.
         */
        @Expose
        private Long clinicId;
        @Expose
        private String itemName;
        @Expose
        private String itemFeeUnit;

        public Long getApplicationId() {
            return applicationId;
        }

        public void setApplicationId(Long applicationId) {
            this.applicationId = applicationId;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public double getAmt() {
            return amt;
        }

        public void setAmt(double amt) {
            this.amt = amt;
        }

        public Long getClinicId() {
            return clinicId;
        }

        public void setClinicId(Long clinicId) {
            this.clinicId = clinicId;
        }

        public String getItemName() {
            return itemName;
        }

        public void setItemName(String itemName) {
            this.itemName = itemName;
        }

        public String getItemFeeUnit() {
            return itemFeeUnit;
        }

        public void setItemFeeUnit(String itemFeeUnit) {
            this.itemFeeUnit = itemFeeUnit;
        }
    }
}
