/*
 * An empty IData type with no fields or methods of its own.
 */
package com.health.wxapp.home.bean;

import com.health.zc.commonlibrary.delegate.IData;

public class IndicatorTab implements IData {
}
