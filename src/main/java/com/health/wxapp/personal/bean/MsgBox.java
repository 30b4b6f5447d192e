/*
 * One message-box item, either a system notice or a chat message, told apart by msgType. For
 * notices, businessParameters holds JSON text that is to be parsed into the nested
 * BusinessParameters. The id and service fields are read directly from the item.
 */
package com.health.wxapp.personal.bean;

import java.io.Serializable;

/**
 * 一条消息（findMyMessBoxPage）。msgType -1 为系统通知，其 businessParameters 为 JSON 文本，
 * 解析为 BusinessParameters；其余为聊天消息。iread 0 为未读
 */
public class MsgBox implements Serializable {
    private String title;
    private String date;
    private String body;
    private String headUrl;
    private String businessParameters;
    private int msgType;
    private int iread;
    private int serviceType;
    private long serviceId;
    /**
     * chatId is a boxed Long and may be null, while the other ids are primitive long and read 0
     * when absent.
     */
    private Long chatId;
    private long memberId;
    private long doctorId;

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public String getBody() {
        return body;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public String getBusinessParameters() {
        return businessParameters;
    }

    public int getMsgType() {
        return msgType;
    }

    public int getIread() {
        return iread;
    }

    public int getServiceType() {
        return serviceType;
    }

    public long getServiceId() {
        return serviceId;
    }

    public Long getChatId() {
        return chatId;
    }

    public long getMemberId() {
        return memberId;
    }

    public long getDoctorId() {
        return doctorId;
    }

    /**
     * 通知所指的业务：医生、处方（clinicId）或挂号记录（id）
     */
    public static class BusinessParameters implements Serializable {
        private long doctorId;
        /**
         * clinicId is boxed, so a notice without it gives null; doctorId and id give 0 when
         * absent.
         */
        private Long clinicId;
        private long id;

        public long getDoctorId() {
            return doctorId;
        }

        public Long getClinicId() {
            return clinicId;
        }

        public long getId() {
            return id;
        }
    }
}
