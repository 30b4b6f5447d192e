/*
 * Renders the featured-departments row: a header with a more button and a nested four-column grid
 * of Menu entries, each opening a department page. One inner Adapter is created with the delegate
 * and attached to the grid on every bind. Callers feed it through the public adapter field's
 * setData, and the same data survives row recycling. The more button opens SelectDeptActivity with
 * from set to tsks and kstype set to 2.
 */
package com.health.wxapp.home.delegate;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.health.wxapp.home.R;
import com.health.wxapp.home.aty.HomeHosDeptActivity;
import com.health.wxapp.home.aty.SelectDeptActivity;
import com.health.wxapp.home.bean.Menu;
import com.health.zc.commonlibrary.delegate.AdapterDelegate;
import com.health.zc.commonlibrary.delegate.IData;
import com.health.zc.commonlibrary.utils.AppUtils;
import com.health.zc.commonlibrary.widget.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class CharacteristicDeptDelegate extends AdapterDelegate<IData> {
    /**
     * Created once in the constructor and shared by every bound row; callers load Menu items
     * through adapter.setData.
     */
    public Adapter adapter;
    private Context context;
    private View view;
    private List<Menu> list = new ArrayList<>();

    public CharacteristicDeptDelegate(Context activity) {
        this.context = activity;
        adapter = new Adapter();
    }

    @Override
    protected boolean isForViewType(@NonNull List<IData> items, int position) {
        return items.get(position) instanceof Menu;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.wxhome_item_menu, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull List<IData> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // Attaching the shared adapter on every bind keeps the grid in step with the latest
        // setData, even when the row is recreated.
        viewHolder.recyclerView.setAdapter(adapter);
        viewHolder.iv_more.setOnClickListener(view -> {
            Intent intent = new Intent();
            intent.putExtra("from", "tsks");
            intent.putExtra("kstype", 2);
            intent.setClass(context, SelectDeptActivity.class);
            context.startActivity(intent);
        });
    }


    private class ViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView recyclerView;
        private ImageView iv_more;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.recycler_view);
            // Grid setup lives in the holder constructor, so the layout manager and spacing
            // decoration are added once per holder rather than stacking again on each bind.
            recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
            // Spacing for four columns, with 10dp converted to pixels for the current display
            // density.
            recyclerView.addItemDecoration(new SpaceItemDecoration(4, AppUtils.dip2px(context, 10.0F)));
            iv_more = itemView.findViewById(R.id.iv_more);
        }
    }

    public class Adapter extends RecyclerView.Adapter {

        private List<Menu> list = new ArrayList<>();

        public Adapter() {
        }

        /**
         * Keeps the caller's list object itself, so later setData calls clear and refill that same
         * list.
         */
        public Adapter(List<Menu> list) {
            this.list = list;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view;
            view = LayoutInflater.from(context).inflate(R.layout.wxhome_menu_item_layout, parent, false);
            AdapterViewHolder adapterViewHolder = new AdapterViewHolder(view);
            return adapterViewHolder;
        }

        /**
         * Replaces all entries and redraws the whole grid; menus must be non-null because addAll
         * is called on it directly.
         */
        public void setData(List<Menu> menus) {
            list.clear();
            list.addAll(menus);
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            AdapterViewHolder viewHolder = (AdapterViewHolder) holder;
            // Each cell's click listener captures the Menu it was bound with, so a recycled cell
            // launches with the item it last showed.
            Menu menu = list.get(position);
            Glide.with(context).load(AppUtils.loadSmallUrl(menu.getDepartmenticon())).into(viewHolder.picImageView);
            viewHolder.nameTextView.setText(menu.getDeptName());
            viewHolder.itemLayout.setOnClickListener(view -> {
                Intent intent = new Intent();
                intent.putExtra("dictType", menu.getDictType());
                intent.putExtra("deptName", menu.getDeptName());
                intent.setClass(context, HomeHosDeptActivity.class);
                context.startActivity(intent);
            });
        }

        @Override
        public int getItemCount() {
            // Returns 0 for a null or empty list, for example before the first setData, so the
            // grid stays blank.
            if (list == null || list.size() <= 0) {
                return 0;
            }
            return list.size();
        }

        private class AdapterViewHolder extends RecyclerView.ViewHolder {

            private RelativeLayout itemLayout;
            private TextView nameTextView;
            private ImageView picImageView;
            private TextView showBadgeTextView;

            public AdapterViewHolder(View itemView) {
                super(itemView);
                // The cell's root view is the click target, so the item layout's root must be a
                // RelativeLayout or this cast throws.
                itemLayout = (RelativeLayout) itemView;
                nameTextView = itemView.findViewById(R.id.name_text_view);
                picImageView = itemView.findViewById(R.id.pic_image_view);
                showBadgeTextView = itemView.findViewById(R.id.show_badge_text_view);
            }
        }
    }

}
