/*
 * Lists remote clinic records in a RecyclerView and opens a record's detail screen when its row is
 * tapped. Each row shows the patient's name, gender and age, the price, a status label and colour
 * chosen by status code, the requesting and remote doctor/hospital pairs, and the appointment date
 * and time window. All rows read from the single `data` list. `addData` appends to it for paging,
 * `setData` replaces its contents, and `clear` empties it. Each of the three then calls
 * `notifyDataSetChanged`, so every visible row is bound again.
 */
package com.health.wxapp.personal.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.health.wxapp.personal.R;
import com.health.wxapp.personal.aty.RemoteClinicInfoActivity;
import com.health.wxapp.personal.bean.RemoteClinic;
import com.health.zc.commonlibrary.utils.AppUtils;
import com.health.zc.commonlibrary.utils.FormatUtils;

import java.util.ArrayList;
import java.util.List;

public class RemoteClinicRcyAdapter extends RecyclerView.Adapter<RemoteClinicRcyAdapter.ViewHolder> {
    private Context context;
    /**
     * Starts as an empty list, so with the one-argument constructor `getItemCount` returns 0 until
     * data is added.
     */
    private List<RemoteClinic> data = new ArrayList<>();

    public RemoteClinicRcyAdapter(Context context) {
        this.context = context;
    }

    public RemoteClinicRcyAdapter(Context context, List<RemoteClinic> data) {
        this.context = context;
        // Keeps the caller's list reference rather than a copy, so `addData`, `setData` and
        // `clear` change that same list; the list passed in must not be null, since `getItemCount`
        // calls `size()` on it.
        this.data = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent so its layout params apply, but with attachToRoot false because
        // the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.wxpersonal_remote_item_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.tv_name.setText(data.get(position).getMemberName());
        // The gender value is parsed with `Integer.valueOf` before being mapped to text, so it
        // must hold a numeric string or binding throws `NumberFormatException`.
        holder.tv_gender.setText(AppUtils.getGender(Integer.valueOf(data.get(position).getGender())));
        holder.tv_age.setText(FormatUtils.checkEmpty(data.get(position).getAge()) + "岁");
        holder.tv_price.setText(FormatUtils.money_CN(data.get(position).getAmt()));
        // Codes 0 to 5 each set a label and one of three backgrounds: 0 and 4 share one, 1 and 2
        // share one, 3 and 5 share one. Any other code sets nothing, so a recycled holder keeps
        // the label and colour of the row it showed before.
        switch (data.get(position).getStatusCode()) {
            case 0:
                holder.tv_status.setText("待支付");
                holder.tv_status.setBackgroundResource(R.drawable.shape_inquiry_ytz);
                break;
            case 1:
                holder.tv_status.setText("待确认");
                holder.tv_status.setBackgroundResource(R.drawable.shape_inquiry_djz);
                break;
            case 2:
                holder.tv_status.setText("待接诊");
                holder.tv_status.setBackgroundResource(R.drawable.shape_inquiry_djz);
                break;
            case 3:
                holder.tv_status.setText("已完成");
                holder.tv_status.setBackgroundResource(R.drawable.shape_inquiry_ywc);
                break;
            case 4:
                holder.tv_status.setText("已退款");
                holder.tv_status.setBackgroundResource(R.drawable.shape_inquiry_ytz);
                break;
            case 5:
                holder.tv_status.setText("已取消");
                holder.tv_status.setBackgroundResource(R.drawable.shape_inquiry_ywc);
                break;
        }
        // Both doctor lines use the form "doctor / hospital", with each part passed through
        // `checkEmpty` first.
        holder.tv_apply_doctor.setText( FormatUtils.checkEmpty(data.get(position).getApplyDoctorName()) + " / " + FormatUtils.checkEmpty(data.get(position).getApplyHospitalName()));
        holder.tv_remote_doctor.setText( FormatUtils.checkEmpty(data.get(position).getRemoteDoctorName()) + " / " + FormatUtils.checkEmpty(data.get(position).getRemoteHospitalName()));
        // Built as date, a space, then start-end; for example, date D with times S and E shows as
        // "D S-E".
        holder.tv_check_time.setText(FormatUtils.checkEmpty(data.get(position).getRemoteDate()) + " " + FormatUtils.checkEmpty(data.get(position).getRemoteStartTime()) + "-" + FormatUtils.checkEmpty(data.get(position).getRemoteEndTime()));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // The record id goes under the key "id" for `RemoteClinicInfoActivity` to read.
                intent.putExtra("id", data.get(position).getId());
                intent.setClass(context, RemoteClinicInfoActivity.class);
                context.startActivity(intent);
            }
        });
    }


    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Looks up the eight TextViews once per inflated row, so `onBindViewHolder` only sets their
     * content.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_name, tv_gender, tv_age,tv_status;
        private TextView tv_apply_doctor, tv_remote_doctor, tv_check_time;
        private TextView tv_price;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_gender = itemView.findViewById(R.id.tv_gender);
            tv_age = itemView.findViewById(R.id.tv_age);
            tv_status = itemView.findViewById(R.id.tv_status);
            tv_apply_doctor = itemView.findViewById(R.id.tv_apply_doctor);
            tv_remote_doctor = itemView.findViewById(R.id.tv_remote_doctor);
            tv_check_time = itemView.findViewById(R.id.tv_check_time);
            tv_price = itemView.findViewById(R.id.tv_price);
        }
    }


    /**
     * Appends without removing existing rows, for loading further pages.
     */
    public void addData(List<RemoteClinic> mData) {
        data.addAll(mData);
        this.notifyDataSetChanged();
    }

    /**
     * Clears and refills the same list instance instead of replacing the reference.
     */
    public void setData(List<RemoteClinic> mData) {
        data.clear();
        data.addAll(mData);
        this.notifyDataSetChanged();
    }

    public void clear(){
        data.clear();
        this.notifyDataSetChanged();
    }
}
