/*
 * Lists prescriptions in a RecyclerView. Each row shows a status label colored by status code,
 * plus doctor, creation time, assessment text and order number. Tapping the row or the
 * prescription button opens EPrescribingActivity, and the pay button opens AdvancePaymentAty. Each
 * of these passes the row's clinicId as the "clinicId" extra. The pay button appears only for
 * status code 4, and the logistics button is hidden for every row. setData, addData and clear
 * change the list and redraw every row.
 */
package com.health.wxapp.personal.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.health.wxapp.personal.R;
import com.health.wxapp.personal.aty.AdvancePaymentAty;
import com.health.wxapp.personal.aty.EPrescribingActivity;
import com.health.wxapp.personal.bean.Prescription;
import com.health.zc.commonlibrary.utils.FormatUtils;

import java.util.ArrayList;
import java.util.List;

public class PrescriptionRcyAdapter extends RecyclerView.Adapter<PrescriptionRcyAdapter.ViewHolder> {

    /**
     * Starts empty, so the one-argument constructor shows zero rows until setData or addData.
     */
    private List<Prescription> data = new ArrayList<>();
    private Context context;

    public PrescriptionRcyAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list itself, so later setData, addData and clear calls modify that list.
     */
    public PrescriptionRcyAdapter(Context context, List<Prescription> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.wxpersonal_prescription_item_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        //Button-- visible：显示，invisible：不可见，但是占据空间，gone：不显示且不占空间
        holder.btn_wuliu.setVisibility(View.GONE);
        // Both buttons are reset at the start of every bind because holders are recycled. Without
        // this, a row reused from a status-4 prescription would keep its pay button.
        holder.btn_pay.setVisibility(View.GONE);

        // Codes 0, 1, 2, 3 and 12 use yellow_1, codes 4 to 8 use green_26c, and codes 9, 10, 11,
        // 13 and 99 use gery_e5. For example, code 4 shows green text and turns the pay button
        // back on, while code 5 shows green text with the button still gone.
        switch (data.get(position).getStatusCode()) {
            case 0: //诊疗中
                holder.tv_pre_type.setText("诊疗中");
                holder.tv_pre_type.setTextColor(context.getResources().getColor(R.color.yellow_1));
                break;
            case 1: //驳回
                holder.tv_pre_type.setText("驳回");
                holder.tv_pre_type.setTextColor(context.getResources().getColor(R.color.yellow_1));
                break;
            case 2: //待审核
                holder.tv_pre_type.setText("待审核");
                holder.tv_pre_type.setTextColor(context.getResources().getColor(R.color.yellow_1));
                break;
            case 3: //待复审
                holder.tv_pre_type.setText("待复审");
                holder.tv_pre_type.setTextColor(context.getResources().getColor(R.color.yellow_1));
                break;
            case 4: //待支付
                holder.tv_pre_type.setText("待支付");
                holder.tv_pre_type.setTextColor(context.getResources().getColor(R.color.green_26c));
                holder.btn_pay.setVisibility(View.VISIBLE);
                break;
            case 5: //待取药
                holder.tv_pre_type.setText("待取药");
                holder.tv_pre_type.setTextColor(context.getResources().getColor(R.color.green_26c));
                break;
            case 6: //待配送
                holder.tv_pre_type.setText("待配送");
                holder.tv_pre_type.setTextColor(context.getResources().getColor(R.color.green_26c));
                break;
            case 7: //待收货
                holder.tv_pre_type.setText("待收货");
                holder.tv_pre_type.setTextColor(context.getResources().getColor(R.color.green_26c));
                break;
            case 8: //已完成
                holder.tv_pre_type.setText("已完成");
                holder.tv_pre_type.setTextColor(context.getResources().getColor(R.color.green_26c));
                break;
            case 9: //已作废
                holder.tv_pre_type.setText("已作废");
                holder.tv_pre_type.setTextColor(context.getResources().getColor(R.color.gery_e5));
                break;
            case 10: //无效处方
                holder.tv_pre_type.setText("无效处方");
                holder.tv_pre_type.setTextColor(context.getResources().getColor(R.color.gery_e5));
                break;
            case 11: //已退费
                holder.tv_pre_type.setText("已退费");
                holder.tv_pre_type.setTextColor(context.getResources().getColor(R.color.gery_e5));
                break;
            case 12: //审核中
                holder.tv_pre_type.setText("审核中");
                holder.tv_pre_type.setTextColor(context.getResources().getColor(R.color.yellow_1));
                break;
            case 13: //超时未支付
                holder.tv_pre_type.setText("超时未支付");
                holder.tv_pre_type.setTextColor(context.getResources().getColor(R.color.gery_e5));
                break;
            case 99: //退费申请中
                holder.tv_pre_type.setText("退费申请中");
                holder.tv_pre_type.setTextColor(context.getResources().getColor(R.color.gery_e5));
                break;
            // An unlisted code leaves the label's text and color untouched, so a recycled row
            // keeps whatever status the previous row set.
            default:
                break;
        }
        // These four fields are set on every bind, whatever the status code, so recycled rows
        // always show current values.
        holder.tv_hospital_doctor.setText(FormatUtils.checkEmpty(data.get(position).getDoctor()));
        holder.tv_time.setText(FormatUtils.checkEmpty(data.get(position).getCreatetime()));
        holder.tv_zd.setText(FormatUtils.checkEmpty(data.get(position).getAssessmentcontent()));
        holder.tv_order.setText(FormatUtils.checkEmpty(data.get(position).getOrderNumber()));

        /**
         * 查看处方
         */
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, EPrescribingActivity.class);
                intent.putExtra("clinicId", data.get(position).getClinicId());
                context.startActivity(intent);
            }
        });

        /**
         * 查看处方
         */
        holder.btn_chufang.setOnClickListener(v -> {
            Intent intent = new Intent(context, EPrescribingActivity.class);
            intent.putExtra("clinicId", data.get(position).getClinicId());
            context.startActivity(intent);
        });

        /**
         * 支付
         */
        holder.btn_pay.setOnClickListener(v -> {
            Intent intent = new Intent(context, AdvancePaymentAty.class);
            intent.putExtra("clinicId", data.get(position).getClinicId());
            context.startActivity(intent);
        });


    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void addData(List<Prescription> mData) {
        // Appends and redraws every row, not only the new ones.
        data.addAll(mData);
        notifyDataSetChanged();
    }

    public void setData(List<Prescription> mData) {
        // Clears before adding. If mData is this adapter's own list, it is emptied first and ends
        // empty.
        data.clear();
        data.addAll(mData);
        notifyDataSetChanged();
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    /**
     * Looks up the row's text views and the three buttons once per holder, for reuse on every
     * bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_hospital_doctor, tv_pre_type, tv_time, tv_zd, tv_order;
        private Button btn_chufang, btn_wuliu, btn_pay;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_hospital_doctor = itemView.findViewById(R.id.tv_hospital_doctor);
            tv_pre_type = itemView.findViewById(R.id.tv_pre_type);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_zd = itemView.findViewById(R.id.tv_zd);
            tv_order = itemView.findViewById(R.id.tv_order);

            btn_chufang = itemView.findViewById(R.id.btn_chufang);
            btn_wuliu = itemView.findViewById(R.id.btn_wuliu);
            btn_pay = itemView.findViewById(R.id.btn_pay);
        }
    }
}
