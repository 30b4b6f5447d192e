/*
 * Models one prescription record: member, clinic, order, doctor and payment details, plus a list
 * of line items. Each line item is a nested RpListBean holding one drug's ids, name, code, spec,
 * dose strings, route, period, frequency, manufacturer, advice and a list of time strings. When
 * Gson is limited to @Expose fields, it fills the outer object and builds each entry of rp as an
 * RpListBean. Java serialization walks the same object graph, so both classes implement
 * Serializable. Neither class derives or validates anything, and nothing keeps the rxId and
 * clinicId on the two levels equal.
 */
package com.health.wxapp.online.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * No serialVersionUID is declared, so the computed one changes whenever this class's fields
 * change.
 */
public class PrescriptionRec implements Serializable {
    @Expose
    private Long rxId;
    /**
     * ibuyMedicine, age and gender are primitive ints, so a missing JSON key yields 0; this class
     * defines no meaning for their code values.
     */
    @Expose
    private int ibuyMedicine;
    @Expose
    private Long orderId;
    @Expose
    private String memberName;
    @Expose
    private int age;
    @Expose
    private String handlingOpinions;
    @Expose
    private int gender;
    /**
     * clinicId, memberId, orderId and rxId are boxed Long and come back null when the JSON omits
     * them.
     */
    @Expose
    private Long clinicId;
    @Expose
    private Long memberId;
    /**
     * createtime is kept as raw text, and nothing here parses or normalizes it.
     */
    @Expose
    private String createtime;
    @Expose
    private String clinicNumber;
    @Expose
    private String rxNumber;
    @Expose
    private String doctorDeptName;
    @Expose
    private String doctorName;
    @Expose
    private String address;
    @Expose
    private String orderNumber;
    @Expose
    private String paytypeName;
    @Expose
    private String qdDocname;

    /**
     * rp has no initializer, so it is null both when the key is absent and when it is sent as
     * null; callers of getRp() must check for null before iterating.
     */
    @Expose
    private List<RpListBean> rp;

    /**
     * Static nested, so it can be constructed without an enclosing PrescriptionRec. It must stay
     * Serializable because serializing a PrescriptionRec also serializes every element of rp, and
     * an element that is not serializable would raise NotSerializableException.
     */
    public static class RpListBean implements Serializable{
        @Expose
        private Long id;
        @Expose
        private Long rxId;
        @Expose
        private Long drugId;
        @Expose
        private String itemname;
        @Expose
        private String itemcode;
        @Expose
        private String itemspec;
        /**
         * The dose, dose unit, single dose, single dose unit, route, period and frequency are
         * independent Strings; no unit conversion or pairing of a dose with its unit is enforced.
         */
        @Expose
        private String itemdose;
        @Expose
        private String itemdoseunit;
        @Expose
        private String itemsingledose;
        @Expose
        private String itemsingledoseunit;
        @Expose
        private String itemroute;
        @Expose
        private String itemperiod;
        @Expose
        private String itemfrequency;
        @Expose
        private String manufacturer;
        @Expose
        private Long clinicId;
        /**
         * remindId is a boxed Long and stays null when absent, so it is only set when the source
         * sends one.
         */
        @Expose
        private Long remindId;

        /**
         * Gson builds this class through its implicit no-arg constructor, so this initializer runs
         * and times starts as an empty list when the key is missing. A JSON null or a call to
         * setTimes(null) still replaces it with null.
         */
        @Expose
        private List<String> times = new ArrayList<>();
        @Expose
        private String medicalAdvice;

        /**
         * Returns the stored list itself, not a copy, so anything a caller adds changes this bean.
         */
        public List<String> getTimes() {
            return times;
        }

        /**
         * Keeps the caller's reference, so later changes to that list show through getTimes().
         */
        public void setTimes(List<String> times) {
            this.times = times;
        }

        public Long getId() {
            return id;
        }

        public void setId(Long id) {
            this.id = id;
        }

        public Long getRxId() {
            return rxId;
        }

        public void setRxId(Long rxId) {
            this.rxId = rxId;
        }

        public Long getDrugId() {
            return drugId;
        }

        public void setDrugId(Long drugId) {
            this.drugId = drugId;
        }

