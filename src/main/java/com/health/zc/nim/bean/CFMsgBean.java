/*
 * Carries one record as plain fields with getters and setters, including a list of Drug entries
 * under rp; nothing is computed or checked. Every field carries Gson's @Expose, so a Gson built
 * with excludeFieldsWithoutExposeAnnotation reads and writes all of them. Under default naming
 * each JSON key equals the field name, so renaming a field changes the keys it reads and writes.
 */
package com.health.zc.nim.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class CFMsgBean implements Serializable {

    /**
     * age and gender are Integer, so unlike ClinicBean's primitive fields they stay null when
     * unset.
     */
    @Expose
    private Integer age;
    @Expose
    private String assessmentcontent;
    @Expose
    private String openingTimeString;
    @Expose
    private String memberName;
    /**
     * Stored as primitive long while its accessors use Long. The getter autoboxes and never
     * returns null, giving 0 when unset, and setClinicId(null) throws NullPointerException on
     * unboxing.
     */
    @Expose
    private long clinicId;
    @Expose
    private String doctor;
    @Expose
    private String openingTime;
    @Expose
    private String mainsuit;
    @Expose
    private Integer gender;
    @Expose
    private String handlingOpinions;
    @Expose
    private List<Drug> rp;

    public String getDoctor() {
        return doctor;
    }

    public void setDoctor(String doctor) {
        this.doctor = doctor;
    }

    public Long getClinicId() {
        return clinicId;
    }

    public void setClinicId(Long clinicId) {
        this.clinicId = clinicId;
    }

    public Integer getGender() {
        return gender;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public String getOpeningTime() {
        return openingTime;
    }

    public void setOpeningTime(String openingTime) {
        this.openingTime = openingTime;
    }

    public String getAssessmentcontent() {
        return assessmentcontent;
    }

    public void setAssessmentcontent(String assessmentcontent) {
        this.assessmentcontent = assessmentcontent;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public Integer getAge() {
        return age;
    }

    public void setAge(Integer age) {
        this.age = age;
    }

    /**
     * Returns the stored list itself, so changes made through it are seen by this bean.
     */
    public List<Drug> getRp() {
        return rp;
    }

    public void setRp(List<Drug> rp) {
        this.rp = rp;
    }

    public String getOpeningTimeString() {
        return openingTimeString;
    }

    public void setOpeningTimeString(String openingTimeString) {
        this.openingTimeString = openingTimeString;
    }

    public String getMainsuit() {
        return mainsuit;
    }

    public void setMainsuit(String mainsuit) {
        this.mainsuit = mainsuit;
    }

    public String getHandlingOpinions() {
        return handlingOpinions;
    }

    public void setHandlingOpinions(String handlingOpinions) {
        this.handlingOpinions = handlingOpinions;
    }

    /**
     * A non-static inner class: each Drug holds a reference to its enclosing CFMsgBean and is
     * created with bean.new Drug(). Java serialization of a Drug writes that enclosing bean too.
     */
    public class Drug implements Serializable {

        @Expose
        private String itemname;
        /**
         * Starts as an empty string for instances made with new, while itemname starts null.
         */
        @Expose
        private String itemspec = "";

        public String getItemspec() {
            return itemspec;
        }

        public void setItemspec(String itemspec) {
            this.itemspec = itemspec;
        }

        public String getItemname() {
            return itemname;
        }

        public void setItemname(String itemname) {
            this.itemname = itemname;
        }
    }
}
