package com.health.wxapp.home.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 就诊人（findMemberList 的一项）
 */
public class Members implements Serializable {
    @Expose
    private long id;
    @Expose
    private String name;
    @Expose
    private int gender;
    @Expose
    private int age;
    @Expose
    private String patid;// 院内患者号，空表示尚未在本院建档

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getGender() {
        return gender;
    }

    public int getAge() {
        return age;
    }

    public String getPatid() {
        return patid;
    }
}
