/*
 * Read-only view of one resident health card: holder name, ID number, card number and creation
 * time, all kept as plain strings.
 */
package com.health.wxapp.personal.bean;

import java.io.Serializable;

/**
 * 一张居民健康卡（findHealthCards）
 */
public class HealthCard implements Serializable {
    private String memberName;
    private String idcard;
    private String cardNo;
    private String createTime;

    public String getMemberName() {
        return memberName;
    }

    public String getIdcard() {
        return idcard;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getCreateTime() {
        return createTime;
    }
}
