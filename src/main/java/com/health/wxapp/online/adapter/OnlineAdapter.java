/*
 * Builds a feed whose rows are made and bound by an AdapterDelegatesManager holding a service, a
 * lecture and a health-class delegate. The manager chooses each row's view type from the data
 * source, and it creates and binds holders for that type. The refresh methods find a delegate by
 * the view type of a fixed position and push new data into it directly.
 */
package com.health.wxapp.online.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.health.wxapp.online.bean.HealthClass;
import com.health.wxapp.online.bean.Lecture;
import com.health.wxapp.online.delegate.HealthClassDelegate;
import com.health.wxapp.online.delegate.LectureDelegate;
import com.health.wxapp.online.delegate.ServiceDelegate;
import com.health.zc.commonlibrary.delegate.AdapterDelegate;
import com.health.zc.commonlibrary.delegate.AdapterDelegatesManager;

import java.util.List;

public class OnlineAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<T>mDataSource;
    private AdapterDelegatesManager<T> adapterDelegatesManager;

    public OnlineAdapter(Context mContext,List<T> mDataSource) {
        this.mContext = mContext;
        this.mDataSource = mDataSource;
        adapterDelegatesManager=new AdapterDelegatesManager<>();
        // Each delegate is cast to AdapterDelegate<T> without a check, so T has to match what the
        // delegates accept.
        adapterDelegatesManager.addDelegate((AdapterDelegate<T>) new ServiceDelegate(mContext))
                .addDelegate((AdapterDelegate<T>) new LectureDelegate(mContext))
                .addDelegate((AdapterDelegate<T>) new HealthClassDelegate(mContext));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return adapterDelegatesManager.onCreateViewHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        adapterDelegatesManager.onBindViewHolder(mDataSource,position,holder);
    }

    @Override
    public int getItemCount() {
        // A null or empty data source both count as 0 rows.
        return mDataSource != null && mDataSource.size() > 0 ? mDataSource.size() : 0;
    }
    @Override
    public int getItemViewType(int position) {
        return adapterDelegatesManager.getItemViewType(mDataSource,position);
    }

    /**
     * 更新服务列表红点
     * @param redDot
     */
    public void refreshRedHot(int redDot){
        // The item at position 0 must map to the ServiceDelegate, otherwise the cast throws; the
        // null check covers only a view type with no delegate.
        ServiceDelegate delegate=(ServiceDelegate)adapterDelegatesManager.getDelegateForViewType(getItemViewType(0));
        if(delegate!=null){
            delegate.refRedDot(redDot);
        }
    }
    /**
     * 更新讲座数据
     * @param list
     */
    public void refreshLecture(List<Lecture> list){
        // Same lookup as above, using position 1, which must be handled by the LectureDelegate.
        LectureDelegate delegate=(LectureDelegate)adapterDelegatesManager.getDelegateForViewType(getItemViewType(1));
        if(delegate!=null){
            delegate.setData(list);
        }
    }

    /**
     * 更新健康课堂数据
     * @param list
     */
    public void refreshHealthClass(List<HealthClass> list){
        // Uses position 2, which must be handled by the HealthClassDelegate.
        HealthClassDelegate delegate=(HealthClassDelegate) adapterDelegatesManager.getDelegateForViewType(getItemViewType(2));
        if(delegate!=null){
            delegate.setData(list);
        }
    }

}
