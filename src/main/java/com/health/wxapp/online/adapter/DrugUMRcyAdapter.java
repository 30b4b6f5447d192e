/*
 * Shows the editable medication lines of a prescription, one row per PrescriptionRec.RpListBean,
 * with drug name, route, single dose plus unit and frequency filled in, and the item's times drawn
 * as deletable tags. Taps never change the data here. Deleting a row, picking a time or removing a
 * time tag is reported through OnItemClick with the row index, plus the tag index for a tag. Any
 * change to what is shown therefore goes through setData, addData or clear, each of which calls
 * notifyDataSetChanged.
 */
package com.health.wxapp.online.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.health.wxapp.online.R;
import com.health.wxapp.online.bean.PrescriptionRec;
import com.health.zc.commonlibrary.utils.FormatUtils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>描述：处方单 用药明细 不良反应反馈</p>
 */
public class DrugUMRcyAdapter extends RecyclerView.Adapter<DrugUMRcyAdapter.ViewHolder> {
    private Context context;
    /**
     * With the two-argument constructor this is the caller's own list instance, so addData,
     * setData and clear change that list as well.
     */
    private List<PrescriptionRec.RpListBean> data = new ArrayList<>(); //绑定的数据源

    /**
     * Must be set before any row is tapped, because the row and tag listeners call it without a
     * null check.
     */
    private OnItemClick onItemClick;
    /**
     * Overwritten on every bind, so it refers only to the tag adapter of the most recently bound
     * row; each TagFlowLayout keeps its own through setAdapter.
     */
    private TagAdapter<String> adapter;

    //定义一个有参的构造函数
    public DrugUMRcyAdapter(Context context) {
        this.context = context;
    }

    public DrugUMRcyAdapter(Context context, List<PrescriptionRec.RpListBean> data) {
        this.context = context;
        this.data = data;

    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.wxonline_drug_um_item_layout, parent, false);
        return new ViewHolder(view);

    }


    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.et_drugName.setText(FormatUtils.checkEmpty(data.get(position).getItemname()));
        holder.et_fyff.setText(FormatUtils.checkEmpty(data.get(position).getItemroute()));
        // Dose and unit are joined with no separator; for example, "0.5" and "g" show as "0.5g".
        holder.et_dcyl.setText(FormatUtils.checkEmpty(data.get(position).getItemsingledose())+FormatUtils.checkEmpty(data.get(position).getItemsingledoseunit()));
        holder.et_yypl.setText(FormatUtils.checkEmpty(data.get(position).getItemfrequency()));

        /**
         * 删除指定项
         */
        holder.iv_img.setOnClickListener(view -> onItemClick.del(position));

        // Only reports the row; the owner decides how the new time reaches the item's times and
        // calls setData to redraw.
        holder.et_time.setOnClickListener(view -> onItemClick.setTime(position));

        // A new TagAdapter is built over this item's getTimes() list on each bind, so a recycled
        // holder never keeps another row's tags.
        adapter = new TagAdapter<String>(data.get(position).getTimes()) {
            @Override
            public View getView(FlowLayout parent, int i, String o) {
                //第二个参数的tag布局可定制
                View view = LayoutInflater.from(context).inflate(R.layout.wxonline_form_tag_item, holder.tag_flowLayout, false);
                TextView textView = view.findViewById(R.id.tv_text);
                ImageView image = view.findViewById(R.id.iv_delete);
                textView.setText(o);
                // Empty time strings still get a tag view, but it is set to GONE so it does not
                // appear.
                if (TextUtils.isEmpty(o)){
                    view.setVisibility(View.GONE);
                }else {
                    view.setVisibility(View.VISIBLE);
                }
                image.setVisibility(View.VISIBLE);

                //执行删除本tag操作
                image.setOnClickListener(v -> onItemClick.delTime(position,i));
                return view;
            }
        };

        holder.tag_flowLayout.setAdapter(adapter);


    }

    /**
     * 获取数据长度
     */
    @Override
    public int getItemCount() {
        return data.size();
    }

    //一个RecyclerView.ViewHolder对象就是一个item的布局对象
    public class ViewHolder extends RecyclerView.ViewHolder {
        private EditText et_drugName;
        private EditText et_fyff;
        private EditText et_dcyl;
        private EditText et_yypl;
        private EditText et_time;
        private ImageView iv_img;
        private TagFlowLayout tag_flowLayout;

        //根据id找到控件
        public ViewHolder(View itemView) {
            super(itemView);
            et_drugName = itemView.findViewById(R.id.et_drugName);
            et_fyff = itemView.findViewById(R.id.et_fyff);
            et_dcyl = itemView.findViewById(R.id.et_dcyl);
            et_yypl = itemView.findViewById(R.id.et_yypl);
            et_time = itemView.findViewById(R.id.et_time);
            iv_img = itemView.findViewById(R.id.iv_img);
            tag_flowLayout = itemView.findViewById(R.id.tag_flowLayout);
        }
    }

    //添加数据
    public void addData(List<PrescriptionRec.RpListBean> mData) {
        this.data.addAll(mData);
        notifyDataSetChanged();
    }

    //自定义一个方法。初始化数据
    public void setData(List<PrescriptionRec.RpListBean> mData) {
        // Clears before copying, so passing the adapter's own list as mData leaves the list empty.
        this.data.clear();
        this.data.addAll(mData);
        notifyDataSetChanged();
    }

    //清空数据
    public void clear() {
        this.data.clear();
        notifyDataSetChanged();
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }


    /**
     * Row-level callbacks: position is the row index, and position2 is the tag index within that
     * row's times.
     */
    public interface OnItemClick{
        void del(int position);
        void setTime(int position);
        void delTime(int position,int position2);
    }

}
