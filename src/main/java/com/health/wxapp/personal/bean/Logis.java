/*
 * One tracking step, holding its time and its description text as read-only strings.
 */
package com.health.wxapp.personal.bean;

import java.io.Serializable;

/**
 * 一条物流轨迹：时间与描述
 */
public class Logis implements Serializable {
    private String time;
    private String context;

    public String getTime() {
        return time;
    }

    public String getContext() {
        return context;
    }
}
