/*
 * Shows lecture comments in a RecyclerView, where each row inflates wxonline_interactive_item and
 * shows the commenter name, time and text. The adapter owns its list: setData replaces it and
 * addData appends to it. Both then refresh every row.
 */
package com.health.wxapp.online.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.health.wxapp.online.R;
import com.health.wxapp.online.bean.Interactive;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>描述：讲堂互动评论的适配器</p>
 */
public class InteractiveRcyAdapter extends RecyclerView.Adapter<InteractiveRcyAdapter.ViewHolder> {
    private Context context;
    /**
     * Starts empty, so getItemCount is 0 before any data arrives. Only this adapter changes the
     * list.
     */
    private List<Interactive> data = new ArrayList<>(); //绑定的数据源

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_name;
        private TextView tv_time;
        private TextView tv_content;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_content = itemView.findViewById(R.id.tv_content);
        }
    }

    public InteractiveRcyAdapter(Context context) {
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but false keeps the parent's layout params and leaves
        // attaching to the RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.wxonline_interactive_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // position stays below getItemCount, which returns data.size().
        holder.tv_name.setText(data.get(position).getMemberName());
        holder.tv_time.setText(data.get(position).getCreateTime());
        holder.tv_content.setText(data.get(position).getContent());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    //添加数据
    public void addData(List<Interactive> mData) {
        // Items are copied into the owned list, so later changes to the mData list do not show
        // here. A null argument throws.
        this.data.addAll(mData);
        // Rebinds every visible row, not only the new ones.
        notifyDataSetChanged();
    }

    //初始化数据
    public void setData(List<Interactive> mData) {
        // Clearing first makes this a full replace: two calls with the same 10 items leave 10
        // rows, where two addData calls would leave 20.
        this.data.clear();
        this.data.addAll(mData);
        notifyDataSetChanged();
    }
}
