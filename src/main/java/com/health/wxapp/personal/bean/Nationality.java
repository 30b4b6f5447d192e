/*
 * One ethnic-group dictionary entry. Its code is in dictType, not in a dictValue field as in
 * DictBean.
 */
package com.health.wxapp.personal.bean;

import java.io.Serializable;

/**
 * 民族字典项（findNationality）：dictType 为代码，dictName 为名称
 */
public class Nationality implements Serializable {
    private String dictType;
    private String dictName;

    public String getDictType() {
        return dictType;
    }

    public String getDictName() {
        return dictName;
    }
}
