/*
 * Renders a list of appointments in a RecyclerView. Each row shows the doctor, hospital and
 * department, times, patient, fee and avatar, and a status code from 0 to 9 picks the status label
 * and which of four action buttons are visible. Row taps and the rebook and pay buttons navigate
 * by router path, with ids in a Bundle. The refund and cancel buttons are handed to the listener
 * given to setOnItemClickListener, which must be set before those buttons are tapped. addData,
 * setData and clear change the list, and each refreshes the whole list.
 */
package com.health.wxapp.personal.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.health.wxapp.personal.R;
import com.health.wxapp.personal.bean.Appointment;
import com.health.zc.commonlibrary.arouter.ARouterUtils;
import com.health.zc.commonlibrary.utils.AppUtils;
import com.health.zc.commonlibrary.utils.FormatUtils;

import java.util.ArrayList;
import java.util.List;

public class AppointRcyAdapter extends RecyclerView.Adapter<AppointRcyAdapter.ViewHolder> {

    /**
     * Starts as the adapter's own empty list. The second constructor replaces it with the caller's
     * list, so addData, setData and clear then change that caller's list directly.
     */
    private List<Appointment> data=new ArrayList<>();
    private Context context;
    private OnInnerItemClickListener mOnItemClickListener;



    public AppointRcyAdapter(Context context) {
        this.context = context;
    }

