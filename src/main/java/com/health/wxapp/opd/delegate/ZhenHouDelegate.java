/*
 * Adapter delegate that claims ZHBean items, inflates opd_item_zh for them and looks up that row's
 * seven checkboxes, four in the cbx_d group and three in the cbx_line group. setData keeps its own
 * copy of ZHBean data, and binding reads none of these widgets yet.
 */
package com.health.wxapp.opd.delegate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.health.wxapp.opd.R;
import com.health.wxapp.opd.bean.ZHBean;
import com.health.zc.commonlibrary.delegate.AdapterDelegate;
import com.health.zc.commonlibrary.delegate.IData;

import java.util.ArrayList;
import java.util.List;

public class ZhenHouDelegate extends AdapterDelegate<IData> {
    private Context context;
    /**
     * Overwritten by every onCreateViewHolder call, so it refers only to the newest row.
     */
    private View view;
    private List<ZHBean> list = new ArrayList<>();


    public ZhenHouDelegate(Context activity) {
        context = activity;
    }


    @Override
    protected boolean isForViewType(List<IData> items, int position) {
        // A null item fails instanceof and is not claimed here.
        return items.get(position) instanceof ZHBean;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.opd_item_zh, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(List<IData> list, int position, RecyclerView.ViewHolder viewHolder, List<Object> payloads) {
        // Works only for holders created by this delegate; any other holder throws
        // ClassCastException.
        final ViewHolder holder = (ViewHolder) viewHolder;

    }

    public void setData(List<ZHBean> eventBeans) {
        // Non-empty input replaces the contents; null or empty input appends one blank ZHBean and
        // keeps what was already there.
        if (eventBeans != null && eventBeans.size() > 0) {
            this.list.clear();
            this.list.addAll(eventBeans);
        } else {
            this.list.add(new ZHBean());
        }

    }

    /**
     * As an inner class, each holder keeps a reference to its delegate.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        private CheckBox cbx_d_1;
        private CheckBox cbx_d_2;
        private CheckBox cbx_d_3;
        private CheckBox cbx_d_4;

        private CheckBox cbx_line_1;
        private CheckBox cbx_line_2;
        private CheckBox cbx_line_3;

        public ViewHolder(View view) {
            super(view);
            // A view id missing from opd_item_zh gives null here, and any later use of that field
            // then fails.
            cbx_d_1 = (CheckBox) view.findViewById(R.id.cbx_d_1);
            cbx_d_2 = (CheckBox) view.findViewById(R.id.cbx_d_2);
            cbx_d_3 = (CheckBox) view.findViewById(R.id.cbx_d_3);
            cbx_d_4 = (CheckBox) view.findViewById(R.id.cbx_d_4);

            cbx_line_1 = (CheckBox) view.findViewById(R.id.cbx_line_1);
            cbx_line_2 = (CheckBox) view.findViewById(R.id.cbx_line_2);
            cbx_line_3 = (CheckBox) view.findViewById(R.id.cbx_line_3);
        }

    }
}
