/*
 * Feeds a RecyclerView by handing view-type lookup, holder creation and binding over the shared
 * mDataSource list to an AdapterDelegatesManager that holds five delegates, each matching items of
 * one bean class. The tab delegate is an anonymous subclass, so its radio selections reach the
 * abstract setPos, and refreshTabStatus reaches back into it to reset the selection.
 */
package com.health.wxapp.hos.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.health.wxapp.hos.delegate.HosRecordDelegate;
import com.health.wxapp.hos.delegate.TabDelegate;
import com.health.wxapp.hos.delegate.YuanHouDelegate;
import com.health.wxapp.hos.delegate.YuanQianDelegate;
import com.health.wxapp.hos.delegate.YuanZhongDelegate;
import com.health.zc.commonlibrary.delegate.AdapterDelegate;
import com.health.zc.commonlibrary.delegate.AdapterDelegatesManager;

import java.util.List;

public abstract class HosAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * Held by reference, not copied, so callers must notify the adapter after changing it.
     */
    private List<T> mDataSource;

    private AdapterDelegatesManager<T> adapterDelegatesManager;

    public HosAdapter(Context context, List<T> dataSource) {
        mContext = context;
        mDataSource = dataSource;
        adapterDelegatesManager = new AdapterDelegatesManager<>();
        // These casts are unchecked: each delegate tests items by instanceof against its bean
        // class, so list entries should be those beans.
        adapterDelegatesManager
                .addDelegate((AdapterDelegate<T>) new HosRecordDelegate(mContext))
                .addDelegate((AdapterDelegate<T>) new TabDelegate(mContext) {

                    @Override
                    public void ScrollClick(int id) {
                        // checkedId is the RadioButton's view id, not a row index.
                        setPos(id);
                    }
                })
                .addDelegate((AdapterDelegate<T>) new YuanQianDelegate(mContext))
                .addDelegate((AdapterDelegate<T>) new YuanZhongDelegate(mContext))
                .addDelegate((AdapterDelegate<T>) new YuanHouDelegate(mContext));
    }

    public abstract void setPos(int pos);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return adapterDelegatesManager.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        adapterDelegatesManager.onBindViewHolder(mDataSource, position, holder);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty: null gives 0, and a list of 5 gives 5.
        return mDataSource != null && mDataSource.size() > 0 ? mDataSource.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        return adapterDelegatesManager.getItemViewType(mDataSource, position);
    }

    public void refreshTabStatus() {
        // Expects the row at position 1 to be a TabBean, so that its view type maps to the
        // TabDelegate and the cast holds.
        TabDelegate adapterDelegate = (TabDelegate) adapterDelegatesManager.getDelegateForViewType(getItemViewType(1));
        if (adapterDelegate != null) {
            adapterDelegate.refTba();
        }
    }
}
