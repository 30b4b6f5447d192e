/*
 * Immutable category entry for add-on items: the constructor sets name and id, and only getters
 * follow.
 */
package com.health.wxapp.personal.bean;

/**
 * 套餐加项的分类菜单项
 */
public class PjMenu {
    private String menuName;
    private long id;

    public PjMenu(String menuName, long id) {
        this.menuName = menuName;
        this.id = id;
    }

    public String getMenuName() {
        return menuName;
    }

    public long getId() {
        return id;
    }
}
