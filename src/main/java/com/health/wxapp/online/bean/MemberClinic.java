/*
 * One clinic visit of a patient as parsed by Gson; the snake_case field names match the reply keys
 * because Gson maps by field name when no other name is given.
 */
package com.health.wxapp.online.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 就诊人的一次就诊记录（findWxMemberClinicByMap），复诊续方由此开始
 */
public class MemberClinic implements Serializable {
    @Expose
    private Long id;
    /**
     * Patient id, distinct from id, which identifies the visit itself.
     */
    @Expose
    private Long member_id;
    @Expose
    private String name;
    /**
     * Primitive int, so a missing gender reads as 0; age is kept as a string.
     */
    @Expose
    private int gender;
    @Expose
    private String age;
    @Expose
    private String hospital_name;
    @Expose
    private String createtime;
    @Expose
    private String assessmentcontent;
    @Expose
    private String headurl;

    public Long getId() {
        return id;
    }

    public Long getMember_id() {
        return member_id;
    }

    public String getName() {
        return name;
    }

    public int getGender() {
        return gender;
    }

    public String getAge() {
        return age;
    }

    public String getHospital_name() {
        return hospital_name;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getAssessmentcontent() {
        return assessmentcontent;
    }

    public String getHeadurl() {
        return headurl;
    }
}
