/*
 * Lists follow-up clinic records (MemberClinic) as cards showing hospital, patient name, gender,
 * age, creation time, assessment text and an avatar loaded through Glide. The tv_ksxf button on
 * each card opens the doctor-search route through ARouter and passes that record's clinic id and
 * member id. The list changes only through addData, setData and clear, and each of these redraws
 * the whole list.
 */
package com.health.wxapp.online.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.health.wxapp.online.R;
import com.health.wxapp.online.bean.MemberClinic;
import com.health.zc.commonlibrary.arouter.ARouterUtils;
import com.health.zc.commonlibrary.utils.AppUtils;
import com.health.zc.commonlibrary.utils.FormatUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>描述：复诊记录的适配器</p>
 */
public class FurtherConsultRcyAdapter extends RecyclerView.Adapter<FurtherConsultRcyAdapter.ViewHolder> {
    private Context context;
    /**
     * With the two-argument constructor this is the caller's list instance, so addData, setData
     * and clear also change that list.
     */
    private List<MemberClinic> data = new ArrayList<>(); //绑定的数据源
    //一个RecyclerView.ViewHolder对象就是一个item的布局对象
    public class ViewHolder extends RecyclerView.ViewHolder {
        //声明控件
        private TextView tv_person;
        private ImageView iv_header;
        private TextView tv_gender;
        private TextView tv_age;
        private TextView tv_hospital;
        private TextView tv_date;
        private TextView tv_assessment;
        private TextView tv_ksxf;
        //根据id找到控件
        public ViewHolder(View itemView) {
            super(itemView);

            tv_person = itemView.findViewById(R.id.tv_person);
            iv_header = itemView.findViewById(R.id.iv_header);
            tv_gender = itemView.findViewById(R.id.tv_gender);
            tv_age = itemView.findViewById(R.id.tv_age);
            tv_hospital = itemView.findViewById(R.id.tv_hospital);
            tv_date = itemView.findViewById(R.id.tv_date);
            tv_assessment = itemView.findViewById(R.id.tv_assessment);
            tv_ksxf = itemView.findViewById(R.id.tv_ksxf);

        }
    }

    //定义一个有参的构造函数
    public FurtherConsultRcyAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the given list itself, not a copy.
     */
    public FurtherConsultRcyAdapter(Context context, List<MemberClinic> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.wxonline_further_item_layout, parent, false);
        return new ViewHolder(view);
    }
    @Override
    public void onBindViewHolder(ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        /**
         * 绑定控件
         */

        holder.tv_hospital.setText(FormatUtils.checkEmpty(data.get(position).getHospital_name()));

        holder.tv_person.setText(FormatUtils.checkEmpty(data.get(position).getName()));
        // The stored gender goes through Integer.valueOf to AppUtils.getGender, and what that
        // returns is the text shown.
        holder.tv_gender.setText(AppUtils.getGender(Integer.valueOf(data.get(position).getGender())));

        // The unit 岁 is appended after checkEmpty; for example, age "35" shows as "35岁".
        holder.tv_age.setText(FormatUtils.checkEmpty(data.get(position).getAge())+"岁");
        holder.tv_date.setText(FormatUtils.checkEmpty(data.get(position).getCreatetime()));
        holder.tv_assessment.setText(FormatUtils.checkEmpty(data.get(position).getAssessmentcontent()));

        // One drawable serves as the placeholder while loading and as the fallback when the load
        // fails; centerCrop fills the avatar view.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.ic_doc_h_d)
                .error(R.drawable.ic_doc_h_d)
                .centerCrop();
        // The stored head URL passes through AppUtils.loadUrl before Glide loads it into this
        // holder's image view.
        Glide.with(context).load(AppUtils.loadUrl(data.get(position).getHeadurl())).apply(options).into(holder.iv_header);



        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


        // Reads the record at the bind-time position when tapped, and sends both ids as longs
        // under the keys clinicId and memberId, which is what the route receives.
        holder.tv_ksxf.setOnClickListener(view -> {
            Bundle bundle = new Bundle();
            bundle.putLong("clinicId",data.get(position).getId());
            bundle.putLong("memberId",data.get(position).getMember_id());
            ARouterUtils.navigation("/wxhome/FindDoctorActivity",bundle);
        });


    }

    /**
     * 获取数据长度
     */
    @Override
    public int getItemCount() {
        return data.size();
    }
    //添加数据
    public void addData(List<MemberClinic> mData) {
        this.data.addAll(mData);
        notifyDataSetChanged();
    }
    //自定义一个方法。初始化数据
    public void setData(List<MemberClinic> mData) {
        // Clears before copying, so passing the adapter's own list as mData empties it.
        this.data.clear();
        this.data.addAll(mData);
        notifyDataSetChanged();
    }
    //清空数据
    public void clear() {
        this.data.clear();
        notifyDataSetChanged();
    }


    /**
     * 定义一个点击回调接口
     */
    public interface OnInnerItemClickListener{
        //自定义接口回调方法
        void onItemClickTH(String userId);
    }
    private OnInnerItemClickListener mOnItemClickListener;
    //设置点击监听事件
    public void setOnItemClickListener(OnInnerItemClickListener onItemClickListener){
        this.mOnItemClickListener = onItemClickListener;
    }
}
