/*
 * Binds DoctorRecommend records into RecyclerView rows. Each row shows text fields, a rating,
 * three prices, a round avatar loaded with Glide and a flow of label tags. addData, setData and
 * clear change the list, and each calls notifyDataSetChanged so every row is rebound. Tapping a
 * row starts DoctorInfoActivity with that record's doctor id under the extra "id". With the
 * two-argument constructor the adapter keeps the caller's list itself, so those three methods
 * change that list too.
 */
package com.health.wxapp.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.health.wxapp.home.R;
import com.health.wxapp.home.aty.DoctorInfoActivity;
import com.health.wxapp.home.bean.DoctorRecommend;
import com.health.zc.commonlibrary.utils.AppUtils;
import com.health.zc.commonlibrary.utils.FormatUtils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

public class DoctorRecommendRcyAdapter extends RecyclerView.Adapter<DoctorRecommendRcyAdapter.ViewHolder> {
    /**
     * Starts empty, so the one-argument constructor gives a zero-count adapter until addData or
     * setData is called.
     */
    private List<DoctorRecommend> data=new ArrayList<>();
    private Context context;

    public DoctorRecommendRcyAdapter(Context context) {
        this.context = context;
    }

    public DoctorRecommendRcyAdapter(Context context, List<DoctorRecommend> data) {
        this.context = context;
        // Stores the reference, not a copy, so the caller and the adapter share one list.
        this.data = data;
    }

    @Override
    public DoctorRecommendRcyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false lets the item layout's own layout params
        // apply without adding the view; RecyclerView attaches it itself.
        View view= LayoutInflater.from(context).inflate(R.layout.wxhome_doctor_recommend_item,parent,false);
        return new DoctorRecommendRcyAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DoctorRecommendRcyAdapter.ViewHolder holder,final int position) {
        holder.tv_doc_name.setText(FormatUtils.checkEmpty(data.get(position).getDoctorName()));
        holder.tv_doc_position.setText(FormatUtils.checkEmpty(data.get(position).getTitle()));
        holder.tv_dept.setText(FormatUtils.checkEmpty(data.get(position).getDeptType()));
        holder.tv_hospital.setText(FormatUtils.checkEmpty(data.get(position).getHospitalName()));
        holder.tv_goods.setText(FormatUtils.checkEmpty(data.get(position).getDoctorGood()));
        // Unlike the other fields, the answer count passes "0" as a second argument to checkEmpty,
        // and then a fixed suffix is appended.
        holder.tv_problem_num.setText(FormatUtils.checkEmpty(data.get(position).getAnswerNumbers(),"0")+"条问题");
        holder.rb_pingfen.setRating(data.get(position).getAverageStart());
        // Each of the three prices gets its ¥ prefix outside checkEmpty, so the sign is added
        // whatever checkEmpty returns.
        holder.tv_price_tw.setText("¥"+FormatUtils.checkEmpty(data.get(position).getImageTextPrice()));
        holder.tv_price_tel.setText("¥"+FormatUtils.checkEmpty(data.get(position).getCallPrice()));
        holder.tv_price_video.setText("¥"+FormatUtils.checkEmpty(data.get(position).getVideoPrice()));

        // The same drawable serves as placeholder and error image; centerCrop runs before
        // circleCrop, so the avatar is cropped to fill and then clipped to a circle.
        RequestOptions options = new RequestOptions()
            .placeholder(R.drawable.ic_doc_h_d)
            .error(R.drawable.ic_doc_h_d)
            .centerCrop()
            .circleCrop();
        // AppUtils.loadUrl turns the stored icon value into what Glide loads; Glide.with(context)
        // ties the request to that context.
        Glide.with(context).load(AppUtils.loadUrl(data.get(position).getDoctorIcon())).apply(options).into(holder.iv_header);

        // The listener reads data.get(position) only when tapped, using the position captured at
        // bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.putExtra("id", data.get(position).getDoctorId());
                intent.setClass(context, DoctorInfoActivity.class);
                context.startActivity(intent);
            }
        });


        // AppUtils.split turns the labels value into the tag strings; a new TagAdapter is set on
        // every bind so a recycled row shows only this record's labels.
        final String[] strings = AppUtils.split(data.get(position).getLables());
        holder.tag_flowLayout.setAdapter(new TagAdapter<String>(strings) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.wxhome_tag_item, parent, false);
                tv.setText(s);
                return tv;
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * addData appends at the end, setData clears and then copies, and clear empties the list; each
     * refreshes every row.
     */
    public void addData(List<DoctorRecommend> mData) {
        data.addAll(mData);
        notifyDataSetChanged();
    }
    public void setData(List<DoctorRecommend> mData) {
        data.clear();
        data.addAll(mData);
        notifyDataSetChanged();
    }
    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    /**
     * Looks up each child view once per inflated row, so a rebind only sets values.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_header;
        private TextView tv_doc_name,tv_doc_position,tv_hao,tv_wen,tv_hospital,tv_dept,tv_goods,tv_problem_num;
        private RatingBar rb_pingfen;
        private TextView tv_price_tw,tv_price_tel,tv_price_video;
        private TagFlowLayout tag_flowLayout;
        public ViewHolder(View itemView) {
            super(itemView);

            iv_header=itemView.findViewById(R.id.iv_header);
            tv_doc_name=itemView.findViewById(R.id.tv_doc_name);
            tv_doc_position=itemView.findViewById(R.id.tv_doc_position);
            tv_hao=itemView.findViewById(R.id.tv_hao);
            tv_wen=itemView.findViewById(R.id.tv_wen);
            tv_hospital=itemView.findViewById(R.id.tv_hospital);
            tv_dept=itemView.findViewById(R.id.tv_dept);
            tv_goods=itemView.findViewById(R.id.tv_goods);
            rb_pingfen=itemView.findViewById(R.id.rb_pingfen);
            tv_problem_num=itemView.findViewById(R.id.tv_problem_num);
            tv_price_tw=itemView.findViewById(R.id.tv_price_tw);
            tv_price_tel=itemView.findViewById(R.id.tv_price_tel);
            tv_price_video=itemView.findViewById(R.id.tv_price_video);
            tag_flowLayout=itemView.findViewById(R.id.tag_flowLayout);
        }
    }
}
