/*
 * Renders a picture-and-text chat bubble from a BodyBean. bindHolder picks the side and the
 * avatars from direction versus role, then sets the text and the time. It then parses the url
 * field as a JSON array and fills up to three fixed image slots, and a tap on a slot opens
 * BigImageShowActivity on that picture's full link. getImgUrls pulls each entry's fileName, which
 * is used both for the thumbnail load and in the tap handler.
 */
package com.health.zc.nim.viewholder;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.health.zc.commonlibrary.utils.AppUtils;
import com.health.zc.commonlibrary.utils.FormatUtils;
import com.health.zc.commonlibrary.utils.GsonUtils;
import com.health.zc.commonlibrary.utils.TimeUtils;
import com.health.zc.nim.R;
import com.health.zc.nim.aty.BigImageShowActivity;
import com.health.zc.nim.bean.BodyBean;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.impl.NimUIKitImpl;

/**
 * 图文
 */
public class MsgViewHolderPicText extends IMsgViewHolderBase {
    /**
     * Kept across binds. With the default 0, direction 0 draws on the right and any other
     * direction draws on the left.
     */
    private int role;


    private TextView message_item_time;
    /*左侧头像*/
    private HeadImageView message_item_portrait_left;
    /*右侧头像*/
    private HeadImageView message_item_portrait_right;

    /**
     * 内容
     */
    private LinearLayout message_item_body;
    private TextView tv_tw_main_suit;

    /**
     * 标签
     */
    private TextView tv_base_info;
    /*图片list*/
    private LinearLayout ll_tw_pic;
    private ImageView iv_tw_pic_1;
    private ImageView iv_tw_pic_2;
    private ImageView iv_tw_pic_3;

    /**
     * Caches the text views and the three picture slots. The layout must provide every id, or the
     * first bind that touches a missing view fails.
     */
    public MsgViewHolderPicText(View itemView) {
        super(itemView);

        message_item_time = itemView.findViewById(R.id.message_item_time);
        message_item_portrait_left = itemView.findViewById(R.id.message_item_portrait_left);
        message_item_portrait_right = itemView.findViewById(R.id.message_item_portrait_right);
        message_item_body = itemView.findViewById(R.id.message_item_body);
        tv_tw_main_suit = itemView.findViewById(R.id.tv_tw_main_suit);
        tv_base_info = itemView.findViewById(R.id.tv_base_info);
        ll_tw_pic = itemView.findViewById(R.id.ll_tw_pic);
        iv_tw_pic_1 = itemView.findViewById(R.id.iv_tw_pic_1);
        iv_tw_pic_2 = itemView.findViewById(R.id.iv_tw_pic_2);
        iv_tw_pic_3 = itemView.findViewById(R.id.iv_tw_pic_3);
    }

