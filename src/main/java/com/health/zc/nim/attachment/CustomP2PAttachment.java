/*
 * Attachment for one-to-one service chat messages, which the parser picks when chatType is not 1,
 * 3 or 99 and the JSON carries a serviceId. parseData copies the service, participant and message
 * fields, then uses msgType to derive extra state from url: a local audio path and play time for
 * audio, and thumbnail addresses for images. packData writes the transmitted fields back under the
 * same keys. localPath, the thumbnails, audioLength and isComeFromChooseLocal are never packed.
 */
package com.health.zc.nim.attachment;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.health.zc.commonlibrary.utils.AppUtils;

import java.io.Serializable;

public class CustomP2PAttachment extends CustomAttachment implements Serializable
{
    public String getSynopsis() {
        return synopsis;
    }

    public void setSynopsis(String synopsis) {
        this.synopsis = synopsis;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getEducationId() {
        return educationId;
    }

    public void setEducationId(long educationId) {
        this.educationId = educationId;
    }

    private String message;//消息内容
    private int msgType;//消息类型 1.图片 2音频 3.pdf 文本不需要单独的类型 mome中直接copy出来
    private long serviceId;//服务id
    private long serviceType;//服务类型(0健康联盟，1介护计划，2图文咨询，3电话咨询)
    private String url;//附件url,json结构（ [{"fileName":"","smallFileName":"", "fileType":1,"fileSite":1}] ）
    private long doctorId;
    private long memberId;
    private String doctorIco;//医生头像
    private String memberIco;//会员头像
    /**
     * Read only for audio messages (msgType 2) with a non-empty url, but packData always writes
     * it.
     */
    private int palyTime;
    //下面的方法是作为收到消息以后使用
    private long audioLength;
    private boolean isComeFromChooseLocal;//流程走的是点击选中本地资源>创建自定义消息>发送广播>数据库插入新消息的流程
    private String synopsis; //消息类别status为2（新闻）时有效
    private String title;//消息类别status为2（新闻）时有效
    private long educationId; //消息类别status为2（新闻）时有效为健康知识id其他时候为-1用于判断是否需要跳转页面
    private String cover;//消息类别status为2（新闻）时有效 后台有可能会没返回值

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
     * Both are filled from the first element of an image url and stay on the device; packData does
     * not write them.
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




    public CustomP2PAttachment()
    {
        super(CustomAttachmentType.Custom);
        Log.i("CustomTextAttachment", "构造方法");
    }

    public CustomP2PAttachment(String string)
    {
        this();
    }


    @Override
    protected void parseData(JSONObject data)
    {
        // msgType, serviceType, doctorId and memberId must be present, because each getter returns
        // a boxed value and unboxing a missing key throws NullPointerException. serviceId is
        // present whenever the parser chose this class.
        msgType = data.getInteger("msgType");
        serviceType = data.getLong("serviceType");
        message = data.getString("msg");
        url = data.getString("url");
        serviceId = data.getLong("serviceId");

        // Audio: localPath becomes the chat audio directory plus the third '/'-separated part of
        // url. For example, "/voice/x.amr" splits into ["", "voice", "x.amr"], which gives the
        // directory plus "x.amr". A url with two or fewer parts leaves localPath unchanged.
        if (msgType == 2) {
            if (!TextUtils.isEmpty(url)){
                String tempUrl[] = url.split("/");
                if (tempUrl.length > 2) {
                    localPath = AppUtils.getAppChatAudioDir() + tempUrl[2];
                }
                // getIntValue gives 0 when palyTime is absent, unlike the boxed getters used
                // above.
                palyTime = data.getIntValue("palyTime");
            }
        } else if (msgType == 1){
            // Image: url must be a JSON array text, and only its first element supplies the large
            // (fileName) and small (smallFileName) addresses.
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
        // The news fields are optional. When a key is absent the field keeps its current value, so
        // on a fresh object the strings stay null and educationId stays 0.
        if (data.containsKey("synopsis"))
        {
            synopsis = data.getString("synopsis");
        }
        if (data.containsKey("title"))
        {
            title = data.getString("title");
        }
        if (data.containsKey("educationId"))
        {
            educationId = data.getLong("educationId");
        }
        if (data.containsKey("cover"))
        {
            cover = data.getString("cover");
        }
        Log.i("CustomTextAttachment", ""+msgType);
    }

    /**
     * Derived in parseData for audio messages and kept local; packData does not write it.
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
        Log.i("CustomTextAttachment", "packData");
        JSONObject object = new JSONObject();

        // The keys match those parseData reads, with message stored under "msg".
        object.put("msgType", msgType);
        object.put("serviceType", serviceType);
        object.put("msg", message);
        object.put("url",url);
        object.put("serviceId",serviceId);
        object.put("doctorId",doctorId);
        object.put("memberId",memberId);
        object.put("doctorIco",doctorIco);
        object.put("memberIco",memberIco);
        // palyTime and the news fields are always written, even for message types whose parse
        // would not read them.
        object.put("palyTime",palyTime);
        object.put("synopsis",synopsis);
        object.put("title",title);
        object.put("educationId",educationId);
        object.put("cover",cover);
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
