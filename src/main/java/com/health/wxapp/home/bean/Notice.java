/*
 * One hospital notice list item with title, source, time, headline and body. NoticeInfoAcy renders
 * a "content" extra as HTML, so a body passed there is shown as markup.
 */
package com.health.wxapp.home.bean;

import com.google.gson.annotations.Expose;
import com.health.zc.commonlibrary.delegate.IData;

/**
 * 医院公告
 */
public class Notice implements IData {
    @Expose
    private String title;
    @Expose
    private String source;
    @Expose
    private String createTime;
    @Expose
    private String newsHeadlines;
    @Expose
    private String content;

    public String getTitle() {
        return title;
    }

    public String getSource() {
        return source;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getNewsHeadlines() {
        return newsHeadlines;
    }

    public String getContent() {
        return content;
    }
}
