/*
 * Holds one remote-clinic record as a plain data holder, with no logic or checks between its
 * fields and their getters and setters. Gson reads and writes the fields by reflection. When the
 * Gson instance is built with excludeFieldsWithoutExposeAnnotation, only @Expose fields take part,
 * so a field added later without @Expose is silently skipped in both directions. Serializable lets
 * a whole record be put into a Bundle or Intent extra.
 */
package com.health.wxapp.personal.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class structure.
 * Adding, removing or retyping any field changes it, and copies serialized before the change then
 * fail to deserialize.
 */
public class RemoteClinic implements Serializable {

    /**
     * Boxed Long, so a reply that omits the key or sends JSON null leaves null here rather than 0.
     * The same holds for memberId, and callers that unbox either value must check for null first.
     */
    @Expose
    private Long id;
    @Expose
    private Long memberId;
    @Expose
    private String memberName;
    /**
     * gender, age, statusCode, businessSources and payment are primitive ints and cannot hold
     * null. Gson skips a JSON null for a primitive, and a missing key is never set, so either case
     * leaves the field at 0, and 0 cannot be told apart from absent.
     */
    @Expose
    private int gender;
    @Expose
    private int age;
    @Expose
    private String applyDoctorName;
    @Expose
    private String applyHospitalName;
    @Expose
    private String remoteDoctorName;
    @Expose
    private String remoteHospitalName;
    /**
     * remoteDate, remoteStartTime, remoteEndTime, applyTime, suggestionTime and birth are kept as
     * the raw strings received. Nothing here parses or checks their format, so sorting or
     * comparing them as dates needs parsing first.
     */
    @Expose
    private String remoteDate;
    @Expose
    private String remoteStartTime;
    @Expose
    private String remoteEndTime;
    @Expose
    private String applyTime;
    @Expose
    private int statusCode;
    /**
     * Declared as Object, so Gson picks the runtime type from the JSON token: a number arrives as
     * Double (1 becomes 1.0), a string as String, an object as a map and an array as a list.
     * applyIread and remoteIread follow the same rule, so readers should cast a numeric value to
     * Number, not Integer.
     */
    @Expose
    private Object type;
    @Expose
    private String assessmentcontent;
    /**
     * Boxed Double, left null when the key is absent; weight, height and cost behave the same way.
     */
    @Expose
    private Double amt;
    @Expose
    private Object applyIread;
    @Expose
    private Object remoteIread;
    @Expose
    private Double weight;
    @Expose
    private Double height;
    @Expose
    private String telephone;
    @Expose
    private String birth;
    @Expose
    private String remoteDepartmentName;
    @Expose
    private String description;
    @Expose
    private String attention;
    @Expose
    private String refuseReason;
    @Expose
    private String remoteDiagnosis;
    @Expose
    private String suggestion;
    @Expose
    private String suggestionTime;
    /**
     * caseImages and caseListMap are plain strings, so the JSON must carry them as string values.
     * An array or object at either key makes Gson fail the whole parse, and any list packed inside
     * the string has to be decoded by the caller.
     */
    @Expose
    private String caseImages;
    @Expose
    private String caseListMap;
    @Expose
    private Double cost;
    @Expose
    private String orderNumber;
    @Expose
    private int businessSources;   //业务来源
    @Expose
    private int payment;    //支付方式

    public int getPayment() {
        return payment;
    }

    public void setPayment(int payment) {
        this.payment = payment;
    }

    public int getBusinessSources() {
        return businessSources;
    }

    public void setBusinessSources(int businessSources) {
        this.businessSources = businessSources;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public Double getCost() {
        return cost;
    }

    public void setCost(Double cost) {
        this.cost = cost;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getMemberId() {
        return memberId;
    }

    public void setMemberId(Long memberId) {
        this.memberId = memberId;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getApplyDoctorName() {
        return applyDoctorName;
    }

    public void setApplyDoctorName(String applyDoctorName) {
        this.applyDoctorName = applyDoctorName;
    }

    public String getApplyHospitalName() {
        return applyHospitalName;
    }

    public void setApplyHospitalName(String applyHospitalName) {
        this.applyHospitalName = applyHospitalName;
    }

    public String getRemoteDoctorName() {
        return remoteDoctorName;
    }

    public void setRemoteDoctorName(String remoteDoctorName) {
        this.remoteDoctorName = remoteDoctorName;
    }

    public String getRemoteHospitalName() {
        return remoteHospitalName;
    }

    public void setRemoteHospitalName(String remoteHospitalName) {
        this.remoteHospitalName = remoteHospitalName;
    }

    public String getRemoteDate() {
        return remoteDate;
    }

    public void setRemoteDate(String remoteDate) {
        this.remoteDate = remoteDate;
    }

    public String getRemoteStartTime() {
        return remoteStartTime;
    }

    public void setRemoteStartTime(String remoteStartTime) {
        this.remoteStartTime = remoteStartTime;
    }

    public String getRemoteEndTime() {
        return remoteEndTime;
    }

    public void setRemoteEndTime(String remoteEndTime) {
        this.remoteEndTime = remoteEndTime;
    }

    public String getApplyTime() {
        return applyTime;
    }

    public void setApplyTime(String applyTime) {
        this.applyTime = applyTime;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public Object getType() {
        return type;
    }

    /**
     * Stores the given reference itself. When it is a map or list produced by Gson, later changes
     * to that object are visible through getType.
     */
    public void setType(Object type) {
        this.type = type;
    }

    public String getAssessmentcontent() {
        return assessmentcontent;
    }

    public void setAssessmentcontent(String assessmentcontent) {
        this.assessmentcontent = assessmentcontent;
    }

    public Double getAmt() {
        return amt;
    }

    public void setAmt(Double amt) {
        this.amt = amt;
    }

    public Object getApplyIread() {
        return applyIread;
    }

    public void setApplyIread(Object applyIread) {
        this.applyIread = applyIread;
    }

    public Object getRemoteIread() {
        return remoteIread;
    }

    public void setRemoteIread(Object remoteIread) {
        this.remoteIread = remoteIread;
    }

    public Double getWeight() {
        return weight;
    }

    public void setWeight(Double weight) {
        this.weight = weight;
    }

    public Double getHeight() {
        return height;
    }

    public void setHeight(Double height) {
        this.height = height;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getBirth() {
        return birth;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    public String getRemoteDepartmentName() {
        return remoteDepartmentName;
    }

    public void setRemoteDepartmentName(String remoteDepartmentName) {
        this.remoteDepartmentName = remoteDepartmentName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAttention() {
        return attention;
    }

    public void setAttention(String attention) {
        this.attention = attention;
    }

    public String getRefuseReason() {
        return refuseReason;
    }

    public void setRefuseReason(String refuseReason) {
        this.refuseReason = refuseReason;
    }

    public String getRemoteDiagnosis() {
        return remoteDiagnosis;
    }

    public void setRemoteDiagnosis(String remoteDiagnosis) {
        this.remoteDiagnosis = remoteDiagnosis;
    }

    public String getSuggestion() {
        return suggestion;
    }

    public void setSuggestion(String suggestion) {
        this.suggestion = suggestion;
    }

    public String getSuggestionTime() {
        return suggestionTime;
    }

    public void setSuggestionTime(String suggestionTime) {
        this.suggestionTime = suggestionTime;
    }

    public String getCaseImages() {
        return caseImages;
    }

    public void setCaseImages(String caseImages) {
        this.caseImages = caseImages;
    }

    public String getCaseListMap() {
        return caseListMap;
    }

    public void setCaseListMap(String caseListMap) {
        this.caseListMap = caseListMap;
    }
}
