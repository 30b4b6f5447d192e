/*
 * Feeds a GridView of appointment days in which each cell has a morning half and an afternoon
 * half. Each half shows the weekday, a "month-day" label tagged 上午 or 下午, and a source text that
 * is green when that half's count is above zero and grey otherwise. setData replaces the whole
 * list and redraws the grid.
 */
package com.health.wxapp.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.health.wxapp.home.R;
import com.health.wxapp.home.bean.DoctorAppoint;
import com.health.zc.commonlibrary.utils.FormatUtils;

import java.util.ArrayList;
import java.util.List;

public class DateGridViewAdapter extends BaseAdapter {
    private List<DoctorAppoint> list = new ArrayList<>();

    private int from;
    private Context mContext;
    private LayoutInflater mInflater;

    public DateGridViewAdapter() {
    }

    /**
     * getView reads mContext, so cells can be drawn only by adapters built with this constructor.
     */
    public DateGridViewAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new holder and layout are inflated on every call, so convertView is not reused and the
        // tag set below is not read back here.
        ViewHolder holder = new ViewHolder();
        mInflater = (LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
        convertView = mInflater.inflate(R.layout.wxhome_date_item_gridview_apm, parent, false);
        holder.tv_week = (TextView) convertView.findViewById(R.id.tv_week);
        holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
        holder.tv_numSrc = (TextView) convertView.findViewById(R.id.tv_numSrc);
        holder.tv_week2 = (TextView) convertView.findViewById(R.id.tv_week2);
        holder.tv_date2 = (TextView) convertView.findViewById(R.id.tv_date2);
        holder.tv_numSrc2 = (TextView) convertView.findViewById(R.id.tv_numSrc2);
        convertView.setTag(holder);
        holder.tv_week.setText(list.get(position).getWeek());
        holder.tv_week2.setText(list.get(position).getWeek());
        // With month 3, day 7 and am 2, the label reads "3-7 上午" and the source text is green.
        // With am 0 the label is the same but the text turns grey. In each case the fallback
        // passed to FormatUtils.checkEmpty, "有号" or "无号", matches the count.
        if (list.get(position).getAm() > 0) {
            holder.tv_date.setText(list.get(position).getMonth() + "-" + list.get(position).getDay() + " 上午");
            holder.tv_numSrc.setText(FormatUtils.checkEmpty(list.get(position).getAmzjbz(), "有号"));
            holder.tv_numSrc.setTextColor(mContext.getResources().getColor(R.color.green_26c));
        } else {
            holder.tv_date.setText(list.get(position).getMonth() + "-" + list.get(position).getDay() + " 上午");
            holder.tv_numSrc.setText(FormatUtils.checkEmpty(list.get(position).getAmzjbz(), "无号"));
            holder.tv_numSrc.setTextColor(mContext.getResources().getColor(R.color.font_999));
        }
        // The afternoon half repeats the morning rule using the pm count and the pm text.
        if (list.get(position).getPm() > 0) {
            holder.tv_date2.setText(list.get(position).getMonth() + "-" + list.get(position).getDay() + " 下午");
            holder.tv_numSrc2.setText(FormatUtils.checkEmpty(list.get(position).getPmzjbz(), "有号"));
            holder.tv_numSrc2.setTextColor(mContext.getResources().getColor(R.color.green_26c));
        } else {
            holder.tv_date2.setText(list.get(position).getMonth() + "-" + list.get(position).getDay() + " 下午");
            holder.tv_numSrc2.setText(FormatUtils.checkEmpty(list.get(position).getPmzjbz(), "无号"));
            holder.tv_numSrc2.setTextColor(mContext.getResources().getColor(R.color.font_999));
        }
        return convertView;
    }

    private class ViewHolder {
        private TextView tv_date;
        private TextView tv_week;
        private TextView tv_numSrc;

        private TextView tv_date2;
        private TextView tv_week2;
        private TextView tv_numSrc2;
    }

    public void setData(List<DoctorAppoint> data) {
        // The caller's list is copied in rather than kept, so later changes to it are not shown
        // until setData is called again.
        list.clear();
        list.addAll(data);
        notifyDataSetChanged();
    }
}
