/*
 * Read-only profile of one patient: name, gender, age, ID card, phone, birth, nationality, card
 * type and address fields, plus idefault.
 */
package com.health.wxapp.personal.bean;

import java.io.Serializable;

/**
 * 就诊人（家庭成员），如 findMemberList、findMemberById 所返回
 */
public class Members implements Serializable {
    private Long id;
    private String name;
    /**
     * gender, age and idefault are primitives, so missing values read as 0.
     */
    private int gender;
    private int age;
    private String idcard;
    private String telephone;
    /**
     * birth stays a string; age arrives as its own field and is not computed from birth here.
     */
    private String birth;
    private int idefault;
    private String nationality;
    private String cardType;
    /**
     * Address names only, with no region codes, unlike Address, which keeps both.
     */
    private String provinceName;
    private String cityName;
    private String districtName;
    private String idcardAddress;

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

    public String getIdcard() {
        return idcard;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getBirth() {
        return birth;
    }

    public int getIdefault() {
        return idefault;
    }

    public String getNationality() {
        return nationality;
    }

    public String getCardType() {
        return cardType;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    public String getDistrictName() {
        return districtName;
    }

    public String getIdcardAddress() {
        return idcardAddress;
    }
}
