/*
 * Renders the top service panel of the home list: search box, message icon with unread dot, and a
 * grid of service tiles. onBindViewHolder does not read the bound item. It only attaches click
 * handlers that navigate either by ARouter path with a Bundle or by an explicit Intent through the
 * stored context. refRedDot works on the view last inflated by onCreateViewHolder, so it depends
 * on that inflation having already happened.
 */
package com.health.wxapp.online.delegate;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.health.wxapp.online.R;
import com.health.wxapp.online.aty.FurtherConsultationAty;
import com.health.wxapp.online.aty.MedicationReminderActivity;
import com.health.wxapp.online.bean.ServiceBean;
import com.health.zc.commonlibrary.arouter.ARouterUtils;
import com.health.zc.commonlibrary.delegate.AdapterDelegate;
import com.health.zc.commonlibrary.delegate.IData;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：服务类
 **/
public class ServiceDelegate extends AdapterDelegate<IData> {
    /**
     * Overwritten on each inflation; refRedDot reads it to find the dot, so it must have been set
     * by onCreateViewHolder first.
     */
    private View view;
    private Context context;
    private List<ServiceBean> list = new ArrayList<>();
    public ServiceDelegate(Context activity) {
        context = activity;
    }

    @Override
    protected boolean isForViewType(List<IData> items, int position) {
        return items.get(position) instanceof ServiceBean;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.wxonline_item_service, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    protected void onBindViewHolder(List<IData> items, int position, RecyclerView.ViewHolder holder, List<Object> payloads) {

        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.et_search.setOnClickListener((v) -> {
            // An empty Bundle is passed; the doctor-search screen gets no extras.
            Bundle bundle = new Bundle();
            ARouterUtils.navigation("/wxhome/FindDoctorActivity", bundle);
        });
        viewHolder.iv_yizhen.setOnClickListener((v) -> {

        });
        viewHolder.ll_jkwz.setOnClickListener((v) -> {
            Bundle bundle = new Bundle();
            // Health consult tile opens the consult screen with inquiryType 0 and type 0.
            bundle.putInt("inquiryType", 0);
            bundle.putInt("type", 0);
            ARouterUtils.navigation("/wxhome/OnlineConsultActivity", bundle);
        });
        viewHolder.ll_zxwz.setOnClickListener((v) -> {
            Bundle bundle = new Bundle();
            // This tile reuses a hospital screen, selected by type 2.
            bundle.putInt("type", 2);
            ARouterUtils.navigation("/wxhome/HomeHosActivity", bundle);

        });
        viewHolder.fzxf.setOnClickListener((v) -> {
            context.startActivity(new Intent(context, FurtherConsultationAty.class));
        });
        viewHolder.ll_zxyf.setOnClickListener((v) -> {

        });
        viewHolder.ll_dzcf.setOnClickListener((v) -> {
            // These routes are called without a Bundle, unlike the tiles above.
            ARouterUtils.navigation("/wxpersonal/MyPrescriptionActivity");
        });
        viewHolder.ll_yytx.setOnClickListener((v) -> {
            context.startActivity(new Intent(context, MedicationReminderActivity.class));
        });
        viewHolder.iv_msg.setOnClickListener((v) -> {
            ARouterUtils.navigation("/wxpersonal/MsgBoxActivity");
        });

    }

    public void setData(List<ServiceBean> beans) {
        // Non-empty input replaces the stored list. Null or empty input appends one blank
        // ServiceBean without clearing, so two such calls on an empty list leave two entries.
        if (beans != null && beans.size() > 0) {
            list.clear();
            list.addAll(beans);
        }else
        {
            list.add(new ServiceBean());
        }
    }

    /**
     * 刷新小红点
     *
     * @param s
     */
    public void refRedDot(int s) {
        // Any positive count shows the dot; zero or negative hides it with GONE, so it takes no
        // layout space.
        if (s > 0) {
            // Builds a throwaway ViewHolder around the stored view just to look up iv_red_dot,
            // which repeats every findViewById in the constructor.
            new ViewHolder(view).iv_red_dot.setVisibility(View.VISIBLE);
        } else {
            new ViewHolder(view).iv_red_dot.setVisibility(View.GONE);
        }
    }

    /**
     * Caches the panel's child views, looked up once per inflated item so binding need not search
     * again.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView iv_yizhen;
        private EditText et_search;
        private ImageView iv_msg;
        private ImageView iv_red_dot;
        private LinearLayout ll_jkwz;
        private LinearLayout ll_zxwz;
        private LinearLayout fzxf;
        private LinearLayout ll_zxyf;
        private LinearLayout ll_dzcf;
        private LinearLayout ll_yytx;


        public ViewHolder(View itemView) {
            super(itemView);
            iv_yizhen = itemView.findViewById(R.id.iv_yizhen);
            et_search = itemView.findViewById(R.id.et_search);
            iv_msg = itemView.findViewById(R.id.iv_msg);
            iv_red_dot = itemView.findViewById(R.id.iv_red_dot);

            ll_jkwz = itemView.findViewById(R.id.ll_jkwz);
            ll_zxwz = itemView.findViewById(R.id.ll_zxwz);
            fzxf = itemView.findViewById(R.id.fzxf);
            ll_zxyf = itemView.findViewById(R.id.ll_zxyf);
            ll_dzcf = itemView.findViewById(R.id.ll_dzcf);
            ll_yytx = itemView.findViewById(R.id.ll_yytx);
        }
    }
}
