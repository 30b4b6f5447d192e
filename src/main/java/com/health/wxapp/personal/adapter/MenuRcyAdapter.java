/*
 * Shows a list of PjMenu entries with one selected position. The selected entry shows its
 * indicator and uses bold, larger, darker text, while the others use normal, smaller, lighter
 * text. A tap first passes the entry's id to the abstract check method, then moves the selection
 * to that row and refreshes all rows. Subclasses decide what selecting an id does.
 */
package com.health.wxapp.personal.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.health.wxapp.personal.R;
import com.health.wxapp.personal.bean.PjMenu;
import com.health.zc.commonlibrary.utils.FormatUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class MenuRcyAdapter extends  RecyclerView.Adapter<MenuRcyAdapter.ViewHolder> {


    private List<PjMenu> data = new ArrayList<>();
    private Context context;
    /**
     * Defaults to 0, so the first entry starts selected. setData and clear leave it unchanged.
     */
    private int mPosition = 0;


    public MenuRcyAdapter(Context context) {
        this.context = context;
    }

    public MenuRcyAdapter(Context context, List<PjMenu> data){
        this.context=context;
        this.data = data;
    }

    @NonNull
    @Override
    public MenuRcyAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.wxpersonal_menu_item,parent,false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.tv_menuName.setText(FormatUtils.checkEmpty(data.get(position).getMenuName()));
        // Both branches set the indicator, size, typeface and color, so a recycled row never keeps
        // the selected look by mistake.
        if (mPosition == position){
            holder.iv_view.setVisibility(View.VISIBLE);
            holder.tv_menuName.setTextSize(TypedValue.COMPLEX_UNIT_PX,context.getResources().getDimension(R.dimen.sp_16));
            holder.tv_menuName.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            holder.tv_menuName.setTextColor(context.getResources().getColor(R.color.font_444));

        }else {
            // INVISIBLE rather than GONE keeps the indicator's space, so entries do not shift when
            // the selection moves.
            holder.iv_view.setVisibility(View.INVISIBLE);
            holder.tv_menuName.setTextSize(TypedValue.COMPLEX_UNIT_PX,context.getResources().getDimension(R.dimen.sp_14));
            holder.tv_menuName.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
            holder.tv_menuName.setTextColor(context.getResources().getColor(R.color.font_555));

        }

        // check runs before mPosition changes, so during check the adapter still holds the old
        // selection. The new position is read from the holder at tap time.
        holder.itemView.setOnClickListener(view -> {
            check(data.get(position).getId());
            mPosition = holder.getAdapterPosition();
            notifyDataSetChanged();
        });


    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void addData(List<PjMenu> mData){
        data.addAll(mData);
        notifyDataSetChanged();
    }

    /**
     * Replaces the contents in place; mPosition is not reset, so the same index stays selected.
     */
    public void setData(List<PjMenu> mData){
        data.clear();
        data.addAll(mData);
        notifyDataSetChanged();
    }

    public void clear(){
        data.clear();
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_menuName;
        private ImageView iv_view;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_menuName = itemView.findViewById(R.id.tv_menuName);
            iv_view = itemView.findViewById(R.id.iv_view);
        }
    }

    /**
     * Receives the id of the entry just tapped.
     */
    public abstract void check(long id);
}
