/*
 * Turns a list of items into RecyclerView rows by handing view-type lookup, holder creation and
 * binding to an AdapterDelegatesManager that holds five delegates. A subclass supplies setPos,
 * which receives tab clicks forwarded from the tab delegate's ScrollClick. refreshTabStatus lets
 * the host ask the tab delegate to refresh itself.
 */
package com.health.wxapp.opd.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.health.wxapp.opd.delegate.OutPdRecordDelegate;
import com.health.wxapp.opd.delegate.TabDelegate;
import com.health.wxapp.opd.delegate.ZhenHouDelegate;
import com.health.wxapp.opd.delegate.ZhenQianDelegate;
import com.health.wxapp.opd.delegate.ZhenZhongDelegate;
import com.health.zc.commonlibrary.delegate.AdapterDelegate;
import com.health.zc.commonlibrary.delegate.AdapterDelegatesManager;

import java.util.List;

public abstract class OutPdAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;

    private List<T> mDataSource;

    private AdapterDelegatesManager<T> adapterDelegatesManager;

    public OutPdAdapter(Context context, List<T> dataSource) {
        mContext = context;
        mDataSource = dataSource;

        // The delegates are built with this adapter's context, and each one is cast to the list's
        // item type.
        adapterDelegatesManager = new AdapterDelegatesManager<>();
        // 注意代理类的顺序，添加的顺序决定代理采用的顺序
        adapterDelegatesManager
                .addDelegate((AdapterDelegate<T>) new OutPdRecordDelegate(mContext)) //挂号记录
                .addDelegate((AdapterDelegate<T>) new TabDelegate(mContext) {     //快捷卡
                    @Override
                    public void ScrollClick(int id) {
                        // Forwards a tab click from inside the list to the subclass. In the
                        // fragment, this checks the matching button in its RadioGroup.
                        OutPdAdapter.this.setPos(id);
                    }
                })
                .addDelegate((AdapterDelegate<T>) new ZhenQianDelegate(mContext))  //真前
                .addDelegate((AdapterDelegate<T>) new ZhenZhongDelegate(mContext))  //真中
                .addDelegate((AdapterDelegate<T>) new ZhenHouDelegate(mContext))  //真后
        ;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return adapterDelegatesManager.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        adapterDelegatesManager.onBindViewHolder(mDataSource, position, holder);
    }

    @Override
    public int getItemCount() {
        // A null or empty data source gives zero rows instead of failing.
        return mDataSource != null && mDataSource.size() > 0 ? mDataSource.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        return adapterDelegatesManager.getItemViewType(mDataSource, position);
    }

    public abstract void setPos(int id);

    public void refreshTabStatus() {

        // Finds the delegate by the view type of position 1, which holds only while the tab item
        // sits at index 1, as in the fragment's list; the cast to TabDelegate depends on it. If no
        // delegate is found, nothing is refreshed.
        TabDelegate adapterDelegate = (TabDelegate) adapterDelegatesManager.getDelegateForViewType(
                getItemViewType(1));
        if (adapterDelegate != null) {
            adapterDelegate.refTba();
        }
    }
}
