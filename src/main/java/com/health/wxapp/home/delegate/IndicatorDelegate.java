/*
 * Renders a five-option tab row as a RadioGroup and reports each selection change to the subclass
 * through the abstract ScrollClick. Subclasses decide what a selection means; this class only
 * wires the group's listener on each bind. It also holds a fixed set of channel labels and an
 * IndicatorTab list filled by setData.
 */
package com.health.wxapp.home.delegate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.health.wxapp.home.R;
import com.health.wxapp.home.bean.IndicatorTab;
import com.health.zc.commonlibrary.delegate.AdapterDelegate;
import com.health.zc.commonlibrary.delegate.IData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class IndicatorDelegate extends AdapterDelegate<IData> {
    private Context context;
    private View view;
    private List<IndicatorTab> list = new ArrayList<>();
    /**
     * Five fixed labels, the same count as the radio buttons the holder looks up.
     */
    private final static String[] CHANNELS = new String[]{"严选专家", "特色科室", "交通指南", "医院简介", "健康资讯"};
    /**
     * Arrays.asList wraps the array as a fixed-size list, so adding to or removing from it throws
     * UnsupportedOperationException.
     */
    private List<String> mDataList = Arrays.asList(CHANNELS);

    public IndicatorDelegate(Context activity) {
        this.context = activity;
    }

    @Override
    protected boolean isForViewType(@NonNull List<IData> items, int position) {
        return items.get(position) instanceof IndicatorTab;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.wxhome_item_indicator, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull List<IData> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        ViewHolder viewHolder = (ViewHolder) holder;

        // Setting the listener on each bind replaces the previous one, leaving one per group;
        // checkedId is the checked button's view id, not its index.
        viewHolder.rg_tab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                ScrollClick(checkedId);
            }
        });
    }

    /**
     * 设置数据
     */
    public void setData(List<IndicatorTab> beans) {
        // Non-empty input replaces the list. Null or empty input appends one default IndicatorTab
        // without clearing, so two empty calls in a row leave two default entries after any
        // earlier tabs.
        if (beans != null && beans.size() > 0) {
            list.clear();
            list.addAll(beans);
        } else {
            list.add(new IndicatorTab());
        }
    }

    /**
     * Receives the checked RadioButton's view id, or -1 when the check is cleared.
     */
    public abstract void ScrollClick(int checkedId);

    private class ViewHolder extends RecyclerView.ViewHolder {
        private RadioGroup rg_tab;
        private RadioButton rb_0;
        private RadioButton rb_1;
        private RadioButton rb_2;
        private RadioButton rb_3;
        private RadioButton rb_4;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            rg_tab = itemView.findViewById(R.id.rg_tab);
            rb_0 = itemView.findViewById(R.id.rb_0);
            rb_1 = itemView.findViewById(R.id.rb_1);
            rb_2 = itemView.findViewById(R.id.rb_2);
            rb_3 = itemView.findViewById(R.id.rb_3);
            rb_4 = itemView.findViewById(R.id.rb_4);
        }
    }

}