    /**
     * Binds one picture and text message: the text from getMsg, and up to three pictures from the
     * JSON array text in getUrl. Side and avatars follow the direction != role rule, with role 1
     * putting the member icon on the left.
     */
    public void bindHolder(BodyBean bodyBean, int direction, String time) {
        // Example: role 0 and direction 1 differ, so the message goes left and, since role is not
        // 1, shows the small doctor icon. With role 1 and direction 1 the values are equal, so it
        // goes right, again with the small doctor icon.
        if (direction != role) {
            message_item_portrait_left.setVisibility(View.VISIBLE);
            message_item_portrait_right.setVisibility(View.INVISIBLE);
            if (role == 1){
                message_item_portrait_left.loadAvatar(bodyBean.getMemberIco());
            }else {
                message_item_portrait_left.loadAvatar(AppUtils.loadSmallUrl(bodyBean.getDoctorIco()));
            }
        } else {
            message_item_portrait_left.setVisibility(View.INVISIBLE);
            message_item_portrait_right.setVisibility(View.VISIBLE);
            if (role == 1){
                message_item_portrait_right.loadAvatar(AppUtils.loadSmallUrl(bodyBean.getDoctorIco()));
            }else {
                message_item_portrait_right.loadAvatar(bodyBean.getMemberIco());
            }

        }

        layoutDirection(direction);
        tv_tw_main_suit.setText(bodyBean.getMsg());
        message_item_time.setVisibility(View.VISIBLE);
        // getDataNow2 is evaluated on every bind, because it is passed as an argument before
        // checkEmpty looks at time.
        message_item_time.setText(FormatUtils.checkEmpty(time, TimeUtils.getDataNow2()));

        // A null or empty url, or one of at most two characters such as "[]", hides the whole
        // picture strip and skips parsing. Anything longer is handed to GsonUtils as JSON array
        // text.
        if (TextUtils.isEmpty(bodyBean.getUrl())||bodyBean.getUrl().length()<=2){
            ll_tw_pic.setVisibility(View.GONE);
        }else {
            //图片list
            JsonArray arry = GsonUtils.getRootJsonArray(bodyBean.getUrl());
            ll_tw_pic.setVisibility(View.VISIBLE);
            // Clears the image and tap handler of all three slots before filling them. When these
            // views are bound again to a message with fewer pictures, the unfilled slots then show
            // nothing and ignore taps instead of keeping the earlier message's content.
            iv_tw_pic_1.setImageDrawable(null);
            iv_tw_pic_1.setOnClickListener(null);
            iv_tw_pic_2.setImageDrawable(null);
            iv_tw_pic_2.setOnClickListener(null);
            iv_tw_pic_3.setImageDrawable(null);
            iv_tw_pic_3.setOnClickListener(null);
            // Only indexes 0 to 2 fill a slot, and entries from the fourth on pass through the
            // loop without effect. With two entries, slot three stays empty from the clearing
            // above.
            for (int i = 0; i < arry.size(); i++) {
                if (i == 0) {
                    // The link is a fixed prefix plus the entry's fileName. If getImgUrls cannot
                    // read the key, it yields an empty string and the prefix alone is loaded.
                    // Glide.with(getContext()) binds the request to that context.
                    Glide.with(getContext()).load("https://media.example/" + getImgUrls(arry.get(0).getAsJsonObject(), "fileName")).into(iv_tw_pic_1);
                    // Rebuilds the same link at tap time from the captured array, then starts
                    // BigImageShowActivity with it under "path" and with type 1.
                    iv_tw_pic_1.setOnClickListener(v -> {
                        Intent intent = new Intent();
                        intent.putExtra("path", "https://media.example/" + getImgUrls(arry.get(0).getAsJsonObject(), "fileName"));
                        intent.putExtra("type", 1);
                        intent.setClass(getContext(), BigImageShowActivity.class);
                        getContext().startActivity(intent);
                    });

                } else if (i == 1) {
                    Glide.with(getContext()).load("https://media.example/" + getImgUrls(arry.get(1).getAsJsonObject(), "fileName")).into(iv_tw_pic_2);
                    // Same as slot one, but it reads the second array entry.
                    iv_tw_pic_2.setOnClickListener(v -> {
                        Intent intent = new Intent();
                        intent.putExtra("path", "https://media.example/" + getImgUrls(arry.get(1).getAsJsonObject(), "fileName"));
                        intent.putExtra("type", 1);
                        intent.setClass(getContext(), BigImageShowActivity.class);
                        getContext().startActivity(intent);
                    });

                } else if (i == 2) {
                    Glide.with(getContext()).load("https://media.example/" + getImgUrls(arry.get(2).getAsJsonObject(), "fileName")).into(iv_tw_pic_3);
                    // Same as slot one, but it reads the third array entry.
                    iv_tw_pic_3.setOnClickListener(v -> {
                        Intent intent = new Intent();
                        intent.putExtra("path", "https://media.example/" + getImgUrls(arry.get(2).getAsJsonObject(), "fileName"));
                        intent.putExtra("type", 1);
                        intent.setClass(getContext(), BigImageShowActivity.class);
                        getContext().startActivity(intent);
                    });

                }
            }

        }

        message_item_body.setOnClickListener(v -> {


        });
    }

    public void setRole(int role) {
        this.role = role;
    }

    /**
     * Uses the same direction != role test as bindHolder, so the bubble's side, background, text
     * colors and mirrored 15dp and 10dp padding match the avatar side.
     */
    private void layoutDirection(int direction) {
        if (direction != role) {
            setGravity(message_item_body, Gravity.LEFT);
            message_item_body.setBackgroundResource(NimUIKitImpl.getOptions().messageLeftBackground);
            tv_tw_main_suit.setTextColor(getContext().getResources().getColor(R.color.font_333));
            tv_base_info.setTextColor(getContext().getResources().getColor(R.color.font_999));
            message_item_body.setPadding(ScreenUtil.dip2px(15), ScreenUtil.dip2px(8), ScreenUtil.dip2px(10), ScreenUtil.dip2px(8));
        } else {
            setGravity(message_item_body, Gravity.RIGHT);
            message_item_body.setBackgroundResource(NimUIKitImpl.getOptions().messageRightBackground);
            tv_tw_main_suit.setTextColor(Color.WHITE);
            tv_base_info.setTextColor(Color.WHITE);
            message_item_body.setPadding(ScreenUtil.dip2px(10), ScreenUtil.dip2px(8), ScreenUtil.dip2px(15), ScreenUtil.dip2px(8));
        }
    }

    /**
     * Casts to FrameLayout.LayoutParams, so message_item_body must be a direct child of a
     * FrameLayout or this throws ClassCastException.
     */
    protected final void setGravity(View view, int gravity) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
        layoutParams.gravity = gravity;
    }



    /**
     * 图片连接
     *
     * @param jsonObject
     * @param key
     * @return
     */
    private String getImgUrls(JsonObject jsonObject, String key) {
        String imgUrl = "";
        // Any exception thrown by the key lookup or by getAsString is printed and swallowed, so
        // the caller gets the empty default instead of an error.
        try {
            imgUrl = GsonUtils.getKeyValue(jsonObject, key).getAsString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imgUrl;
    }
}
