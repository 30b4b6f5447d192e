/*
 * Dispatches RecyclerView adapter calls to registered delegates, using each delegate's index in
 * the list as its view type. getItemViewType asks delegates in insertion order and the first that
 * accepts wins; create and bind then look the delegate up by that index.
 */
package com.health.zc.commonlibrary.delegate;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 代理管理：添加顺序即 viewType，也是判断顺序
 */
public class AdapterDelegatesManager<T> {

    private final List<AdapterDelegate<T>> delegates = new ArrayList<>();

    public AdapterDelegatesManager<T> addDelegate(AdapterDelegate<T> delegate) {
        delegates.add(delegate);
        return this;
    }

    public int getItemViewType(List<T> items, int position) {
        for (int i = 0; i < delegates.size(); i++) {
            if (delegates.get(i).isForViewType(items, position)) {
                return i;
            }
        }
        // Every position must be claimed by some delegate; an unmatched item fails here instead of
        // rendering an empty row.
        throw new IllegalArgumentException("No AdapterDelegate for position " + position);
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return delegates.get(viewType).onCreateViewHolder(parent);
    }

    public void onBindViewHolder(List<T> items, int position, RecyclerView.ViewHolder holder) {
        // Binding uses the type stored in the holder instead of asking the delegates again, and
        // always passes an empty payload list.
        delegates.get(holder.getItemViewType()).onBindViewHolder(items, position, holder, Collections.emptyList());
    }

    public AdapterDelegate<T> getDelegateForViewType(int viewType) {
        return viewType >= 0 && viewType < delegates.size() ? delegates.get(viewType) : null;
    }
}
