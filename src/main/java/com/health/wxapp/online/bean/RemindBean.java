/*
 * Holds one entry with an id, a remindId, a clinicId, a drug name, period, frequency, single dose,
 * route and a medicineTime string. All fields are @Expose-marked for Gson and are copied in and
 * out by plain accessors. Its item field names match those in PrescriptionRec.RpListBean, but
 * nothing here converts between the two.
 */
package com.health.wxapp.online.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class RemindBean implements Serializable {
    @Expose
    private Long id;
    /**
     * The three ids are boxed Long, so each may be null when absent from the JSON.
     */
    @Expose
    private Long remindId;
    @Expose
    private Long clinicId;
    @Expose
    private String itemperiod;
    @Expose
    private String itemfrequency;
    @Expose
    private String itemsingledose;
    @Expose
    private String itemroute;
    /**
     * medicineTime is a single String, unlike the list of time strings in RpListBean, and its
     * format is not checked.
     */
    @Expose
    private String medicineTime;
    @Expose
    private String itemname;

    public Long getClinicId() {
        return clinicId;
    }

    public void setClinicId(Long clinicId) {
        this.clinicId = clinicId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getRemindId() {
        return remindId;
    }

    public void setRemindId(Long remindId) {
        this.remindId = remindId;
    }

    public String getItemfrequency() {
        return itemfrequency;
    }

    public void setItemfrequency(String itemfrequency) {
        this.itemfrequency = itemfrequency;
    }

    public String getItemname() {
        return itemname;
    }

    public void setItemname(String itemname) {
        this.itemname = itemname;
    }

    public String getItemperiod() {
        return itemperiod;
    }

    public void setItemperiod(String itemperiod) {
        this.itemperiod = itemperiod;
    }

    public String getItemroute() {
        return itemroute;
    }

    public void setItemroute(String itemroute) {
        this.itemroute = itemroute;
    }

    public String getItemsingledose() {
        return itemsingledose;
    }

    public void setItemsingledose(String itemsingledose) {
        this.itemsingledose = itemsingledose;
    }

    public String getMedicineTime() {
        return medicineTime;
    }

    public void setMedicineTime(String medicineTime) {
        this.medicineTime = medicineTime;
    }
}
