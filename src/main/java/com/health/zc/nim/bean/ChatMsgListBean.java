/*
 * Holds one page of a doctor friend or group chat as nested beans. Each ListBean is one message
 * whose sender, time, type, body, file list and icon a chat holder reads; setters let the sender,
 * type, body and icon be filled in.
 */
package com.health.zc.nim.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a doctor friend or group chat: object.page.list (oldest first) and object.next_id,
 * the anchor older pages are asked from.
 */
public class ChatMsgListBean implements Serializable {
    private ObjectBean object;

    public ObjectBean getObject() {
        return object;
    }

    public static class ObjectBean implements Serializable {
        private PageBean page;
        /**
         * A primitive: left unset it reads as 0, never null.
         */
        private long next_id;

        public PageBean getPage() {
            return page;
        }

        public long getNext_id() {
            return next_id;
        }

        public static class PageBean implements Serializable {
            /**
             * Returns the stored list itself, or null if none was set.
             */
            private List<ListBean> list;

            public List<ListBean> getList() {
                return list;
            }

            public static class ListBean implements Serializable {
                private long send_id;
                /**
                 * Kept as the text received; nothing here parses it.
                 */
                private String create_time;
                private int msgType;
                private String body;
                private String file_urls;
                private String docIcon;

                /** Primitive, so callers compare it with the signed-in doctor's id by value. */
                public long getSend_id() {
                    return send_id;
                }

                /**
                 * Takes a boxed id so a missing one can be passed; null is stored as 0, so
                 * getSend_id never has to unbox.
                 */
                public void setSend_id(Long send_id) {
                    this.send_id = send_id == null ? 0 : send_id;
                }

                public String getCreate_time() {
                    return create_time;
                }

                public int getMsgType() {
                    return msgType;
                }

                public void setMsgType(int msgType) {
                    this.msgType = msgType;
                }

                public String getBody() {
                    return body;
                }

                public void setBody(String body) {
                    this.body = body;
                }

                public String getFile_urls() {
                    return file_urls;
                }

                public String getDocIcon() {
                    return docIcon;
                }

                public void setDocIcon(String docIcon) {
                    this.docIcon = docIcon;
                }
            }
        }
    }
}
