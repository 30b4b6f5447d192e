/*
 * Shows mailing addresses and routes each tap by mode: with type 1 the row's Address goes back as
 * the activity result, otherwise the editor opens for that id. setData replaces the list and
 * addData appends to it, each followed by a full refresh. Deletion is only forwarded, and the
 * adapter removes nothing itself.
 */
package com.health.wxapp.personal.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.health.wxapp.personal.R;
import com.health.wxapp.personal.aty.AddEmailActivity;
import com.health.wxapp.personal.bean.Address;
import com.health.zc.commonlibrary.utils.FormatUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 邮寄地址列表。type 为 1（从预支付页选地址）时点一行把该地址作为结果（data）交回并关闭页面；
 * 其余情况点一行打开 AddEmailActivity 修改（id）。删除按钮交给 OnItemClick.del
 */
public class AddressRcyAdapter extends RecyclerView.Adapter<AddressRcyAdapter.ViewHolder> {
    private List<Address> data = new ArrayList<>();
    private Context context;
    /**
     * Defaults to -1, so rows open the editor until setType(1) is called.
     */
    private int type = -1;
    private OnItemClick onItemClick;

    public AddressRcyAdapter(Context context) {
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.wxpersonal_address_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Address address = data.get(position);
        holder.tv_name.setText(FormatUtils.checkEmpty(address.getName()));
        holder.tv_phone.setText(FormatUtils.checkEmpty(address.getPhoneNumber()));
        // Joins province, city, area and detail with single spaces, applying checkEmpty to each
        // part before concatenation.
        holder.tv_address.setText(FormatUtils.checkEmpty(address.getProvince()) + " " + FormatUtils.checkEmpty(address.getCity())
                + " " + FormatUtils.checkEmpty(address.getArea()) + " " + FormatUtils.checkEmpty(address.getDetail()));
        // Status 1 marks the default address and shows its badge; any other value hides it.
        holder.tv_default.setVisibility(address.getStatus() == 1 ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(v -> {
            // In this mode the constructor context must be an Activity, because the cast sets the
            // result on it and finishes it.
            if (type == 1) {
                Intent intent = new Intent();
                intent.putExtra("data", address);
                ((Activity) context).setResult(Activity.RESULT_OK, intent);
                ((Activity) context).finish();
            } else {
                Intent intent = new Intent(context, AddEmailActivity.class);
                intent.putExtra("id", address.getId());
                context.startActivity(intent);
            }
        });
        // onItemClick must be set before a delete tap, since it is called without a null check.
        holder.iv_del.setOnClickListener(v -> onItemClick.del(address.getId()));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Appends for paging; use setData for the first page so old rows are dropped.
     */
    public void addData(List<Address> mData) {
        data.addAll(mData);
        notifyDataSetChanged();
    }

    public void setData(List<Address> mData) {
        data.clear();
        data.addAll(mData);
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_name, tv_phone, tv_address, tv_default;
        private ImageView iv_del;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_phone = itemView.findViewById(R.id.tv_phone);
            tv_address = itemView.findViewById(R.id.tv_address);
            tv_default = itemView.findViewById(R.id.tv_default);
            iv_del = itemView.findViewById(R.id.iv_del);
        }
    }

    public interface OnItemClick {
        void del(Long id);
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }
}
