/*
 * Shows add-on items as plain text rows of their price and leaves selection to the subclass
 * through check. Each row is a bare TextView built in code, so there is no layout file and no view
 * lookup.
 */
package com.health.wxapp.personal.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.health.wxapp.personal.bean.Project;
import com.health.zc.commonlibrary.utils.FormatUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 套餐加项列表：点一项交给 check 选中或取消。
 */
public abstract class PjRcyAdapter extends RecyclerView.Adapter<PjRcyAdapter.ViewHolder> {
    private List<Project> data = new ArrayList<>();
    private Context context;

    public PjRcyAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(new TextView(context));
    }

    /**
     * Only the price is shown, with the yuan sign and a space before it.
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText("¥ " + FormatUtils.checkEmpty(data.get(position).getPrice()));
        holder.itemView.setOnClickListener(v -> check(data.get(position)));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(@NonNull TextView itemView) {
            super(itemView);
        }
    }

    /**
     * Called with the tapped project; the subclass decides whether it becomes selected or
     * deselected and updates any state that goes with it.
     */
    public abstract void check(Project project);
}
