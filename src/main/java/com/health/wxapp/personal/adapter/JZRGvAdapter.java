/*
 * Fills a grid with Members cells and, while there are fewer than six members, one extra "add"
 * cell at the end. The check index picks the cell drawn with the selected background, and setCheck
 * moves it. Every call to getView builds its cell from scratch, so nothing carries over between
 * cells. Subclasses must implement gotoJzr.
 */
package com.health.wxapp.personal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.health.wxapp.personal.R;
import com.health.wxapp.personal.bean.Members;
import com.health.zc.commonlibrary.utils.AppUtils;
import com.health.zc.commonlibrary.utils.FormatUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class JZRGvAdapter extends BaseAdapter {
    private List<Members> list = new ArrayList<>();
    private Context mContext;
    /**
     * Index of the highlighted cell. It defaults to 0, so the first cell is highlighted until
     * setCheck changes it.
     */
    private int check;
    private int from;

    private LayoutInflater mInflater;

    public JZRGvAdapter() {
    }

    public JZRGvAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * For example, 3 members give 4 cells with the add cell at index 3, while 6 or more give
     * exactly one cell per member.
     */
    @Override
    public int getCount() {
        // Below six members an extra "add" cell is shown
        if (list.size() >= 6){
            return list.size();
        }else {
            return list != null ? list.size() + 1 : 1;
        }

    }

    @Override
    public Object getItem(int i) {
        // Only valid for member indexes; the add cell at index list.size() has no member behind
        // it.
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Inflates a fresh view every time rather than reusing the passed view, so no state from
        // an earlier cell remains.
        ViewHolder holderView = new ViewHolder();
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = mInflater.inflate(R.layout.wxhome_jzr_item_gridview, viewGroup,
                false);
        holderView.squareLayout = view.findViewById(R.id.squareLayout);
        holderView.tv_jzrName = view.findViewById(R.id.tv_jzrName);
        holderView.tv_sex = view.findViewById(R.id.tv_sex);
        holderView.ll_add = view.findViewById(R.id.ll_add);
        view.setTag(holderView);
        // A checked member cell gets the check drawable. If the check index lands on the add cell,
        // that cell stays white.
        if (check == i){
            if (list.size() == i){
                holderView.squareLayout.setBackgroundResource(R.drawable.wxhome_white_rect_shape);// 白色
            }else {
                holderView.squareLayout.setBackgroundResource(R.drawable.ic_wz_check);

            }

        }else {
            holderView.squareLayout.setBackgroundResource(R.drawable.wxhome_white_rect_shape);
        }

        if (i ==list.size()){
            holderView.ll_add.setVisibility(View.VISIBLE);
        }else {
            holderView.ll_add.setVisibility(View.GONE);
        }
        // Only member cells get a name and a gender and age line; the add cell shows just its add
        // layout.
        if (i < list.size()){
            holderView.tv_jzrName.setText(FormatUtils.checkEmpty(list.get(i).getName()));
            holderView.tv_sex.setText(AppUtils.getGender(list.get(i).getGender()) + " ｜ " + FormatUtils.checkEmpty(list.get(i).getAge()) + "岁");
        }

        return view;
    }
    public void setData(List<Members> data){
        list.clear();
        list.addAll(data);
        notifyDataSetChanged();
    }
    /**
     * Refreshes only when the selection actually changes, so repeating the same index does not
     * redraw the grid.
     */
    public void setCheck(int select) {
        if (select != check) {
            this.check = select;
            notifyDataSetChanged();
        }
    }
    private class ViewHolder {
        private RelativeLayout squareLayout;
        private TextView tv_jzrName;//就诊人名称
        private TextView tv_sex;//性别
        private LinearLayout ll_add;
    }
    public abstract void gotoJzr();
}
