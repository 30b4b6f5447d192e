/*
 * Stand-in for the NetEase vcloud video library's log hook (com.netease.vcloud.video, not
 * served): the library logs through the instance installed with init.
 */
package com.netease.vcloud.video;

public abstract class AbstractLog {
    private static AbstractLog log;

    public static void init(AbstractLog impl) {
        log = impl;
    }

    public static void info(String tag, String msg) {
        if (log != null) log.i(tag, msg);
    }

    public abstract void i(String tag, String msg);

    public abstract void e(String tag, String msg, Throwable t);
}
