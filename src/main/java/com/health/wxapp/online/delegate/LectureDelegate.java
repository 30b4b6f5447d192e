/*
 * Renders the lecture card for Lecture entries in a multi-type RecyclerView, using a horizontally
 * scrolling nested list. The card is inflated once per holder, and each bind attaches the
 * delegate's one shared LectureRcyAdapter and a "more" link. setData keeps a copy of the last
 * non-empty input and feeds that copy to the adapter, so the card's content comes from setData
 * rather than from the bound item.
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
import com.health.wxapp.online.adapter.LectureRcyAdapter;
import com.health.wxapp.online.aty.HealthClassActivity;
import com.health.wxapp.online.bean.Lecture;
import com.health.zc.commonlibrary.delegate.AdapterDelegate;
import com.health.zc.commonlibrary.delegate.IData;

import java.util.ArrayList;
import java.util.List;

public class LectureDelegate extends AdapterDelegate<IData> {
    private View view;
    private Context context;
    public LectureRcyAdapter adapter;
    private List<Lecture> list = new ArrayList<>();
    public LectureDelegate(Context activity) {
        context = activity;
        // One adapter for the delegate, shared by every bound holder.
        adapter=new LectureRcyAdapter(activity);
    }

    @Override
    protected boolean isForViewType(List<IData> items, int position) {
        return items.get(position) instanceof Lecture;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.wxonline_item_lecture, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    protected void onBindViewHolder(List<IData> items, int position, RecyclerView.ViewHolder holder, List<Object> payloads) {

        ViewHolder viewHolder = (ViewHolder) holder;
        // Position and items are not read; every lecture card shows the same adapter content.
        viewHolder.recyclerView.setAdapter(adapter);
        viewHolder.tv_more.setOnClickListener((v) -> {
            Intent intent = new Intent(context,HealthClassActivity.class);
            // ilive 1 opens HealthClassActivity in lecture mode, versus 0 from
            // HealthClassDelegate.
            intent.putExtra("ilive",1);
            context.startActivity(intent);
        });
    }

    public void setData(List<Lecture> beans) {
        // Null or empty input leaves list unchanged, so the adapter gets the previous lectures
        // again. For example, setData of three lectures followed by setData(null) re-sends those
        // three.
        if (beans != null && beans.size() > 0) {
            list.clear();
            list.addAll(beans);
        }
        adapter.setData(list);
    }

    private class ViewHolder extends RecyclerView.ViewHolder {

        private RecyclerView recyclerView;
        private TextView tv_more;

        public ViewHolder(View itemView) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.recyclerView);
            tv_more = itemView.findViewById(R.id.tv_more);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            // Horizontal, unlike the vertical nested list in HealthClassDelegate.
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(linearLayoutManager);
        }
    }
}
