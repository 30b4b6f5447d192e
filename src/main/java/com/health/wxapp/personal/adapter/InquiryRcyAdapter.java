/*
 * Shows a list of Inquisitions records. Each row shows the patient's name, gender and age, an icon
 * for the consultation channel, the hospital and doctor, a service label, a status label and the
 * creation time. Tapping a row with status 5 opens PayActivity with the order number. Any other
 * status navigates through ARouterUtils to the chat route, carrying the service, member and doctor
 * IDs. The list is changed only through addData, setData and clear, and each of them refreshes the
 * whole list. The value passed to setType decides whether the status label is shown at all.
 */
package com.health.wxapp.personal.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.health.wxapp.personal.R;
import com.health.wxapp.personal.aty.PayActivity;
import com.health.wxapp.personal.bean.Inquisitions;
import com.health.zc.commonlibrary.arouter.ARouterUtils;
import com.health.zc.commonlibrary.utils.AppUtils;
import com.health.zc.commonlibrary.utils.FormatUtils;

import java.util.ArrayList;
import java.util.List;

public class InquiryRcyAdapter extends RecyclerView.Adapter<InquiryRcyAdapter.ViewHolder> {

    /**
     * Starts as an empty list, so getItemCount returns 0 before any data arrives.
     */
    private List<Inquisitions> data = new ArrayList<>();
    private Context context;
    /**
     * Only the value 5 makes the status label visible; the default 0 and every other value hide
     * it.
     */
    private int type;

    public InquiryRcyAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list object itself rather than a copy, so addData, setData and clear
     * later change that same list.
     */
    public InquiryRcyAdapter(Context context, List<Inquisitions> data){
        this.context=context;
        this.data = data;
    }

    @NonNull
    @Override
    public InquiryRcyAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row the parent's layout params but
        // leaves attaching it to RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.wxpersonal_inquiry_item_layout,parent,false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The age line appends the 岁 suffix to the age text.
        holder.tv_name.setText(data.get(position).getName());
        holder.tv_gender.setText(AppUtils.getGender(data.get(position).getGender()));
        holder.tv_age.setText(FormatUtils.checkEmpty(data.get(position).getAge()) + "岁");
        // Inquiry types 0, 1 and 2 choose the picture, voice and video icons. Any other value sets
        // no image, so a reused row keeps the icon it showed before.
        switch (data.get(position).getInquiryType()){
            case 0:
                holder.iv_type.setImageResource(R.drawable.ic_pic);
                break;
            case 1:
                holder.iv_type.setImageResource(R.drawable.ic_voice);
                break;
            case 2:
                holder.iv_type.setImageResource(R.drawable.ic_video);
                break;
        }
        holder.tv_hospital_doctor.setText(FormatUtils.checkEmpty(data.get(position).getHospitalName()) + " / " + FormatUtils.checkEmpty(data.get(position).getDoctorName()));

        // Service types 0 to 4 each set a label; any other value leaves the text from the previous
        // bind.
        switch (data.get(position).getServiceType()){
            case 0:
                holder.tv_inq_type.setText("健康咨询");
                break;
            case 1:
                holder.tv_inq_type.setText("在线问诊");
                break;
            case 2:
                holder.tv_inq_type.setText("复诊续方");
                break;
            case 3:
                holder.tv_inq_type.setText("在线续方");
                break;
            case 4:
                holder.tv_inq_type.setText("用药咨询");
                break;
        }

        if (type == 5){
            holder.tv_status.setVisibility(View.VISIBLE);
        }else {
            holder.tv_status.setVisibility(View.GONE);
        }

        // Statuses 1 to 6 have their own labels, and any other value, 0 included, falls to the
        // default label. The text is set even when the label is hidden.
        switch (data.get(position).getStatus()){
            case 1:
                holder.tv_status.setText("问诊中");
                break;
            case 2:
                holder.tv_status.setText("已完成");
                break;
            case 3:
                holder.tv_status.setText("已退诊");
                break;
            case 4:
                holder.tv_status.setText("待接诊");
                break;
            case 5:
                holder.tv_status.setText("待付款");
                break;
            case 6:
                holder.tv_status.setText("已取消");
                break;
            default:
                holder.tv_status.setText("退款申请中");
                break;
                        
        }


        holder.tv_time.setText(FormatUtils.checkEmpty(data.get(position).getCreateTime()));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Status 5 is the one labelled 待付款 above, so only these rows go to payment; the
                // order number travels as the "code" extra.
                if (data.get(position).getStatus() == 5){
                    Toast.makeText(context,"正在跳转支付",Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent();
                    intent.putExtra("code",data.get(position).getOrderNumber());
                    intent.setClass(context,PayActivity.class);
                    context.startActivity(intent);
                } else {
                    // Rows with any other status open the routed chat screen. Three long IDs and
                    // the int service type go in a Bundle under the keys shown.
                    Bundle bundle = new Bundle();
                    bundle.putLong("serviceId",data.get(position).getServiceId());
                    bundle.putLong("memberId",data.get(position).getMemberId());
                    bundle.putLong("doctorId",data.get(position).getDoctorId());
                    bundle.putInt("serviceType",data.get(position).getServiceType());
                    ARouterUtils.navigation("/nim/P2PImActivity", bundle);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Appends rather than replaces, as when loading a further page; notifyDataSetChanged rebinds
     * every visible row, not just the new ones.
     */
    public void addData(List<Inquisitions> mData){
        data.addAll(mData);
        notifyDataSetChanged();
    }

    /**
     * Clears and then refills, so the list keeps the same object while its contents are replaced.
     */
    public void setData(List<Inquisitions> mData){
        data.clear();
        data.addAll(mData);
        notifyDataSetChanged();
    }

    public void clear(){
        data.clear();
        notifyDataSetChanged();
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Looks up each view once when a row is inflated, so later binds reuse the same references.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_name,tv_gender,tv_age,tv_hospital_doctor,tv_inq_type,tv_time,tv_status;
        private ImageView iv_type;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_gender = itemView.findViewById(R.id.tv_gender);
            tv_age = itemView.findViewById(R.id.tv_age);
            iv_type = itemView.findViewById(R.id.iv_type);
            tv_hospital_doctor = itemView.findViewById(R.id.tv_hospital_doctor);
            tv_inq_type = itemView.findViewById(R.id.tv_inq_type);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_status = itemView.findViewById(R.id.tv_status);
        }
    }
}
