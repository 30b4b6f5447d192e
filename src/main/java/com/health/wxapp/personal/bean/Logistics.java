/*
 * Delivery details for a prescription: pharmacy, receiver and address fields. The tracking steps
 * are carried as a JSON array string in logistics rather than as a parsed list.
 */
package com.health.wxapp.personal.bean;

import java.io.Serializable;

/**
 * 处方配送的物流信息（findLogistics）；logistics 为物流轨迹的 JSON 数组文本
 */
public class Logistics implements Serializable {
    private String pharmacyName;
    private String doctorFyName;
    private String pharmacyPhone;
    private String pharmacyAddress;
    private String receiverName;
    private String receiverPhone;
    private String detailAddress;
    /**
     * Raw text that must be parsed, for example into Logis items, before the steps can be listed.
     */
    private String logistics;

    public String getPharmacyName() {
        return pharmacyName;
    }

    public String getDoctorFyName() {
        return doctorFyName;
    }

    public String getPharmacyPhone() {
        return pharmacyPhone;
    }

    public String getPharmacyAddress() {
        return pharmacyAddress;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public String getReceiverPhone() {
        return receiverPhone;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public String getLogistics() {
        return logistics;
    }
}
