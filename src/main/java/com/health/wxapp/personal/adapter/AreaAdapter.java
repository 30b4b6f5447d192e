/*
 * Backs an adapter-view list of areas for one city. Each row shows the area name, in a highlight
 * color for the position stored in check and a plain color otherwise. setData replaces the areas
 * and setCheck moves the highlight; both redraw through notifyDataSetChanged.
 */
package com.health.wxapp.personal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.health.wxapp.personal.R;
import com.health.wxapp.personal.bean.Province;

import java.util.ArrayList;
import java.util.List;

public class AreaAdapter extends BaseAdapter {
    private List<Province.City.Area> list = new ArrayList<>();
    private Context context;
    /**
     * Defaults to 0, so the first row is highlighted until setCheck picks another.
     */
    private int check;

    public AreaAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Province.City.Area getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        // New rows store their Holder as the view tag, and recycled rows read it back to skip
        // repeated findViewById calls.
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.wxpersonal_province_item, null);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        updataView(holder, position);
        return convertView;
    }

    public void updataView(Holder holder, final int position) {
        holder.tv_name.setText(list.get(position).getArea());
        // Color is set on both branches because recycled views keep the last color they were
        // given.
        if (check == position) {
            holder.tv_name.setTextColor(context.getResources().getColor(R.color.green_26c));
        } else {
            holder.tv_name.setTextColor(context.getResources().getColor(R.color.font_666));
        }
    }

    public void setData(List<Province.City.Area> areas) {
        list.clear();
        list.addAll(areas);
        notifyDataSetChanged();
    }


    private class Holder {
        private TextView tv_name;
        private ImageView iv_flag;
    }

    public void setCheck(int select) {
        // Skips the redraw when the position is already checked.
        if (select != check) {
            check = select;
            notifyDataSetChanged();
        }
    }

}
