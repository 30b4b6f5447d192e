/*
 * Lists health articles in a RecyclerView, each row showing the title, source and time. Tapping a
 * row opens HealthLectureInfoActivity with that article's id in the "id" extra. setData replaces
 * the rows and addData appends more, and both redraw every row.
 */
package com.health.wxapp.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.health.wxapp.home.R;
import com.health.wxapp.home.aty.HealthLectureInfoActivity;
import com.health.wxapp.home.bean.HealthLecture;
import com.health.zc.commonlibrary.utils.FormatUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 健康资讯列表：标题、来源与时间；点击打开文章详情
 */
public class HealthLectureRcyAdapter extends RecyclerView.Adapter<HealthLectureRcyAdapter.ViewHolder> {
    /**
     * The adapter's own copy of the rows; setData and addData copy the given elements into it.
     */
    private List<HealthLecture> data = new ArrayList<>();
    private Context context;

    public HealthLectureRcyAdapter(Context context) {
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.wxhome_health_lecture_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The click listener below captures this item. Because the listener is replaced on every
        // bind, a recycled row opens the article it currently shows.
        HealthLecture lecture = data.get(position);
        holder.tv_title_name.setText(FormatUtils.checkEmpty(lecture.getTitle()));
        // An article with no source gets the unknown-source text as the fallback.
        holder.tv_source.setText(FormatUtils.checkEmpty(lecture.getSource(), "未知"));
        holder.tv_time.setText(FormatUtils.checkEmpty(lecture.getCreateTime()));
        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(context, HealthLectureInfoActivity.class);
            intent.putExtra("id", lecture.getId());
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * 首页把接口结果原样交来，可能为 null
     */
    public void setData(List<HealthLecture> mData) {
        data.clear();
        if (mData != null) data.addAll(mData);
        notifyDataSetChanged();
    }

    public void addData(List<HealthLecture> mData) {
        // Appends a further page after the existing rows.
        data.addAll(mData);
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_title_name, tv_source, tv_time;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_title_name = itemView.findViewById(R.id.tv_title_name);
            tv_source = itemView.findViewById(R.id.tv_source);
            tv_time = itemView.findViewById(R.id.tv_time);
        }
    }
}
