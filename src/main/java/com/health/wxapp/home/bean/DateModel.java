/*
 * Represents one selectable registration day. Gson sets the date parts and status, and check is
 * the only field with a setter, so the screen can move the selection.
 */
package com.health.wxapp.home.bean;

import com.google.gson.annotations.Expose;

/**
 * 挂号日期：status 1 为有号，check 为当前选中
 */
public class DateModel {
    @Expose
    private String date;
    @Expose
    private String weekStr;
    @Expose
    private String month;
    @Expose
    private String day;
    @Expose
    private int status;
    @Expose
    private boolean check;

    public String getDate() {
        return date;
    }

    public String getWeekStr() {
        return weekStr;
    }

    public String getMonth() {
        return month;
    }

    public String getDay() {
        return day;
    }

    public int getStatus() {
        return status;
    }

    public boolean isCheck() {
        return check;
    }

    /**
     * This touches only this instance, so unchecking the previously chosen day is up to the
     * caller.
     */
    public void setCheck(boolean check) {
        this.check = check;
    }
}
