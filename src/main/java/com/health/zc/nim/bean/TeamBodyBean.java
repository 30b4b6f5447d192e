/*
 * Holds a flat record of ids, type and status ints, text, URLs and a time string, exposed through
 * getters and setters with no logic. Long ids and the Integer palyTime are null until set, while
 * int fields read 0. Every field carries @Expose, so a Gson built with
 * excludeFieldsWithoutExposeAnnotation maps all of them. Under default naming each JSON key equals
 * its field name, so renaming a field changes the keys it reads and writes.
 */
package com.health.zc.nim.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape; adding or removing
 * fields breaks reading earlier Java-serialized copies.
 */
public class TeamBodyBean implements Serializable {
    @Expose
    private String roomMemberIco;
    @Expose
    private int memberType;
    /**
     * msgType is a plain int, and nothing here selects which other fields apply for a given value,
     * so all fields coexist on every instance.
     */
    @Expose
    private int msgType;
    @Expose
    private int returnStatus;
    @Expose
    private String title;
    @Expose
    private String msgId;
    @Expose
    private Long seeMemberId;
    /**
     * msg and body are two separate Strings with no link kept between them.
     */
    @Expose
    private String msg;
    @Expose
    private String body;
    @Expose
    private String cover;
    @Expose
    private Long chatRoomId;
    @Expose
    private Long chatRoomMemberId;
    /**
     * palyTime is Integer here, so it can be null, unlike YYBodyBean's int field of the same name.
     */
    @Expose
    private Integer palyTime;
    @Expose
    private Long contractId;
    /**
     * seeType and memberType are ints that start at 0; the setters accept any value.
     */
    @Expose
    private int seeType;
    /**
     * fileUrls is stored as one String; no splitting happens in this class.
     */
    @Expose
    private String fileUrls;
    @Expose
    private String itemName;
    @Expose
    private Long educationId;
    @Expose
    private String chatRoomMemberName;
    @Expose
    private Long executeId;
    @Expose
    private int executeStatus;
    @Expose
    private String synopsis;
    /**
     * createTime is a raw String; it is not parsed or validated.
     */
    @Expose
    private String createTime;
    @Expose
    private Long roomWordsId;
    @Expose
    private Long visitId;

    /**
     * Returns 0 when unset, which cannot be told apart from an explicit 0.
     */
    public int getReturnStatus() {
        return returnStatus;
    }

    public void setReturnStatus(int returnStatus) {
        this.returnStatus = returnStatus;
    }

    public Long getContractId() {
        return contractId;
    }

    public void setContractId(Long contractId) {
        this.contractId = contractId;
    }

    public Long getChatRoomId() {
        return chatRoomId;
    }

    public void setChatRoomId(Long chatRoomId) {
        this.chatRoomId = chatRoomId;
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

    public Long getSeeMemberId() {
        return seeMemberId;
    }

    public void setSeeMemberId(Long seeMemberId) {
        this.seeMemberId = seeMemberId;
    }

    public Long getRoomWordsId() {
        return roomWordsId;
    }

    public void setRoomWordsId(Long roomWordsId) {
        this.roomWordsId = roomWordsId;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getMemberType() {
        return memberType;
    }

    public void setMemberType(int memberType) {
        this.memberType = memberType;
    }

    public Integer getPalyTime() {
        return palyTime;
    }

    /**
     * Accepts null; a caller that unboxes getPalyTime into an int then gets NullPointerException.
     */
    public void setPalyTime(Integer palyTime) {
        this.palyTime = palyTime;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public int getSeeType() {
        return seeType;
    }

    public void setSeeType(int seeType) {
        this.seeType = seeType;
    }

    public String getFileUrls() {
        return fileUrls;
    }

    public void setFileUrls(String fileUrls) {
        this.fileUrls = fileUrls;
    }

    public String getRoomMemberIco() {
        return roomMemberIco;
    }

    public void setRoomMemberIco(String roomMemberIco) {
        this.roomMemberIco = roomMemberIco;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSynopsis() {
        return synopsis;
    }

    public void setSynopsis(String synopsis) {
        this.synopsis = synopsis;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public Long getEducationId() {
        return educationId;
    }

    public void setEducationId(Long educationId) {
        this.educationId = educationId;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public int getExecuteStatus() {
        return executeStatus;
    }

    public void setExecuteStatus(int executeStatus) {
        this.executeStatus = executeStatus;
    }

    public Long getExecuteId() {
        return executeId;
    }

    public void setExecuteId(Long executeId) {
        this.executeId = executeId;
    }

    public Long getVisitId() {
        return visitId;
    }

    /**
     * Accepts null, as visitId is a boxed Long.
     */
    public void setVisitId(Long visitId) {
        this.visitId = visitId;
    }

}
