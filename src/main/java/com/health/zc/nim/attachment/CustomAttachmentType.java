package com.health.zc.nim.attachment;

/**
 * 自定义消息的附件类型
 */
public interface CustomAttachmentType
{
    /**
     * 普通文本消息
     */
    int CustomText = 0;

    /**
     * 石头剪刀布
     */
    int Guess = 1;

    /**
     * 阅后即焚
     */
    int SnapChat = 2;

    /**
     * 表情贴图
     */
    int Sticker = 3;

    /**
     * 白板
     */
    int RTS = 4;

    /**
     * 红包
     */
    int RedPacket = 5;

    /**
     * 已开红包
     */
    int OpenedRedPacket = 6;

    /**
     * 自定义消息
     */
    int Custom = 100;
}
