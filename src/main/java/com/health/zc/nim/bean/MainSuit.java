/*
 * Holds one record of ids, status ints, time strings and text fields with getters and setters and
 * no logic. Of its Strings, only assessmentcontent and handlingOpinions start as empty strings;
 * the rest start null, as do the Long ids, while the int fields start at 0. All fields carry
 * @Expose, so a Gson built with excludeFieldsWithoutExposeAnnotation maps every one under its
 * field name.
 */
package com.health.zc.nim.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class MainSuit implements Serializable{

    /**
     * id is a boxed Long, so getId returns null until it is set.
     */
    @Expose
    private Long id;
    @Expose
    private String orderNumber;
    @Expose
    private Long memberId;
    @Expose
    private Long doctorId;
    /**
     * complete and singleStatus are ints, so unset values read as 0 and cannot be told apart from
     * an explicit 0.
     */
    @Expose
    private int complete;
    /**
     * createTime and updateTime are raw Strings; nothing here parses or orders them.
     */
    @Expose
    private String createTime;
    @Expose
    private String updateTime;
    @Expose
    private int singleStatus;
    @Expose
    private String diseaseDescription;
    /**
     * fileUrls is one String; this class does not split it into separate URLs.
     */
    @Expose
    private String fileUrls;
    @Expose
    private String responseOften;
    /**
     * inquiryType and inqConType are independent ints; neither setter checks range or keeps the
     * two consistent.
     */
    @Expose
    private int inquiryType;
    @Expose
    private String withinClass;
    /**
     * Defaults to empty rather than null for instances made with new, so the getter on a fresh
     * bean returns an empty string; setAssessmentcontent(null) still stores null.
     */
    @Expose
    private String assessmentcontent = "";
    @Expose
    private String handlingOpinions = "";
    @Expose
    private String mainsuit;
    @Expose
    private int inqConType;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }



    public int getInqConType() {
        return inqConType;
    }

    public void setInqConType(int inqConType) {
        this.inqConType = inqConType;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getDiseaseDescription() {
        return diseaseDescription;
    }

    public void setDiseaseDescription(String diseaseDescription) {
        this.diseaseDescription = diseaseDescription;
    }

    public int getSingleStatus() {
        return singleStatus;
    }

    public void setSingleStatus(int singleStatus) {
        this.singleStatus = singleStatus;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public Long getMemberId() {
        return memberId;
    }

    public void setMemberId(Long memberId) {
        this.memberId = memberId;
    }

    public Long getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(Long doctorId) {
        this.doctorId = doctorId;
    }

    public int getComplete() {
        return complete;
    }

    public void setComplete(int complete) {
        this.complete = complete;
    }

    public String getFileUrls() {
        return fileUrls;
    }

    public void setFileUrls(String fileUrls) {
        this.fileUrls = fileUrls;
    }

    public String getResponseOften() {
        return responseOften;
    }

    public void setResponseOften(String responseOften) {
        this.responseOften = responseOften;
    }

    public int getInquiryType() {
        return inquiryType;
    }

    public void setInquiryType(int inquiryType) {
        this.inquiryType = inquiryType;
    }

    public String getWithinClass() {
        return withinClass;
    }

    public void setWithinClass(String withinClass) {
        this.withinClass = withinClass;
    }

    public String getAssessmentcontent() {
        return assessmentcontent;
    }

    public void setAssessmentcontent(String assessmentcontent) {
        this.assessmentcontent = assessmentcontent;
    }

    public String getHandlingOpinions() {
        return handlingOpinions;
    }

    public void setHandlingOpinions(String handlingOpinions) {
        this.handlingOpinions = handlingOpinions;
    }

    public String getMainsuit() {
        return mainsuit;
    }

    public void setMainsuit(String mainsuit) {
        this.mainsuit = mainsuit;
    }
}
