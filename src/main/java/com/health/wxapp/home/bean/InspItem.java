/*
 * One result line of a lab report: item name, value, reference range, unit and hint. All values
 * are strings, so numbers are shown as received. Serializable because InspectionReport carries a
 * list of these.
 */
package com.health.wxapp.home.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 检验报告的一项结果
 */
public class InspItem implements Serializable {
    @Expose
    private String itemname;
    @Expose
    private String itemvalue;
    @Expose
    private String itemrefvalue;// 参考值
    @Expose
    private String itemunit;
    /**
     * A null or any other value carries no high or low marker.
     */
    @Expose
    private String itemhint;// "↑" 偏高，"↓" 偏低

    public String getItemname() {
        return itemname;
    }

    public String getItemvalue() {
        return itemvalue;
    }

    public String getItemrefvalue() {
        return itemrefvalue;
    }

    public String getItemunit() {
        return itemunit;
    }

    public String getItemhint() {
        return itemhint;
    }
}
