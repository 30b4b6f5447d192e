/*
 * Data holder for a protocol record: its id, its name and an app logo string, plus four int fields
 * ghqr, jzkcz, dzjkk and jzkgl, with plain getters and setters. All fields carry Gson's @Expose,
 * and the class is Serializable.
 */
package com.health.wxapp.personal.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class Protocol implements Serializable {
    /**
     * protocolId is a boxed Long and stays null when absent, while SetActivity reads its
     * protocolId as a primitive long extra, with 0 meaning missing.
     */
    @Expose
    private Long protocolId;
    /**
     * The four int fields fall back to 0 when the JSON lacks them, so a 0 and an absent key look
     * the same.
     */
    @Expose
    private int ghqr;//挂号确认
    @Expose
    private String appLogo;
    @Expose
    private String protocolName;
    @Expose
    private int jzkcz;//就诊卡充值
    @Expose
    private int dzjkk;//电子健康卡
    @Expose
    private int jzkgl;

    public Long getProtocolId() {
        return protocolId;
    }

    public void setProtocolId(Long protocolId) {
        this.protocolId = protocolId;
    }

    public int getGhqr() {
        return ghqr;
    }

    public void setGhqr(int ghqr) {
        this.ghqr = ghqr;
    }

    public String getAppLogo() {
        return appLogo;
    }

    public void setAppLogo(String appLogo) {
        this.appLogo = appLogo;
    }

    public String getProtocolName() {
        return protocolName;
    }

    public void setProtocolName(String protocolName) {
        this.protocolName = protocolName;
    }

    public int getJzkcz() {
        return jzkcz;
    }

    public void setJzkcz(int jzkcz) {
        this.jzkcz = jzkcz;
    }

    public int getDzjkk() {
        return dzjkk;
    }

    public void setDzjkk(int dzjkk) {
        this.dzjkk = dzjkk;
    }

    public int getJzkgl() {
        return jzkgl;
    }

    public void setJzkgl(int jzkgl) {
        this.jzkgl = jzkgl;
    }
}
