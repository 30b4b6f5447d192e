/*
 * Read-only profile of the signed-in user: avatar URL, phone number and nickname as strings.
 */
package com.health.wxapp.personal.bean;

import java.io.Serializable;

/**
 * 当前用户（findUser）
 */
public class PersonInfo implements Serializable {
    private String headurl;
    private String telephone;
    private String nickName;

    public String getHeadurl() {
        return headurl;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getNickName() {
        return nickName;
    }
}
