/*
 * Feeds an image grid with local file paths plus one trailing add-picture cell, showing at most
 * nine cells. Paths come in through setData. Each path cell shows the file and a delete icon whose
 * click calls the abstract del with that cell's position; the add cell shows a fixed image with
 * the delete icon hidden. Subclasses supply del.
 */
package com.health.wxapp.home.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;
import com.health.wxapp.home.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片GridView的Adapter
 */
public abstract class GridViewAdapter extends BaseAdapter {
    private Context mContext;
    private List<String> list = new ArrayList<String>();
    private LayoutInflater mInflater;
    private int from;

    public GridViewAdapter() {
    }

    public GridViewAdapter(Context c) {
        mContext = c;
    }

    /**
     * The count is the paths plus one add cell, capped at nine: 3 paths give 4 cells, while 9 or
     * more paths give 9, and then no add cell fits. An empty list gives 1, the add cell alone.
     */
    @Override
    public int getCount() {
        if (list == null) {
            return 1;
        }
        if (list.size() > 8) {
            return 9;
        }
        if (list != null && list.size() > 0) {
            return list.size() + 1;
        }
        return 1;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        ViewHolder viewHolder;
        viewHolder = new ViewHolder();
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        convertView = mInflater.inflate(R.layout.wxhome_item_gridview, parent, false);
        viewHolder.iv_img = (ImageView) convertView
                .findViewById(R.id.iv_img);
        viewHolder.iv_del = (ImageView) convertView
                .findViewById(R.id.iv_del);
        convertView.setTag(viewHolder);
        final RequestOptions options = new RequestOptions()
            .placeholder(R.mipmap.ic_defult)
            .error(R.mipmap.ic_defult)
            .centerCrop();

        // Any position other than list.size() is a file cell. Position list.size() is the add
        // cell, which is reached only while fewer than nine paths are held.
        if (list != null && position != list.size()) {
            viewHolder.iv_img.setImageURI(Uri.fromFile(new File((String) list
                    .get(position))));
            viewHolder.iv_del.setVisibility(View.VISIBLE);
        } else {
            viewHolder.iv_img.setImageResource(R.mipmap.ic_zx_add_pic);
            viewHolder.iv_del.setVisibility(View.GONE);

        }
        // The listener is also set on the add cell, but its icon is GONE there, so it gets no
        // taps.
        viewHolder.iv_del.setOnClickListener(v -> del(position));
        return convertView;
    }

    /**
     * Copies the items into the held list, so later changes to the caller's list show only after
     * setData is called again.
     */
    public void setData(List<String> data) {
        list.clear();
        list.addAll(data);
        notifyDataSetChanged();
    }

    private class ViewHolder {
        private ImageView iv_img, iv_del;
    }

    public abstract void del(int position);

}
