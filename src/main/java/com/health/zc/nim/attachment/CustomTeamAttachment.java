/*
 * Attachment for group chat messages, created by the parser for chatType 1 or 3. It keeps the
 * received JSON object as it is: parseData stores the reference and packData returns that same
 * object, so packing sends back what was received. The typed fields below are filled only through
 * their setters. parseData does not read them and packData does not write them.
 */
package com.health.zc.nim.attachment;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

public class CustomTeamAttachment extends CustomAttachment implements Serializable
{

    /**
     * Held by reference and null until parseData runs, so toJson needs parseData to have run
     * first.
     */
    private JSONObject data;


    public CustomTeamAttachment()
    {
        super(CustomAttachmentType.Custom);
        Log.i("CustomTeamAttachment", "构造方法");
    }

    /**
     * The string argument is ignored; this behaves like the no-argument constructor.
     */
    public CustomTeamAttachment(String string)
    {
        this();
    }


    @Override
    protected void parseData(JSONObject data)
    {
        this.data = data;
    }

    @Override
    protected JSONObject packData()
    {
        return data;
    }



    /**
     * Independent of data: setting seeType or any field below changes nothing that packData
     * returns.
     */
    private int seeType;//是否显示灰色卡片形式 0不显示 1显示

    public int getSeeType() {
        return seeType;
    }

    public void setSeeType(int seeType) {
        this.seeType = seeType;
    }

    private String msg;//消息内容
    private int msgType;//(消息类型 0 文本 1图片 2音频 3 pdf 10固定文本)
    private String body;
    private Long chatRoomId;//群id
    private Long chatRoomMemberId;//群membersid
    private String chatRoomMemberName;//群自定义的区域名称
    private int chatType;//消息类型 1 普通问题 2检查报告 3 新闻 4唤醒 5暂停上传 6开始下传 7完成问卷 8发送体温数据
    private int memberType;//成员类型 1管理 2普通(暂不使用0)
    private String roomMemberIco;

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

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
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

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public int getMemberType() {
        return memberType;
    }

    public void setMemberType(int memberType) {
        this.memberType = memberType;
    }

    public String getRoomMemberIco() {
        return roomMemberIco;
    }

    public void setRoomMemberIco(String roomMemberIco) {
        this.roomMemberIco = roomMemberIco;
    }

}
