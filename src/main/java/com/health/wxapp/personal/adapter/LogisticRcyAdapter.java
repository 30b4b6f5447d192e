/*
 * Shows a logistics track, one row per entry with its time and description. setData is the only
 * way to fill it: it clears the old rows and redraws the whole list, so each new query result
 * replaces the track rather than adding to it.
 */
package com.health.wxapp.personal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.health.wxapp.personal.R;
import com.health.wxapp.personal.bean.Logis;
import com.health.zc.commonlibrary.utils.FormatUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 物流轨迹：每行一条的时间与描述
 */
public class LogisticRcyAdapter extends RecyclerView.Adapter<LogisticRcyAdapter.ViewHolder> {
    /**
     * Starts empty, so getItemCount is 0 until setData runs.
     */
    private List<Logis> data = new ArrayList<>();
    private Context context;

    public LogisticRcyAdapter(Context context) {
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.wxpersonal_logistic_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Rows appear in the order the list was given; nothing here sorts them by time.
        holder.tv_time.setText(FormatUtils.checkEmpty(data.get(position).getTime()));
        holder.tv_context.setText(FormatUtils.checkEmpty(data.get(position).getContext()));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * An empty list clears the view to zero rows.
     */
    public void setData(List<Logis> mData) {
        data.clear();
        data.addAll(mData);
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_time, tv_context;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_context = itemView.findViewById(R.id.tv_context);
        }
    }
}
