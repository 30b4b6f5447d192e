/*
 * Holds one mailing address: the recipient, the detail line, and province, city and area each as
 * both a display name and a region code. It has only getters and no constructor taking values.
 */
package com.health.wxapp.personal.bean;

import java.io.Serializable;

/**
 * 收货（邮寄）地址：province/city/area 为显示名称，provinceId/cityId/areaId 为地区代码，status 1 为默认地址
 */
public class Address implements Serializable {
    /**
     * Boxed Long, so an address without an id reads as null.
     */
    private Long id;
    private String name;
    private String phoneNumber;
    private String detail;
    private String province;
    private String city;
    private String area;
    private String provinceId;
    private String cityId;
    private String areaId;
    /**
     * Primitive int, so a missing status reads as 0.
     */
    private int status;

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getDetail() {
        return detail;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getArea() {
        return area;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public String getCityId() {
        return cityId;
    }

    public String getAreaId() {
        return areaId;
    }

    public int getStatus() {
        return status;
    }
}
