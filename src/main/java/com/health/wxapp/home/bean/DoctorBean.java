/*
 * Describes one doctor as received in JSON: identity, hospital and department, three consultation
 * prices, rating and flags, all held in plain fields that Gson fills. Each getter and setter reads
 * or writes one field with no checks or conversion, so whatever the server sent, nulls and
 * unparsed text included, reaches callers unchanged.
 */
package com.health.wxapp.home.bean;

import com.google.gson.annotations.Expose;
import com.health.zc.commonlibrary.delegate.IData;

import java.io.Serializable;

/**
 * Implements both IData and Serializable, so one instance can be handed to code that takes IData
 * and also be written out with Java serialization.
 */
public class DoctorBean implements IData, Serializable {
    /**
     * Boxed Long, so it is null when the JSON leaves it out; callers that unbox it must check
     * first.
     */
    @Expose
    private Long departmentId;
    @Expose
    private String department;
    /**
     * Starts at 1 from this initializer; Gson builds the object through the implicit no-argument
     * constructor, so the value stays 1 unless the JSON carries sy or setSy changes it.
     */
    @Expose
    private int sy=1;
    @Expose
    private Long doctorId;// : 医生Id
    @Expose
    private String doctorName;// : 医生名字
    @Expose
    private String title;// : 医生职称
    @Expose
    private String hospitalName;// : 医院名字
    @Expose
    private String deptType;// : 科室类型
    @Expose
    private String doctorGood;// : 医生擅长
    /**
     * The three prices are kept as text; no getter parses them, so an empty or non-numeric string
     * goes straight to the caller.
     */
    @Expose
    private String imageTextPrice;// : 图文价格(内网价格)
    @Expose
    private String videoPrice;// : 视频价格(内网价格)
    @Expose
    private String callPrice;// : 电话价格(内网价格)
    @Expose
    private String lables;// : 标签"高,低,福"
    @Expose
    private String regTypeName;;//问诊名称
    /**
     * An int, so a missing count reads as 0, while averageStart below is a boxed Float that comes
     * back null and must be checked before unboxing.
     */
    @Expose
    private int answerNumbers;// : 回答数量
    @Expose
    private Float averageStart;// : 医生评分

    /**
     * gender, ifds and sign default to 0 when absent, which matches none of the codes noted beside
     * them.
     */
    @Expose
    private int gender;//医生性别（1：男，2：女，）
    @Expose
    private int ifds;//: 是否是大牛(1否,2是)
    @Expose
    private int sign;//: 是否签约(1未签约,2已签约)
    /**
     * doctorIco, docIcon and doctorIcon bind to three different JSON keys; nothing copies one into
     * another, so reading the wrong one yields null even when the server sent an avatar under
     * another key.
     */
    @Expose
    private String doctorIco;//:医生头像
    @Expose
    private String docIcon;
    @Expose
    private String deptName;// :科室名称
    /**
     * Gson matches field names by exact case, so hospitalname and hospitalName are two separate
     * keys, each with its own getter; the same holds for deptName and department, which never
     * mirror each other.
     */
    @Expose
    private String hospitalname;

    public Long getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(Long departmentId) {
        this.departmentId = departmentId;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public int getSy() {
        return sy;
    }

    public void setSy(int sy) {
        this.sy = sy;
    }

    public String getDocIcon() {
        return docIcon;
    }

    public void setDocIcon(String docIcon) {
        this.docIcon = docIcon;
    }

    @Expose
    private String doctorIcon;// : 医生头像

    public Long getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(Long doctorId) {
        this.doctorId = doctorId;
    }

    public String getDoctorIcon() {
        return doctorIcon;
    }

    public void setDoctorIcon(String doctorIcon) {
        this.doctorIcon = doctorIcon;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public String getDeptType() {
        return deptType;
    }

    public void setDeptType(String deptType) {
        this.deptType = deptType;
    }

    public String getDoctorGood() {
        return doctorGood;
    }

    public void setDoctorGood(String doctorGood) {
        this.doctorGood = doctorGood;
    }

    public String getImageTextPrice() {
        return imageTextPrice;
    }

    public void setImageTextPrice(String imageTextPrice) {
        this.imageTextPrice = imageTextPrice;
    }

    public String getCallPrice() {
        return callPrice;
    }

    public void setCallPrice(String callPrice) {
        this.callPrice = callPrice;
    }

    public String getVideoPrice() {
        return videoPrice;
    }

    public void setVideoPrice(String videoPrice) {
        this.videoPrice = videoPrice;
    }

    public String getLables() {
        return lables;
    }

    public void setLables(String lables) {
        this.lables = lables;
    }

    public int getAnswerNumbers() {
        return answerNumbers;
    }

    public void setAnswerNumbers(int answerNumbers) {
        this.answerNumbers = answerNumbers;
    }

    public Float getAverageStart() {
        return averageStart;
    }

    public void setAverageStart(Float averageStart) {
        this.averageStart = averageStart;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getIfds() {
        return ifds;
    }

    public void setIfds(int ifds) {
        this.ifds = ifds;
    }

    public int getSign() {
        return sign;
    }

    public void setSign(int sign) {
        this.sign = sign;
    }

    public String getDoctorIco() {
        return doctorIco;
    }

    public void setDoctorIco(String doctorIco) {
        this.doctorIco = doctorIco;
    }

    public String getHospitalname() {
        return hospitalname;
    }

    public void setHospitalname(String hospitalname) {
        this.hospitalname = hospitalname;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getRegTypeName() {
        return regTypeName;
    }

    public void setRegTypeName(String regTypeName) {
        this.regTypeName = regTypeName;
    }
}
