/*
 * Shows live or group chat messages in a RecyclerView, inflating every row from one shared layout.
 * On bind, the entry's JSON body is parsed into a TeamBodyBean. Type 0 messages show their text,
 * with emoji rendered through MoonUtil, plus the sender's avatar; every other type hides the
 * message container. Each position reports its own view type, and the add, set and clear helpers
 * change the backing list and redraw it completely.
 */
package com.health.zc.nim.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.health.zc.commonlibrary.utils.AppUtils;
import com.health.zc.commonlibrary.utils.FormatUtils;
import com.health.zc.commonlibrary.utils.GsonUtils;
import com.health.zc.nim.R;
import com.health.zc.nim.aty.BigImageShowActivity;
import com.health.zc.nim.bean.TeamBodyBean;
import com.netease.nim.uikit.business.session.emoji.MoonUtil;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;

import java.util.ArrayList;
import java.util.List;

public class LiveRcyAdapter extends RecyclerView.Adapter<LiveRcyAdapter.ViewHolder> {


    /**
     * Backing list; the two-argument constructor stores the caller's list itself, so the mutators
     * below change that list.
     */
    private List<TeamBodyBean> data = new ArrayList<>();

    private Context context;

    /**
     * Only this constructor measures the screen through setWidth.
     */
    public LiveRcyAdapter(Context context) {
        this.context = context;
        setWidth();
    }

    public LiveRcyAdapter(Context context, List<TeamBodyBean> data) {
        this.context = context;
        this.data = data ;
    }

    /**
     * Width bounds in pixels, derived from the screen width by setWidth; they stay 0 if it has not
     * run.
     */
    private int mMaxIItemWidth;
    private int mMinItemWidth;
    /**
     * Caches the avatar, message text and content container found in nim_live_msg_item, so binding
     * does not repeat the lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private HeadImageView iv_chat_imagr_left;//左边头像
        private TextView tv_chat_receive_message;//接收的消息


        private LinearLayout ll_msg;//内容

        public ViewHolder(View itemView) {
            super(itemView);


            iv_chat_imagr_left=(HeadImageView)itemView.findViewById(R.id.iv_chat_imagr_left);
            tv_chat_receive_message=(TextView) itemView.findViewById(R.id.tv_chat_receive_message);
            ll_msg=(LinearLayout)itemView.findViewById(R.id.ll_msg);
        }
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
         View view= LayoutInflater.from(context).inflate(R.layout.nim_live_msg_item,parent,false);
         ViewHolder viewHolder=new  ViewHolder(view);
         return viewHolder;
    }

    private View mAnimView;
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        //获取最真实的索引
        final int layoutPosition = holder.getLayoutPosition();
        // Uses the layout position rather than the position argument, and parses the body again
        // from JSON on every bind.
        String bodyJson=data.get(layoutPosition).getBody();
        //数据解析
        TeamBodyBean body = GsonUtils.JsonObjectToBean(GsonUtils.getRootJsonObject(bodyJson), TeamBodyBean.class);


        switch (body.getMsgType()){
            case 0: //文本
                holder.ll_msg.setVisibility(View.VISIBLE);
                holder.tv_chat_receive_message.setVisibility(View.VISIBLE);
                MoonUtil.identifyFaceExpression(context, holder.tv_chat_receive_message, body.getMsg(), 0);

                if (body.getMsgType()==100||body.getMsgType()==11||body.getMsgType()==99){
                    holder.iv_chat_imagr_left.setVisibility(View.GONE);
                }else {
                    holder.iv_chat_imagr_left.setVisibility(View.VISIBLE);

                    // Member type 3 loads the icon with Glide, centre-cropped into a circle, with
                    // the group header image as placeholder and error image; other members go
                    // through HeadImageView.loadAvatar.
                    if (body.getMemberType()==3){
                        RequestOptions requestOption = new RequestOptions()
                                .placeholder(R.mipmap.ic_group_header)
                                .error(R.mipmap.ic_group_header)
                                .centerCrop()
                                .circleCrop();
                        Glide.with(context).load(FormatUtils.checkEmpty(AppUtils.loadUrl(body.getRoomMemberIco()))).apply(requestOption).into(holder.iv_chat_imagr_left);


                    }else {
                        holder.iv_chat_imagr_left.loadAvatar(body.getRoomMemberIco());

                    }
                }





                break;

            // Hides the entire content container for non-text types; the text case sets it back to
            // visible because a holder can be rebound.
            default:
                holder.ll_msg.setVisibility(View.GONE);
                break;

        }

    }


    @Override
    public int getItemCount() {

        return data.size();
    }

    @Override
    public int getItemViewType(int position) {

        // Returning the position gives every row a distinct view type, so RecyclerView only reuses
        // a holder for the same position.
        return   position;
    }

    //显示大图操作
    private void showLargeImage(ImageView imageView, String imgUrl) {
        // A tap opens BigImageShowActivity with the image URL under "path" and type 1.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("path", imgUrl);
                intent.putExtra("type", 1);
                intent.setClass(context, BigImageShowActivity.class);
                context.startActivity(intent);

            }
        });

    }


    /**
     * Takes 60% and 18.75% of the default display width. For example, 1080 px gives 648, and 202
     * after the int cast truncates 202.5.
     */
    private void setWidth() {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        mMaxIItemWidth = (int) (outMetrics.widthPixels * 0.6f);

        mMinItemWidth = (int) (outMetrics.widthPixels * 0.1875f);
    }

    /**
     * 添加数据列表
     */
    public void addData(List<TeamBodyBean> mData) {
        data.addAll(mData);
        notifyDataSetChanged();

    }

    /**
     * 添加数据item
     */
    public void addItemData(TeamBodyBean mData) {
        data.add(mData);
        notifyDataSetChanged();
    }

    /**
     * 覆盖数据列表
     */
    public void setData(List<TeamBodyBean> mData) {
        // Clears before copying, so passing the adapter's own list would leave it empty.
        data.clear();
        data.addAll(mData);
        notifyDataSetChanged();
    }

    /**
     * 清空数据列表
     */
    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    /**
     * 头布局添加数据
     */
    public void addHeaderData(List<TeamBodyBean> mData) {
        // Puts the new entries ahead of the current ones, which shifts every existing position, so
        // the whole list is redrawn.
        data.addAll(0, mData);
        notifyDataSetChanged();
    }

    /**
     * 最后一条数据的位置
     */

    public int getBottomDataPosition() {
        // Returns 0 for both an empty list and a single item; otherwise it returns size minus one.
        if (getItemCount() == 0) {
            return 0;
        } else
            return getItemCount() - 1;
    }
}
