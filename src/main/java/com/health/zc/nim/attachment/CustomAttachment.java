/*
 * Base class for the custom chat attachments. fromJson passes a non-null JSON object to the
 * subclass's parseData. toJson turns the subclass's packData result into JSON text through
 * EnjoyCustomAttachParser.packData.
 */
package com.health.zc.nim.attachment;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/**
 * 自定义消息附件
 */
public abstract class CustomAttachment implements MsgAttachment
{
    protected int type;

    CustomAttachment(int type)
    {
        this.type = type;
    }

    public void fromJson(JSONObject data)
    {
        Log.e("CustomAttachment", "fromJson");
        // A null object leaves every field at its default.
        if (data != null)
        {
            parseData(data);
        }
    }

    @Override
    public String toJson(boolean send)
    {
        Log.e("CustomAttachment", "toJson");
        return EnjoyCustomAttachParser.packData(type, packData());
    }

    public int getType()
    {
        return type;
    }

    protected abstract void parseData(JSONObject data);

    protected abstract JSONObject packData();
}
