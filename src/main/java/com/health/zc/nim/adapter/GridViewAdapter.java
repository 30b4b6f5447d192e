/*
 * Feeds a grid of image thumbnails from a list of URL strings. getView inflates a new
 * nim_item_gridview row on each call. It loads the URL, passed through AppUtils.loadSmallUrl, into
 * that row with Glide, using center crop and the failure image as placeholder and error. setData
 * replaces the list and refreshes the grid.
 */
package com.health.zc.nim.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.health.zc.commonlibrary.utils.AppUtils;
import com.health.zc.nim.R;

import java.util.ArrayList;
import java.util.List;

public class GridViewAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> list = new ArrayList<>();

    private LayoutInflater mInflater;

    /**
     * getView needs mContext, which only the Context constructor sets.
     */
    public GridViewAdapter() {

    }

    public GridViewAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    private int from;


    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // The incoming view is not reused. Each call creates a new holder and inflates a new row.
        final ViewHolder holder = new ViewHolder();
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = mInflater.inflate(R.layout.nim_item_gridview, viewGroup,false);
        holder.iv_img = (ImageView) view.findViewById(R.id.iv_img);
        view.setTag(holder);
        // The same drawable is shown while loading and on failure.
        RequestOptions options = new RequestOptions().placeholder(R.drawable.nim_default_img_failed).error(R.drawable.nim_default_img_failed).centerCrop();
        Glide.with(mContext).load(AppUtils.loadSmallUrl(list.get(i))).apply(options).into(holder.iv_img);
        return view;
    }

    /**
     * Copies the given elements, so later changes to the caller's list don't reach the grid until
     * setData is called again.
     */
    public void setData(List<String> data) {
        list.clear();
        list.addAll(data);
        notifyDataSetChanged();
    }

    private class ViewHolder {
        private ImageView iv_img;
    }
}
