package com.health.zc.nim.bean;

import java.io.Serializable;

/**
 * The body of one consultation message: the JSON stored with a history row or carried by the IM
 * attachment (CustomP2PAttachment). Ids are boxed: a body without serviceId is told apart by null.
 */
public class BodyBean implements Serializable {
    private int msgType;
    private int serviceType;
    private String msg;
    private String url;
    private Long serviceId;
    private Long doctorId;
    private Long memberId;
    private String doctorIco;
    private String memberIco;
    private String memberName;
    private int gender;
    private String title;
    private String synopsis;
    private String cover;
    private long educationId;
    private int palyTime;

    public int getMsgType() {
        return msgType;
    }

    public int getServiceType() {
        return serviceType;
    }

    public String getMsg() {
        return msg;
    }

    public String getUrl() {
        return url;
    }

    public Long getServiceId() {
        return serviceId;
    }

    public Long getDoctorId() {
        return doctorId;
    }

    public Long getMemberId() {
        return memberId;
    }

    public String getDoctorIco() {
        return doctorIco;
    }

    public String getMemberIco() {
        return memberIco;
    }

    public String getMemberName() {
        return memberName;
    }

    public int getGender() {
        return gender;
    }

    public String getTitle() {
        return title;
    }

    public String getSynopsis() {
        return synopsis;
    }

    public String getCover() {
        return cover;
    }

    public long getEducationId() {
        return educationId;
    }

    /** Length of a voice message in seconds. */
    public int getPalyTime() {
        return palyTime;
    }
}
