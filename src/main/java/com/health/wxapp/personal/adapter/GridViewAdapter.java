/*
 * Feeds a grid of image cells, one per address in the list; setData replaces the list and
 * refreshes the grid.
 */
package com.health.wxapp.personal.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.health.wxapp.personal.R;
import com.health.zc.commonlibrary.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 病例图片网格：每格一张按地址加载的图片。
 */
public class GridViewAdapter extends BaseAdapter {
    private Context mContext;
    private List<String> list = new ArrayList<>();

    public GridViewAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public String getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A recycled view is reused only when it is already an ImageView; any other view is
        // replaced by a new one.
        ImageView imageView = view instanceof ImageView ? (ImageView) view : new ImageView(mContext);
        // Converts 80 dp to pixels so each cell has the same physical height on every screen
        // density, while the width fills the column.
        int side = AppUtils.dip2px(mContext, 80);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, side));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Glide cancels any earlier request on a reused view before loading, and shows ic_pic
        // while loading and on failure.
        Glide.with(mContext).load(AppUtils.loadUrl(list.get(i)))
                .apply(new RequestOptions().placeholder(R.drawable.ic_pic).error(R.drawable.ic_pic))
                .into(imageView);
        return imageView;
    }

    public void setData(List<String> data) {
        list.clear();
        list.addAll(data);
        notifyDataSetChanged();
    }
}
