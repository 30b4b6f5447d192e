/*
 * Declares no members; instances only carry the IData and Serializable types.
 */
package com.health.wxapp.online.bean;

import com.health.zc.commonlibrary.delegate.IData;

import java.io.Serializable;

public class ServiceBean implements IData, Serializable {
}
