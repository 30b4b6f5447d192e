/*
 * Lists province names, coloring the checked row with green_26c and the others with font_666;
 * setCheck moves the highlight and redraws only when the index changes.
 */
package com.health.wxapp.personal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.health.wxapp.personal.R;
import com.health.wxapp.personal.bean.Province;

import java.util.ArrayList;
import java.util.List;

/**
 * 省列表，选中的一行（check）高亮
 */
public class ProvinceAdapter extends BaseAdapter {
    private Context context;
    /**
     * Starts at 0, so the first province is highlighted before any call to setCheck.
     */
    private int check;
    private List<Province> list = new ArrayList<>();

    public ProvinceAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Province getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        TextView tv_name;
        // The TextView is stored as the view's tag, so recycled rows skip findViewById.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.wxpersonal_province_item, null);
            tv_name = view.findViewById(R.id.tv_name);
            view.setTag(tv_name);
        } else {
            tv_name = (TextView) view.getTag();
        }
        tv_name.setText(list.get(position).getName());
        // The color is reset on every bind, so a recycled row that was highlighted turns back when
        // it is not the checked index.
        tv_name.setTextColor(context.getResources().getColor(check == position ? R.color.green_26c : R.color.font_666));
        return view;
    }

    public void setData(List<Province> provinces) {
        list.clear();
        list.addAll(provinces);
        notifyDataSetChanged();
    }

    public void setCheck(int select) {
        if (select != check) {
            this.check = select;
            notifyDataSetChanged();
        }
    }
}
