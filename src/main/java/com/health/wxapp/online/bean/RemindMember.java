/*
 * Reminder header read back when editing a medication reminder; dates stay server strings, and
 * status is a primitive int, so an absent status reads as 0.
 */
package com.health.wxapp.online.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 编辑用药提醒时读回的提醒信息（findKbawMedicineRemindDtoById 的 dto）
 */
public class RemindMember implements Serializable {
    @Expose
    private String memberName;
    @Expose
    private String startdate;
    @Expose
    private String enddate;
    /**
     * Boxed, so a missing patient id is null rather than 0.
     */
    @Expose
    private Long memberid;
    @Expose
    private int status;

    public String getMemberName() {
        return memberName;
    }

    public String getStartdate() {
        return startdate;
    }

    public String getEnddate() {
        return enddate;
    }

    public Long getMemberid() {
        return memberid;
    }

    public int getStatus() {
        return status;
    }
}
