/*
 * One health news article shown in a list, with its id, title, source, time, body and saved state.
 */
package com.health.wxapp.home.bean;

import com.google.gson.annotations.Expose;
import com.health.zc.commonlibrary.delegate.IData;

/**
 * 健康资讯（文章）；isConcern 1 为已收藏
 */
public class HealthLecture implements IData {
    @Expose
    private Long id;
    @Expose
    private String title;
    @Expose
    private String source;
    @Expose
    private String createTime;
    @Expose
    private String content;
    /**
     * The only mutable field, so after a save or unsave the screen can flip it without reloading.
     * A missing value reads as 0, which means not saved.
     */
    @Expose
    private int isConcern;

    public Long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSource() {
        return source;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getContent() {
        return content;
    }

    public int getIsConcern() {
        return isConcern;
    }

    public void setIsConcern(int isConcern) {
        this.isConcern = isConcern;
    }
}
