/*
 * Carries either an examination item or a booking of one, because both responses share this class.
 * Fields that a response lacks stay null, or 0 for primitives. Item fields describe the exam, its
 * department, address and price. Booking fields add itemId, the patient, the slot times, curStatus
 * and the booking code with its QR image.
 */
package com.health.wxapp.personal.bean;

import java.io.Serializable;

/**
 * 检查检验项目（appointment / appointInfo）与其预约记录（appointPage / appointRegistration）：
 * 两种回复共用此类，预约记录另带 itemId、就诊人、时段、状态与预约码。
 */
public class InsAppoint implements Serializable {
    /**
     * id names the item or the booking record; itemId appears only on bookings and names the item
     * that was booked.
     */
    private Long id;
    private Long itemId;
    private Long orderId;
    private Long memberId;
    private String itemName;
    /**
     * unitPrice, examFee and cost are strings, so any arithmetic needs parsing first.
     */
    private String unitPrice;
    private String itemDetails;
    private String suitableCrowd;
    private String itemFeatures;
    private String apptNotice;
    private String deptName;
    private String examAddress;
    private String examFee;
    private String cost;
    private String code;//预约码
    private String qrCode;//base64 图片
    /**
     * date, startTime and endTime describe the booked slot as strings.
     */
    private String date;
    private String startTime;
    private String endTime;
    private String memberName;
    private int memberGender;
    /**
     * Integer while memberGender is int, so a missing age reads as null but a missing gender reads
     * as 0.
     */
    private Integer memberAge;
    private String diseaseDescription;
    private String createTime;
    /**
     * Primitive, so a response without this field yields 0.
     */
    private int curStatus;//0 已取消 1 未支付 2 已支付 3 已履约 9 已爽约

    public Long getId() {
        return id;
    }

    public Long getItemId() {
        return itemId;
    }

    public Long getOrderId() {
        return orderId;
    }

    public Long getMemberId() {
        return memberId;
    }

    public String getItemName() {
        return itemName;
    }

    public String getUnitPrice() {
        return unitPrice;
    }

    public String getItemDetails() {
        return itemDetails;
    }

    public String getSuitableCrowd() {
        return suitableCrowd;
    }

    public String getItemFeatures() {
        return itemFeatures;
    }

    public String getApptNotice() {
        return apptNotice;
    }

    public String getDeptName() {
        return deptName;
    }

    public String getExamAddress() {
        return examAddress;
    }

    public String getExamFee() {
        return examFee;
    }

    public String getCost() {
        return cost;
    }

    public String getCode() {
        return code;
    }

    public String getQrCode() {
        return qrCode;
    }

    public String getDate() {
        return date;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getMemberName() {
        return memberName;
    }

    public int getMemberGender() {
        return memberGender;
    }

    public Integer getMemberAge() {
        return memberAge;
    }

    public String getDiseaseDescription() {
        return diseaseDescription;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getCurStatus() {
        return curStatus;
    }
}
