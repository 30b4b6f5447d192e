/*
 * Renders the drug lines of a prescription, one row per RpListBean. Each row has a numbered drug
 * line, a usage line and a remark line, all built with String.format. setData stores the list
 * reference as given. The reference is null until then, and in that case no rows are shown.
 */
package com.health.wxapp.personal.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.health.wxapp.personal.R;
import com.health.wxapp.personal.bean.Prescription;

import java.util.List;

public class ElectronicPrescriptionAdapter extends RecyclerView.Adapter {

    private List<Prescription.RpListBean> list;
    private LayoutInflater inflater;
    private Activity activity;


    public ElectronicPrescriptionAdapter(Activity activity) {
        this.activity = activity;
        // Taken from the activity once and reused for every row.
        inflater = activity.getLayoutInflater();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.wxpersonal_electronic_prescription_item_layout, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    public void setData(List<Prescription.RpListBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // Numbering starts at 1. For example, position 0 with name A, spec B, dose 2 and unit g
        // gives "1.A  B  X2g".
        viewHolder.dragNameTextView.setText(String.format("%d.%s  %s  X%s%s",
                position + 1, list.get(position).getItemname(), list.get(position).getItemspec(), list.get(position).getItemdose(), list.get(position).getItemdoseunit()));

        // Route, single dose with its unit, and frequency follow a fixed label prefix.
        viewHolder.useMethodTextView.setText(String.format("用法用量：%s 每次%s%s %s",
                list.get(position).getItemroute(), list.get(position).getItemsingledose(), list.get(position).getItemsingledoseunit(), list.get(position).getItemfrequency()));

        String remark = "";
        // TextUtils.isEmpty is true for both null and "", so both fall back to the fixed
        // placeholder text.
        if (!TextUtils.isEmpty(list.get(position).getMedicalAdvice())) {
            remark = list.get(position).getMedicalAdvice();
        } else {
            remark = "无";
        }
        viewHolder.remarkTextView.setText(String.format("备注：%s", remark));
    }

    @Override
    public int getItemCount() {
        // Zero rows when setData has not run or was given null.
        return list != null ? list.size() : 0;
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        private TextView dragNameTextView;
        private TextView useMethodTextView;
        private TextView remarkTextView;

        public ViewHolder(View itemView) {
            super(itemView);
            dragNameTextView = itemView.findViewById(R.id.drug_name_text_view);
            useMethodTextView = itemView.findViewById(R.id.use_method_text_view);
            remarkTextView = itemView.findViewById(R.id.remark_text_view);
        }
    }
}
