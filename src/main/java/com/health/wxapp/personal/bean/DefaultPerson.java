/*
 * Id and name of the default patient; the id is a boxed Long and can be null.
 */
package com.health.wxapp.personal.bean;

import java.io.Serializable;

/**
 * 默认就诊人（findDefaultPerson）
 */
public class DefaultPerson implements Serializable {
    private Long id;
    private String name;

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
