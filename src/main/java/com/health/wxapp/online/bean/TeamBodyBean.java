/*
 * Groups chat room and member ids, a member name, type and icon, and message fields: type, body,
 * text, message id, play time, file URLs, view type and creation time. A second group holds title,
 * synopsis, cover, item name, education, visit and execute ids, and execute and return status
 * codes. Every field is @Expose-marked for Gson and reached only through plain accessors. Nothing
 * here ties any optional field to a particular msgType, so readers must handle nulls and zeros
 * themselves.
 */
package com.health.wxapp.online.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * With no serialVersionUID declared, Java serialization computes one from the fields, so changing
 * them breaks older serialized copies.
 */
public class TeamBodyBean implements Serializable {
    /**
     * contractId, chatRoomId, chatRoomMemberId, seeMemberId and roomWordsId are boxed Long and
     * read as null when missing.
     */
    @Expose
    private Long contractId;
    @Expose
    private Long chatRoomId;
    @Expose
    private Long chatRoomMemberId;
    @Expose
    private String chatRoomMemberName;
    @Expose
    private Long seeMemberId;
    @Expose
    private Long roomWordsId;
    /**
     * msgType, memberType, seeType, executeStatus and returnStatus are primitive ints that read as
     * 0 when missing, so 0 cannot signal absence.
     */
    @Expose
    private int msgType;
    @Expose
    private String body;
    @Expose
    private String msg;
    @Expose
    private int memberType;
    /**
     * palyTime is the only boxed Integer here, so unlike the int fields it is null when its key is
     * absent, and unboxing it to an int throws NullPointerException.
     */
    @Expose
    private Integer palyTime;
    /**
     * msgId is a String while the other ids are Long, so equality checks on it must use equals
     * rather than ==.
     */
    @Expose
    private String msgId;
    @Expose
    private int seeType;
    /**
     * fileUrls is one String; this class does no splitting, so any list structure is only the text
     * the source puts in it.
     */
    @Expose
    private String fileUrls;
    @Expose
    private String roomMemberIco;
    /**
     * createTime is unparsed text with no enforced format.
     */
    @Expose
    private String createTime;

    @Expose
    private String title;
    @Expose
    private String synopsis;
    @Expose
    private String cover;
    @Expose
    private int executeStatus;
    /**
     * educationId, visitId and executeId are boxed Long and stay null unless the JSON supplies
     * them.
     */
    @Expose
    private Long educationId;
    @Expose
    private String itemName;
    @Expose
    private Long visitId;
    @Expose
    private Long executeId;
    @Expose
    private int returnStatus;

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

    public void setVisitId(Long visitId) {
        this.visitId = visitId;
    }
}
