/*
 * Shows a doctor's reviews in a RecyclerView, each row holding the reviewer name, star rating,
 * time and text. setData replaces the rows and addData appends more, and both refresh every row.
 */
package com.health.wxapp.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.health.wxapp.home.R;
import com.health.wxapp.home.bean.Evaluation;
import com.health.zc.commonlibrary.utils.FormatUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 医生的评价列表：评价人、星级、时间与内容
 */
public class EvaluateRcyAdapter extends RecyclerView.Adapter<EvaluateRcyAdapter.ViewHolder> {
    /**
     * The adapter's own list: setData and addData copy the given elements into it, so later
     * changes to the caller's list do not appear until one of them runs again.
     */
    private List<Evaluation> data = new ArrayList<>();
    private Context context;

    public EvaluateRcyAdapter(Context context) {
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.wxhome_evaluate_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Evaluation evaluation = data.get(position);
        // The second argument gives the anonymous-user text as the fallback for an empty reviewer
        // name.
        holder.tv_name.setText(FormatUtils.checkEmpty(evaluation.getMemberName(), "匿名用户"));
        holder.ratingBar.setRating(evaluation.getStarLevel());
        holder.tv_time.setText(FormatUtils.checkEmpty(evaluation.getCreateTime()));
        holder.tv_content.setText(FormatUtils.checkEmpty(evaluation.getContent()));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void setData(List<Evaluation> mData) {
        data.clear();
        // A null list leaves the adapter empty instead of failing.
        if (mData != null) data.addAll(mData);
        notifyDataSetChanged();
    }

    public void addData(List<Evaluation> mData) {
        // Appends after the current rows, in the order given.
        data.addAll(mData);
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_name, tv_time, tv_content;
        private RatingBar ratingBar;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_content = itemView.findViewById(R.id.tv_content);
            ratingBar = itemView.findViewById(R.id.ratingBar);
        }
    }
}
