/*
 * Binds a doctor's advice card. Type 1 is the doctor's side, on the left with the doctor avatar.
 * Any other type is drawn on the right with no avatar. The title comes from serviceType. The body
 * is JSON text split into up to three labelled lines, each hidden when empty. A tap opens
 * SuggestionDialog for the message's service id and type. This holder has no role field, so the
 * side depends only on type.
 */
package com.health.zc.nim.viewholder;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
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

public class MsgViewHolderAdvice extends IMsgViewHolderBase {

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
            tv_ad_1,
            tv_ad_2,
            tv_ad_3;

    public MsgViewHolderAdvice(View itemView) {
        super(itemView);

        message_item_time = (TextView) itemView.findViewById(R.id.message_item_time);
        message_item_portrait_left = (HeadImageView) itemView.findViewById(R.id.message_item_portrait_left);
        message_item_portrait_right = (HeadImageView) itemView.findViewById(R.id.message_item_portrait_right);
        message_item_body = (LinearLayout) itemView.findViewById(R.id.message_item_body);


        tv_ad_tit = itemView.findViewById(R.id.tv_ad_tit);
        tv_ad_1 = itemView.findViewById(R.id.tv_ad_1);
        tv_ad_2 = itemView.findViewById(R.id.tv_ad_2);
        tv_ad_3 = itemView.findViewById(R.id.tv_ad_3);
    }

    @Override
    public void bindHolder(BodyBean entity, int type, String time) {

        //设置头像
        if (type == 1) {
            //不是我的消息
            message_item_portrait_left.setVisibility(View.VISIBLE);
            message_item_portrait_right.setVisibility(View.INVISIBLE);
            // Only the doctor icon is ever loaded. Type 1 is fixed as the doctor's left-hand side.
            message_item_portrait_left.loadAvatar(AppUtils.loadSmallUrl(entity.getDoctorIco()));
        } else {
            //是我的消息
            message_item_portrait_right.setVisibility(View.GONE);
            message_item_portrait_left.setVisibility(View.INVISIBLE);
        }

        // layoutDirection also tests type == 1, matching the avatar branch above.
        layoutDirection(type);

        //时间
        message_item_time.setVisibility(View.VISIBLE);
        // getDataNow2 runs on every bind as an argument, whether or not time is empty.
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
            // A serviceType outside 0 to 3 leaves the title untouched. A recycled holder then
            // keeps the title from its layout or from an earlier bind.
            default:
                break;
        }

        // getMsg is parsed as a JSON object with the keys mainsuit, assessmentcontent and
        // handlingOpinions. A body that cannot be parsed, or a missing or null key, gives the
        // empty string for that value.
        JsonObject objects = null;
        try {
            // If parsing throws, objects stays null, and each getImgUrls call below falls into its
            // own catch.
            objects = GsonUtils.getRootJsonObject(entity.getMsg());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String zs = getImgUrls(objects, "mainsuit");
        String cbzd = getImgUrls(objects, "assessmentcontent");
        String clyj = getImgUrls(objects, "handlingOpinions");

        // Each line sets its visibility in both branches because a recycled holder may have hidden
        // it before. A body holding only mainsuit shows just the 主诉 line, and the other two are
        // GONE.
        if (!"".equals(zs)) {
            tv_ad_1.setVisibility(View.VISIBLE);
            tv_ad_1.setText("主诉：" + zs);
        } else {
            tv_ad_1.setVisibility(View.GONE);
        }
        if (!"".equals(cbzd)) {
            tv_ad_2.setVisibility(View.VISIBLE);
            tv_ad_2.setText("初步诊断：" + cbzd);
        } else {
            tv_ad_2.setVisibility(View.GONE);
        }
        if (!"".equals(clyj)) {
            tv_ad_3.setVisibility(View.VISIBLE);
            tv_ad_3.setText("处理建议：" + clyj);
        } else {
            tv_ad_3.setVisibility(View.GONE);
        }

        //点击事件
        message_item_body.setOnClickListener(v -> {
            // The listener is replaced on each bind and captures this bind's entity, so a recycled
            // holder opens the current message's service, not an earlier one.
            SuggestionDialog dialog = new SuggestionDialog(getContext(), entity.getServiceId(), entity.getServiceType());
            dialog.show();
        });

    }


    /**
     * Left bubbles get a main_blue title, font_333 body lines, and padding of 15dp left and 10dp
     * right. Right bubbles make all four texts white and mirror the padding.
     */
    private void layoutDirection(int direction) {
        if (direction == 1) {
            setGravity(message_item_body, Gravity.LEFT);
            message_item_body.setBackgroundResource(NimUIKitImpl.getOptions().messageLeftBackground);
            tv_ad_tit.setTextColor(getContext().getResources().getColor(R.color.main_blue));
            tv_ad_1.setTextColor(getContext().getResources().getColor(R.color.font_333));
            tv_ad_2.setTextColor(getContext().getResources().getColor(R.color.font_333));
            tv_ad_3.setTextColor(getContext().getResources().getColor(R.color.font_333));

            message_item_body.setPadding(ScreenUtil.dip2px(15), ScreenUtil.dip2px(8), ScreenUtil.dip2px(10), ScreenUtil.dip2px(8));
        } else {
            setGravity(message_item_body, Gravity.RIGHT);
            message_item_body.setBackgroundResource(NimUIKitImpl.getOptions().messageRightBackground);
            tv_ad_tit.setTextColor(Color.WHITE);
            tv_ad_1.setTextColor(Color.WHITE);
            tv_ad_2.setTextColor(Color.WHITE);
            tv_ad_3.setTextColor(Color.WHITE);

            message_item_body.setPadding(ScreenUtil.dip2px(10), ScreenUtil.dip2px(8), ScreenUtil.dip2px(15), ScreenUtil.dip2px(8));
        }
    }

    /**
     * Requires the body's parent to be a FrameLayout, or the cast throws. The gravity is written
     * into the existing params in place.
     */
    protected final void setGravity(View view, int gravity) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        params.gravity = gravity;
    }

    /**
     * Yields the key's string value, or "" whenever the lookup or getAsString throws, as it does
     * for a nested object or array value.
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
}
