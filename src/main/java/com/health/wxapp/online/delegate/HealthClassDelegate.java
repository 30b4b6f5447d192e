/*
 * Renders the health-class card for HealthClass entries in a multi-type RecyclerView.
 * isForViewType claims any position holding a HealthClass, and onCreateViewHolder inflates a card
 * that holds a vertical nested list. onBindViewHolder attaches the delegate's single nested
 * adapter and wires the "more" link. Content reaches that adapter only through setData, not
 * through the items passed to binding.
 */
package com.health.wxapp.online.delegate;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.health.wxapp.online.R;
import com.health.wxapp.online.adapter.HealthClassRcyAdapter;
import com.health.wxapp.online.aty.HealthClassActivity;
import com.health.wxapp.online.bean.HealthClass;
import com.health.zc.commonlibrary.delegate.AdapterDelegate;
import com.health.zc.commonlibrary.delegate.IData;

import java.util.ArrayList;
import java.util.List;

public class HealthClassDelegate extends AdapterDelegate<IData> {
    private View view;
    private Context context;
    public HealthClassRcyAdapter adapter;
    /**
     * Copies beans only when they are non-null and non-empty; otherwise it keeps whatever was
     * stored before.
     */
    private List<HealthClass> list = new ArrayList<>();
    public HealthClassDelegate(Context activity) {
        context = activity;
        // One nested adapter per delegate, created up front so setData can fill it before any view
        // is bound.
        adapter=new HealthClassRcyAdapter(activity);
    }

    @Override
    protected boolean isForViewType(List<IData> items, int position) {
        return items.get(position) instanceof HealthClass;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {

        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.wxonline_item_health_class, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    protected void onBindViewHolder(List<IData> items, int position, RecyclerView.ViewHolder holder, List<Object> payloads) {

        HealthClassDelegate.ViewHolder viewHolder = (HealthClassDelegate.ViewHolder) holder;
        // Binding ignores items and position, so every holder bound by this delegate shows the
        // same shared adapter's rows.
        viewHolder.recyclerView.setAdapter(adapter);
        viewHolder.tv_more.setOnClickListener((v) -> {
            Intent intent = new Intent(context, HealthClassActivity.class);
            // Sends ilive 0 to HealthClassActivity; LectureDelegate opens the same activity with
            // 1.
            intent.putExtra("ilive", 0);
            context.startActivity(intent);
        });
    }

    public void setData(List<HealthClass> beans) {
        if (beans != null && beans.size() > 0) {
            list.clear();
            list.addAll(beans);
        }
        // The adapter receives beans as passed, including null or empty input, rather than the
        // copy kept in list.
        adapter.setData(beans);
    }

    private class ViewHolder extends RecyclerView.ViewHolder {

        private RecyclerView recyclerView;
        private TextView tv_more;

        public ViewHolder(View itemView) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.recyclerView);
            tv_more = itemView.findViewById(R.id.tv_more);
            // The nested list is set up once per inflated card, so rebinding only swaps the
            // adapter and listener.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(linearLayoutManager);
        }
    }
}