    public AppointRcyAdapter(Context context, List<Appointment> data) {
        this.context = context;
        this.data = data;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing the parent
        // still lets the row's layout params apply.
        View view = LayoutInflater.from(context).inflate(R.layout.wxpersonal_appoint_item_layout, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.tv_price.setText(FormatUtils.money_CN(data.get(position).getRegistrationFee()));
        holder.tv_doc_name.setText(FormatUtils.checkEmpty(data.get(position).getDoctorName()));
        holder.tv_appoint_date.setText(FormatUtils.checkEmpty(data.get(position).getAppointmentTime()));
        // Shows start and end joined by a dash; empty parts are passed through checkEmpty first.
        holder.tv_appoint_time.setText(FormatUtils.checkEmpty(data.get(position).getTimeStart())+"-"+FormatUtils.checkEmpty(data.get(position).getTimeEnd()));
        holder.tv_person.setText(FormatUtils.checkEmpty(data.get(position).getMemberName()));
        holder.tv_order_date.setText(FormatUtils.checkEmpty(data.get(position).getCreateTime()));
        final String hospitalName = FormatUtils.checkEmpty(data.get(position).getHospitalName());
        final String department = FormatUtils.checkEmpty(data.get(position).getDepartment());
        // The name and department go on one line first. After layout, the posted check reads the
        // real line count: if "Hospital Dept" wraps past one line, tv_hospital shows the two on
        // separate lines and tv_dept is cleared; otherwise the department moves to tv_dept.
        final String combined = hospitalName + " " + department;
        holder.tv_hospital.setText(combined);
        holder.tv_hospital.post(new Runnable() {
            @Override
            public void run() {
                // The holder may be rebound to another row before this runs. If the text no longer
                // equals this row's combined string, the result is stale and is skipped.
                if (!combined.contentEquals(holder.tv_hospital.getText())) {
                    return;
                }
                if (holder.tv_hospital.getLineCount()>1){
                    holder.tv_hospital.setText(hospitalName + "\n" + department);
                    holder.tv_dept.setText("");
                }else {
                    holder.tv_hospital.setText(hospitalName);
                    holder.tv_dept.setText(department);
                }

            }
        });


        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.ic_doc_h_d)
                .error(R.drawable.ic_doc_h_d)
                .centerCrop();
        // The doctor icon goes through AppUtils.loadUrl before Glide; the placeholder is also used
        // when loading fails.
        Glide.with(context).load(AppUtils.loadUrl(data.get(position).getDoctorIco())).apply(options).into(holder.iv_header);

        // The refund button shows only for 0 and 7, rebook for 0, 3 and 5, and pay and cancel only
        // for 1; 2, 4, 6, 8 and 9 show no buttons. An unlisted status leaves whatever label and
        // visibility the recycled holder already had.
        switch (data.get(position).getStatus()){
            case 0:
                holder.tv_status.setText("已挂号");
                holder.btn_tuihao.setVisibility(View.VISIBLE);
                holder.btn_zaiciyuyue.setVisibility(View.VISIBLE);
                holder.btn_pay.setVisibility(View.GONE);
                holder.btn_cancel.setVisibility(View.GONE);
                break;
            case 1:
                holder.tv_status.setText("待支付");
                holder.btn_tuihao.setVisibility(View.GONE);
                holder.btn_zaiciyuyue.setVisibility(View.GONE);
                holder.btn_pay.setVisibility(View.VISIBLE);
                holder.btn_cancel.setVisibility(View.VISIBLE);
                break;
            case 2:
                holder.tv_status.setText("已取消");
                holder.btn_tuihao.setVisibility(View.GONE);
                holder.btn_zaiciyuyue.setVisibility(View.GONE);
                holder.btn_pay.setVisibility(View.GONE);
                holder.btn_cancel.setVisibility(View.GONE);
                break;
            case 3:
                holder.tv_status.setText("已完成");
                holder.btn_tuihao.setVisibility(View.GONE);
                holder.btn_zaiciyuyue.setVisibility(View.VISIBLE);
                holder.btn_pay.setVisibility(View.GONE);
                holder.btn_cancel.setVisibility(View.GONE);
                break;
            case 4:
                holder.tv_status.setText("已爽约");
                holder.btn_tuihao.setVisibility(View.GONE);
                holder.btn_zaiciyuyue.setVisibility(View.GONE);
                holder.btn_pay.setVisibility(View.GONE);
                holder.btn_cancel.setVisibility(View.GONE);
                break;
            case 5:
                holder.tv_status.setText("已退号");
                holder.btn_tuihao.setVisibility(View.GONE);
                holder.btn_zaiciyuyue.setVisibility(View.VISIBLE);
                holder.btn_pay.setVisibility(View.GONE);
                holder.btn_cancel.setVisibility(View.GONE);
                break;
            case 6:
                holder.tv_status.setText("退款中");
                holder.btn_tuihao.setVisibility(View.GONE);
                holder.btn_zaiciyuyue.setVisibility(View.GONE);
                holder.btn_pay.setVisibility(View.GONE);
                holder.btn_cancel.setVisibility(View.GONE);
                break;
            case 7:
                holder.tv_status.setText("待就诊");
                holder.btn_tuihao.setVisibility(View.VISIBLE);
                holder.btn_zaiciyuyue.setVisibility(View.GONE);
                holder.btn_pay.setVisibility(View.GONE);
                holder.btn_cancel.setVisibility(View.GONE);
                break;
            case 8:
                holder.tv_status.setText("就诊中");
                holder.btn_tuihao.setVisibility(View.GONE);
                holder.btn_zaiciyuyue.setVisibility(View.GONE);
                holder.btn_pay.setVisibility(View.GONE);
                holder.btn_cancel.setVisibility(View.GONE);
                break;
            case 9:
                holder.tv_status.setText("挂号中");
                holder.btn_tuihao.setVisibility(View.GONE);
                holder.btn_zaiciyuyue.setVisibility(View.GONE);
                holder.btn_pay.setVisibility(View.GONE);
                holder.btn_cancel.setVisibility(View.GONE);
                break;
            default:
                break;
        }

        // Each listener captures the position of this bind. Every data change goes through
        // notifyDataSetChanged, which rebinds rows, so the captured index matches the current
        // list.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle=new Bundle();
                bundle.putLong("id",data.get(position).getId());
                ARouterUtils.navigation("/wxhome/YYGHSucInfoActivity",bundle);
            }
        });

        // Refund passes the order number, while cancel below passes the order id; the two
        // callbacks use different keys.
        holder.btn_tuihao.setOnClickListener(v -> {
            mOnItemClickListener.onItemClickTH( data.get(position).getOrderNumber());
        });
        holder.btn_cancel.setOnClickListener(v -> {
            mOnItemClickListener.onItemClickCancel(data.get(position).getOrderId());
        });
        holder.btn_zaiciyuyue.setOnClickListener(v -> {
            Bundle bundle=new Bundle();
            // Rebook opens the doctor's page with both the doctor id and the patient member id, so
            // the same member can book again.
            bundle.putLong("id",data.get(position).getDoctorId());
            bundle.putLong("memberId",data.get(position).getMemberId());
            ARouterUtils.navigation("/wxhome/DoctorInfoActivity",bundle);
        });

        holder.btn_pay.setOnClickListener(v -> {
            //去支付
            Bundle bundle1=new Bundle();
            // The pay screen receives the order number under the key "code".
            bundle1.putString("code",data.get(position).getOrderNumber());
            ARouterUtils.navigation("/wxpersonal/PayActivity",bundle1);

        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Looks up each child view once per inflated row, so rebinding only sets values.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_header;
        private TextView tv_dept,tv_doc_name,tv_hospital,tv_appoint_date,tv_order_date;
        private TextView tv_status,tv_appoint_time,tv_person,tv_price;
        private Button btn_tuihao,btn_cancel,btn_zaiciyuyue,btn_pay;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_header = itemView.findViewById(R.id.iv_header);
            tv_dept = itemView.findViewById(R.id.tv_dept);
            tv_doc_name = itemView.findViewById(R.id.tv_doc_name);
            tv_hospital = itemView.findViewById(R.id.tv_hospital);
            tv_appoint_date = itemView.findViewById(R.id.tv_appoint_date);
            tv_status = itemView.findViewById(R.id.tv_status);
            tv_appoint_time = itemView.findViewById(R.id.tv_appoint_time);
            tv_person = itemView.findViewById(R.id.tv_person);
            tv_price = itemView.findViewById(R.id.tv_price);
            btn_tuihao = itemView.findViewById(R.id.btn_tuihao);
            btn_cancel = itemView.findViewById(R.id.btn_cancel);
            btn_zaiciyuyue = itemView.findViewById(R.id.btn_zaiciyuyue);
            btn_pay = itemView.findViewById(R.id.btn_pay);
            tv_order_date=itemView.findViewById(R.id.tv_order_date);
        }

    }

    /**
     * The callbacks for the two buttons that need the host's action: onItemClickTH gets the order
     * number string and onItemClickCancel gets the order id.
     */
    public interface OnInnerItemClickListener {
        void onItemClickTH(String orderCode);

        void onItemClickCancel(Long orderId);

    }

    public void setOnItemClickListener(OnInnerItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * Appends after the existing rows and rebinds every row, not just the new ones.
     */
    public void addData(List<Appointment> mData){
        data.addAll(mData);
        notifyDataSetChanged();
    }
    /**
     * Replaces the contents in place, which keeps the same list object the adapter holds.
     */
    public void setData(List<Appointment> mData){
        data.clear();
        data.addAll(mData);
        notifyDataSetChanged();
    }

    public void clear(){
        data.clear();
        notifyDataSetChanged();
    }


}
