/*
 * Renders YHBean rows from the hos_item_yh layout, whose seven checkboxes the holder looks up
 * once, when it is created. HosAdapter registers this delegate last. It keeps the latest inflated
 * row view and a private YHBean list that setData fills.
 */
package com.health.wxapp.hos.delegate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.health.wxapp.hos.R;
import com.health.wxapp.hos.bean.YHBean;
import com.health.zc.commonlibrary.delegate.AdapterDelegate;
import com.health.zc.commonlibrary.delegate.IData;

import java.util.ArrayList;
import java.util.List;

public class YuanHouDelegate extends AdapterDelegate<IData> {

    private Context context;
    /**
     * Holds only the newest inflated row, because each onCreateViewHolder call overwrites it.
     */
    private View view;

    public YuanHouDelegate(Context activity) {
        this.context = activity;
    }

    private List<YHBean> list = new ArrayList<>();

    @Override
    protected boolean isForViewType(List<IData> items, int position) {
        // Any YHBean claims this delegate, whatever its position.
        return items.get(position) instanceof YHBean;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Passing parent with attachToRoot false gives the row its layout params while leaving
        // attachment to RecyclerView.
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hos_item_yh, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(List<IData> items, int position, RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        ViewHolder holder1 = (ViewHolder) holder;

    }

    /**
     * Non-empty input replaces the list; null or empty input appends one default YHBean, so two
     * empty calls on an empty list leave two beans.
     */
    public void setData(List<YHBean> beans) {
        if (beans != null && beans.size() > 0) {
            list.clear();
            list.addAll(beans);
        } else {
            list.add(new YHBean());
        }
    }

    private class ViewHolder extends RecyclerView.ViewHolder {

        private CheckBox cbx_d_1;
        private CheckBox cbx_d_2;
        private CheckBox cbx_d_3;
        private CheckBox cbx_d_4;
        private CheckBox cbx_line_1;
        private CheckBox cbx_line_2;
        private CheckBox cbx_line_3;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            // findViewById returns null for any id missing from hos_item_yh, so each field is set
            // only if the layout has that id.
            cbx_d_1 = itemView.findViewById(R.id.cbx_d_1);
            cbx_d_2 = itemView.findViewById(R.id.cbx_d_2);
            cbx_d_3 = itemView.findViewById(R.id.cbx_d_3);
            cbx_d_4 = itemView.findViewById(R.id.cbx_d_4);
            cbx_line_1 = itemView.findViewById(R.id.cbx_line_1);
            cbx_line_2 = itemView.findViewById(R.id.cbx_line_2);
            cbx_line_3 = itemView.findViewById(R.id.cbx_line_3);
        }
    }
}
