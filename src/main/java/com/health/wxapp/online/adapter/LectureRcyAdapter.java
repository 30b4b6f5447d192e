/*
 * Renders lecture items as cards with a cover image, title and speaker. Tapping a card opens
 * HealthClassInfoActivity. The extras sent (id, doctorId, lectureType taken from ilive, and
 * liveForm) match HealthClassRcyAdapter's, so both lists lead to the same detail screen.
 * OnlineFragment parses its ilive 1 response into Lecture beans, the type this adapter binds.
 */
package com.health.wxapp.online.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.health.wxapp.online.R;
import com.health.wxapp.online.aty.HealthClassInfoActivity;
import com.health.wxapp.online.bean.Lecture;
import com.health.zc.commonlibrary.utils.AppUtils;
import com.health.zc.commonlibrary.utils.FormatUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>描述：在线讲座的适配器</p>
 */
public class LectureRcyAdapter extends RecyclerView.Adapter<LectureRcyAdapter.ViewHolder> {
    private Context context;
    /**
     * With the two-argument constructor this is the caller's list instance, so addData, setData
     * and clear change that list as well.
     */
    private List<Lecture> data = new ArrayList<>(); //绑定的数据源
    //一个RecyclerView.ViewHolder对象就是一个item的布局对象
    public class ViewHolder extends RecyclerView.ViewHolder {
        //声明控件
        private ImageView iv_content;
        private TextView tv_status;
        private TextView tv_live_name;
        private TextView tv_doc;

        //根据id找到控件
        public ViewHolder(View itemView) {
            super(itemView);
            iv_content = itemView.findViewById(R.id.iv_content);
            tv_status = itemView.findViewById(R.id.tv_status);
            tv_live_name = itemView.findViewById(R.id.tv_live_name);
            tv_doc = itemView.findViewById(R.id.tv_doc);
        }
    }

    //定义一个有参的构造函数
    public LectureRcyAdapter(Context context) {
        this.context = context;
    }

    /**
     * Stores the given list itself; later changes made by the caller show up after the next
     * notify.
     */
    public LectureRcyAdapter(Context context, List<Lecture> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.wxonline_lecture_item_layout, parent, false);
        return new ViewHolder(view);
    }
    @Override
    public void onBindViewHolder(ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        holder.tv_live_name.setText(FormatUtils.checkEmpty(data.get(position).getTitle()));
        // The speaker name is shown after the fixed label 主讲人：.
        holder.tv_doc.setText("主讲人："+FormatUtils.checkEmpty(data.get(position).getDoctorName()));

        data.get(position).getPlayStatus();

        // One default image covers both loading and failed loads, cropped to fill the cover view.
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.ic_default_item)
                .error(R.mipmap.ic_default_item)
                .centerCrop();
        Glide.with(context).load(AppUtils.loadUrl(data.get(position).getHeadImg())).apply(options).into(holder.iv_content);


        // Reads the item at the bind-time position when tapped and starts the detail activity from
        // the constructor's context.
        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.putExtra("id",data.get(position).getId());
            intent.putExtra("doctorId",data.get(position).getDoctorId());
            intent.putExtra("lectureType",data.get(position).getIlive());
            intent.putExtra("liveForm",data.get(position).getLiveForm());
            intent.setClass(context, HealthClassInfoActivity.class);
            context.startActivity(intent);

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
    public void addData(List<Lecture> mData) {
        this.data.addAll(mData);
        notifyDataSetChanged();
    }
    //自定义一个方法。初始化数据
    public void setData(List<Lecture> mData) {
        // Clears before copying, so passing the adapter's own list as mData leaves it empty.
        this.data.clear();
        this.data.addAll(mData);
        notifyDataSetChanged();
    }
    //清空数据
    public void clear() {
        this.data.clear();
        notifyDataSetChanged();
    }

}
