/*
 * Lists family members with their name, gender, age, ID number and phone. The edit icon opens
 * NewFmemberActivity with the member id as the "id" extra. The delete icon only passes that id to
 * the OnItemClick listener and leaves removal to the listener. addData, setData and clear change
 * the backing list and redraw every row.
 */
package com.health.wxapp.personal.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.health.wxapp.personal.R;
import com.health.wxapp.personal.aty.NewFmemberActivity;
import com.health.wxapp.personal.bean.Members;
import com.health.zc.commonlibrary.utils.AppUtils;
import com.health.zc.commonlibrary.utils.FormatUtils;

import java.util.ArrayList;
import java.util.List;

public class FMemberRcyAdapter extends RecyclerView.Adapter<FMemberRcyAdapter.ViewHolder> {
    private OnItemClick onItemClick;
    /**
     * Backing list. The two-argument constructor swaps in the caller's list itself, so later
     * addData, setData and clear calls edit that list.
     */
    private List<Members> data = new ArrayList<>();
    private Context context;

    public FMemberRcyAdapter(Context context) {
        this.context = context;
    }

    public FMemberRcyAdapter(Context context, List<Members> data) {
        this.context = context;
        this.data = data;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.wxpersonal_family_member_item,
                parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        holder.tv_m_name.setText(FormatUtils.checkEmpty(data.get(position).getName()));
        // The gender value goes through Integer.valueOf before AppUtils.getGender maps it to
        // display text.
        holder.tv_m_sex.setText(AppUtils.getGender(Integer.valueOf(data.get(position).getGender())));
        // Age is shown as the number with a fixed suffix appended.
        holder.tv_m_age.setText(data.get(position).getAge() + "岁");
        holder.tv_idCard.setText(FormatUtils.checkEmpty(data.get(position).getIdcard()));
        holder.tv_phone.setText(FormatUtils.checkEmpty(data.get(position).getTelephone()));
        holder.iv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts the edit screen from the adapter's context. The id is read at tap time
                // from data at the position captured in this bind.
                Intent intent = new Intent();
                intent.putExtra("id", data.get(position).getId());
                intent.setClass(context, NewFmemberActivity.class);
                context.startActivity(intent);
            }
        });
        // setOnItemClick must have been called before a delete tap, because onItemClick starts as
        // null.
        holder.iv_del.setOnClickListener(v -> onItemClick.del(data.get(position).getId()));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void addData(List<Members> mData) {
        data.addAll(mData);
        notifyDataSetChanged();
    }

    public void setData(List<Members> mData) {
        // Clears before adding so the new list fully replaces the old rows, whereas addData
        // appends.
        data.clear();
        data.addAll(mData);
        notifyDataSetChanged();
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_m_name, tv_m_sex, tv_m_age, tv_idCard, tv_phone;
        private ImageView iv_edit, iv_del;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_m_name = itemView.findViewById(R.id.tv_m_name);
            tv_m_sex = itemView.findViewById(R.id.tv_m_sex);
            tv_m_age = itemView.findViewById(R.id.tv_m_age);
            tv_idCard = itemView.findViewById(R.id.tv_idCard);
            tv_phone = itemView.findViewById(R.id.tv_phone);
            iv_edit = itemView.findViewById(R.id.iv_edit);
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
