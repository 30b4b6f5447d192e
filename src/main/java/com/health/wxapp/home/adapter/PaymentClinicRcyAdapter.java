/*
 * Shows clinic payments in one of two modes chosen by type. Pending rows have a tick box and a
 * list of charge items; paid rows have a settlement number, status text, charge date and a detail
 * link. In pending mode a tap keeps a single choice in check and reports the id, amount and order
 * number through the onClick listener, while checkAll and unCheckAll set or clear a flag on every
 * PaymentClinic and reset check to -1. In paid mode a tap or the detail link opens
 * PaymentRecordsActivity with the payment's ids, amount, memberId and memberName. setType,
 * setMemberId, setMemberName and setOnClick only store values, so they must be called before rows
 * are bound and tapped.
 */
package com.health.wxapp.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.health.wxapp.home.R;
import com.health.wxapp.home.aty.PaymentRecordsActivity;
import com.health.wxapp.home.bean.PaymentClinic;
import com.health.zc.commonlibrary.utils.FormatUtils;
import com.health.zc.commonlibrary.widget.TextViewBorder;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 门诊
 */
public class PaymentClinicRcyAdapter extends RecyclerView.Adapter<PaymentClinicRcyAdapter.ViewHolder>{
    private Context context;
    private List<PaymentClinic> data=new ArrayList<>();
    private int type;//0待支付 1已支付
    /**
     * -1 means no single choice; positions start at 0, so no row matches it.
     */
    private int check=-1;//选中项
    private onClick onclick;
    /**
     * memberId and memberName are copied into the intent only for paid rows.
     */
    private long memberId;
    private String memberName;

    public PaymentClinicRcyAdapter(Context context) {
        this.context = context;
    }

