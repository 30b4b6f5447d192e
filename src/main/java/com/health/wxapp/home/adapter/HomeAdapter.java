/*
 * Drives a multi-type home-screen RecyclerView by passing every create, bind and view-type call to
 * an AdapterDelegatesManager. The manager holds notice, banner, indicator, doctor and
 * health-lecture delegates. The items set through setDate decide which view type sits at each
 * position. Section content is pushed separately by the refresh methods: each reads the view type
 * at a fixed position, fetches that type's delegate and gives it new data. The order of the items
 * therefore decides which delegate each refresh reaches. Subclasses implement setPos, which
 * receives indicator scroll clicks.
 */
package com.health.wxapp.home.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.health.wxapp.home.bean.Banner;
import com.health.wxapp.home.bean.DoctorBean;
import com.health.wxapp.home.bean.HealthLecture;
import com.health.wxapp.home.bean.HosBean;
import com.health.wxapp.home.bean.Menu;
import com.health.wxapp.home.bean.MsgBox;
import com.health.wxapp.home.delegate.BannerDelegate;
import com.health.wxapp.home.delegate.CharacteristicDeptDelegate;
import com.health.wxapp.home.delegate.DoctorDelegate;
import com.health.wxapp.home.delegate.HealthLectureDelegate;
import com.health.wxapp.home.delegate.HosInfoDelegate;
import com.health.wxapp.home.delegate.IndicatorDelegate;
import com.health.wxapp.home.delegate.MapDelegate;
import com.health.wxapp.home.delegate.NoticeDelegate;
import com.health.zc.commonlibrary.delegate.AdapterDelegate;
import com.health.zc.commonlibrary.delegate.AdapterDelegatesManager;

import java.util.ArrayList;
import java.util.List;

/**
 * T is the item type shared with the delegates; each delegate is cast to AdapterDelegate<T>
 * without a check, so pairing items with delegates happens in the manager at runtime.
 */
public abstract class HomeAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<T> mDataSource = new ArrayList<>();
    private Context mContext;
    private AdapterDelegatesManager<T> adapterDelegatesManager;


    public HomeAdapter(Context context) {
        mContext = context;
        adapterDelegatesManager = new AdapterDelegatesManager<>();
        // The IndicatorDelegate is an anonymous subclass whose ScrollClick forwards the clicked id
        // to this adapter's abstract setPos, so the owner can react to indicator taps.
        adapterDelegatesManager.addDelegate((AdapterDelegate<T>) new NoticeDelegate(mContext))
                .addDelegate((AdapterDelegate<T>) new BannerDelegate(mContext))
                .addDelegate((AdapterDelegate<T>) new IndicatorDelegate(mContext) {
                    @Override
                    public void ScrollClick(int id) {
                        HomeAdapter.this.setPos(id);
                    }
                })
                .addDelegate((AdapterDelegate<T>) new DoctorDelegate(mContext))
                .addDelegate((AdapterDelegate<T>) new HealthLectureDelegate(mContext))
        ;
    }

    /**
     * Copies the items into the adapter's own list, so the caller may reuse its list;
     * notifyDataSetChanged rebinds every section.
     */
    public void setDate(List<T> dataSource) {
        mDataSource.clear();
        mDataSource.addAll(dataSource);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return adapterDelegatesManager.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        adapterDelegatesManager.onBindViewHolder(mDataSource, position, holder);
    }

    @Override
    public int getItemCount() {
        // Returns the list size, and 0 for an empty list.
        return (mDataSource == null || mDataSource.size() <= 0) ? 0 : mDataSource.size();
    }

    @Override
    public int getItemViewType(int position) {
        return adapterDelegatesManager.getItemViewType(mDataSource, position);
    }

    /**
     * The refresh methods read fixed positions: notice 0, banner 1, doctor 3, menu and lecture 4,
     * map 5 and hospital info 6. Each cast relies on the item at that position having the matching
     * view type.
     */
    public void refreshNotice(List<MsgBox> list) {
        NoticeDelegate adapterDelegate = (NoticeDelegate) adapterDelegatesManager.getDelegateForViewType(getItemViewType(0));
        if (adapterDelegate != null) adapterDelegate.setData(list);
    }

    /**
     * Goes to the notice delegate at position 0 and passes gridSize on to setMenu.
     */
    public void refreshHosMenu(int gridSize) {
        NoticeDelegate adapterDelegate = (NoticeDelegate) adapterDelegatesManager.getDelegateForViewType(getItemViewType(0));
        if (adapterDelegate != null) adapterDelegate.setMenu(gridSize);
    }
    /**
     * Also targets the notice delegate at position 0 and passes gridSize on to refRedDot.
     */
    public void refreshRedHot(int gridSize) {
        NoticeDelegate adapterDelegate = (NoticeDelegate) adapterDelegatesManager.getDelegateForViewType(getItemViewType(0));
        if (adapterDelegate != null) adapterDelegate.refRedDot(gridSize);
    }


    public void refreshBanner(List<Banner> list) {
        BannerDelegate adapterDelegate = (BannerDelegate) adapterDelegatesManager.getDelegateForViewType(getItemViewType(1));
        if (adapterDelegate != null) adapterDelegate.setData(list);
    }

    public void refreshDoctor(List<DoctorBean> list) {
        DoctorDelegate adapterDelegate = (DoctorDelegate) adapterDelegatesManager.getDelegateForViewType(getItemViewType(3));
        if (adapterDelegate != null) adapterDelegate.setData(list);
    }

    /**
     * Unlike the others, this checks the delegate with instanceof before casting, then writes the
     * list through the delegate's adapter field.
     */
    public void refreshMenu(List<Menu> list) {
        Object adapterDelegate = adapterDelegatesManager.getDelegateForViewType(getItemViewType(4));
        if (adapterDelegate instanceof CharacteristicDeptDelegate) ((CharacteristicDeptDelegate) adapterDelegate).adapter.setData(list);
    }

    /**
     * Unpacks latitude, longitude, address and hospital name from hosBean, so hosBean must be
     * non-null once a delegate is found.
     */
    public void refreshMap(HosBean hosBean) {
        MapDelegate adapterDelegate = (MapDelegate) adapterDelegatesManager.getDelegateForViewType(getItemViewType(5));
        if (adapterDelegate != null) {
            adapterDelegate.setMap(hosBean.getLatitude(), hosBean.getLongitude(), hosBean.getHosAddr(), hosBean.getHospitalName());
        }
    }

    public void refreshHos(HosBean data) {
        HosInfoDelegate adapterDelegate = (HosInfoDelegate) adapterDelegatesManager.getDelegateForViewType(getItemViewType(6));
        if (adapterDelegate != null) adapterDelegate.setData(data);
    }
    public void refreshHealthLecture(List<HealthLecture> list) {
        // Reads the delegate at position 4, the same position refreshMenu reads.
        HealthLectureDelegate adapterDelegate = (HealthLectureDelegate) adapterDelegatesManager.getDelegateForViewType(getItemViewType(4));
        if (adapterDelegate != null) adapterDelegate.setData(list);
    }


    /**
     * Called with the id that the indicator delegate reports through ScrollClick.
     */
    public abstract void setPos(int id);

}
