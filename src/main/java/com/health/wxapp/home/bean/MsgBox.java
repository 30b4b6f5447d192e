/*
 * One message in the message box, with a title and body string, read-only after Gson fills them.
 */
package com.health.wxapp.home.bean;

import com.google.gson.annotations.Expose;

/**
 * 消息盒子中的一条消息
 */
public class MsgBox {
    @Expose
    private String title;
    @Expose
    private String body;

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }
}
