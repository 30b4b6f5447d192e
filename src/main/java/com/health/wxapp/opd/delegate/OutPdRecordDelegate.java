/*
 * Adapter delegate that claims the RecyclerView items that are RecordBean instances and inflates
 * the opd_item_record row layout for each of them.
 */
package com.health.wxapp.opd.delegate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.health.wxapp.opd.R;
import com.health.wxapp.opd.bean.RecordBean;
import com.health.zc.commonlibrary.delegate.AdapterDelegate;
import com.health.zc.commonlibrary.delegate.IData;

import java.util.List;

public class OutPdRecordDelegate extends AdapterDelegate<IData> {
    private Context context;
    /**
     * Holds the row most recently inflated; each onCreateViewHolder call overwrites it.
     */
    private View view;

    public OutPdRecordDelegate(Context activity) {
        context = activity;
    }

    @Override
    protected boolean isForViewType(List<IData> items, int position) {
        // A position outside the list makes get throw; a null item fails instanceof, so no
        // delegate of this kind claims it.
        return items.get(position) instanceof RecordBean;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        // Passing the parent with attachToRoot false applies its layout params while leaving
        // attachment to the RecyclerView.
        view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.opd_item_record, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(List<IData> list, int position, RecyclerView.ViewHolder viewHolder, List<Object> payloads) {
        // The cast only holds for holders made by this delegate's onCreateViewHolder; any other
        // holder throws ClassCastException.
        final ViewHolder holder = (ViewHolder) viewHolder;

    }

    public void setData(List<RecordBean> eventBeans) {

    }

    private class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View view) {
            super(view);
        }
    }
}
