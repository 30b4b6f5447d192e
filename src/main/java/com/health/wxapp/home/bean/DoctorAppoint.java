/*
 * Models a doctor's schedule for one calendar day and its bookable slots. Gson fills real days
 * through the no-arg constructor, while the int constructor builds padding cells for the month
 * grid. The setters let calendar code build or adjust entries. Each day splits into a morning list
 * and an afternoon list of Apm slots, and each slot has its own remaining count.
 */
package com.health.wxapp.home.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 医生某一天的出诊：am/pm 为上午/下午的号源数，ams/pms 为各时段；day 为 0 的是月历中的空格
 */
public class DoctorAppoint {
    @Expose
    private String date;
    @Expose
    private String week;
    @Expose
    private int month;
    @Expose
    private int day;
    /**
     * The counts are not tied to the lists: am can be 3 while ams is null or holds a different
     * number of entries.
     */
    @Expose
    private int am;
    @Expose
    private int pm;
    @Expose
    private String amzjbz;
    @Expose
    private String pmzjbz;
    @Expose
    private String visitPosition;
    @Expose
    private List<Apm> ams;
    @Expose
    private List<Apm> pms;

    /**
     * Gson uses this constructor, and every field keeps its default until the JSON sets it.
     */
    public DoctorAppoint() {
    }

    /**
     * Every other field stays at its default, so day 0 gives an empty cell with no date, zero
     * counts and null slot lists.
     */
    public DoctorAppoint(int day) {
        this.day = day;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public int getAm() {
        return am;
    }

    public void setAm(int am) {
        this.am = am;
    }

    public int getPm() {
        return pm;
    }

    public void setPm(int pm) {
        this.pm = pm;
    }

    public String getAmzjbz() {
        return amzjbz;
    }

    public String getPmzjbz() {
        return pmzjbz;
    }

    public String getVisitPosition() {
        return visitPosition;
    }

    /**
     * Null when the JSON omits the field, so check it before iterating. The same holds for getPms.
     */
    public List<Apm> getAms() {
        return ams;
    }

    public void setAms(List<Apm> ams) {
        this.ams = ams;
    }

    public List<Apm> getPms() {
        return pms;
    }

    public void setPms(List<Apm> pms) {
        this.pms = pms;
    }

    /**
     * 一个时段：sy 为剩余号数，pbmxid 为排班明细号
     */
    public static class Apm {
        /**
         * Times and fee are strings here, unlike Appointment's double fee.
         */
        @Expose
        private String timeStart;
        @Expose
        private String timeEnd;
        @Expose
        private String zjbz;
        @Expose
        private String registrationFee;
        /**
         * A slot whose sy is 0 has no numbers left to book.
         */
        @Expose
        private int sy;
        @Expose
        private String pbmxid;

        public String getTimeStart() {
            return timeStart;
        }

        public String getTimeEnd() {
            return timeEnd;
        }

        public String getZjbz() {
            return zjbz;
        }

        public String getRegistrationFee() {
            return registrationFee;
        }

        public int getSy() {
            return sy;
        }

        public String getPbmxid() {
            return pbmxid;
        }
    }
}
