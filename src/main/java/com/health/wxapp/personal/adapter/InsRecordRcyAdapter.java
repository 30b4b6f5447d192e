/*
 * Shows a list of InsAppoint records. Each row shows the creation time, item name, department, a
 * price with a ¥ prefix, the visit date and time range, a status label and action buttons chosen
 * by curStatus. Delete, change, cancel and refund taps go to the ItemBtnClick callback. Tapping
 * the row opens InsAppointSucInfoAty with the record id. The "book again" button opens
 * InsAppointInfoAty with the item id. The list is changed through addData, setData and clear, and
 * each of them refreshes the whole list.
 */
package com.health.wxapp.personal.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.health.wxapp.personal.R;
import com.health.wxapp.personal.aty.InsAppointInfoAty;
import com.health.wxapp.personal.aty.InsAppointSucInfoAty;
import com.health.wxapp.personal.bean.InsAppoint;
import com.health.zc.commonlibrary.utils.FormatUtils;

import java.util.ArrayList;
import java.util.List;

public class InsRecordRcyAdapter extends RecyclerView.Adapter<InsRecordRcyAdapter.ViewHolder> {

    private List<InsAppoint> data = new ArrayList<>();
    private Context context;
    private int type;
    /**
     * The button listeners call this without a null check, so setItemBtnClick must run before any
     * delete, change, cancel or refund button can be tapped.
     */
    private ItemBtnClick itemBtnClick;
    /**
     * Del and Cancel receive the record id. Refund receives the record's order id instead, and
     * Change receives the whole record.
     */
    public interface ItemBtnClick{
        void Del(Long id);
        void Change(InsAppoint appoint);
        void Cancel(Long id);
        void Refund(Long id);
    }

    public InsRecordRcyAdapter(Context context) {
        this.context = context;
    }

    public InsRecordRcyAdapter(Context context, List<InsAppoint> data){
        this.context=context;
        // Stores the caller's list object itself, so later setData and clear calls also change the
        // caller's list.
        this.data = data;
    }

    @NonNull
    @Override
    public InsRecordRcyAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.wxpersonal_ins_record_item_layout,parent,false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.tv_time.setText(FormatUtils.checkEmpty(data.get(position).getCreateTime()));
        holder.tv_itemName.setText(FormatUtils.checkEmpty(data.get(position).getItemName()));
        holder.tv_dept.setText(FormatUtils.checkEmpty(data.get(position).getDeptName()));
        // The price text is the ¥ sign followed by the cost text.
        holder.tv_price.setText("¥" + FormatUtils.checkEmpty(data.get(position).getCost()));
        // Builds the visit time as the date, a space, the start time, a hyphen and the end time.
        holder.tv_jzTime.setText(FormatUtils.checkEmpty(data.get(position).getDate()) + " " +FormatUtils.checkEmpty(data.get(position).getStartTime()) + "-" +FormatUtils.checkEmpty(data.get(position).getEndTime()));

        // Button visibility by status: 0 (cancelled) shows delete and book again, 1 (unpaid) shows
        // cancel, 2 (paid) shows refund and change, and the others none.
        for (View button : new View[]{holder.btn_cancel, holder.btn_refund, holder.btn_del, holder.btn_change, holder.btn_again}) {
            // Hides all five buttons first, so a reused row never keeps buttons from the record it
            // showed before. Statuses 3 and 9 rely on this, because their branches set no
            // visibility.
            button.setVisibility(View.GONE);
        }
        if (data.get(position).getCurStatus() == 0){
            holder.tv_pre_type.setText("已取消");
            holder.btn_cancel.setVisibility(View.GONE);
            holder.btn_refund.setVisibility(View.GONE);
            holder.btn_del.setVisibility(View.VISIBLE);
            holder.btn_change.setVisibility(View.GONE);
            holder.btn_again.setVisibility(View.VISIBLE);

        }else if (data.get(position).getCurStatus() == 1){
            holder.tv_pre_type.setText("未支付");

            holder.btn_cancel.setVisibility(View.VISIBLE);
            holder.btn_refund.setVisibility(View.GONE);
            holder.btn_del.setVisibility(View.GONE);
            holder.btn_change.setVisibility(View.GONE);
            holder.btn_again.setVisibility(View.GONE);

        }else if (data.get(position).getCurStatus() == 2){
            holder.tv_pre_type.setText("已支付");

            holder.btn_cancel.setVisibility(View.GONE);
            holder.btn_refund.setVisibility(View.VISIBLE);
            holder.btn_del.setVisibility(View.GONE);
            holder.btn_change.setVisibility(View.VISIBLE);
            holder.btn_again.setVisibility(View.GONE);

        }else if (data.get(position).getCurStatus() == 3){
            // Statuses 3 and 9 only set the label. A status outside 0, 1, 2, 3 and 9 sets no label
            // at all and leaves the previous text of a reused row.
            holder.tv_pre_type.setText("已履约");

        }else if (data.get(position).getCurStatus() == 9){
            holder.tv_pre_type.setText("已爽约");

        }


        // The whole row opens the detail screen, passing the record id under "id".
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("id",data.get(position).getId());
                intent.setClass(context, InsAppointSucInfoAty.class);
                context.startActivity(intent);
            }
        });

        holder.btn_del.setOnClickListener(view -> {
            itemBtnClick.Del(data.get(position).getId());
        });

        holder.btn_change.setOnClickListener(view -> {
            itemBtnClick.Change(data.get(position));
        });

        // Refund passes the order id, not the record id used by delete and cancel.
        holder.btn_refund.setOnClickListener(view-> {
            itemBtnClick.Refund(data.get(position).getOrderId());
        });

        holder.btn_cancel.setOnClickListener(view -> {
            itemBtnClick.Cancel(data.get(position).getId());
        });

        // Also uses the "id" key, but here it holds the item id, so the booking screen starts from
        // the same item.
        holder.btn_again.setOnClickListener(view -> {
            Intent intent = new Intent();
            intent.putExtra("id",data.get(position).getItemId());
            intent.setClass(context,InsAppointInfoAty.class);
            context.startActivity(intent);
        });

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Appends, as when a further page loads, and rebinds every visible row.
     */
    public void addData(List<InsAppoint> mData){
        data.addAll(mData);
        notifyDataSetChanged();
    }

    /**
     * Replaces the contents in place, keeping the same list object.
     */
    public void setData(List<InsAppoint> mData){
        data.clear();
        data.addAll(mData);
        notifyDataSetChanged();
    }

    public void clear(){
        data.clear();
        notifyDataSetChanged();
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setItemBtnClick(ItemBtnClick itemBtnClick) {
        this.itemBtnClick = itemBtnClick;
    }

    /**
     * Looks up the six text views and five buttons once when a row is inflated.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_pre_type,tv_time,tv_dept,tv_itemName,tv_jzTime,tv_price;
        private Button btn_cancel,btn_del,btn_change,btn_again,btn_refund;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_pre_type = itemView.findViewById(R.id.tv_pre_type);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_dept = itemView.findViewById(R.id.tv_dept);
            tv_itemName = itemView.findViewById(R.id.tv_itemName);
            tv_jzTime = itemView.findViewById(R.id.tv_jzTime);
            tv_price = itemView.findViewById(R.id.tv_price);

            btn_cancel = itemView.findViewById(R.id.btn_cancel);
            btn_del = itemView.findViewById(R.id.btn_del);
            btn_change = itemView.findViewById(R.id.btn_change);
            btn_again = itemView.findViewById(R.id.btn_again);
            btn_refund = itemView.findViewById(R.id.btn_refund);


        }
    }
}
