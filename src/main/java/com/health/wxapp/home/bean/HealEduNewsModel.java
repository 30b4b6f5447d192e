/*
 * One health education article holding only its HTML body and read count, read-only after Gson
 * fills it.
 */
package com.health.wxapp.home.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 健康宣教文章（queryEducationArticle）
 */
public class HealEduNewsModel implements Serializable {
    @Expose
    private String content;// 正文 HTML
    /**
     * A missing count reads as 0.
     */
    @Expose
    private int readAmount;// 阅读量

    public String getContent() {
        return content;
    }

    public int getReadAmount() {
        return readAmount;
    }
}
