/*
 * Contract for one kind of list row: isForViewType claims positions, onCreateViewHolder builds the
 * holder, and onBindViewHolder fills it from the item list, position and payloads.
 */
package com.health.zc.commonlibrary.delegate;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * 列表一类条目的代理：判断、创建、绑定
 */
public abstract class AdapterDelegate<T> {

    protected abstract boolean isForViewType(List<T> items, int position);

    protected abstract RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent);

    protected abstract void onBindViewHolder(List<T> items, int position, RecyclerView.ViewHolder holder, List<Object> payloads);
}
