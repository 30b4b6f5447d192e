/*
 * Feeds a calendar-style GridView with one square cell per entry, showing only the day number.
 * Cells whose day is 0 hide their square. The source marker is shown only when the morning or
 * afternoon count is above zero. The weekday text is always hidden in this layout.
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
import com.health.zc.commonlibrary.widget.SquareLayout;

import java.util.ArrayList;
import java.util.List;

public class DateGvAdapter extends BaseAdapter {
    private List<DoctorAppoint> list = new ArrayList<>();

    private int from;
    private Context mContext;
    private LayoutInflater mInflater;

    public DateGvAdapter() {
    }

    /**
     * getView reads mContext, so cells can be drawn only when this constructor was used.
     */
    public DateGvAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public DoctorAppoint getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        mInflater = (LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
        convertView = mInflater.inflate(R.layout.wxhome_date_item_gridview, parent, false);
        holder.squareLayout = (SquareLayout) convertView.findViewById(R.id.squareLayout);
        holder.tv_week = (TextView) convertView.findViewById(R.id.tv_week);
        holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
        holder.tv_numSrc = (TextView) convertView.findViewById(R.id.tv_numSrc);
        convertView.setTag(holder);

        // A day of 0 keeps the entry's place in the grid but hides its square, so it appears as an
        // empty space.
        if (list.get(position).getDay() == 0) {
            holder.squareLayout.setVisibility(View.GONE);
        } else {
            holder.squareLayout.setVisibility(View.VISIBLE);
        }
        // For am 0 and pm 2 the marker shows; only when both are zero or below is it hidden.
        if (list.get(position).getAm() > 0 || list.get(position).getPm() > 0) {
            holder.tv_numSrc.setVisibility(View.VISIBLE);
        } else {
            holder.tv_numSrc.setVisibility(View.GONE);
        }

        // Appending "" turns the numeric day into text. Passing a plain int to setText would be
        // read as a resource id.
        holder.tv_date.setText(list.get(position).getDay() + "");
        holder.tv_week.setVisibility(View.GONE);
        return convertView;
    }

    private class ViewHolder {
        private SquareLayout squareLayout;
        private TextView tv_date;
        private TextView tv_week;
        private TextView tv_numSrc;
    }

    public void setData(List<DoctorAppoint> data) {
        list.clear();
        list.addAll(data);
        notifyDataSetChanged();
    }
}
