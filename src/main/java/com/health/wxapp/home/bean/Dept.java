/*
 * A department entry filled by Gson, with getters only. id is a boxed Long and stays null when the
 * response leaves it out.
 */
package com.health.wxapp.home.bean;

import com.google.gson.annotations.Expose;

/**
 * 科室：一级科室或其下的科室，dictType 为科室类型
 */
public class Dept {
    @Expose
    private Long id;
    @Expose
    private String dictType;
    @Expose
    private String dictName;

    public Long getId() {
        return id;
    }

    public String getDictType() {
        return dictType;
    }

    public String getDictName() {
        return dictName;
    }
}
