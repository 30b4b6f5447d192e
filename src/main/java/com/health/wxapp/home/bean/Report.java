/*
 * One item in a patient's report list. It is read-only after Gson fills it and Serializable so it
 * can be passed to another screen.
 */
package com.health.wxapp.home.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 报告列表的一项（findMapByMemberIdAndType）。mrn 用来查询报告详情
 */
public class Report implements Serializable {
    @Expose
    private String mrn;// 报告单号
    @Expose
    private String reportName;
    @Expose
    private String deptapplied;// 申请科室
    /**
     * The report time stays the raw server string.
     */
    @Expose
    private String reportTime;

    public String getMrn() {
        return mrn;
    }

    public String getReportName() {
        return reportName;
    }

    public String getDeptapplied() {
        return deptapplied;
    }

    public String getReportTime() {
        return reportTime;
    }
}
