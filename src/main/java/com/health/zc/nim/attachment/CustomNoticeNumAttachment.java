/*
 * Attachment holding an update-notice count, which the parser builds for chatType 99. parseData
 * reads chatType and num from the JSON, and packData writes the same two keys back, so a parsed
 * notice packs to the same two values.
 */
package com.health.zc.nim.attachment;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

public class CustomNoticeNumAttachment extends CustomAttachment implements Serializable
{

    private int chatType; // 消息类型，99：更新通知
    private int num; // 更新通知次数

    public CustomNoticeNumAttachment()
    {
        super(CustomAttachmentType.Custom);
        Log.i("CustomTextAttachment", "构造方法");
    }

    /**
     * The string argument is ignored; this behaves exactly like the no-argument constructor.
     */
    public CustomNoticeNumAttachment(String string)
    {
        this();
    }


    @Override
    protected void parseData(JSONObject data)
    {
        // Both keys must be present: getInteger returns null for a missing key, and unboxing that
        // into an int field throws NullPointerException.
        chatType = data.getInteger("chatType");
        num = data.getInteger("num");
    }

    @Override
    protected JSONObject packData()
    {
        Log.i("CustomTextAttachment", "packData-NoticeNum");
        JSONObject object = new JSONObject();
        object.put("chatType", chatType);
        object.put("num", num);
        return object;
    }


    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

}
