/*
 * An empty IData type declaring no fields or methods.
 */
package com.health.wxapp.home.bean;

import com.health.zc.commonlibrary.delegate.IData;

public class MapBean implements IData{
}
