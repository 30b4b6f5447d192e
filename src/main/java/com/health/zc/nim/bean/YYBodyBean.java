/*
 * Holds a flat record of member and doctor ids and icon strings, a message type, text, a play time
 * and a gender int, with getters and setters and no logic; all fields carry @Expose for Gson.
 */
package com.health.zc.nim.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class YYBodyBean implements Serializable {

    @Expose
    private String memberIco;
    /**
     * The ids are boxed Long and stay null until set.
     */
    @Expose
    private Long memberId;
    @Expose
    private Long doctorId;
    @Expose
    private String doctorIco;
    @Expose
    private int msgType;
    @Expose
    private String msg;
    /**
     * palyTime and doctorGender are primitive ints, so unset values read 0, and Gson leaves them
     * at 0 when the JSON omits them.
     */
    @Expose
    private int palyTime;
    @Expose
    private int doctorGender;

    public int getDoctorGender() {
        return doctorGender;
    }

    public void setDoctorGender(int doctorGender) {
        this.doctorGender = doctorGender;
    }

    public String getDoctorIco() {
        return doctorIco;
    }

    public void setDoctorIco(String doctorIco) {
        this.doctorIco = doctorIco;
    }

    public Long getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(Long doctorId) {
        this.doctorId = doctorId;
    }

    public String getMemberIco() {
        return memberIco;
    }

    public void setMemberIco(String memberIco) {
        this.memberIco = memberIco;
    }

    public Long getMemberId() {
        return memberId;
    }

    public void setMemberId(Long memberId) {
        this.memberId = memberId;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }


    public int getPalyTime() {
        return palyTime;
    }

    /**
     * Stores any int; no range check is made.
     */
    public void setPalyTime(int palyTime) {
        this.palyTime = palyTime;
    }

}
