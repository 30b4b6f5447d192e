/*
 * Renders the doctors row: a header with a more button that opens ExpertDoctorActivity, and a
 * vertical list driven by one DoctorRcyAdapter created with the delegate. Data enters through
 * setData, which keeps its own copy of the doctors and hands that copy to the adapter. Each bind
 * only reattaches the adapter to the row's nested list.
 */
package com.health.wxapp.home.delegate;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.health.wxapp.home.R;
import com.health.wxapp.home.adapter.DoctorRcyAdapter;
import com.health.wxapp.home.aty.ExpertDoctorActivity;
import com.health.wxapp.home.bean.DoctorBean;
import com.health.zc.commonlibrary.delegate.AdapterDelegate;
import com.health.zc.commonlibrary.delegate.IData;

import java.util.ArrayList;
import java.util.List;

public class DoctorDelegate extends AdapterDelegate<IData> {
    private Context context;
    private View view;
    private List<DoctorBean> list = new ArrayList<>();
    /**
     * Shared by every bound row, so data set before or after the row appears is shown once the
     * adapter is attached.
     */
    public DoctorRcyAdapter adapter;

    public DoctorDelegate(Context activity) {
        this.context = activity;
        adapter = new DoctorRcyAdapter(activity);
    }

    @Override
    protected boolean isForViewType(@NonNull List<IData> items, int position) {
        return items.get(position) instanceof DoctorBean;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.wxhome_item_doctor, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull List<IData> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // Reattached on each bind so a recreated row still shows the shared adapter's items.
        viewHolder.recyclerView.setAdapter(adapter);
        // 更多
        viewHolder.iv_more.setOnClickListener(v -> {
            context.startActivity(new Intent(context, ExpertDoctorActivity.class));
        });
    }

    /**
     * 设置数据
     *
     * @param beans 医生列表
     */
    public void setData(List<DoctorBean> beans) {
        // Null or empty input keeps the previous doctors. A first call with an empty list passes
        // an empty list, while a later empty call passes the last non-empty list again.
        if (beans != null && beans.size() > 0) {
            list.clear();
            list.addAll(beans);
        }
        adapter.setData(list);
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView recyclerView;
        private ImageView iv_more;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.recyclerView);
            iv_more = itemView.findViewById(R.id.iv_more);
            // The vertical linear layout stacks doctors one per line inside the row.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(linearLayoutManager);

        }
    }

}
