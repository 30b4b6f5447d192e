/*
 * Renders the health lecture row: a header whose more text opens HealthLectureActivity, and a
 * vertical list backed by one HealthLectureRcyAdapter created with the delegate. Lectures arrive
 * through setData and reach the row through that shared adapter. Each bind reattaches the adapter
 * to the row's nested list.
 */
package com.health.wxapp.home.delegate;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.health.wxapp.home.R;
import com.health.wxapp.home.adapter.HealthLectureRcyAdapter;
import com.health.wxapp.home.aty.HealthLectureActivity;
import com.health.wxapp.home.bean.HealthLecture;
import com.health.zc.commonlibrary.delegate.AdapterDelegate;
import com.health.zc.commonlibrary.delegate.IData;

import java.util.ArrayList;
import java.util.List;

public class HealthLectureDelegate extends AdapterDelegate<IData> {
    private Context context;
    private View view;
    private List<HealthLecture> list = new ArrayList<>();
    /**
     * One instance for the delegate's lifetime, so whatever setData last gave it is shown whenever
     * a row binds.
     */
    public HealthLectureRcyAdapter adapter;

    public HealthLectureDelegate(Context activity) {
        this.context = activity;
        adapter = new HealthLectureRcyAdapter(activity);
    }

    @Override
    protected boolean isForViewType(@NonNull List<IData> items, int position) {
        return items.get(position) instanceof HealthLecture;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.wxhome_item_health_lecture, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull List<IData> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // Reattached on each bind so a recreated row still shows the shared adapter's items.
        viewHolder.recyclerView.setAdapter(adapter);
        // 更多
        viewHolder.tv_more.setOnClickListener(v -> {
            context.startActivity(new Intent(context, HealthLectureActivity.class));
        });
    }

    /**
     * 设置数据
     *
     * @param beans 健康讲座列表
     */
    public void setData(List<HealthLecture> beans) {
        // The local copy only tracks the last non-empty input. The adapter gets beans exactly as
        // passed, so a null or empty call reaches it unchanged, unlike DoctorDelegate, which
        // passes its kept list.
        if (beans != null && beans.size() > 0) {
            list.clear();
            list.addAll(beans);
        }
        adapter.setData(beans);
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView recyclerView;
        private TextView tv_more;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.recyclerView);
            tv_more = itemView.findViewById(R.id.tv_more);
            // The vertical layout lists lectures one under another within the row.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(linearLayoutManager);

        }
    }

}
