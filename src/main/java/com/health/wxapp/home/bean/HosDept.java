/*
 * Holds one department of a hospital as JSON fields for Gson, each with a plain getter and setter
 * that neither check nor convert values.
 */
package com.health.wxapp.home.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class HosDept implements Serializable {
    /**
     * Both ids are boxed Longs, so they are null when the JSON leaves them out.
     */
    @Expose
    private Long deptId;// : 机构科室ID
    @Expose
    private Long hospitalId;// : 医院ID
    @Expose
    private String deptName;// : 机构科室名称
    /**
     * departmenticon and departmentdes are spelled without inner capitals; Gson matches the exact
     * spelling, so a differently cased key such as departmentIcon would leave them null.
     */
    @Expose
    private String departmenticon;// : 科室图标
    @Expose
    private String departmentdes;// : 科室介绍
    @Expose
    private String hospitalName;//		医院名称
    /**
     * A second name kept beside deptName; neither getter falls back to the other when one is null.
     */
    @Expose
    private String deptNickname;

    public Long getDeptId() {
        return deptId;
    }

    public void setDeptId(Long deptId) {
        this.deptId = deptId;
    }

    public Long getHospitalId() {
        return hospitalId;
    }

    public void setHospitalId(Long hospitalId) {
        this.hospitalId = hospitalId;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getDepartmenticon() {
        return departmenticon;
    }

    public void setDepartmenticon(String departmenticon) {
        this.departmenticon = departmenticon;
    }

    public String getDepartmentdes() {
        return departmentdes;
    }

    public void setDepartmentdes(String departmentdes) {
        this.departmentdes = departmentdes;
    }

    public String getDeptNickname() {
        return deptNickname;
    }

    public void setDeptNickname(String deptNickname) {
        this.deptNickname = deptNickname;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }
}
