/*
 * One calendar cell: day number, month, bookable status, date and week strings. Setters let a
 * calendar fill these in after the cell is created.
 */
package com.health.wxapp.personal.bean;

import java.io.Serializable;

/**
 * 日历中的一天（appointDate）：status 1 为可预约；day 0 是月初的空白格。
 */
public class InsDate implements Serializable {
    private int day;
    private int month;
    private int status;
    private String date;
    private String week;
    private String weekStr;

    /**
     * Leaves day at 0, the same value used for a blank cell.
     */
    public InsDate() {
    }

    /**
     * Sets only the day. Passing 0 builds a blank padding cell before the first of the month, and
     * status stays 0, so the cell is not bookable.
     */
    public InsDate(int day) {
        this.day = day;
    }

    public int getDay() {
        return day;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public String getWeekStr() {
        return weekStr;
    }

    public void setWeekStr(String weekStr) {
        this.weekStr = weekStr;
    }
}
