/*
 * Shows HosDept records in a RecyclerView, one row each with the hospital name and the
 * department's nickname or name. Row taps are reported through an OnItemClick callback set with
 * setOnItemClick. addData, setData and clear change the list, and each rebinds all rows.
 */
package com.health.wxapp.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.health.wxapp.home.R;
import com.health.wxapp.home.bean.HosDept;
import com.health.zc.commonlibrary.utils.FormatUtils;

import java.util.ArrayList;
import java.util.List;

public class HosDeptRcyAdapter extends RecyclerView.Adapter<HosDeptRcyAdapter.ViewHolder> {
    /**
     * The two-argument constructor replaces this with the caller's list, not a copy.
     */
    private List<HosDept> data=new ArrayList<>();
    private Context context;

    public HosDeptRcyAdapter(Context context) {
        this.context = context;
    }

    public HosDeptRcyAdapter(Context context, List<HosDept> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public HosDeptRcyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.wxhome_hos_dept_item_layout,parent,false);
        return new HosDeptRcyAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(HosDeptRcyAdapter.ViewHolder holder,final int position) {
        holder.tv_hosName.setText(FormatUtils.checkEmpty(data.get(position).getHospitalName()));
        // Nickname and department name both go through the two-argument checkEmpty, and the result
        // fills tv_address rather than a name field.
        holder.tv_address.setText(FormatUtils.checkEmpty(data.get(position).getDeptNickname(),data.get(position).getDeptName()));

        // onItemClick is read at tap time, so setOnItemClick must be called before a row is
        // tapped. The record passed is data.get(position) at the position captured when the row
        // was bound.
        holder.itemView.setOnClickListener(v -> {
            onItemClick.OnClick(data.get(position));
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void addData(List<HosDept> mData) {
        data.addAll(mData);
        notifyDataSetChanged();
    }
    public void setData(List<HosDept> mData) {
        data.clear();
        data.addAll(mData);
        notifyDataSetChanged();
    }
    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_hosName,tv_address,tv_distanceUm;
        public ViewHolder(View itemView) {
            super(itemView);
            tv_hosName=itemView.findViewById(R.id.tv_hosName);
            tv_address=itemView.findViewById(R.id.tv_address);
            tv_distanceUm=itemView.findViewById(R.id.tv_distanceUm);
        }
    }
    /**
     * Null until setOnItemClick is called.
     */
    private OnItemClick onItemClick;

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    public interface OnItemClick {
        void OnClick(HosDept entity);
    }
}
