/*
 * Mutable holder for a chosen province, city and area, each as a code field plus a matching name
 * field, along with a type value set by the caller. Setters let a picker fill it one level at a
 * time.
 */
package com.health.wxapp.personal.bean;

import java.io.Serializable;

/**
 * ProvinceCityActivity 选出的省市区：代码与名称，type 为调用方传入的值
 */
public class CityHospital implements Serializable {
    /**
     * province, city and area hold codes; the matching *Name fields hold the text shown to users.
     */
    private String province;
    private String provinceName;
    private String city;
    private String cityName;
    private String area;
    private String areaName;
    /**
     * Write-only here: only setType exists, so nothing in this class reads the value back.
     */
    private int type;

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public void setType(int type) {
        this.type = type;
    }
}
