/*
 * Lists doctors in a RecyclerView with a photo, name, title, hospital, department, speciality
 * text, an optional registration-type badge and a booking button. A tap on the row and a tap on
 * the button both open DoctorInfoActivity for that doctor, passing the service, member, department
 * and type values the owner set through the setters. The two paths differ: the row also sends the
 * from value and always sends the stored department id. The button leaves out from and falls back
 * to the doctor's own department id when none was set.
 */
package com.health.wxapp.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.health.wxapp.home.R;
import com.health.wxapp.home.aty.DoctorInfoActivity;
import com.health.wxapp.home.bean.DoctorBean;
import com.health.zc.commonlibrary.utils.AppUtils;
import com.health.zc.commonlibrary.utils.FormatUtils;
import com.health.zc.commonlibrary.widget.TextViewBorder;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class DoctorRcyAdapter extends RecyclerView.Adapter<DoctorRcyAdapter.ViewHolder> {
    private List<DoctorBean> data = new ArrayList<>();
    private Context context;

    /**
     * These values are forwarded as intent extras and stay 0 or null if never set. A deptId of 0
     * or less makes the booking button use each doctor's own department instead.
     */
    private long serviceId;
    private long memberId;
    private long deptId;
    private int type;
    private String from;

    public DoctorRcyAdapter(Context context) {
        this.context = context;
    }

    /**
     * The caller's list is kept itself rather than copied, so later addData, setData and clear
     * calls change that list too.
     */
    public DoctorRcyAdapter(Context context, List<DoctorBean> data) {
        this.context = context;
        this.data = data;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.wxhome_doctor_item_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // The divider is hidden on the first row only, so items have separators between them but
        // none above the top one.
        if (position == 0) {
            holder.view_line.setVisibility(View.GONE);
        } else {
            holder.view_line.setVisibility(View.VISIBLE);
        }
        holder.tv_doc_name.setText(FormatUtils.checkEmpty(data.get(position).getDoctorName()));
        holder.tv_doc_position.setText(FormatUtils.checkEmpty(data.get(position).getTitle()));
        // A record may carry the hospital under either getHospitalName or getHospitalname, and the
        // first is used unless it is empty.
        if (TextUtils.isEmpty(data.get(position).getHospitalName())) {
            holder.tv_doc_hospital.setText(FormatUtils.checkEmpty(data.get(position).getHospitalname()));
        } else {
            holder.tv_doc_hospital.setText(FormatUtils.checkEmpty(data.get(position).getHospitalName()));
        }
        // The badge appears only when a registration type name is present, and otherwise it is
        // removed from the layout.
        if (!TextUtils.isEmpty(data.get(position).getRegTypeName())) {
            holder.tvb_regType.setText(data.get(position).getRegTypeName());
            holder.tvb_regType.setVisibility(View.VISIBLE);
        } else {
            holder.tvb_regType.setVisibility(View.GONE);
        }
        holder.tv_doc_dept.setText(FormatUtils.checkEmpty(data.get(position).getDepartment()));
        holder.tv_goods.setText("擅长：" + FormatUtils.checkEmpty(data.get(position).getDoctorGood()));
        RequestOptions options = new RequestOptions().placeholder(R.drawable.ic_doc_h_d).error(R.drawable.ic_doc_h_d).centerCrop();
        // The first non-null of getDoctorIcon and getDocIcon is used, and getDoctorIco otherwise.
        // The chosen value goes through AppUtils.loadSmallUrl, and ic_doc_h_d shows while it loads
        // or if it fails.
        if (data.get(position).getDoctorIcon() != null) {
            Glide.with(context).load(AppUtils.loadSmallUrl(data.get(position).getDoctorIcon())).apply(options).into(holder.riv_header);
        } else if (data.get(position).getDocIcon() != null) {
            Glide.with(context).load(AppUtils.loadSmallUrl(data.get(position).getDocIcon())).apply(options).into(holder.riv_header);
        } else {
            Glide.with(context).load(AppUtils.loadSmallUrl(data.get(position).getDoctorIco())).apply(options).into(holder.riv_header);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extras are read from the fields at tap time, so setters called after binding
                // still take effect.
                Intent intent = new Intent();
                intent.putExtra("id", data.get(position).getDoctorId());
                intent.putExtra("serviceId", serviceId);
                intent.putExtra("memberId", memberId);
                intent.putExtra("deptId", deptId);
                intent.putExtra("type", type);
                intent.putExtra("from", from);

                intent.setClass(context, DoctorInfoActivity.class);
                context.startActivity(intent);
            }
        });
        // Only the label and background change with the remaining count, so a full doctor's button
        // still opens the info page.
        if (data.get(position).getSy() > 0) {
            holder.btn_yuyue.setText("预 约");
            holder.btn_yuyue.setBackground(context.getResources().getDrawable(R.drawable.wxhome_btn_green_shape));
        } else {
            holder.btn_yuyue.setText("约 满");
            holder.btn_yuyue.setBackground(context.getResources().getDrawable(R.drawable.wxhome_btn_gery_shape));
        }
        holder.btn_yuyue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("id", data.get(position).getDoctorId());
                intent.putExtra("serviceId", serviceId);
                intent.putExtra("memberId", memberId);
                // When the list was shown without a department, for example with deptId 0, the
                // extra is the doctor's getDepartmentId instead.
                if (deptId > 0) {
                    intent.putExtra("deptId", deptId);
                } else {
                    intent.putExtra("deptId", data.get(position).getDepartmentId());
                }
                intent.putExtra("type", type);

                intent.setClass(context, DoctorInfoActivity.class);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private RoundedImageView riv_header;
        private TextView tv_doc_name;
        private TextView tv_doc_position;
        private TextView tv_doc_hospital;
        private TextView tv_doc_dept;
        private TextView tv_goods;
        private Button btn_yuyue;

        private View view_line;

        private TextViewBorder tvb_regType;

        public ViewHolder(View itemView) {
            super(itemView);

            riv_header = itemView.findViewById(R.id.riv_header);
            tv_doc_name = itemView.findViewById(R.id.tv_doc_name);
            tv_doc_position = itemView.findViewById(R.id.tv_doc_position);
            tv_doc_hospital = itemView.findViewById(R.id.tv_doc_hospital);
            tv_doc_dept = itemView.findViewById(R.id.tv_doc_dept);
            tv_goods = itemView.findViewById(R.id.tv_goods);
            btn_yuyue = itemView.findViewById(R.id.btn_yuyue);

            view_line = itemView.findViewById(R.id.view_line);
            tvb_regType = itemView.findViewById(R.id.tvb_regType);
        }
    }


    public void addData(List<DoctorBean> mData) {
        data.addAll(mData);
        notifyDataSetChanged();
    }

    /**
     * Appends one doctor and then refreshes the whole list rather than notifying a single insert.
     */
    public void addData(DoctorBean mData) {
        data.add(mData);
        notifyDataSetChanged();
    }

    public void setData(List<DoctorBean> mData) {
        // The given list is copied in, so later changes here leave the caller's list untouched.
        data.clear();
        data.addAll(mData);
        notifyDataSetChanged();
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    public void setServiceId(long serviceId) {
        this.serviceId = serviceId;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public void setDeptId(long deptId) {
        this.deptId = deptId;
    }

    public void setType(int type) {
        this.type = type;
    }
}
