/*
 * One dictionary entry pairing a stored value with its display name, both as read-only strings.
 */
package com.health.wxapp.personal.bean;

import java.io.Serializable;

/**
 * 字典项（findDictByType）：dictValue 为值，dictName 为名称
 */
public class DictBean implements Serializable {
    private String dictValue;
    private String dictName;

    public String getDictValue() {
        return dictValue;
    }

    public String getDictName() {
        return dictName;
    }
}