    public PaymentClinicRcyAdapter(Context context, List<PaymentClinic> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.wxhome_payment_clinic_item_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PaymentClinicRcyAdapter.ViewHolder holder, final int position) {

        //UI
        holder.image.setVisibility(type==0?View.VISIBLE:View.GONE);
        // Ticked when it is the single choice or when 全选 flagged every row.
        if(position==check||data.get(position).isCheck()){
            holder.image.setImageResource(R.mipmap.ic_cbx_f);
        }else {
            holder.image.setImageResource(R.mipmap.ic_cbx_n);
        }
        // The refund button is hidden on every bind.
        holder.tvb_tuifei.setVisibility(View.GONE);

        //value
        if(type==0){
            // Pending rows format getAmt directly, while paid rows pass getCfje through
            // Double.valueOf first.
            holder.tv_amt.setText(FormatUtils.money_CN(data.get(position).getAmt()));
            holder.tv_orderNum.setText("流水号："+FormatUtils.checkEmpty(data.get(position).getOrderNum()));
            holder.tv_detail.setVisibility(View.GONE);

            // The status text and colour are written when orderStart is 0; otherwise the text is cleared.
            if(data.get(position).getOrderStart()==0){
                holder.tv_status.setText("待支付");
                holder.tv_status.setTextColor(context.getResources().getColor(R.color.rating_color2));
            }else {
                holder.tv_status.setText("");
            }

            List<PaymentClinic.ListBean> ls=data.get(position).getList();

            // Removes the item views from the last bind; without this, a reused row would stack
            // the charge lines of several payments.
            holder.ll_2.removeAllViews();
            if(ls!=null&&ls.size()>0){

                for (int i = 0; i < ls.size(); i++) {
                    TextView textView = new TextView(context);
                    // Each charge line is the item name, three spaces, then its unit price in
                    // money format.
                    textView.setText(FormatUtils.checkEmpty(ls.get(i).getName())+"   "+ FormatUtils.money_CN(Double.valueOf(ls.get(i).getUnitPrice())));
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    textView.setTextColor(context.getResources().getColor(R.color.font_666));
                    // setPadding takes pixels, not dp or sp.
                    textView.setPadding(10, 5, 5, 10);
                    holder.ll_2.addView(textView);
                }

            }

        }else {
            holder.tv_amt.setText(FormatUtils.money_CN(Double.valueOf(data.get(position).getCfje())));
            holder.tv_orderNum.setText("结算号："+FormatUtils.checkEmpty(data.get(position).getSjh()));
            holder.tv_status.setText(FormatUtils.checkEmpty(data.get(position).getCheckTypeName()));
            holder.tv_detail.setVisibility(View.VISIBLE);


            // Paid rows also rebuild ll_2, with one line holding the charge date at 16sp in the
            // darker font colour.
            holder.ll_2.removeAllViews();
            TextView textView = new TextView(context);
            textView.setText("收费日期："+ FormatUtils.checkEmpty(data.get(position).getSfrq()));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            textView.setTextColor(context.getResources().getColor(R.color.font_333));
            textView.setPadding(10, 5, 5, 10);
            holder.ll_2.addView(textView);
        }

        //listener
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(type==0){//单选
                    // unCheckAll clears any 全选 flags and sets check to -1, so setCheck(position)
                    // always sees a change and redraws at once. The refresh posted by unCheckAll
                    // runs later and repaints the same state. For example, with row 2 chosen,
                    // tapping row 5 leaves check at 5 and every flag false.
                    unCheckAll();
                    setCheck(position);
                    // The id is turned into a String by concatenation; onclick must already be
                    // set, or this call throws a NullPointerException.
                    onclick.checkItem(data.get(position).getTechnologyId()+"",data.get(position).getAmt(),data.get(position).getOrderNum());
                }else {//进详情
                    Intent intent = new Intent(context, PaymentRecordsActivity.class);
                    intent.putExtra("id",data.get(position).getTechnologyId());
                    if(type==0){
                        intent.putExtra("status",data.get(position).getOrderStart());
                    }else {
                        // Paid rows carry the reimbursement status, payment id, settlement number
                        // and amount, plus both member fields; memberName travels under the key
                        // jzr.
                        intent.putExtra("status",data.get(position).getReipsStatus());
                        intent.putExtra("payId",data.get(position).getPayId());
                        intent.putExtra("sjh",data.get(position).getSjh());
                        intent.putExtra("memberId",memberId);
                        intent.putExtra("je",data.get(position).getCfje());
                        intent.putExtra("jzr",memberName);
                    }
                    context.startActivity(intent);
                }

            }
        });
        // The detail link builds the same intent as a tap on a paid row, so both routes open the
        // same screen with the same extras.
        holder.tv_detail.setOnClickListener(v -> {
            Intent intent = new Intent(context, PaymentRecordsActivity.class);
            intent.putExtra("id",data.get(position).getTechnologyId());
            if(type==0){
                intent.putExtra("status",data.get(position).getOrderStart());
            }else {
                intent.putExtra("status",data.get(position).getReipsStatus());
                intent.putExtra("payId",data.get(position).getPayId());
                intent.putExtra("sjh",data.get(position).getSjh());
                intent.putExtra("memberId",memberId);
                intent.putExtra("je",data.get(position).getCfje());
                intent.putExtra("jzr",memberName);
            }
            context.startActivity(intent);
        });

        // Passes the reimbursement id and order number to the listener's RefundItem.
        holder.tvb_tuifei.setOnClickListener(v -> onclick.RefundItem(data.get(position).getReipsId(),data.get(position).getOrderNumber()));

        holder.tv_apply.setOnClickListener(v -> {});


    }



    @Override
    public int getItemCount() {
        return data.size();
    }


    /**
     * New items keep whatever check flag they arrive with, so a row is ticked if that flag is
     * already true.
     */
    public void addData(List<PaymentClinic> mData) {
        data.addAll(mData);
        notifyDataSetChanged();
    }

    public void setData(List<PaymentClinic> mData) {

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
    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }
    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }


    /**
     * Sets every item's check flag and drops the single choice. new Handler() uses the calling thread's Looper, so call this
     * from a thread that has one. The refresh runs on a later pass of that loop, not right away.
     */
    public void checkAll(){
        check=-1;
        for (int i = 0; i < data.size(); i++) {
            data.get(i).setCheck(true);
        }
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }
    public void unCheckAll(){
        // Both the single choice and every flag must be cleared, because a row shows ticked when
        // either one is set.
        check=-1;
        for (int i = 0; i < data.size(); i++) {
            data.get(i).setCheck(false);
        }
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }
    public void setOnClick(onClick onclick) {
        this.onclick = onclick;
    }

    /**
     * Returns the adapter's live list, so callers can read each item's check flag after checkAll,
     * and any change they make shows on the next redraw.
     */
    public List<PaymentClinic> getData() {

        return data;
    }

    /**
     * Redraws only when the index changes; it does not clear the 全选 flags, which is why the row
     * click calls unCheckAll first.
     */
    public void setCheck(int select){
        if(select!=check){
            check=select;
            notifyDataSetChanged();
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_detail;
        private ImageView image;
        private TextView tv_orderNum;

        private TextView tv_amt;
        private LinearLayout ll_2;

        private TextView tv_status;
        private TextViewBorder tvb_tuifei;

        private TextView tv_apply;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_detail=itemView.findViewById(R.id.tv_detail);
            image=itemView.findViewById(R.id.image);
            tv_orderNum=itemView.findViewById(R.id.tv_orderNum);
            tv_amt=itemView.findViewById(R.id.tv_amt);
            ll_2=itemView.findViewById(R.id.ll_2);
            tv_status=itemView.findViewById(R.id.tv_status);
            tvb_tuifei=itemView.findViewById(R.id.tvb_tuifei);
            tv_apply=itemView.findViewById(R.id.tv_apply);

        }
    }

    /**
     * Callbacks for the pending-mode choice and the refund button; setOnClick must supply one
     * before rows are tapped.
     */
    public interface onClick {

        void checkItem(String id, double amt,String orderNum);

        void RefundItem(Long id, String orderNumber);
    }
}
