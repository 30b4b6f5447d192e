/*
 * Mirrors the Application lifecycle callbacks so an implementer can receive those events.
 */
package com.health.zc.commonlibrary.base;

public interface IApplicationDelegate {
    /**
     * 初始化 Application 中的组件
     */
    void onCreate();

    void onTerminate();

    void onLowMemory();

    void onTrimMemory(int level);
}
