/*
 * Holds one chat room record: the room id, one member's id, name and type, two speak-type codes,
 * and a demand id with its title, play status, auditor id and start time. It also holds icharge, a
 * total member count, a status code and four stream addresses. Every field carries @Expose, so a
 * Gson instance built with excludeFieldsWithoutExposeAnnotation reads and writes all of them;
 * without that option @Expose changes nothing. The class only stores values through plain getters
 * and setters and checks nothing.
 */
package com.health.wxapp.online.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class shape; adding,
 * removing or retyping a field makes instances serialized earlier unreadable.
 */
public class ChatRoom implements Serializable {
    @Expose
    private Long chatRoomId;
    /**
     * The int fields stay 0 when their key is missing, so a sent 0 and an absent value look the
     * same.
     */
    @Expose
    private int memberType;
    @Expose
    private Long chatRoomMemberId;
    @Expose
    private String chatRoomMemberName;
    @Expose
    private int singleSpeakType;
    @Expose
    private int allSpeakType;

    @Expose
    private Long demandId;
    @Expose
    private String title;
    @Expose
    private int playStatus;
    @Expose
    private Long auditorId;
    /**
     * startTime is kept as text, so no format or time zone is enforced here.
     */
    @Expose
    private String startTime;

    /**
     * icharge is kept as a String with no parsing, so whatever text arrives is stored as is.
     */
    @Expose
    private String icharge;
    @Expose
    private int totalMember;
    @Expose
    private int status;

    /**
     * The four address strings are stored without any check, and null or empty values pass through
     * untouched.
     */
    @Expose
    private String pushUrl;
    @Expose
    private String rtpmPullUrl;
    @Expose
    private String httpPullUrl;
    @Expose
    private String hlsPullUrl;


    public Long getChatRoomId() {
        return chatRoomId;
    }

    public void setChatRoomId(Long chatRoomId) {
        this.chatRoomId = chatRoomId;
    }

    public int getMemberType() {
        return memberType;
    }

    public void setMemberType(int memberType) {
        this.memberType = memberType;
    }

    public Long getChatRoomMemberId() {
        return chatRoomMemberId;
    }

    public void setChatRoomMemberId(Long chatRoomMemberId) {
        this.chatRoomMemberId = chatRoomMemberId;
    }

    public String getChatRoomMemberName() {
        return chatRoomMemberName;
    }

    public void setChatRoomMemberName(String chatRoomMemberName) {
        this.chatRoomMemberName = chatRoomMemberName;
    }

    public int getSingleSpeakType() {
        return singleSpeakType;
    }

    public void setSingleSpeakType(int singleSpeakType) {
        this.singleSpeakType = singleSpeakType;
    }

    public int getAllSpeakType() {
        return allSpeakType;
    }

    public void setAllSpeakType(int allSpeakType) {
        this.allSpeakType = allSpeakType;
    }

    public Long getDemandId() {
        return demandId;
    }

    public void setDemandId(Long demandId) {
        this.demandId = demandId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getPlayStatus() {
        return playStatus;
    }

    public void setPlayStatus(int playStatus) {
        this.playStatus = playStatus;
    }

    public Long getAuditorId() {
        return auditorId;
    }

    public void setAuditorId(Long auditorId) {
        this.auditorId = auditorId;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getIcharge() {
        return icharge;
    }

    public void setIcharge(String icharge) {
        this.icharge = icharge;
    }

    public int getTotalMember() {
        return totalMember;
    }

    public void setTotalMember(int totalMember) {
        this.totalMember = totalMember;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getPushUrl() {
        return pushUrl;
    }

    public void setPushUrl(String pushUrl) {
        this.pushUrl = pushUrl;
    }

    public String getRtpmPullUrl() {
        return rtpmPullUrl;
    }

    public void setRtpmPullUrl(String rtpmPullUrl) {
        this.rtpmPullUrl = rtpmPullUrl;
    }

    public String getHttpPullUrl() {
        return httpPullUrl;
    }

    public void setHttpPullUrl(String httpPullUrl) {
        this.httpPullUrl = httpPullUrl;
    }

    public String getHlsPullUrl() {
        return hlsPullUrl;
    }

    public void setHlsPullUrl(String hlsPullUrl) {
        this.hlsPullUrl = hlsPullUrl;
    }
}
