/*
 * Abstract adapter delegate for TabBean items that inflates opd_item_tab, a radio group with three
 * buttons. Each bind routes the group's checked-change events to the subclass through ScrollClick.
 * refTba checks the first button on the row kept in view, which is the row most recently created.
 * Because of that shared field, with several tab rows only the latest one is affected.
 */
package com.health.wxapp.opd.delegate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.health.wxapp.opd.R;
import com.health.wxapp.opd.bean.TabBean;
import com.health.zc.commonlibrary.delegate.AdapterDelegate;
import com.health.zc.commonlibrary.delegate.IData;

import java.util.ArrayList;
import java.util.List;

public abstract class TabDelegate extends AdapterDelegate<IData> {
    private Context context;
    /**
     * Last inflated row; refTba reads it, so refTba does nothing until onCreateViewHolder has run
     * once.
     */
    private View view;
    /**
     * This delegate's own list; setData copies elements into it instead of keeping the caller's
     * list.
     */
    private List<TabBean> list = new ArrayList<>();


    public TabDelegate(Context activity) {
        context = activity;
    }


    @Override
    protected boolean isForViewType(List<IData> items, int position) {
        return items.get(position) instanceof TabBean;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.opd_item_tab, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(List<IData> list, int position, RecyclerView.ViewHolder viewHolder, List<Object> payloads) {
        final ViewHolder holder = (ViewHolder) viewHolder;
        // Setting the listener replaces any earlier one, so a recycled holder reports each change
        // only once.
        holder.rg_tab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // checkedId is the view id of the checked button, or -1 when the group is cleared.
                ScrollClick(checkedId);
            }
        });
    }

    public abstract void ScrollClick(int checkedId);

    public void setData(List<TabBean> eventBeans) {
        // Non-empty input replaces the contents. Null or empty input appends one blank TabBean
        // without clearing, so two such calls on an empty list leave two beans.
        if (eventBeans != null && eventBeans.size() > 0) {
            this.list.clear();
            this.list.addAll(eventBeans);
        } else {
            this.list.add(new TabBean());
        }

    }

    public void refTba() {
        if (view != null) {
            // A new holder is built only to look up the radio views inside the saved row.
            ViewHolder holder = new ViewHolder(view);
            // If rb_0 is not already checked, checking it fires the bound listener, so ScrollClick
            // receives R.id.rb_0.
            holder.rg_tab.check(R.id.rb_0);
        }

    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        private RadioGroup rg_tab;
        private RadioButton rb_0;
        private RadioButton rb_1;
        private RadioButton rb_2;

        public ViewHolder(View view) {
            super(view);
            rg_tab = (RadioGroup) view.findViewById(R.id.rg_tab);
            rb_0 = view.findViewById(R.id.rb_0);
            rb_1 = view.findViewById(R.id.rb_1);
            rb_2 = view.findViewById(R.id.rb_2);
        }
    }

}
