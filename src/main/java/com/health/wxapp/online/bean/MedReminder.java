/*
 * Pairs a reminder header (dto) with its medicine entries (lists), both filled by Gson; either may
 * be null when the reply omits it.
 */
package com.health.wxapp.online.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * 一条用药提醒（findKbawMedicineRemindDtoByUid 的列表项）：提醒本身与其药品
 */
public class MedReminder implements Serializable {
    @Expose
    private DtoBean dto;
    /**
     * Null if the key is missing, not an empty list.
     */
    @Expose
    private List<ListsBean> lists;

    public DtoBean getDto() {
        return dto;
    }

    public List<ListsBean> getLists() {
        return lists;
    }

    /**
     * 提醒：就诊人与开启状态（1 为开启）
     */
    public static class DtoBean implements Serializable {
        @Expose
        private Long id;
        /**
         * Primitive int, so an absent status reads as 0, which is not the enabled value 1.
         */
        @Expose
        private int status;
        @Expose
        private String memberName;

        public Long getId() {
            return id;
        }

        public int getStatus() {
            return status;
        }

        public String getMemberName() {
            return memberName;
        }
    }

    /**
     * 一种药品与其服药时间，如 "08:00,12:00"
     */
    public static class ListsBean implements Serializable {
        @Expose
        private String itemname;
        /**
         * Kept as the raw string; nothing here splits it into separate times.
         */
        @Expose
        private String medicineTime;

        public String getItemname() {
            return itemname;
        }

        public String getMedicineTime() {
            return medicineTime;
        }
    }
}
