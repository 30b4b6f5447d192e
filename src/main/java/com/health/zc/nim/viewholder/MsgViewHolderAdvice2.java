/*
 * Binds an advice card that shows only a title, taken from serviceType, with a generic fallback.
 * bindHolder picks the bubble side and avatar by comparing type with role, and layoutDirection
 * repeats that test for styling. The click listener branches on role at tap time. Role 1 navigates
 * with ARouterUtils and a Bundle of service and member data. Every other role opens
 * SuggestionDialog. setRole should be called before binding, and setMember before a tap with role
 * 1.
 */
package com.health.zc.nim.viewholder;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.health.zc.commonlibrary.arouter.ARouterUtils;
import com.health.zc.commonlibrary.utils.AppUtils;
import com.health.zc.commonlibrary.utils.FormatUtils;
import com.health.zc.commonlibrary.utils.GsonUtils;
import com.health.zc.commonlibrary.utils.TimeUtils;
import com.health.zc.nim.R;
import com.health.zc.nim.bean.BodyBean;
import com.health.zc.nim.widget.SuggestionDialog;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.impl.NimUIKitImpl;

/**
 * Advice card showing only a title. The bubble's side, its avatar and what a tap opens all depend
 * on role.
 */
public class MsgViewHolderAdvice2 extends IMsgViewHolderBase {

    /**
     * 控件
     */
    private TextView message_item_time;
    private HeadImageView message_item_portrait_left, message_item_portrait_right;
    private LinearLayout message_item_body;
    /**
     * other
     */
    private TextView tv_ad_tit,
            tv_base_info;

    /**
     * Stays 0 until setRole is called. It decides the bubble side and what a tap opens.
     */
    private int role;

    /**
     * Used only in the Bundle when role is 1, and read at click time, not bind time. They stay
     * null or 0 unless setMember was called first.
     */
    private String memberName;
    private int gender;
    private int age;

    public MsgViewHolderAdvice2(View itemView) {
        super(itemView);

        message_item_time = (TextView) itemView.findViewById(R.id.message_item_time);
        message_item_portrait_left = (HeadImageView) itemView.findViewById(R.id.message_item_portrait_left);
        message_item_portrait_right = (HeadImageView) itemView.findViewById(R.id.message_item_portrait_right);
        message_item_body = (LinearLayout) itemView.findViewById(R.id.message_item_body);


        tv_ad_tit = itemView.findViewById(R.id.tv_ad_tit);
        tv_base_info = itemView.findViewById(R.id.tv_base_info);
    }