        public String getItemname() {
            return itemname;
        }

        public void setItemname(String itemname) {
            this.itemname = itemname;
        }

        public String getItemcode() {
            return itemcode;
        }

        public void setItemcode(String itemcode) {
            this.itemcode = itemcode;
        }

        public String getItemspec() {
            return itemspec;
        }

        public void setItemspec(String itemspec) {
            this.itemspec = itemspec;
        }

        public String getItemdose() {
            return itemdose;
        }

        public void setItemdose(String itemdose) {
            this.itemdose = itemdose;
        }

        public String getItemdoseunit() {
            return itemdoseunit;
        }

        public void setItemdoseunit(String itemdoseunit) {
            this.itemdoseunit = itemdoseunit;
        }

        public String getItemsingledose() {
            return itemsingledose;
        }

        public void setItemsingledose(String itemsingledose) {
            this.itemsingledose = itemsingledose;
        }

        public String getItemsingledoseunit() {
            return itemsingledoseunit;
        }

        public void setItemsingledoseunit(String itemsingledoseunit) {
            this.itemsingledoseunit = itemsingledoseunit;
        }

        public String getItemroute() {
            return itemroute;
        }

        public void setItemroute(String itemroute) {
            this.itemroute = itemroute;
        }

        public String getItemperiod() {
            return itemperiod;
        }

        public void setItemperiod(String itemperiod) {
            this.itemperiod = itemperiod;
        }

        public String getItemfrequency() {
            return itemfrequency;
        }

        public void setItemfrequency(String itemfrequency) {
            this.itemfrequency = itemfrequency;
        }

        public String getManufacturer() {
            return manufacturer;
        }

        public void setManufacturer(String manufacturer) {
            this.manufacturer = manufacturer;
        }

        public Long getClinicId() {
            return clinicId;
        }

        public void setClinicId(Long clinicId) {
            this.clinicId = clinicId;
        }

        public String getMedicalAdvice() {
            return medicalAdvice;
        }

        public void setMedicalAdvice(String medicalAdvice) {
            this.medicalAdvice = medicalAdvice;
        }

        public Long getRemindId() {
            return remindId;
        }

        public void setRemindId(Long remindId) {
            this.remindId = remindId;
        }
    }

    /**
     * Returns the live list reference, and setRp keeps the reference it is given, so the same
     * aliasing as with times applies.
     */
    public List<RpListBean> getRp() {
        return rp;
    }

    public void setRp(List<RpListBean> rp) {
        this.rp = rp;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPaytypeName() {
        return paytypeName;
    }

    public void setPaytypeName(String paytypeName) {
        this.paytypeName = paytypeName;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getQdDocname() {
        return qdDocname;
    }

    public void setQdDocname(String qdDocname) {
        this.qdDocname = qdDocname;
    }

    public String getClinicNumber() {
        return clinicNumber;
    }

    public void setClinicNumber(String clinicNumber) {
        this.clinicNumber = clinicNumber;
    }

    public String getRxNumber() {
        return rxNumber;
    }

    public void setRxNumber(String rxNumber) {
        this.rxNumber = rxNumber;
    }

    public String getDoctorDeptName() {
        return doctorDeptName;
    }

    public void setDoctorDeptName(String doctorDeptName) {
        this.doctorDeptName = doctorDeptName;
    }

    public Long getOrderId() {
        return orderId;
    }

    public void setOrderId(Long orderId) {
        this.orderId = orderId;
    }

    public int getIbuyMedicine() {
        return ibuyMedicine;
    }

    public void setIbuyMedicine(int ibuyMedicine) {
        this.ibuyMedicine = ibuyMedicine;
    }

    public Long getRxId() {
        return rxId;
    }

    public void setRxId(Long rxId) {
        this.rxId = rxId;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getHandlingOpinions() {
        return handlingOpinions;
    }

    public void setHandlingOpinions(String handlingOpinions) {
        this.handlingOpinions = handlingOpinions;
    }

    public Long getClinicId() {
        return clinicId;
    }

    public void setClinicId(Long clinicId) {
        this.clinicId = clinicId;
    }

    public Long getMemberId() {
        return memberId;
    }

    public void setMemberId(Long memberId) {
        this.memberId = memberId;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }
}
