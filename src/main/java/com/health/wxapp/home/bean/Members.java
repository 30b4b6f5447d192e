/*
 * One family member who can be a patient: id, name, gender, age and hospital patient number.
 */
package com.health.wxapp.home.bean;

import com.google.gson.annotations.Expose;

/**
 * 就诊人（家庭成员），patid 为院内病人号，空则未建卡
 */
public class Members {
    @Expose
    private Long id;
    @Expose
    private String name;
    @Expose
    private int gender;
    @Expose
    private int age;
    /**
     * Treat both null and "" as no card, for example with TextUtils.isEmpty.
     */
    @Expose
    private String patid;

    public Long getId() {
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
