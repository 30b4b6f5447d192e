/*
 * Renders the hos_item_tab radio row for TabBean items and turns each checked-change into a call
 * to the abstract ScrollClick, which HosAdapter forwards to setPos. It keeps the last inflated
 * view, so refTba can later reset the group to rb_0 and fire that same listener.
 */
package com.health.wxapp.hos.delegate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.health.wxapp.hos.R;
import com.health.wxapp.hos.bean.TabBean;
import com.health.zc.commonlibrary.delegate.AdapterDelegate;
import com.health.zc.commonlibrary.delegate.IData;

import java.util.ArrayList;
import java.util.List;

public abstract class TabDelegate extends AdapterDelegate<IData> {

    private Context context;
    private View view;

    public TabDelegate(Context activity) {
        this.context = activity;
    }

    /**
     * Non-empty setData input replaces this list; null or empty input appends one default TabBean
     * without clearing it.
     */
    private List<TabBean> list = new ArrayList<>();

    @Override
    protected boolean isForViewType(List<IData> items, int position) {
        return items.get(position) instanceof TabBean;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hos_item_tab, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(List<IData> items, int position, RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        ViewHolder holder1 = (ViewHolder) holder;

        // Each bind replaces the group's previous listener, so a recycled holder does not stack
        // callbacks.
        holder1.rg_tab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                ScrollClick(checkedId);
            }
        });

    }

    public abstract void ScrollClick(int id);

    public void setData(List<TabBean> beans) {
        if (beans != null && beans.size() > 0) {
            list.clear();
            list.addAll(beans);
        } else {
            // For example, a list of 3 beans given null grows to 4.
            list.add(new TabBean());
        }
    }

    public void refTba() {
        if (view != null) {
            // Builds a throwaway holder on the last inflated view only to reach rg_tab; before any
            // inflation, view is null and nothing happens.
            ViewHolder holder = new ViewHolder(view);
            // Checking rb_0 fires the listener set in onBindViewHolder and so reaches ScrollClick,
            // unless rb_0 is already checked, in which case RadioGroup skips the callback.
            holder.rg_tab.check(R.id.rb_0);
        }
    }

    private class ViewHolder extends RecyclerView.ViewHolder {

        private RadioGroup rg_tab;
        private RadioButton rb_0;
        private RadioButton rb_1;
        private RadioButton rb_2;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            rg_tab = itemView.findViewById(R.id.rg_tab);
            rb_0 = itemView.findViewById(R.id.rb_0);
            rb_1 = itemView.findViewById(R.id.rb_1);
            rb_2 = itemView.findViewById(R.id.rb_2);
        }
    }
}
