/*
 * Lists departments by name, highlights one chosen index and reports taps to a listener. setData
 * replaces the list and setCheck moves the highlight. onItemClick receives the tapped department
 * and its position; the caller decides whether to call setCheck in response. The highlight state
 * is only the index check, which is compared with each row's position at bind time.
 */
package com.health.wxapp.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.health.wxapp.home.R;
import com.health.wxapp.home.bean.DoctorDetail;

import java.util.ArrayList;
import java.util.List;

public class OtherDeptAdapter extends RecyclerView.Adapter<OtherDeptAdapter.ViewHolder> {
    private Context context;
    private List<DoctorDetail.Department> list=new ArrayList<>();

    private int type;
    /**
     * check starts at 0, so the first row is highlighted until setCheck picks another index.
     */
    private int check;//选中项

    public OtherDeptAdapter(Context context) {
        this.context = context;
    }

    public OtherDeptAdapter(Context context,int type) {
        this.context = context;
        this.type=type;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.wxhome_other_dept_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(OtherDeptAdapter.ViewHolder holder, final int position) {
        updataView(holder,position);
        // onItemClick is read at tap time, so setOnItemClick must be called before any row can be
        // tapped.
        holder.itemView.setOnClickListener(v -> onItemClick.OnClick(list.get(position),position));
    }




    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * The colour is set in both branches because holders are reused; without the else, a reused
     * row would keep the green of an earlier selection.
     */
    public void updataView(ViewHolder holder, final int position) {
        holder.tv_name.setText(list.get(position).getDepartment());

        if(check==position){
            holder.tv_name.setTextColor(context.getResources().getColor(R.color.green_26c));
        }else {
            holder.tv_name.setTextColor(context.getResources().getColor(R.color.font_666));
        }

    }

    public void setData(List<DoctorDetail.Department> depts) {
        list.clear();
        list.addAll(depts);
        notifyDataSetChanged();
    }
    public void setCheck(int select){
        // Redraws only when the index changes, so repeated calls with the same value do nothing.
        if(select!=check){
            check=select;
            notifyDataSetChanged();
        }
    }

    private OnItemClick onItemClick;

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    public interface OnItemClick {
        void OnClick(DoctorDetail.Department department,int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {



        private TextView tv_name;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_name=itemView.findViewById(R.id.tv_name);

        }
    }
}
