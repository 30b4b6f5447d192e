/*
 * Shows payment detail lines, each with an item name, unit, quantity and amount. Two lists are
 * kept. data holds PaymentRecord.ListBean and is filled by the constructor, addData and setData;
 * data2 holds PaymentRecord2 and is filled by addData2 and setData2. Row count and binding come
 * only from data2, so rows appear after addData2 or setData2. clear empties both lists, and every
 * mutator redraws the whole list.
 */
package com.health.wxapp.home.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.health.wxapp.home.R;
import com.health.wxapp.home.bean.PaymentRecord;
import com.health.wxapp.home.bean.PaymentRecord2;
import com.health.zc.commonlibrary.utils.FormatUtils;

import java.util.ArrayList;
import java.util.List;

public class PayDetailRcyAdapter extends RecyclerView.Adapter<PayDetailRcyAdapter.ViewHolder>{
    private Context context;
    private List<PaymentRecord.ListBean> data=new ArrayList<>();
    private List<PaymentRecord2> data2=new ArrayList<>();

    public PayDetailRcyAdapter(Context context) {
        this.context = context;
    }

    public PayDetailRcyAdapter(Context context, List<PaymentRecord.ListBean> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.wxhome_pay_detail_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PayDetailRcyAdapter.ViewHolder holder, int position) {

        // When the executing department name is empty or null, only the item name is shown;
        // otherwise the department follows the name in full-width brackets.
        if(TextUtils.isEmpty(data2.get(position).getExecDeptName())){
            holder.tv_pay_name.setText(FormatUtils.checkEmpty(data2.get(position).getYpmc()));
        }else {
            holder.tv_pay_name.setText(FormatUtils.checkEmpty(data2.get(position).getYpmc()) + "（" + data2.get(position).getExecDeptName() + "）");
        }
        // Unit, quantity and amount each go through FormatUtils.checkEmpty before display.
        holder.tv_unit.setText(FormatUtils.checkEmpty(data2.get(position).getItemUnit()));
        holder.tv_num.setText(FormatUtils.checkEmpty(data2.get(position).getYpsl()));
        holder.tv_money.setText(FormatUtils.checkEmpty(data2.get(position).getZje()));


    }



    @Override
    public int getItemCount() {
        // Counts data2 only; entries in data add no rows.
        return data2.size();
    }

    public void addData(List<PaymentRecord.ListBean> mData) {
        data.addAll(mData);
        notifyDataSetChanged();
    }

    public void setData(List<PaymentRecord.ListBean> mData) {
        data.clear();
        data.addAll(mData);
        notifyDataSetChanged();
    }
    public void addData2(List<PaymentRecord2> mData) {
        data2.addAll(mData);
        notifyDataSetChanged();
    }

    /**
     * Replaces data2 with the elements of mData; this is the call that changes which rows are
     * shown.
     */
    public void setData2(List<PaymentRecord2> mData) {
        data2.clear();
        data2.addAll(mData);
        notifyDataSetChanged();
    }
    /**
     * Empties both lists and redraws once.
     */
    public void clear(){
        data.clear();
        data2.clear();
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView tv_pay_name;
        private final TextView tv_unit;
        private final TextView tv_num;
        private final TextView tv_money;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_pay_name=itemView.findViewById(R.id.tv_pay_name);
            tv_unit=itemView.findViewById(R.id.tv_unit);
            tv_num=itemView.findViewById(R.id.tv_num);
            tv_money=itemView.findViewById(R.id.tv_money);

        }
    }


}
