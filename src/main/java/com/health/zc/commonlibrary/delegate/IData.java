package com.health.zc.commonlibrary.delegate;

/**
 * 列表数据标记：AdapterDelegate 按类型选出代理
 */
public interface IData {
}
