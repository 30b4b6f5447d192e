/*
 * Lists hospitals or other institutions in a RecyclerView: name, classification level, address,
 * distance, and a logo loaded with Glide. A tap passes the tapped HosBean to the OnItemClick set
 * through setOnItemClick, and with no listener set a tap does nothing. setData replaces the rows
 * and addData appends more, and both redraw all rows.
 */
package com.health.wxapp.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.health.wxapp.home.R;
import com.health.wxapp.home.bean.HosBean;
import com.health.zc.commonlibrary.utils.AppUtils;
import com.health.zc.commonlibrary.utils.FormatUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 机构（医院）列表：名称、级别、地址与距离。点击交给 setOnItemClick 设置的 OnItemClick
 */
public class PharmacyRcyAdapter extends RecyclerView.Adapter<PharmacyRcyAdapter.ViewHolder> {
    private List<HosBean> data = new ArrayList<>();
    private Context context;
    private OnItemClick onItemClick;

    public PharmacyRcyAdapter(Context context) {
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.wxhome_hos_item_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        HosBean hos = data.get(position);
        // Shows orgName, with hospitalName passed as the fallback when orgName is empty.
        holder.tv_hosName.setText(FormatUtils.checkEmpty(hos.getOrgName(), hos.getHospitalName()));
        holder.tv_level.setText(FormatUtils.checkEmpty(hos.getClassificationLevel()));
        holder.tv_address.setText(FormatUtils.checkEmpty(hos.getHosAddr()));
        // A distance of zero or less sets empty text, which also clears text left on a recycled
        // row. Otherwise the value is divided by 1000 and shown with one decimal, so 1500 shows as
        // "1.5km".
        if (hos.getDistanceUm() > 0) {
            holder.tv_distanceUm.setText(String.format("%.1fkm", hos.getDistanceUm() / 1000));
        } else {
            holder.tv_distanceUm.setText("");
        }
        // The bundled hospital logo shows while loading and when loading fails, and centerCrop
        // fills the ImageView.
        RequestOptions options = new RequestOptions().placeholder(R.mipmap.ic_hos_logo).error(R.mipmap.ic_hos_logo).centerCrop();
        Glide.with(context).load(AppUtils.loadSmallUrl(hos.getHosLogo())).apply(options).into(holder.iv_logo);
        holder.itemView.setOnClickListener(v -> {
            // The null check lets the adapter work without a click listener.
            if (onItemClick != null) onItemClick.OnClick(hos);
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void setData(List<HosBean> mData) {
        data.clear();
        data.addAll(mData);
        notifyDataSetChanged();
    }

    public void addData(List<HosBean> mData) {
        data.addAll(mData);
        notifyDataSetChanged();
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    /**
     * Callback for a tapped row; it receives the row's HosBean, not its position.
     */
    public interface OnItemClick {
        void OnClick(HosBean hosBean);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_logo;
        private TextView tv_hosName, tv_level, tv_address, tv_distanceUm;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_logo = itemView.findViewById(R.id.iv_logo);
            tv_hosName = itemView.findViewById(R.id.tv_hosName);
            tv_level = itemView.findViewById(R.id.tv_level);
            tv_address = itemView.findViewById(R.id.tv_address);
            tv_distanceUm = itemView.findViewById(R.id.tv_distanceUm);
        }
    }
}