    @Override
    public void bindHolder(BodyBean entity, int type, String time) {

        //设置头像
        if (type != role) {
            message_item_portrait_left.setVisibility(View.VISIBLE);
            message_item_portrait_right.setVisibility(View.INVISIBLE);
            // With role 1 the other party is the member, so the raw member icon goes left.
            // Otherwise the doctor icon, passed through loadSmallUrl, goes left. The else branch
            // mirrors this for the right side.
            if (role == 1) {
                message_item_portrait_left.loadAvatar(entity.getMemberIco());
            } else {
                message_item_portrait_left.loadAvatar(AppUtils.loadSmallUrl(entity.getDoctorIco()));
            }
        } else {
            // INVISIBLE keeps the hidden portrait's space, so the bubble inset stays the same on
            // both sides.
            message_item_portrait_left.setVisibility(View.INVISIBLE);
            message_item_portrait_right.setVisibility(View.VISIBLE);
            if (role == 1) {
                message_item_portrait_right.loadAvatar(AppUtils.loadSmallUrl(entity.getDoctorIco()));
            } else {
                message_item_portrait_right.loadAvatar(entity.getMemberIco());
            }
        }

        // Uses the same type and role test as the avatar code, keeping side and styling in step.
        layoutDirection(type);

        //时间
        message_item_time.setVisibility(View.VISIBLE);
        // getDataNow2 is evaluated on each bind, since it is a plain argument to checkEmpty.
        message_item_time.setText(FormatUtils.checkEmpty(time, TimeUtils.getDataNow2()));

        //数据解析
        switch (entity.getServiceType()) {
            case 0:
                tv_ad_tit.setText("咨询建议");
                break;
            case 1:
                tv_ad_tit.setText("问诊建议");
                break;
            case 2:
                tv_ad_tit.setText("复诊建议");
                break;
            case 3:
                tv_ad_tit.setText("续方建议");
                break;
            case 4:
                tv_ad_tit.setText("用药建议");
                break;
            default:
                // Any other value, such as 7, gets the generic title. Every bind therefore
                // overwrites the title, and a recycled holder never shows a stale one.
                tv_ad_tit.setText("医生建议");
                break;
        }

        //点击事件
        message_item_body.setOnClickListener(v -> {

            //判断了身份去接收数据
            if(role==1){
                // serviceId goes in as a long and serviceType as an int. The member fields are
                // copied from this holder when the tap happens.
                Bundle bundle=new Bundle();
                bundle.putInt("serviceType",entity.getServiceType());
                bundle.putLong("serviceId",entity.getServiceId());
                bundle.putString("memberName",memberName);
                bundle.putInt("gender",gender);
                bundle.putInt("age",age);
                ARouterUtils.navigation("/home/ConsultSuggestActivity",bundle);

            }else {
                // Taken for every role but 1, including the default 0 when setRole was never
                // called.
                SuggestionDialog dialog = new SuggestionDialog(getContext(), entity.getServiceId(), entity.getServiceType());
                dialog.show();
            }

        });

    }

    /**
     * Call this before bindHolder. A recycled holder keeps its previous role otherwise.
     */
    public void setRole(int role) {
        this.role = role;
    }

    /**
     * Left bubbles use the left background, font_333 title and font_999 info text, and padding of
     * 15dp left and 10dp right. Right bubbles turn both texts white and mirror the padding.
     */
    private void layoutDirection(int direction) {
        if (direction != role) {
            setGravity(message_item_body, Gravity.LEFT);
            message_item_body.setBackgroundResource(NimUIKitImpl.getOptions().messageLeftBackground);
            tv_ad_tit.setTextColor(getContext().getResources().getColor(R.color.font_333));
            tv_base_info.setTextColor(getContext().getResources().getColor(R.color.font_999));

            message_item_body.setPadding(ScreenUtil.dip2px(15), ScreenUtil.dip2px(8), ScreenUtil.dip2px(10), ScreenUtil.dip2px(8));
        } else {
            setGravity(message_item_body, Gravity.RIGHT);
            message_item_body.setBackgroundResource(NimUIKitImpl.getOptions().messageRightBackground);
            tv_ad_tit.setTextColor(Color.WHITE);
            tv_base_info.setTextColor(Color.WHITE);

            message_item_body.setPadding(ScreenUtil.dip2px(10), ScreenUtil.dip2px(8), ScreenUtil.dip2px(15), ScreenUtil.dip2px(8));
        }
    }

    /**
     * Casts to FrameLayout.LayoutParams, so message_item_body must be a direct child of a
     * FrameLayout. The gravity change waits for the next layout pass.
     */
    protected final void setGravity(View view, int gravity) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        params.gravity = gravity;
    }

    /**
     * Returns the key's string value, or "" if the lookup or getAsString throws.
     */
    private String getImgUrls(JsonObject object, String key) {
        String imgUrl = "";
        try {
            imgUrl = GsonUtils.getKeyValue(object, key).getAsString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return imgUrl;
    }

    /**
     * Overwrites all three values together. On a recycled holder, call it for each row, or a tap
     * sends the member of an earlier row.
     */
    public void setMember(String name,int gen,int age){
        this.memberName=name;
        this.gender=gen;
        this.age=age;
    }

}
