/*
 * Renders the home list's banner row: a BGABanner carousel of Banner models plus two fixed image
 * tiles, and every click opens PhysicalExaminationAcy. onBindViewHolder and setData both push one
 * shared list of banners into the carousel. The delegate also keeps the last inflated row view, so
 * setData can refresh the carousel without a rebind. The list is never empty: it starts with one
 * default Banner and falls back to one when setData gets no items.
 */
package com.health.wxapp.home.delegate;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.health.wxapp.home.R;
import com.health.wxapp.home.aty.PhysicalExaminationAcy;
import com.health.wxapp.home.bean.Banner;
import com.health.zc.commonlibrary.delegate.AdapterDelegate;
import com.health.zc.commonlibrary.delegate.IData;
import com.health.zc.commonlibrary.utils.AppUtils;
import com.health.zc.commonlibrary.widget.RoundedCornersTransformation;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class BannerDelegate extends AdapterDelegate<IData> {
    private Context context;
    /**
     * Set by onCreateViewHolder to the last inflated row and stays null until the first row is
     * created; setData uses it to reach the carousel.
     */
    private View view;
    /**
     * Shared by every bind and by setData; keeping at least one entry lets the carousel show the
     * placeholder image before real data arrives.
     */
    private List<Banner> list = new ArrayList<>();

    public BannerDelegate(Context activity) {
        this.context = activity;
        // 设置默认轮播图
        list.add(new Banner());
    }

    @Override
    protected boolean isForViewType(@NonNull List<IData> items, int position) {
        return items.get(position) instanceof Banner;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.wxhome_item_banner, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull List<IData> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // banner轮播图
        viewHolder.banner_guide.setAdapter(new BGABanner.Adapter<ImageView, Banner>() {
            @Override
            public void fillBannerItem(BGABanner banner, ImageView itemView, Banner model, int position) {
                RoundedCornersTransformation tr = new RoundedCornersTransformation(20, 0, RoundedCornersTransformation.CornerType.TOP_LEFT);
                RoundedCornersTransformation tr1 = new RoundedCornersTransformation(20, 0, RoundedCornersTransformation.CornerType.TOP_RIGHT);
                RoundedCornersTransformation tr2 = new RoundedCornersTransformation(20, 0, RoundedCornersTransformation.CornerType.BOTTOM_LEFT);
                RoundedCornersTransformation tr3 = new RoundedCornersTransformation(20, 0, RoundedCornersTransformation.CornerType.BOTTOM_RIGHT);
                // CenterCrop runs first so the image fills the page, then four transformations
                // round one corner each, all with the same first two arguments.
                MultiTransformation<Bitmap> transformation = new MultiTransformation<>(new CenterCrop(), tr, tr1, tr2, tr3);
                // The same mipmap serves as placeholder and error image, so the default Banner and
                // a failed load look alike.
                RequestOptions options = RequestOptions.bitmapTransform(transformation)
                        .placeholder(R.mipmap.ic_banner_zc_round)
                        .error(R.mipmap.ic_banner_zc_round);
                Glide.with(context).load(AppUtils.loadUrl(model.getImageUrl())).apply(options).into(itemView);
                itemView.setOnClickListener(v -> {
                            // A page with an empty banner URL still gets a listener, but its click
                            // launches nothing.
                            if (!TextUtils.isEmpty(model.getBannerUrl())) {
                                Intent intent = new Intent(context, PhysicalExaminationAcy.class);
                                intent.putExtra("Url", model.getBannerUrl());
                                context.startActivity(intent);
                            }
                        }
                );
            }
        });

        // Pushes the shared list into the carousel with no tip texts, which is how the default
        // entry appears on the first bind.
        viewHolder.banner_guide.setData(list, null);

        // Both tiles open the same activity and differ only in the key extra: url_yj here, url_tj
        // below.
        viewHolder.riv_ycye.setOnClickListener(v -> {
            Intent intent = new Intent(context, PhysicalExaminationAcy.class);
            intent.putExtra("key", "url_yj");
            context.startActivity(intent);
        });

        viewHolder.riv_jktj.setOnClickListener(v -> {
            Intent intent = new Intent(context, PhysicalExaminationAcy.class);
            intent.putExtra("key", "url_tj");
            context.startActivity(intent);
        });
    }

    /**
     * 设置数据
     *
     * @param beans 轮播图列表
     */
    public void setData(List<Banner> beans) {
        // Non-empty input replaces the list, while null or empty input resets it to one default
        // Banner; for example, setData(null) leaves exactly one placeholder page.
        if (beans != null && beans.size() > 0) {
            list.clear();
            list.addAll(beans);
        } else {
            list.clear();
            list.add(new Banner());
        }
        // The new holder only serves to find the carousel again in the remembered row; before any
        // row exists, the data waits for the next bind.
        if (view != null) {
            ViewHolder viewHolder = new ViewHolder(view);
            viewHolder.banner_guide.setData(list, null);
        }
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        // banner
        private BGABanner banner_guide;
        private RoundedImageView riv_ycye;
        // 体检预约
        private RoundedImageView riv_jktj;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            banner_guide = itemView.findViewById(R.id.banner_guide);
            riv_ycye = itemView.findViewById(R.id.riv_ycye);
            riv_jktj = itemView.findViewById(R.id.riv_jktj);
        }
    }

}
