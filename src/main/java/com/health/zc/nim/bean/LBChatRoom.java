/*
 * Holds one record of ids, type and status ints, a count, a title, a start time string and URL
 * strings, with getters and setters and no logic of its own. Identifiers are Long and may be null,
 * while the int fields read 0 until set. Every field carries @Expose, so a Gson built with
 * excludeFieldsWithoutExposeAnnotation maps all of them, each under its own field name by default.
 */
package com.health.zc.nim.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class LBChatRoom implements Serializable {
    @Expose
    private Long chatRoomId;
    /**
     * allSpeakType and singleSpeakType are separate ints; the setters accept any value, and
     * nothing here relates one to the other.
     */
    @Expose
    private int allSpeakType;
    @Expose
    private int singleSpeakType;
    @Expose
    private Long chatRoomMemberId;
    @Expose
    private Long auditorId;
    @Expose
    private String headurl;
    @Expose
    private Long demandId;
    @Expose
    private int memberType;
    /**
     * startTime is kept as a raw String; no parsing or format check is done here.
     */
    @Expose
    private String startTime;
    @Expose
    private int playStatus;
    @Expose
    private String title;
    @Expose
    private String chatRoomMemberName;
    @Expose
    private int status;
    /**
     * totalMember is a plain int set from outside; this class never counts anything itself.
     */
    @Expose
    private int totalMember;
    /**
     * Stored and returned as given, so null and empty strings pass through unchanged.
     */
    @Expose
    private String pushUrl;

    public Long getChatRoomId() {
        return chatRoomId;
    }

    /**
     * Accepts null, since the field is a boxed Long.
     */
    public void setChatRoomId(Long chatRoomId) {
        this.chatRoomId = chatRoomId;
    }

    public int getAllSpeakType() {
        return allSpeakType;
    }

    public void setAllSpeakType(int allSpeakType) {
        this.allSpeakType = allSpeakType;
    }

    public int getSingleSpeakType() {
        return singleSpeakType;
    }

    public void setSingleSpeakType(int singleSpeakType) {
        this.singleSpeakType = singleSpeakType;
    }

    public Long getChatRoomMemberId() {
        return chatRoomMemberId;
    }

    public void setChatRoomMemberId(Long chatRoomMemberId) {
        this.chatRoomMemberId = chatRoomMemberId;
    }

    public int getMemberType() {
        return memberType;
    }

    public void setMemberType(int memberType) {
        this.memberType = memberType;
    }

    public Long getDemandId() {
        return demandId;
    }

    public void setDemandId(Long demandId) {
        this.demandId = demandId;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public int getPlayStatus() {
        return playStatus;
    }

    public void setPlayStatus(int playStatus) {
        this.playStatus = playStatus;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getChatRoomMemberName() {
        return chatRoomMemberName;
    }

    public void setChatRoomMemberName(String chatRoomMemberName) {
        this.chatRoomMemberName = chatRoomMemberName;
    }

    public Long getAuditorId() {
        return auditorId;
    }

    public void setAuditorId(Long auditorId) {
        this.auditorId = auditorId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getHeadurl() {
        return headurl;
    }

    public void setHeadurl(String headurl) {
        this.headurl = headurl;
    }

    public int getTotalMember() {
        return totalMember;
    }

    public void setTotalMember(int totalMember) {
        this.totalMember = totalMember;
    }

    public String getPushUrl() {
        return pushUrl;
    }

    public void setPushUrl(String pushUrl) {
        this.pushUrl = pushUrl;
    }
}
