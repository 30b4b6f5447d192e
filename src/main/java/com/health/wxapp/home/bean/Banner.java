/*
 * Carries one home carousel slide filled by Gson: the image to display and the page address to
 * open when it is tapped.
 */
package com.health.wxapp.home.bean;

import com.google.gson.annotations.Expose;
import com.health.zc.commonlibrary.delegate.IData;

/**
 * 首页轮播图：图片地址与点击打开的网页地址
 */
public class Banner implements IData {
    @Expose
    private String imageUrl;
    @Expose
    private String bannerUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }
}
