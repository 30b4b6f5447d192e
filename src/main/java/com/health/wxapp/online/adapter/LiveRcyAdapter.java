/*
 * Shows a list of chat messages in which each entry's body is a JSON string that is parsed again
 * at bind time and shown only if it is a type 0 text message; every other type hides its row.
 * getItemViewType returns the position itself, so every position gets its own view type and
 * holder. The list is changed through addData, addItemData, addHeaderData, setData and clear, and
 * each of them calls notifyDataSetChanged for a full rebind. getBottomDataPosition gives the index
 * of the last entry, for example to scroll to it.
 */
package com.health.wxapp.online.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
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
import com.health.wxapp.online.R;
import com.health.wxapp.online.bean.TeamBodyBean;
import com.health.zc.commonlibrary.utils.AppUtils;
import com.health.zc.commonlibrary.utils.FormatUtils;
import com.health.zc.commonlibrary.utils.GsonUtils;

import java.util.ArrayList;
import java.util.List;

public class LiveRcyAdapter extends RecyclerView.Adapter<LiveRcyAdapter.ViewHolder> {
    /**
     * Backing list; the two-argument constructor replaces it with the caller's list itself, so the
     * mutators below also change that list.
     */
    private List<TeamBodyBean> data=new ArrayList<>();
    private Context context;
    private View mAnimView;
    private int mMaxIItemWidth; // item显示的最大宽度
    private int mMinItemWidth; // item显示的最小宽度

    public LiveRcyAdapter(Context context) {
        this.context = context;
        // Only this constructor computes the width bounds; the two-argument one leaves both at 0.
        setWidth();
    }
    public LiveRcyAdapter(Context context, List<TeamBodyBean> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.wxonline_live_msg_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        //设置不重用控件View position 有多少个 就有多少不一样的控件view
        int layoutPosition = holder.getLayoutPosition();
        // The stored bean only carries a JSON body, which is parsed into a second TeamBodyBean
        // that holds the real message type, text and sender fields.
        String bodyjson=data.get(layoutPosition).getBody();
        TeamBodyBean body= GsonUtils.JsonObjectToBean(GsonUtils.getRootJsonObject(bodyjson),TeamBodyBean.class);
        // Type 0 is the only type that is shown; the default branch hides the whole row for every
        // other type.
        switch (body.getMsgType())
        {
            case 0:
                holder.ll_msg.setVisibility(View.VISIBLE);
                 holder.tv_chat_receive_message.setVisibility(View.VISIBLE);
                 holder.tv_chat_receive_message.setText(body.getMsg());
                 // Types 100, 11 and 99 hide the avatar.
                 if (body.getMsgType()!=100&&body.getMsgType()!=11&&body.getMsgType()!=99)
                 {
                     holder.iv_chat_imagr_left.setVisibility(View.VISIBLE);
                     RequestOptions options = new RequestOptions()
                             .placeholder(R.drawable.ic_doc_h_d)
                             .error(R.drawable.ic_doc_h_d)
                             .centerCrop().circleCrop();
                     // Member type 3 is drawn left-aligned with its avatar, on a green bubble with
                     // white text, and its icon path goes through AppUtils.loadUrl first. Every
                     // other member type is right-aligned on a white bubble with the avatar hidden
                     // and its icon loaded as given.
                     if (body.getMemberType()==3)
                     {
                         Glide.with(context).load(FormatUtils.checkEmpty(AppUtils.loadUrl(body.getRoomMemberIco()))).apply(options).into(holder.iv_chat_imagr_left);
                         // Gravity, visibility, colour and background are all set in both
                         // branches, so a reused holder keeps none of its old look.
                         holder.ll_msg.setGravity(Gravity.LEFT);
                         holder.iv_chat_imagr_left.setVisibility(View.VISIBLE);
                         holder.tv_chat_receive_message.setTextColor(context.getResources().getColor(R.color.white));
                         holder.tv_chat_receive_message.setBackgroundResource(R.drawable.green_shape);
                     }else {
                         Glide.with(context).load(FormatUtils.checkEmpty(body.getRoomMemberIco())).apply(options).into(holder.iv_chat_imagr_left);
                         holder.ll_msg.setGravity(Gravity.RIGHT);
                         holder.iv_chat_imagr_left.setVisibility(View.GONE);
                         holder.tv_chat_receive_message.setTextColor(context.getResources().getColor(R.color.font_333));
                         holder.tv_chat_receive_message.setBackgroundResource(R.drawable.white_rectangle_r10_shape);
                     }
                 }else {
                     holder.iv_chat_imagr_left.setVisibility(View.GONE);
                 }

//                文字消息
                break;
            default:
                holder.ll_msg.setVisibility(View.GONE);
                break;
        }

    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    /**
     * RecyclerView reuses holders only within the same view type, so returning the position makes
     * onCreateViewHolder run once for each new position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Bounds are fixed fractions of the screen width. For example, a 1080 px wide screen gives a
     * maximum of 648 and a minimum of 202, since 1080 × 0.1875 = 202.5 and the cast truncates it.
     */
    private void setWidth() {
        WindowManager wm = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        mMaxIItemWidth = (int) (outMetrics.widthPixels * 0.6f);
        mMinItemWidth = (int) (outMetrics.widthPixels * 0.1875f);
    }

    public void addData(List<TeamBodyBean> mData){
        data.addAll(mData);
        notifyDataSetChanged();
    }
    public void addItemData(TeamBodyBean mData){
        data.add(mData);
        notifyDataSetChanged();
    }
    public void setData(List<TeamBodyBean> mData){
        data.clear();
        data.addAll(mData);
        notifyDataSetChanged();
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }
    /**
     * Inserts the given entries at the front and keeps their order, so older history can be put
     * above what is already shown.
     */
    public void addHeaderData(List<TeamBodyBean> mData){
        data.addAll(0,mData);
        notifyDataSetChanged();
    }
    /**
     * Returns 0 for an empty list as well as for a single entry; with 5 entries it returns 4.
     */
    public int getBottomDataPosition(){
        int bottomDataPosition = 0;

        if (getItemCount() == 0){
            bottomDataPosition = 0;
        }else {
            bottomDataPosition = getItemCount() - 1;
        }

        return bottomDataPosition;
    }
    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_chat_imagr_left;
        private TextView tv_chat_receive_message;
        private LinearLayout ll_msg;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_chat_imagr_left = (ImageView) itemView.findViewById(R.id.iv_chat_imagr_left);
            tv_chat_receive_message = (TextView) itemView.findViewById(R.id.tv_chat_receive_message);
            ll_msg = (LinearLayout) itemView.findViewById(R.id.ll_msg);
        }
    }


}
