/*
 * One patient review: reviewer name, text, time and a float star level, so half stars such as 4.5
 * can be held. All fields are read-only after Gson fills them.
 */
package com.health.wxapp.home.bean;

import com.google.gson.annotations.Expose;

/**
 * 患者对医生的一条评价，starLevel 为星级
 */
public class Evaluation {
    @Expose
    private String memberName;
    @Expose
    private String content;
    @Expose
    private float starLevel;
    @Expose
    private String createTime;

    public String getMemberName() {
        return memberName;
    }

    public String getContent() {
        return content;
    }

    public float getStarLevel() {
        return starLevel;
    }

    public String getCreateTime() {
        return createTime;
    }
}
