/*
 * Sets up shared utilities, MMKV storage and the NIM client once per process. It then registers
 * the custom attachment parser with the message service so that custom message attachments can be
 * parsed.
 */
package com.health.wxapp;

import android.app.Application;

import com.health.zc.commonlibrary.utils.Utils;
import com.health.zc.nim.attachment.EnjoyCustomAttachParser;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.tencent.mmkv.MMKV;

/**
 * 应用入口：初始化各模块读取的全局组件
 */
public class WxApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.init(this);
        MMKV.initialize(this);
        NIMClient.init(this);
        NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new EnjoyCustomAttachParser());
    }
}
