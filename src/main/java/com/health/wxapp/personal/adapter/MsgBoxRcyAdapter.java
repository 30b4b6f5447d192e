/*
 * Displays message notices in a RecyclerView and routes each tap to a matching screen.
 * onBindViewHolder fills a row from the shared data list and shows a red dot while getIread is 0.
 * A tap on the delete icon goes to the onClick callback. A tap on the row first posts a read
 * update through updateRead and then navigates. Rows with msgType -1 are routed by serviceType,
 * using fields parsed from their businessParameters JSON string, while every other row opens the
 * chat screen directly. setData, addData and clear change the list and then redraw every row.
 */
package com.health.wxapp.personal.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.JsonObject;
import com.health.wxapp.personal.R;
import com.health.wxapp.personal.aty.EPrescribingActivity;
import com.health.wxapp.personal.bean.MsgBox;
import com.health.zc.commonlibrary.arouter.ARouterUtils;
import com.health.zc.commonlibrary.config.ComJsonBean;
import com.health.zc.commonlibrary.config.PrefUtils;
import com.health.zc.commonlibrary.constants.NetConstants;
import com.health.zc.commonlibrary.utils.AppUtils;
import com.health.zc.commonlibrary.utils.EncryptUtils;
import com.health.zc.commonlibrary.utils.GsonUtils;
import com.health.zc.commonlibrary.utils.StringUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class MsgBoxRcyAdapter extends RecyclerView.Adapter<MsgBoxRcyAdapter.ViewHolder> {

    /**
     * Every bind and getItemCount read this list. It starts empty, so an adapter built with the
     * one-argument constructor shows zero rows until setData or addData is called.
     */
    private List<MsgBox> data = new ArrayList<>();
    private Context context;

    public MsgBoxRcyAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list itself, not a copy, so later setData, addData and clear calls modify
     * that same list.
     */
    public MsgBoxRcyAdapter(Context context, List<MsgBox> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so that the RecyclerView, not the parent, attaches the inflated
        // row.
        View view = LayoutInflater.from(context).inflate(R.layout.wxpersonal_msg_box_item_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The notice icon is set first. Glide below then swaps in its placeholder and the loaded
        // head image for this recycled view.
        holder.riv_header.setImageResource(R.mipmap.ic_notice);
        holder.tv_msg_title.setText(data.get(position).getTitle());
        holder.tv_msg_time.setText(data.get(position).getDate());
        // msgType 5 rows show a fixed bracketed label in place of the message body.
        if (data.get(position).getMsgType() == 5) {
            holder.tv_msg_content.setText("[复诊建议]");
        } else {
            holder.tv_msg_content.setText(data.get(position).getBody());
        }

        // Both branches set visibility because holders are recycled. Without the GONE branch, a
        // read row could keep the dot left by an earlier unread row.
        if (data.get(position).getIread() == 0) {
            holder.iv_red_dot.setVisibility(View.VISIBLE);
        } else {
            holder.iv_red_dot.setVisibility(View.GONE);
        }

        // Passes this row's serviceId, serviceType and chatId to the listener from setOnClick,
        // which must be registered before any delete tap.
        holder.iv_del.setOnClickListener(v -> click.del(data.get(position).getServiceId(),
                data.get(position).getServiceType(), data.get(position).getChatId()));


        // The same drawable serves as placeholder and error image, so an empty or failing head URL
        // still shows the default doctor head.
        RequestOptions options = new RequestOptions().placeholder(R.drawable.ic_doc_h_d)
                .error(R.drawable.ic_doc_h_d).fitCenter();

        // For msgType -1, the stored head path is appended to a fixed media base URL. Other rows
        // resolve their path through AppUtils.loadUrl.
        if (data.get(position).getMsgType() == -1) {
            Glide.with(context).load("https://media-store.example/" +
                    data.get(position).getHeadUrl()).apply(options).into(holder.riv_header);
        } else {
            Glide.with(context).load(AppUtils.loadUrl(data.get(position).getHeadUrl()))
                    .apply(options).into(holder.riv_header);
        }


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The read update is fired first and not awaited, so navigation below happens
                // whatever the server replies.
                updateRead(data.get(position).getServiceId(), data.get(position).getServiceType());
                // For rows other than msgType -1, doctorId comes straight from the MsgBox and no
                // business parameters are parsed.
                if (data.get(position).getMsgType() != -1) {//打开聊天窗口
                    Bundle bundle = new Bundle();
                    bundle.putLong("serviceId", data.get(position).getServiceId());
                    bundle.putLong("memberId", data.get(position).getMemberId());
                    bundle.putLong("doctorId", data.get(position).getDoctorId());
                    bundle.putInt("serviceType", data.get(position).getServiceType());
                    ARouterUtils.navigation("/nim/P2PImActivity", bundle);
                } else {
                    // businessParameters is parsed only when it is non-empty and not the literal
                    // text "null". A parse exception is logged and leaves the parsed object null,
                    // so the branches below that need it return without navigating.
                    MsgBox.BusinessParameters be = null;
                    if (!StringUtils.isEmpty(data.get(position).getBusinessParameters())
                            && !"null".equals(data.get(position).getBusinessParameters())) {
                        try {
                            JsonObject d = GsonUtils.getRootJsonObject(data.get(position).getBusinessParameters());
                            be = GsonUtils.JsonObjectToBean(d, MsgBox.BusinessParameters.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // For serviceType 0 to 4, doctorId comes from the parsed parameters rather
                    // than from the row. The other chat extras still come from the MsgBox.
                    if (data.get(position).getServiceType() == 0 || data.get(position).getServiceType() == 1
                            || data.get(position).getServiceType() == 2 || data.get(position).getServiceType() == 3
                            || data.get(position).getServiceType() == 4) {//打开聊天窗口
                        if (be == null) return;
                        Bundle bundle = new Bundle();
                        bundle.putLong("serviceId", data.get(position).getServiceId());
                        bundle.putLong("memberId", data.get(position).getMemberId());
                        bundle.putLong("doctorId", be.getDoctorId());
                        bundle.putInt("serviceType", data.get(position).getServiceType());
                        ARouterUtils.navigation("/nim/P2PImActivity", bundle);
                    } else if (data.get(position).getServiceType() == 5) {//打开电子处方
                        // clinicId exists only in the parsed parameters, so the screen cannot open
                        // without them.
                        if (be == null) return;
                        Intent intent = new Intent(context, EPrescribingActivity.class);
                        intent.putExtra("clinicId", be.getClinicId());
                        context.startActivity(intent);
                    } else if (data.get(position).getServiceType() == 6) {//跳转预约挂号结果页
                        // The appointment result screen is keyed by the id from the parsed
                        // parameters.
                        if (be == null) return;
                        Bundle bundle = new Bundle();
                        bundle.putLong("id", be.getId());
                        ARouterUtils.navigation("/wxhome/YYGHSucInfoActivity", bundle);
                    } else if (data.get(position).getServiceType() == 17) {//跳转到就诊人交费列表
                        // This branch needs no parsed parameters, because it passes only the row's
                        // memberId. Any serviceType not matched here does nothing beyond the read
                        // update.
                        Bundle bundle = new Bundle();
                        bundle.putLong("memberId", data.get(position).getMemberId());
                        ARouterUtils.navigation("/wxhome/PaymentClinicActivity", bundle);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void addData(List<MsgBox> mData) {
        // Appends and redraws every row. No range-specific notify is used, so existing rows rebind
        // as well.
        data.addAll(mData);
        notifyDataSetChanged();
    }

    public void setData(List<MsgBox> mData) {
        // Clearing before adding lets the new list replace the old one. If mData is the adapter's
        // own list, for example the one given to the constructor, clear empties it first, so
        // addAll adds nothing and the result is empty.
        data.clear();
        data.addAll(mData);
        notifyDataSetChanged();
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    /**
     * Looks up the row's views once per holder, so that binding does not search the view tree
     * again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_msg_title, tv_msg_content, tv_msg_time;
        private RoundedImageView riv_header;
        private ImageView iv_red_dot, iv_del;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_msg_title = itemView.findViewById(R.id.tv_msg_title);
            tv_msg_content = itemView.findViewById(R.id.tv_msg_content);
            riv_header = itemView.findViewById(R.id.riv_header);
            tv_msg_time = itemView.findViewById(R.id.tv_msg_time);
            iv_red_dot = itemView.findViewById(R.id.iv_red_dot);
            iv_del = itemView.findViewById(R.id.iv_del);
        }
    }

    /**
     * Set by setOnClick and read only when a delete icon is tapped.
     */
    private onClick click;

    public interface onClick {
        /**
         * chatId is a boxed Long and is passed exactly as getChatId returns it.
         */
        void del(long serviceId, int serviceType, Long chatId);
    }

    public void setOnClick(onClick click) {
        this.click = click;
    }


    /**
     * Marks one message as read. It builds a JSON body with opsId and messageType and wraps it
     * with the updateRead URI in ComJsonBean. The resulting string is encrypted with
     * EncryptUtils.enData and posted with the stored token as the Authorization header.
     */
    private void updateRead(long serviceId, int serviceType) {
        JsonObject j = new JsonObject();
        j.addProperty("opsId", serviceId);
        j.addProperty("messageType", serviceType);

        ComJsonBean c = ComJsonBean.getInstance().setBody(j).setUri(NetConstants.updateRead);
        PostRequest<String> postRequest = OkGo.<String>post("https://app-server.example/api")
                .headers("Authorization", PrefUtils.getInstance().getToken()).upJson(EncryptUtils.enData(c.toString()));

        // Only onSuccess is handled. A code of 1 is success and 401 calls AppUtils.reLogin. Other
        // codes and parse exceptions change nothing but a stack trace.
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JsonObject d = GsonUtils.getRootJsonObject(response.body());
                    int code = GsonUtils.getKeyValue(d, "code").getAsInt();
                    if (code != 1) {
                        if (code == 401) {
                            AppUtils.reLogin();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
