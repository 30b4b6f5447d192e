/*
 * Backs a list of cities for a picker and keeps one row highlighted. getView reuses each row's
 * Holder through the view tag. updataView then sets the city name, using green_26c for the row at
 * check and font_666 for every other row. setData replaces the list and setCheck moves the
 * highlight, and each of them triggers a redraw.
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

public class CityAdapter extends BaseAdapter {
    private Context context;
    /**
     * Index of the highlighted row. It starts at 0, so the first city is highlighted until
     * setCheck changes it.
     */
    private int check;
    private List<Province.City> list = new ArrayList<>();

    public CityAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Province.City getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int arg0, View arg1, ViewGroup arg2) {
        Holder holder = null;
        // A null convert view means a fresh row: the row is inflated and its Holder is stored as
        // the tag. Otherwise the Holder from that earlier inflation is read back, which skips the
        // findViewById calls.
        if (arg1 == null) {
            holder = new Holder();
            arg1 = LayoutInflater.from(context).inflate(R.layout.wxpersonal_province_item, null);
            holder.tv_name = arg1.findViewById(R.id.tv_name);
            arg1.setTag(holder);
        } else {
            holder = (Holder) arg1.getTag();
        }
        updataView(holder, arg0);
        return arg1;
    }

    public void updataView(Holder holder, final int position) {
        holder.tv_name.setText(list.get(position).getCity());
        if (check == position) {
            holder.tv_name.setTextColor(context.getResources().getColor(R.color.green_26c));
        } else {
            holder.tv_name.setTextColor(context.getResources().getColor(R.color.font_666));
        }
    }

    private class Holder {
        private ImageView iv_flag;
        private TextView tv_name;
    }

    public void setData(List<Province.City> cities) {
        list.clear();
        list.addAll(cities);
        notifyDataSetChanged();
    }

    public void setCheck(int select) {
        // Redraws only when the selection actually changes. For example, calling setCheck(2) twice
        // notifies once.
        if (select != check) {
            this.check = select;
            notifyDataSetChanged();
        }
    }
}
