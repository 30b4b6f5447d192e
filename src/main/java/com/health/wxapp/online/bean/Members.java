/*
 * A patient entry from the patient list, holding only the id and display name that Gson fills in.
 */
package com.health.wxapp.online.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 就诊人（findMemberList）
 */
public class Members implements Serializable {
    @Expose
    private Long id;
    @Expose
    private String name;

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
