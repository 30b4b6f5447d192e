/*
 * Describes one prescription item line from JSON, keeping every field, amounts included, as text
 * that Gson copies in and the getters return unchanged.
 */
package com.health.wxapp.home.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * Unlike PaymentRecord, it has no nested list of lines; each instance is one flat Serializable
 * record.
 */
public class PaymentRecord2 implements Serializable {

    /**
     ypbm            药品ID
     ypdj            药品单价
     ypsl            药品数量
     ypmc            药品名称
     gg              规格
     zje             总金额
     inDate          进入时间  */
    @Expose
    private String gg;
    @Expose
    private String fcTypeName;
    @Expose
    private String execDeptId;
    /**
     * zje is not computed from ypdj and ypsl: with ypdj "3.50" and ypsl "2", zje still holds
     * whatever text the server sent, and no method turns any of them into numbers.
     */
    @Expose
    private String zje;
    @Expose
    private String ypmc;
    /**
     * cfxh, execDeptId and the other fields not in the list above are bound the same way, by exact
     * field name, and are null when missing.
     */
    @Expose
    private String cfxh;
    @Expose
    private String ypdj;
    @Expose
    private String execDeptName;
    @Expose
    private String itemUnit;
    @Expose
    private String ypbm;
    @Expose
    private String ypsl;
    @Expose
    private String memo;
    /**
     * A date kept as text; nothing here parses it, so its format is whatever the JSON carries.
     */
    @Expose
    private String inDate;

    public String getGg() {
        return gg;
    }

    public void setGg(String gg) {
        this.gg = gg;
    }

    public String getFcTypeName() {
        return fcTypeName;
    }

    public void setFcTypeName(String fcTypeName) {
        this.fcTypeName = fcTypeName;
    }

    public String getYpdj() {
        return ypdj;
    }

    public void setYpdj(String ypdj) {
        this.ypdj = ypdj;
    }

    public String getExecDeptName() {
        return execDeptName;
    }

    public void setExecDeptName(String execDeptName) {
        this.execDeptName = execDeptName;
    }

    public String getItemUnit() {
        return itemUnit;
    }

    public void setItemUnit(String itemUnit) {
        this.itemUnit = itemUnit;
    }

    public String getInDate() {
        return inDate;
    }

    public void setInDate(String inDate) {
        this.inDate = inDate;
    }

    public String getYpsl() {
        return ypsl;
    }

    public void setYpsl(String ypsl) {
        this.ypsl = ypsl;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getExecDeptId() {
        return execDeptId;
    }

    public void setExecDeptId(String execDeptId) {
        this.execDeptId = execDeptId;
    }

    public String getZje() {
        return zje;
    }

    public void setZje(String zje) {
        this.zje = zje;
    }

    public String getYpmc() {
        return ypmc;
    }

    public void setYpmc(String ypmc) {
        this.ypmc = ypmc;
    }

    public String getYpbm() {
        return ypbm;
    }

    public void setYpbm(String ypbm) {
        this.ypbm = ypbm;
    }

    public String getCfxh() {
        return cfxh;
    }

    public void setCfxh(String cfxh) {
        this.cfxh = cfxh;
    }

}
