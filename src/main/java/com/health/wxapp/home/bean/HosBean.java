/*
 * Describes one hospital from JSON: name, level, contact details, coordinates and distance, each
 * in a plain field that Gson fills and that a getter or setter reads or writes without checks. It
 * implements IData and Serializable, so the same object can go to code taking IData and through
 * Java serialization.
 */
package com.health.wxapp.home.bean;

import com.google.gson.annotations.Expose;
import com.health.zc.commonlibrary.delegate.IData;

import java.io.Serializable;

public class HosBean implements IData, Serializable {
    //hospitalId	:医院ID
    //hospitalName	:医院名称
    //orgName	:机构名称
    //hosIntroduction	:医院简介
    //hosAddr	:地址
    //hosLogo	:医院logo
    //latitude	:纬度
    //longitude	:经度
    //telephone	:电话
    @Expose
    private String classificationLevel;//医院级别(一级医院，二级医院)
    /**
     * Distance in metres as received; a missing value reads as 0.0, which cannot be told apart
     * from a hospital at zero distance.
     */
    @Expose
    private double distanceUm;//距离(单位米)

    /**
     * Boxed Long, so it is null when absent and must be checked before unboxing.
     */
    @Expose
    private Long hospitalId;
    @Expose
    private String hospitalName;
    /**
     * hosIcon and hosLogo are separate keys; neither getter falls back to the other.
     */
    @Expose
    private String hosIcon;
    @Expose
    private String orgName;
    @Expose
    private String hosIntroduction;
    @Expose
    private String hosAddr;
    @Expose
    private String hosLogo;
    /**
     * latitude and longitude are primitives defaulting to 0.0 when missing, and 0.0 is itself a
     * valid coordinate, so an absent position looks like a real one.
     */
    @Expose
    private double latitude;
    @Expose
    private double longitude;
    @Expose
    private String route;
    /**
     * Kept apart from hospitalName and orgName; each of the three names is read from its own key
     * and none is derived from another.
     */
    @Expose
    private String hospitalDictName;//医院
    @Expose
    private String telephone;

    public String getClassificationLevel() {
        return classificationLevel;
    }

    public void setClassificationLevel(String classificationLevel) {
        this.classificationLevel = classificationLevel;
    }

    public double getDistanceUm() {
        return distanceUm;
    }

    public void setDistanceUm(double distanceUm) {
        this.distanceUm = distanceUm;
    }

    public Long getHospitalId() {
        return hospitalId;
    }

    public void setHospitalId(Long hospitalId) {
        this.hospitalId = hospitalId;
    }

    public String getHosIntroduction() {
        return hosIntroduction;
    }

    public void setHosIntroduction(String hosIntroduction) {
        this.hosIntroduction = hosIntroduction;
    }

    public String getHosAddr() {
        return hosAddr;
    }

    public void setHosAddr(String hosAddr) {
        this.hosAddr = hosAddr;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getRoute() {
        return route;
    }

    public void setRoute(String route) {
        this.route = route;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public String getHosIcon() {
        return hosIcon;
    }

    public void setHosIcon(String hosIcon) {
        this.hosIcon = hosIcon;
    }

    public String getHosLogo() {
        return hosLogo;
    }

    public void setHosLogo(String hosLogo) {
        this.hosLogo = hosLogo;
    }

    public String getHospitalDictName() {
        return hospitalDictName;
    }

    public void setHospitalDictName(String hospitalDictName) {
        this.hospitalDictName = hospitalDictName;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }
}
