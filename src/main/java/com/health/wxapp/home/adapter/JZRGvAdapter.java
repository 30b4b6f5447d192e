/*
 * Supplies a grid of Members cells, each showing a name and a gender-and-age line. While fewer
 * than six members are held, one trailing add cell follows them. The member cell at the index set
 * with setCheck gets a checked background, and the rest get a plain white shape. Subclasses
 * implement gotoJzr.
 */
package com.health.wxapp.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.health.wxapp.home.R;
import com.health.wxapp.home.bean.Members;
import com.health.zc.commonlibrary.utils.AppUtils;
import com.health.zc.commonlibrary.utils.FormatUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class JZRGvAdapter extends BaseAdapter {
    private Context mContext;
    private List<Members> list = new ArrayList<>();
    private LayoutInflater mInflater;
    private int from;
    /**
     * Index of the highlighted member cell; as an int field it starts at 0, so the first member is
     * highlighted before any setCheck call.
     */
    private int check;

    public JZRGvAdapter() {
    }

    public JZRGvAdapter(Context c) {
        mContext = c;
    }

    @Override
    public int getCount() {
        // Six or more members give exactly that many cells, with no add cell. Fewer give one more:
        // 2 members give 3 cells, with positions 0 and 1 as members and 2 as the add cell. An
        // empty list gives 1.
        if (list.size() >= 6) {
            return list.size();
        } else if (list != null) {
            return list.size() + 1;
        } else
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
        // Inflates a new view on every call without reusing convertView.
        convertView = mInflater.inflate(R.layout.wxhome_jzr_item_gridview, parent, false);
        viewHolder.squareLayout = convertView
                .findViewById(R.id.squareLayout);
        viewHolder.tv_jzrName = convertView
                .findViewById(R.id.tv_jzrName);
        viewHolder.tv_sex = convertView
                .findViewById(R.id.tv_sex);
        viewHolder.ll_add = convertView
                .findViewById(R.id.ll_add);
        convertView.setTag(viewHolder);

        // The add cell, at position list.size(), never gets the checked background, even when
        // check equals that position.
        if(position != list.size() && position == check){
            viewHolder.squareLayout.setBackgroundResource(R.drawable.ic_wz_check);
        }else{
            viewHolder.squareLayout.setBackgroundResource(R.drawable.wxhome_white_rect_shape);
        }

        if (position == list.size()) {
            viewHolder.ll_add.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ll_add.setVisibility(View.GONE);
        }

        // Only member positions fill the texts; the add cell keeps the layout's own text.
        if (position < list.size()) {
            viewHolder.tv_jzrName.setText(FormatUtils.checkEmpty(list.get(position).getName()));
            // AppUtils.getGender maps the gender value, and the age goes through checkEmpty before
            // a fixed suffix is added.
            viewHolder.tv_sex.setText(AppUtils.getGender(list.get(position).getGender()) + " ｜ " + FormatUtils.checkEmpty(list.get(position).getAge()) + "岁");
        }

        return convertView;
    }

    /**
     * Copies the members into the held list, so the caller's list is not kept.
     */
    public void setData(List<Members> data) {
        list.clear();
        list.addAll(data);
        notifyDataSetChanged();
    }

    private class ViewHolder {
        private RelativeLayout squareLayout;
        private TextView tv_jzrName, tv_sex;
        private LinearLayout ll_add;
    }

    public void setCheck(int select) {

        // Redraws only when the selection actually changes; passing the current index does
        // nothing.
        if (select != check){
            this.check = select;
            this.notifyDataSetChanged();
        }

    }

    public abstract void gotoJzr();

}
