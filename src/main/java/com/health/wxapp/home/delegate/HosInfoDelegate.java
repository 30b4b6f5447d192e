/*
 * Renders the hospital introduction row: the hospital icon, its introduction text parsed as HTML,
 * and a more link to HospitalInfoAcy. The delegate owns one HosBean that setData fills and
 * onBindViewHolder reads. The row therefore reflects whatever was copied in before its most recent
 * bind.
 */
package com.health.wxapp.home.delegate;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.health.wxapp.home.R;
import com.health.wxapp.home.aty.HospitalInfoAcy;
import com.health.wxapp.home.bean.HosBean;
import com.health.zc.commonlibrary.delegate.AdapterDelegate;
import com.health.zc.commonlibrary.delegate.IData;
import com.health.zc.commonlibrary.utils.AppUtils;
import com.health.zc.commonlibrary.utils.FormatUtils;

import java.util.List;

public class HosInfoDelegate extends AdapterDelegate<IData> {
    private Context context;
    private View view;
    /**
     * Starts empty and is updated in place by setData rather than replaced.
     */
    private HosBean hosBean = new HosBean();

    public HosInfoDelegate(Context activity) {
        this.context = activity;
    }

    @Override
    protected boolean isForViewType(@NonNull List<IData> items, int position) {
        return items.get(position) instanceof HosBean;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.wxhome_item_hos_info, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull List<IData> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // 请求失败占位图片
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.ic_default_item)
                .error(R.mipmap.ic_default_item)
                .centerCrop();

        // The icon is center-cropped and shows the default item image both while loading and on
        // failure.
        Glide.with(context)
                .load(AppUtils.loadUrl(hosBean.getHosIcon()))
                .apply(options)
                .into(viewHolder.iv_hos);
        // The introduction goes through FormatUtils.checkEmpty, then Html.fromHtml renders its
        // markup as styled text.
        viewHolder.tv_content.setText(Html.fromHtml(FormatUtils.checkEmpty(hosBean.getHosIntroduction())));
        viewHolder.tv_more.setOnClickListener(v -> {
            // Without a hospital id the click does nothing, which is the case until setData
            // supplies one.
            if (hosBean.getHospitalId() == null) {
                return;
            }
            Intent intent = new Intent();
            intent.setClass(context, HospitalInfoAcy.class);
            intent.putExtra("id", hosBean.getHospitalId());
            context.startActivity(intent);
        });
    }

    /**
     * 设置数据
     */
    public void setData(HosBean bean) {
        // Copies three fields and triggers no redraw; bean must be non-null, and the new values
        // appear at the next bind.
        hosBean.setHospitalId(bean.getHospitalId());
        hosBean.setHosIcon(bean.getHosIcon());
        hosBean.setHosIntroduction(bean.getHosIntroduction());
    }

    // 控件取自最近一次创建的布局
    private class ViewHolder extends RecyclerView.ViewHolder {
        // icon
        private ImageView iv_hos = view.findViewById(R.id.iv_hos);
        // content
        private TextView tv_content = view.findViewById(R.id.tv_content);
        // more
        private TextView tv_more = view.findViewById(R.id.tv_more);

        /**
         * The field lookups run right after super(itemView), before this body, so view must
         * already hold the inflated row; onCreateViewHolder assigns it just before building the
         * holder.
         */
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

}
