/*
 * Wraps a chat-room history reply: the object key holds a page whose list holds the messages, and
 * any level may be null if the reply omits it.
 */
package com.health.wxapp.online.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * 聊天室历史消息的整条回复（findChatRoomPage）：object.list 为消息
 */
public class TeamHistory implements Serializable {
    @Expose
    private ObjectBean object;

    public ObjectBean getObject() {
        return object;
    }

    /**
     * 一页消息
     */
    public static class ObjectBean implements Serializable {
        @Expose
        private List<TeamBodyBean> list;

        public List<TeamBodyBean> getList() {
            return list;
        }
    }
}
