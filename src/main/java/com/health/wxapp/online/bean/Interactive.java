/*
 * One interactive comment with its author, text and creation time, all kept as strings exactly as
 * the reply gives them.
 */
package com.health.wxapp.online.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 讲堂的一条互动评论（lecture/replies/pagelist）
 */
public class Interactive implements Serializable {
    @Expose
    private String memberName;
    @Expose
    private String content;
    @Expose
    private String createTime;

    public String getMemberName() {
        return memberName;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }
}
