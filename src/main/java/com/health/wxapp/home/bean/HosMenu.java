/*
 * Holds one menu entry from JSON, with getters and setters that pass each field through unchanged.
 */
package com.health.wxapp.home.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class HosMenu implements Serializable {
    @Expose
    private Long id;// : id
    @Expose
    private String menuName;// : 菜单名称
    /**
     * priority and selected are boxed Integers, so they are null when absent; the class never
     * sorts by priority, and unboxing a null throws.
     */
    @Expose
    private Integer priority;// : 优先级
    /**
     * A payment flag kept as text, not a boolean, so callers compare the string themselves.
     */
    @Expose
    private String ipay;// : 是否付费
    @Expose
    private String paytype;
    @Expose
    private Integer selected;// : 是否被选中

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public Integer getPriority() {
        return priority;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    public String getIpay() {
        return ipay;
    }

    public void setIpay(String ipay) {
        this.ipay = ipay;
    }

    public String getPaytype() {
        return paytype;
    }

    public void setPaytype(String paytype) {
        this.paytype = paytype;
    }

    public Integer getSelected() {
        return selected;
    }

    public void setSelected(Integer selected) {
        this.selected = selected;
    }
}
