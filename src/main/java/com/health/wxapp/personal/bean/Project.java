/*
 * Add-on item that holds only its price, as a string.
 */
package com.health.wxapp.personal.bean;

/**
 * 套餐加项中的一个项目
 */
public class Project {
    private String price;

    public String getPrice() {
        return price;
    }
}
