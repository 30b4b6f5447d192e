/*
 * Stand-in for the IM SDK's MsgService (see com.netease.nimlib.sdk.NIMClient). The app registers
 * its custom attachment parser here at start. receive(json, direct) stands in for the IM servers'
 * push: the attachment JSON is parsed by the registered parser (no parser: no attachment, as with
 * the SDK; a parser failure drops the message with a log line) and the message is handed, on the
 * main thread, to every receive observer registered with MsgServiceObserve. It may be called from
 * any thread.
 */
package com.netease.nimlib.sdk.msg;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.Collections;

public class MsgService {

    private volatile MsgAttachmentParser parser;

    public void registerCustomAttachmentParser(MsgAttachmentParser parser) {
        this.parser = parser;
    }

    public void receive(String json, MsgDirectionEnum direct) {
        MsgAttachmentParser current = parser;
        MsgAttachment attachment;
        try {
            attachment = current == null ? null : current.parse(json);
        } catch (RuntimeException e) {
            Log.w("NIMClient", "attachment not parsed: " + json, e);
            return;
        }
        IMMessage message = new IMMessage(attachment, direct);
        new Handler(Looper.getMainLooper()).post(() -> NIMClient.getService(MsgServiceObserve.class)
                .notifyReceive(Collections.singletonList(message)));
    }
}
