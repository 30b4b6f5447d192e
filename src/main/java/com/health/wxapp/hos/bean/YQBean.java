/*
 * Empty IData marker that routes a list row to YuanQianDelegate.
 */
package com.health.wxapp.hos.bean;

import com.health.zc.commonlibrary.delegate.IData;

import java.io.Serializable;

public class YQBean implements IData, Serializable {
}
