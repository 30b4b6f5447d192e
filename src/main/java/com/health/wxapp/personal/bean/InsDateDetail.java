/*
 * One half-day of bookable time on a date: date, week, apm and the slots within it. Each
 * DetailsBean is one slot with start and end time, remaining count and its itemResourceId.
 */
package com.health.wxapp.personal.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 某一天的半天号源（appointDateDetails）：apm 为上午/下午，details 为其中各时段。
 */
public class InsDateDetail implements Serializable {
    private String date;
    private String week;
    private String apm;
    private List<DetailsBean> details;

    public String getDate() {
        return date;
    }

    public String getWeek() {
        return week;
    }

    public String getApm() {
        return apm;
    }

    public List<DetailsBean> getDetails() {
        return details;
    }

    public static class DetailsBean implements Serializable {
        private String startTime;
        private String endTime;
        /**
         * Primitive int, so a slot without this field reads as 0 remaining.
         */
        private int remainCount;
        private String itemResourceId;

        public String getStartTime() {
            return startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public int getRemainCount() {
            return remainCount;
        }

        public String getItemResourceId() {
            return itemResourceId;
        }
    }
}
