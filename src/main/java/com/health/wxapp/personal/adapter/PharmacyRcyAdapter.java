/*
 * Shows pharmacies in a RecyclerView with organisation name, address and formatted distance, and
 * passes the tapped Pharmacy to the OnItemClick listener. Rows are bound from the shared data
 * list, which setData, addData and clear change before redrawing every row.
 */
package com.health.wxapp.personal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.health.wxapp.personal.R;
import com.health.wxapp.personal.bean.Pharmacy;
import com.health.zc.commonlibrary.utils.FormatUtils;

import java.util.ArrayList;
import java.util.List;

public class PharmacyRcyAdapter extends RecyclerView.Adapter<PharmacyRcyAdapter.ViewHolder> {

    /**
     * Starts empty, so the one-argument constructor yields zero rows until data is added.
     */
    private List<Pharmacy> data = new ArrayList<>();
    private Context context;

    public PharmacyRcyAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list rather than a copy, so later setData, addData and clear calls modify
     * that list.
     */
    public PharmacyRcyAdapter(Context context, List<Pharmacy> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.wxpersonal_pharmacy_item_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.tv_hosName.setText(FormatUtils.checkEmpty(data.get(position).getOrgName()));
        holder.tv_address.setText(FormatUtils.checkEmpty(data.get(position).getHosAddr()));
        holder.tv_distanceUm.setText(FormatUtils.m2km(data.get(position).getDistanceUm()));
        // Captures the position from this bind. setOnItemClick must be called before a row is
        // tapped.
        holder.itemView.setOnClickListener(view -> onItemClick.OnClick(data.get(position)));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void addData(List<Pharmacy> mData) {
        data.addAll(mData);
        notifyDataSetChanged();
    }

    public void setData(List<Pharmacy> mData) {
        // Clears before adding. If mData is this adapter's own list, it is emptied first and the
        // result is empty.
        data.clear();
        data.addAll(mData);
        notifyDataSetChanged();
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_hosName, tv_address, tv_distanceUm;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_hosName = itemView.findViewById(R.id.tv_hosName);
            tv_address = itemView.findViewById(R.id.tv_address);
            tv_distanceUm = itemView.findViewById(R.id.tv_distanceUm);
        }
    }

    /**
     * Set through setOnItemClick and read only inside the row click.
     */
    private OnItemClick onItemClick;

    public interface OnItemClick {
        void OnClick(Pharmacy pharmacy);
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }
}
