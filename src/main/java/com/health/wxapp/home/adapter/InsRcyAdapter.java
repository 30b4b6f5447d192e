/*
 * Lists InspItem records as rows of name, value, reference value and unit. The item's hint decides
 * how the value is shown. An up arrow or a down arrow is appended to the value, each with its own
 * fixed color, and any other hint uses the font_333 color resource. addData, setData and clear
 * change the list, and each rebinds all rows.
 */
package com.health.wxapp.home.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.health.wxapp.home.R;
import com.health.wxapp.home.bean.InspItem;
import com.health.zc.commonlibrary.utils.FormatUtils;

import java.util.ArrayList;
import java.util.List;

public class InsRcyAdapter extends RecyclerView.Adapter<InsRcyAdapter.ViewHolder> {
    /**
     * Replaced by the caller's list, not a copy, in the two-argument constructor.
     */
    private List<InspItem> data=new ArrayList<>();
    private Context context;

    public InsRcyAdapter(Context context) {
        this.context = context;
    }

    public InsRcyAdapter(Context context, List<InspItem> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public InsRcyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.wxhome_ins_item,parent,false);
        return new InsRcyAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(InsRcyAdapter.ViewHolder holder,final int position) {
        holder.tv_itemName.setText(FormatUtils.checkEmpty(data.get(position).getItemname()));
        holder.tv_itemValue.setText(FormatUtils.checkEmpty(data.get(position).getItemvalue()));
        holder.tv_itemRefValue.setText(FormatUtils.checkEmpty(data.get(position).getItemrefvalue()));
        holder.tv_itemUnit.setText(FormatUtils.checkEmpty(data.get(position).getItemunit()));



        // When the hint is an arrow, the value text is set again with that arrow appended,
        // replacing the plain value set above. Every branch sets a color because rows are
        // recycled: without the else, a row that once showed an arrow would keep that color for a
        // normal value.
        if("↑".equals(data.get(position).getItemhint())){
            holder.tv_itemValue.setText(FormatUtils.checkEmpty(data.get(position).getItemvalue())+"↑");
            holder.tv_itemValue.setTextColor(Color.parseColor("#e92f23"));
        }else if("↓".equals(data.get(position).getItemhint())){
            holder.tv_itemValue.setText(FormatUtils.checkEmpty(data.get(position).getItemvalue())+"↓");
            holder.tv_itemValue.setTextColor(Color.parseColor("#1C6FD5"));
        }else{
            holder.tv_itemValue.setTextColor(context.getResources().getColor(R.color.font_333));
        }

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * addData appends and setData clears first; both end with notifyDataSetChanged.
     */
    public void addData(List<InspItem> mData) {
        data.addAll(mData);
        notifyDataSetChanged();
    }
    public void setData(List<InspItem> mData) {
        data.clear();
        data.addAll(mData);
        notifyDataSetChanged();
    }
    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_itemName,tv_itemValue,tv_itemRefValue,tv_itemUnit;
        public ViewHolder(View itemView) {
            super(itemView);
            tv_itemName=itemView.findViewById(R.id.tv_itemName);
            tv_itemValue=itemView.findViewById(R.id.tv_itemValue);
            tv_itemRefValue=itemView.findViewById(R.id.tv_itemRefValue);
            tv_itemUnit=itemView.findViewById(R.id.tv_itemUnit);
        }
    }
}
