/*
 * Turns the JSON text of a received custom message into one of four attachment classes, chosen by
 * chatType and serviceId, then lets that attachment fill itself through fromJson. packData is the
 * reverse step used by every CustomAttachment.toJson. It returns the packed object's JSON text,
 * and its type argument has no effect.
 */
package com.health.zc.nim.attachment;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

/**
 * 自定义消息附件解析器
 */
public class EnjoyCustomAttachParser implements MsgAttachmentParser
{
    private static final String CHAT_TYPE = "chatType";



    @Override
    public MsgAttachment parse(String json) {
        CustomAttachment attachment = null;
        JSONObject object = null;
        Integer chatType = null;
        // Parse failures are caught and printed. They leave object and chatType null, so the
        // checks below return no attachment.
        try {
            object = JSON.parseObject(json);
            chatType = object.getInteger(CHAT_TYPE);
            Log.i("CustomAttachParser-->", object.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // chatType 1 or 3 selects the team attachment and 99 the notice count. Anything else,
        // including a missing chatType, goes by whether serviceId is present; text that did not parse gives no attachment.
        if (chatType != null && (chatType == 1 || chatType == 3)) {
            attachment = new CustomTeamAttachment();
        } else if (chatType != null && chatType == 99){
            attachment = new CustomNoticeNumAttachment();
        } else if (object != null) {
            // A present serviceId of any value, including 0, selects the P2P class.
            if (object.getLong("serviceId") != null)
                attachment = new CustomP2PAttachment();
            else
                attachment = new CustomYYAttachment();
        }

        if (attachment != null) {
            attachment.fromJson(object);
        }

        return attachment;
    }

    public static String packData(int type, JSONObject data)
    {
        return data.toJSONString();
    }
}
