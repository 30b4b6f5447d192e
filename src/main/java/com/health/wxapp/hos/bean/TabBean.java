/*
 * Empty IData marker that routes a list row to TabDelegate.
 */
package com.health.wxapp.hos.bean;

import com.health.zc.commonlibrary.delegate.IData;

import java.io.Serializable;

public class TabBean implements IData, Serializable {
}
