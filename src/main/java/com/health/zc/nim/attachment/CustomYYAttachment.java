/*
 * Attachment for chat messages whose JSON has no serviceId and a chatType that is absent or not 1,
 * 3 or 99. parseData reads the message, url and participant fields, and uses msgType to derive
 * either a local audio path and play time or the image thumbnail addresses from url. packData
 * writes the message fields back together with serviceType and serviceId. parseData never reads
 * those two, so after parsing they are packed as 0 unless they were set through their setters.
 */
package com.health.zc.nim.attachment;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.health.zc.commonlibrary.utils.AppUtils;

import java.io.Serializable;

public class CustomYYAttachment extends CustomAttachment implements Serializable
{

    private String message;//消息内容
    private int msgType;//消息类型 1.图片 2音频 3.pdf 文本不需要单独的类型 mome中直接copy出来 0时为文本 || (10 标记本条为提示语 不属于消息 没有固定文本)
    /**
     * Written by packData but never read by parseData; it stays 0 unless setServiceType is called.
     */
    private long serviceType;
    private String url;//附件url,json结构（ [{"fileName":"","smallFileName":"", "fileType":1,"fileSite":1}] ）
    private long serviceId;//服务id
    private long doctorId;
    private long memberId;
    private String doctorIco;//医生头像
    private String memberIco;//会员头像
    /**
     * Read only for audio messages with a non-empty url, and getIntValue gives 0 when the key is
     * absent.
     */
    private int palyTime;

    public int getDoctorGender() {
        return doctorGender;
    }

    public void setDoctorGender(int doctorGender) {
        this.doctorGender = doctorGender;
    }

    private int doctorGender;//0无  1男 2女
    //下面的方法是作为收到消息以后使用
    private long audioLength;
    private boolean isComeFromChooseLocal;//流程走的是点击选中本地资源>创建自定义消息>发送广播>数据库插入新消息的流程

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * msg and doctorGender are set only through setters. parseData stores the JSON "msg" value in
     * message, and packData writes neither field.
     */
    private String msg;


    public String getBigThumbnail() {
        return bigThumbnail;
    }

    public void setBigThumbnail(String bigThumbnail) {
        this.bigThumbnail = bigThumbnail;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    /**
     * Filled from the first element of an image url; packData does not write them.
     */
    private String bigThumbnail;//大图地址
    private String thumbnail;//小图地址

    public long getAudioLength() {
        return audioLength;
    }

    public void setAudioLength(long audioLength) {
        this.audioLength = audioLength;
    }

    public boolean isComeFromChooseLocal() {
        return isComeFromChooseLocal;
    }

    public void setComeFromChooseLocal(boolean comeFromChooseLocal) {
        isComeFromChooseLocal = comeFromChooseLocal;
    }

    public int getPalyTime() {
        return palyTime;
    }

    public void setPalyTime(int palyTime) {
        this.palyTime = palyTime;
    }




    public CustomYYAttachment()
    {
        super(CustomAttachmentType.Custom);
        Log.i("CustomTextAttachment", "构造方法");
    }

    public CustomYYAttachment(String string)
    {
        this();
    }


    @Override
    protected void parseData(JSONObject data)
    {
        // msgType, doctorId and memberId must be present: their getters return boxed values, and
        // unboxing a missing key throws NullPointerException.
        msgType = data.getInteger("msgType");
        message = data.getString("msg");
        url = data.getString("url");

        // Audio: localPath becomes the chat audio directory plus the third '/'-separated part of
        // url. For example, "/voice/x.amr" splits into ["", "voice", "x.amr"], which gives the
        // directory plus "x.amr". Shorter urls leave localPath unchanged.
        if (msgType == 2) {
            if (!TextUtils.isEmpty(url)){
                String tempUrl[] = url.split("/");
                if (tempUrl.length > 2) {
                    localPath = AppUtils.getAppChatAudioDir() + tempUrl[2];
                }
                palyTime = data.getIntValue("palyTime");
            }
        } else if (msgType == 1){
            // url must be a JSON array text, and its first element supplies the large and small
            // image addresses.
            if (!TextUtils.isEmpty(url)){
                JSONObject jsonObject = JSON.parseArray(url).getJSONObject(0);
                bigThumbnail = jsonObject.getString("fileName");
                thumbnail = jsonObject.getString("smallFileName");
            }
        }

        doctorId = data.getLong("doctorId");
        memberId = data.getLong("memberId");
        doctorIco = data.getString("doctorIco");
        memberIco = data.getString("memberIco");

        Log.i("CustomTextAttachment", ""+msgType);
    }

    /**
     * Derived in parseData and kept on the device; packData does not write it.
     */
    private String localPath;

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    @Override
    protected JSONObject packData()
    {
        Log.i("CustomTextAttachment", "packData-YY");
        JSONObject object = new JSONObject();

        // The same keys as the P2P attachment without the news fields, with message under "msg".
        object.put("msgType", msgType);
        object.put("serviceType", serviceType);
        object.put("msg", message);
        object.put("url",url);
        object.put("serviceId",serviceId);
        object.put("doctorId",doctorId);
        object.put("memberId",memberId);
        object.put("doctorIco",doctorIco);
        object.put("memberIco",memberIco);
        object.put("palyTime",palyTime);

        return object;
    }


    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(long doctorId) {
        this.doctorId = doctorId;
    }

    public long getMemberId() {
        return memberId;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public String getDoctorIco() {
        return doctorIco;
    }

    public void setDoctorIco(String doctorIco) {
        this.doctorIco = doctorIco;
    }

    public String getMemberIco() {
        return memberIco;
    }

    public void setMemberIco(String memberIco) {
        this.memberIco = memberIco;
    }

    public long getServiceId() {
        return serviceId;
    }

    public void setServiceId(long serviceId) {
        this.serviceId = serviceId;
    }

    public long getServiceType() {
        return serviceType;
    }

    public void setServiceType(long serviceType) {
        this.serviceType = serviceType;
    }
}
