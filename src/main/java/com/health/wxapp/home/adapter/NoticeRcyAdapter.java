/*
 * Shows notice items as rows with a title, source, creation time and thumbnail, and opens
 * NoticeInfoAcy with the content of the tapped notice. The constructors, addData, setData and
 * clear all share one list. Each of the three mutators ends with notifyDataSetChanged, so the
 * RecyclerView redraws every row. Binding reads the row's Notice by position and loads its image
 * through Glide with a default picture.
 */
package com.health.wxapp.home.adapter;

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
import com.health.wxapp.home.R;
import com.health.wxapp.home.aty.NoticeInfoAcy;
import com.health.wxapp.home.bean.Notice;
import com.health.zc.commonlibrary.utils.AppUtils;
import com.health.zc.commonlibrary.utils.FormatUtils;
import com.health.zc.commonlibrary.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class NoticeRcyAdapter extends RecyclerView.Adapter<NoticeRcyAdapter.ViewHolder>{
    private Context context;
    /**
     * Starts as an empty list, so the one-argument constructor can be followed by addData or
     * setData without a null check.
     */
    private List<Notice> data=new ArrayList<>();

    public NoticeRcyAdapter(Context context) {
        this.context = context;
    }

    public NoticeRcyAdapter(Context context, List<Notice> data) {
        this.context = context;
        // Keeps the caller's list object itself rather than a copy, so later addData, setData and
        // clear change that list too.
        this.data = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false lets the RecyclerView add the row itself, while the
        // parent still supplies the layout parameters.
        View view = LayoutInflater.from(context).inflate(R.layout.wxhome_notice_item_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(NoticeRcyAdapter.ViewHolder holder, int position) {


        holder.tv_title_name.setText(FormatUtils.checkEmpty(data.get(position).getTitle()));
        // The source text is prefixed with 来源：, and 未知 is passed as the second argument to
        // checkEmpty.
        holder.tv_source.setText("来源："+FormatUtils.checkEmpty(data.get(position).getSource(),"未知"));
        holder.tv_time.setText(TimeUtils.convertDateStringToYYYYMMddhm(data.get(position).getCreateTime()));

        RequestOptions options = new RequestOptions();
        // The same default picture shows while the image loads and when loading fails; centerCrop
        // fills the image view.
        options.placeholder(R.mipmap.ic_default_item).error(R.mipmap.ic_default_item)
                .centerCrop();
        Glide.with(context)
                .load(AppUtils.loadSmallUrl(data.get(position).getNewsHeadlines()))
                .apply(options)
                .into(holder.iv_content);

        // Each bind replaces the listener, so a reused row opens the notice it now shows; only the
        // content string goes along, under the extra key "content".
        holder.itemView.setOnClickListener(v -> {
            Intent intent=new Intent();
            intent.putExtra("content",data.get(position).getContent());
            intent.setClass(context, NoticeInfoAcy.class);
            context.startActivity(intent);
        });

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Appends the new items, but the whole list is redrawn rather than only the new range.
     */
    public void addData(List<Notice> mData) {
        data.addAll(mData);
        notifyDataSetChanged();
    }

    public void setData(List<Notice> mData) {
        data.clear();
        data.addAll(mData);
        notifyDataSetChanged();
    }
    public void clear(){
        data.clear();
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_content;
        private TextView tv_title_name;
        private TextView tv_source;
        private TextView tv_time;


        public ViewHolder(View itemView) {
            super(itemView);
            iv_content=itemView.findViewById(R.id.iv_content);
            tv_title_name=itemView.findViewById(R.id.tv_title_name);
            tv_source=itemView.findViewById(R.id.tv_source);
            tv_time=itemView.findViewById(R.id.tv_time);
        }
    }


}
