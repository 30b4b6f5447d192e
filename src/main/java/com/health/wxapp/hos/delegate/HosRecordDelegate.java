/*
 * Renders RecordBean rows from the hos_item_record layout for HosAdapter, which registers it first
 * among its delegates.
 */
package com.health.wxapp.hos.delegate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.health.wxapp.hos.R;
import com.health.wxapp.hos.bean.RecordBean;
import com.health.zc.commonlibrary.delegate.AdapterDelegate;
import com.health.zc.commonlibrary.delegate.IData;

import java.util.List;

public class HosRecordDelegate extends AdapterDelegate<IData> {

    private Context context;
    /**
     * Keeps only the most recently inflated row view, because each onCreateViewHolder call
     * overwrites it.
     */
    private View view;

    public HosRecordDelegate(Context activity) {
        this.context = activity;
    }

    @Override
    protected boolean isForViewType(List<IData> items, int position) {
        // Matches by class alone, so any RecordBean in the list, at any position, takes this row
        // type.
        return items.get(position) instanceof RecordBean;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // attachToRoot is false because RecyclerView adds the row itself; parent is passed only so
        // the layout's params resolve.
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hos_item_record, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(List<IData> items, int position, RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        ViewHolder holder1 = (ViewHolder) holder;

    }

    public void setData(List<RecordBean> beans) {

    }

    private class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

        }
    }
}
