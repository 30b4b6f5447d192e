/*
 * Fills a calendar-style grid with InsDate cells. Each getView call inflates a new cell and hides
 * its square layout when the day is 0. It shows the tv_numSrc marker only when status is 1, then
 * prints the day number. setData replaces the whole list and redraws.
 */
package com.health.wxapp.personal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.health.wxapp.personal.R;
import com.health.wxapp.personal.bean.InsDate;
import com.health.zc.commonlibrary.widget.SquareLayout;

import java.util.ArrayList;
import java.util.List;

public class DateGvAdapter extends BaseAdapter {
    /**
     * getView needs this to obtain the inflater service. Only the Context constructor sets it.
     */
    private Context mContext;
    private LayoutInflater mInflater;

    private int from;
    private List<InsDate> list = new ArrayList<>();

    public DateGvAdapter() {
    }

    public DateGvAdapter(Context context) {
        this.mContext = context;
    }


    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public InsDate getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new holder and a new cell are created on every call. The view argument is overwritten
        // rather than reused, so nothing carries over between cells.
        ViewHolder holder = new ViewHolder();
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = mInflater.inflate(
                R.layout.wxpersonal_date_item_gridview, viewGroup, false);
        holder.squareLayout = (SquareLayout) (view.findViewById(R.id.squareLayout));
        holder.tv_week = (TextView) view.findViewById(R.id.tv_week);
        holder.tv_date = (TextView) view
                .findViewById(R.id.tv_date);
        holder.tv_numSrc = (TextView) view
                .findViewById(R.id.tv_numSrc);
        view.setTag(holder);

        // Day 0 hides the square layout with GONE, while getCount still counts that slot in the
        // grid.
        if (list.get(i).getDay() == 0) {
            holder.squareLayout.setVisibility(view.GONE);
        } else {
            holder.squareLayout.setVisibility(view.VISIBLE);
        }

        // Status 1 shows tv_numSrc; any other status hides it.
        if (list.get(i).getStatus() == 1) {
            holder.tv_numSrc.setVisibility(view.VISIBLE);
        } else {
            holder.tv_numSrc.setVisibility(view.GONE);
        }
        // Appending an empty string turns the int day into text, so 15 becomes "15".
        holder.tv_date.setText(list.get(i).getDay() + "");
        return view;
    }

    public void setData(List<InsDate> data) {
        list.clear();
        list.addAll(data);
        notifyDataSetChanged();
    }

    private class ViewHolder {
        private SquareLayout squareLayout;
        private TextView tv_week;
        private TextView tv_date;
        private TextView tv_numSrc;
    }
}
