/*
 * Holds one page of a consultation's chat history as nested beans. Each ListBean is a message
 * whose body text, direction, type and time the chat list reads; its setters let a row be built or
 * changed in place.
 */
package com.health.zc.nim.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a consultation's chat history: object.list, oldest first. body is the message JSON
 * (BodyBean); chatDirection is who sent it (0 the patient, 1 the doctor).
 */
public class History implements Serializable {
    private ObjectBean object;

    public ObjectBean getObject() {
        return object;
    }

    public static class ObjectBean implements Serializable {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean implements Serializable {
            /**
             * A primitive id, so an unset one reads as 0.
             */
            private long id;
            private String body;
            /**
             * The same 0/1 sender code that IMsgViewHolderBase.bindHolder takes as direction.
             */
            private int chatDirection;
            private String createTime;
            private int msgtype;
            /**
             * Boxed like BodyBean's ids, so an unset doctor or member id stays null instead of 0;
             * both ids have setters only.
             */
            private Long doctorId;
            private Long memberId;

            public long getId() {
                return id;
            }

            public String getBody() {
                return body;
            }

            public void setBody(String body) {
                this.body = body;
            }

            public int getChatDirection() {
                return chatDirection;
            }

            public void setChatDirection(int chatDirection) {
                this.chatDirection = chatDirection;
            }

            public String getCreateTime() {
                return createTime;
            }

            public int getMsgtype() {
                return msgtype;
            }

            public void setMsgtype(int msgtype) {
                this.msgtype = msgtype;
            }

            public void setDoctorId(Long doctorId) {
                this.doctorId = doctorId;
            }

            public void setMemberId(Long memberId) {
                this.memberId = memberId;
            }
        }
    }
}
