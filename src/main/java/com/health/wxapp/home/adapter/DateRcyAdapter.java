/*
 * Shows a row of selectable dates in a RecyclerView, each with its weekday, a "month-day" label
 * and a 有号/无号 label driven by status. The selected look comes entirely from each DateModel's check
 * flag, so whoever tracks the choice must update those flags and refresh the adapter. The class is
 * abstract: a subclass supplies itemClick, which receives the tapped position and decides what
 * choosing a date means.
 */
package com.health.wxapp.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.health.wxapp.home.R;
import com.health.wxapp.home.bean.DateModel;
import com.health.zc.commonlibrary.utils.FormatUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class DateRcyAdapter extends RecyclerView.Adapter<DateRcyAdapter.ViewHolder> {
    private List<DateModel> data = new ArrayList<>();
    private Context context;

    public DateRcyAdapter(Context context) {
        this.context = context;
    }


    /**
     * The caller's list is kept itself rather than copied, so addData, setData and clear also
     * modify it.
     */
    public DateRcyAdapter(Context context, List<DateModel> data) {
        this.context = context;
        this.data = data;
    }

    @NonNull
    @Override
    public DateRcyAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.wxhome_dr_date_item, parent, false);
        return new DateRcyAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DateRcyAdapter.ViewHolder holder, final int position) {
        holder.tv_week.setText(FormatUtils.checkEmpty(data.get(position).getWeekStr()));
        holder.tv_date.setText(FormatUtils.checkEmpty(data.get(position).getMonth()) + "-" + FormatUtils.checkEmpty(data.get(position).getDay()));
        // Only status 1 counts as available, and any other value, such as 0 or 2, shows 无号. The
        // label is made visible in both branches.
        if (data.get(position).getStatus() == 1) {
            holder.tv_haoYuan.setVisibility(View.VISIBLE);
            holder.tv_haoYuan.setText("有号");
        } else {
            holder.tv_haoYuan.setVisibility(View.VISIBLE);
            holder.tv_haoYuan.setText("无号");
        }
        // A checked date uses light text on the green rounded background whatever its status.
        if (data.get(position).isCheck()) {
            holder.tv_week.setTextColor(context.getResources().getColor(R.color.gery_f5));
            holder.tv_date.setTextColor(context.getResources().getColor(R.color.gery_f5));
            holder.tv_haoYuan.setTextColor(context.getResources().getColor(R.color.gery_f5));
            holder.iv_bg.setBackground(context.getResources().getDrawable(R.drawable.wxhome_green_rect_r10_shape));
        } else {
            holder.tv_week.setTextColor(context.getResources().getColor(R.color.font_333));
            holder.tv_date.setTextColor(context.getResources().getColor(R.color.font_333));
            holder.tv_haoYuan.setTextColor(context.getResources().getColor(R.color.green_26c));
            holder.iv_bg.setBackground(context.getResources().getDrawable(R.drawable.wxhome_white_rect_shape));
            // This status check replaces the green set just above, so an unchecked date with
            // status 1 stays green and any other status turns grey.
            if (data.get(position).getStatus() == 1) {
                holder.tv_haoYuan.setTextColor(context.getResources().getColor(R.color.green_26c));
            } else {
                holder.tv_haoYuan.setTextColor(context.getResources().getColor(R.color.font_999));
            }
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position bound for this row, not the item, is handed on.
                itemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tv_week;
        private final TextView tv_date;
        private final TextView tv_haoYuan;
        private ImageView iv_bg;

        public ViewHolder(View itemView) {
            super(itemView);

            iv_bg = itemView.findViewById(R.id.iv_bg);
            tv_week = itemView.findViewById(R.id.tv_week);
            tv_date = itemView.findViewById(R.id.tv_date);
            tv_haoYuan = itemView.findViewById(R.id.tv_haoYuan);

        }
    }


    public void addData(List<DateModel> mData) {
        data.addAll(mData);
        notifyDataSetChanged();
    }

    public void setData(List<DateModel> mData) {
        // The new list is copied in, so the caller can reuse its own list afterwards.
        data.clear();
        data.addAll(mData);
        notifyDataSetChanged();
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    /**
     * Called with the position of the tapped date. This class does nothing else on a tap.
     */
    public abstract void itemClick(int i);
}
