/*
 * Empty IData marker that routes a list row to YuanZhongDelegate.
 */
package com.health.wxapp.hos.bean;

import com.health.zc.commonlibrary.delegate.IData;

import java.io.Serializable;

public class YZBean implements IData, Serializable {
}
