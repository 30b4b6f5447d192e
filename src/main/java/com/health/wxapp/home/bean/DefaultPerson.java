/*
 * Holds the default patient returned by the server: id, name, gender and age. It is read-only
 * after Gson fills it and Serializable so it can be passed between screens.
 */
package com.health.wxapp.home.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 默认就诊人（findDefaultPerson）
 */
public class DefaultPerson implements Serializable {
    /**
     * A primitive long, so a missing id reads as 0 rather than null.
     */
    @Expose
    private long id;
    @Expose
    private String name;
    @Expose
    private int gender;
    @Expose
    private int age;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getGender() {
        return gender;
    }

    public int getAge() {
        return age;
    }
}
