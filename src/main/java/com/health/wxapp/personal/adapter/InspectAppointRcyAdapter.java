/*
 * Lists inspection and test items that can be booked, binding name, department, suitable group and
 * price for each row. setData replaces the rows for a fresh load, and addData appends a following
 * page; both refresh the whole list. A tap opens InsAppointInfoAty and passes the item id under
 * the extra key id.
 */
package com.health.wxapp.personal.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.health.wxapp.personal.R;
import com.health.wxapp.personal.aty.InsAppointInfoAty;
import com.health.wxapp.personal.bean.InsAppoint;
import com.health.zc.commonlibrary.utils.FormatUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 可预约的检查检验项目；点一行打开该项目的预约页（id 为项目 id）。
 */
public class InspectAppointRcyAdapter extends RecyclerView.Adapter<InspectAppointRcyAdapter.ViewHolder> {

    private List<InsAppoint> data = new ArrayList<>();
    private Context context;

    public InspectAppointRcyAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.wxpersonal_ins_appoint_item_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        InsAppoint item = data.get(position);
        holder.tv_itemName.setText(FormatUtils.checkEmpty(item.getItemName()));
        holder.tv_dept.setText(FormatUtils.checkEmpty(item.getDeptName()));
        // Each value goes through checkEmpty before the fixed label prefix is added.
        holder.tv_suitableCrowd.setText("适用人群：" + FormatUtils.checkEmpty(item.getSuitableCrowd()));
        // The price is shown as the yuan sign and a space, followed by the checkEmpty result of
        // the unit price.
        holder.tv_price.setText("¥ " + FormatUtils.checkEmpty(item.getUnitPrice()));
        // The click handler is set again on every bind, so a recycled row opens the item it now
        // shows.
        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(context, InsAppointInfoAty.class);
            intent.putExtra("id", item.getId());
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void setData(List<InsAppoint> mData) {
        data.clear();
        data.addAll(mData);
        notifyDataSetChanged();
    }

    /**
     * Appends without clearing, so calling it for a first load would keep the rows of an earlier
     * list.
     */
    public void addData(List<InsAppoint> mData) {
        data.addAll(mData);
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_itemName, tv_dept, tv_suitableCrowd, tv_price;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_itemName = itemView.findViewById(R.id.tv_itemName);
            tv_dept = itemView.findViewById(R.id.tv_dept);
            tv_suitableCrowd = itemView.findViewById(R.id.tv_suitableCrowd);
            tv_price = itemView.findViewById(R.id.tv_price);
        }
    }
}
