/*
 * Empty marker type: any list item of this class is rendered by TabDelegate.
 */
package com.health.wxapp.opd.bean;

import com.health.zc.commonlibrary.delegate.IData;

import java.io.Serializable;

public class TabBean implements IData, Serializable {
}
