/*
 * A body part the user can pick, carried only as its code string.
 */
package com.health.wxapp.home.bean;

import com.google.gson.annotations.Expose;

/**
 * 身体部位
 */
public class PositionEnum {
    @Expose
    private String code;

    public String getCode() {
        return code;
    }
}
