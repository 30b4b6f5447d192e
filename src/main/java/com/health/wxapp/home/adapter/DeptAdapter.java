/*
 * Backs a ListView of departments, shown by dictName, for either column of a two-column picker.
 * The caller sets the rows with setData and the highlighted row with setCheck, and each call
 * redraws the whole list. getView picks the colours from type and from whether the row is the
 * checked index.
 */
package com.health.wxapp.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.health.wxapp.home.R;
import com.health.wxapp.home.bean.Dept;

import java.util.ArrayList;
import java.util.List;

/**
 * 科室列表。type 0 为左栏（选中行白底、其余灰底），type 1 为右栏（选中行绿字）
 */
public class DeptAdapter extends BaseAdapter {
    private List<Dept> list = new ArrayList<>();
    private Context context;
    private int type;
    /**
     * Index of the highlighted row. It starts at 0, so the first row is highlighted until setCheck
     * is called, and an index outside the list highlights no row.
     */
    private int check;

    public DeptAdapter(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Dept getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflates only when no recycled row is passed in. A reused row keeps its old colours,
            // which is why both colours are set on every call below.
            convertView = LayoutInflater.from(context).inflate(R.layout.wxhome_dept_list_item, parent, false);
        }
        TextView tv_name = convertView.findViewById(R.id.tv_name);
        tv_name.setText(list.get(position).getDictName());
        boolean checked = check == position;
        if (type == 0) {
            convertView.setBackgroundColor(context.getResources().getColor(checked ? R.color.white : R.color.gery_f5));
            tv_name.setTextColor(context.getResources().getColor(checked ? R.color.green_26c : R.color.font_333));
        } else {
            convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
            tv_name.setTextColor(context.getResources().getColor(checked ? R.color.green_26c : R.color.font_666));
        }
        return convertView;
    }

    public void setData(List<Dept> data) {
        list.clear();
        // Passing null just empties the list.
        if (data != null) list.addAll(data);
        notifyDataSetChanged();
    }

    public void setCheck(int select) {
        check = select;
        notifyDataSetChanged();
    }
}
