/*
 * One featured department menu item: icon address, display name and the dictType code for the
 * department type. All fields are read-only after Gson fills them.
 */
package com.health.wxapp.home.bean;

import com.google.gson.annotations.Expose;
import com.health.zc.commonlibrary.delegate.IData;

/**
 * 特色科室菜单
 */
public class Menu implements IData {
    @Expose
    private String departmenticon;
    @Expose
    private String deptName;
    @Expose
    private String dictType;

    public String getDepartmenticon() {
        return departmenticon;
    }

    public String getDeptName() {
        return deptName;
    }

    public String getDictType() {
        return dictType;
    }
}
