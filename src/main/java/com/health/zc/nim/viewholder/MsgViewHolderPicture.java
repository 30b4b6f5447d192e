/*
 * Binds an image chat message into a row with two avatar slots, a time label and a thumbnail, from
 * one of three data shapes. A BodyBean is placed by comparing direction with role; a doc list item
 * or a TeamBodyBean is placed by a boolean. Each bind picks which avatar shows, aligns the body
 * through setGravity on its FrameLayout params, loads the small image into the thumbnail with
 * Glide and wires a click that opens BigImageShowActivity on the full-size image. Both image
 * addresses come from getUrl, which reads one key from the first object of a JSON array string,
 * and both get the same fixed host prefix.
 */
package com.health.zc.nim.viewholder;

import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.health.zc.commonlibrary.utils.AppUtils;
import com.health.zc.commonlibrary.utils.FormatUtils;
import com.health.zc.commonlibrary.utils.GsonUtils;
import com.health.zc.commonlibrary.utils.TimeUtils;
import com.health.zc.nim.R;
import com.health.zc.nim.aty.BigImageShowActivity;
import com.health.zc.nim.bean.BodyBean;
import com.health.zc.nim.bean.ChatMsgListBean;
import com.health.zc.nim.bean.TeamBodyBean;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.common.ui.imageview.MsgThumbImageView;

/**
 * 图片消息 Holder
 */

public class MsgViewHolderPicture extends IMsgViewHolderBase {
    private TextView message_item_time;
    private HeadImageView message_item_portrait_left;
    private HeadImageView message_item_portrait_right;

    private LinearLayout message_item_body;

    /**
     * Same rule as the other holders: a direction unequal to role means left. It is 0 until
     * setRole is called.
     */
    private int role;
    private TextView message_item_nickname;
    private MsgThumbImageView message_item_thumb_thumbnail;

    public MsgViewHolderPicture(View view) {
        super(view);
        this.message_item_time = view.findViewById(R.id.message_item_time);
        this.message_item_portrait_left = view.findViewById(R.id.message_item_portrait_left);
        this.message_item_portrait_right = view.findViewById(R.id.message_item_portrait_right);
        this.message_item_body = view.findViewById(R.id.message_item_body);

        // Only bindHolderFp sets this label's text and visibility; bindHolder and bindHolderDoc
        // leave it as the previous bind left it.
        this.message_item_nickname = view.findViewById(R.id.message_item_nickname);
        // Found through the base class getView and cast, so the view with this id in the layout
        // must be a MsgThumbImageView or the constructor throws ClassCastException.
        this.message_item_thumb_thumbnail = (MsgThumbImageView) getView(R.id.message_item_thumb_thumbnail);
    }

    @Override
    public void bindHolder(BodyBean body, int direction, String date) {

        // With role 1, the left shows the member icon raw and the right shows the doctor icon
        // through loadSmallUrl; otherwise they swap.
        if (direction != role) {//左
            message_item_portrait_left.setVisibility(View.VISIBLE);
            message_item_portrait_right.setVisibility(View.INVISIBLE);

            if (role == 1) {
                message_item_portrait_left.loadAvatar(body.getMemberIco());
            } else {
                message_item_portrait_left.loadAvatar(AppUtils.loadSmallUrl(body.getDoctorIco()));
            }
        } else {//右
            message_item_portrait_left.setVisibility(View.INVISIBLE);
            message_item_portrait_right.setVisibility(View.VISIBLE);
            if (role == 1) {
                message_item_portrait_right.loadAvatar(AppUtils.loadSmallUrl(body.getDoctorIco()));
            } else {
                message_item_portrait_right.loadAvatar(body.getMemberIco());
            }

        }

        message_item_time.setVisibility(View.VISIBLE);
        message_item_time.setText(FormatUtils.checkEmpty(date, TimeUtils.getDataNow2()));
        // Here layoutDirection only moves the body left or right; this holder changes no
        // background, colour or padding.
        layoutDirection(direction);
        // The thumbnail uses the smallFileName key. If getUrl finds no '[' or fails, it returns an
        // empty string and Glide is asked for the bare host prefix.
        Glide.with(getContext())
                .load("https://oss.example/" + getUrl(body.getUrl(), "smallFileName"))
                .into(message_item_thumb_thumbnail);
        // The click target uses the fileName key, the full-size image. Each bind replaces the
        // thumbnail's listener, so a click always opens the image from the latest bind.
        showLargeImage(message_item_thumb_thumbnail, "https://oss.example/" + getUrl(body.getUrl(),"fileName"));
    }

    /**
     * Ignores role: me true puts the avatar and body on the left, false on the right. Both sides
     * show getDocIcon through loadSmallUrl, and gravity is set directly instead of through
     * layoutDirection.
     */
    public void bindHolderDoc(ChatMsgListBean.ObjectBean.PageBean.ListBean body, boolean me, String date) {

        if (me) {
            message_item_portrait_left.setVisibility(View.VISIBLE);
            message_item_portrait_right.setVisibility(View.INVISIBLE);
            message_item_portrait_left.loadAvatar(AppUtils.loadSmallUrl(body.getDocIcon()));
            setGravity(message_item_body, Gravity.LEFT);
        } else {
            message_item_portrait_left.setVisibility(View.INVISIBLE);
            message_item_portrait_right.setVisibility(View.VISIBLE);
            message_item_portrait_right.loadAvatar(AppUtils.loadSmallUrl(body.getDocIcon()));
            setGravity(message_item_body, Gravity.RIGHT);
        }

        message_item_time.setVisibility(View.VISIBLE);
        message_item_time.setText(FormatUtils.checkEmpty(date, TimeUtils.getDataNow2()));
        Glide.with(getContext())
                .load("https://oss.example/" + getUrl(body.getFile_urls(), "smallFileName"))
                .into(message_item_thumb_thumbnail);
        showLargeImage(message_item_thumb_thumbnail, "https://oss.example/" + getUrl(body.getFile_urls(), "fileName"));
    }

    /**
     * me true is the left side and also shows the sender's nickname. There, memberType 3 sends the
     * icon through loadSmallUrl and other types load it as given. The right side hides the
     * nickname with GONE, so it takes no space, and always uses loadSmallUrl.
     */
    @Override
    public void bindHolderFp(TeamBodyBean body, boolean me, String date) {

        if (me) {
            message_item_portrait_left.setVisibility(View.VISIBLE);
            message_item_portrait_right.setVisibility(View.INVISIBLE);
            message_item_nickname.setVisibility(View.VISIBLE);
            message_item_nickname.setText(FormatUtils.checkEmpty(body.getChatRoomMemberName()));
            if (body.getMemberType() == 3) {
                message_item_portrait_left.loadAvatar(AppUtils.loadSmallUrl(body.getRoomMemberIco()));
            } else {
                message_item_portrait_left.loadAvatar(body.getRoomMemberIco());
            }
            setGravity(message_item_body, Gravity.LEFT);
        } else {
            message_item_portrait_left.setVisibility(View.INVISIBLE);
            message_item_portrait_right.setVisibility(View.VISIBLE);
            message_item_nickname.setVisibility(View.GONE);
            message_item_portrait_right.loadAvatar(AppUtils.loadSmallUrl(body.getRoomMemberIco()));
            setGravity(message_item_body, Gravity.RIGHT);
        }

        message_item_time.setVisibility(View.VISIBLE);
        message_item_time.setText(FormatUtils.checkEmpty(date, TimeUtils.getDataNow2()));
        Glide.with(getContext())
                .load("https://oss.example/" + getUrl(body.getFileUrls(), "smallFileName"))
                .into(message_item_thumb_thumbnail);
        showLargeImage(message_item_thumb_thumbnail, "https://oss.example/" + getUrl(body.getFileUrls(), "fileName"));

    }

    public void setRole(int role) {
        this.role = role;
    }

    /**
     * 特殊布局FrameLayout
     *
     * @param direction
     */
    private void layoutDirection(int direction) {
        // With role 1, direction 2 goes left and direction 1 goes right. With role still 0, any
        // nonzero direction goes left.
        if (direction != role) {
            setGravity(message_item_body, Gravity.LEFT);
        } else {
            setGravity(message_item_body, Gravity.RIGHT);
        }
    }

    /**
     * Casts to FrameLayout.LayoutParams, so message_item_body must sit directly in a FrameLayout.
     * The params object is changed in place and is not passed back through setLayoutParams.
     */
    protected final void setGravity(View view, int gravity) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        params.gravity = gravity;
    }

    /**
     * Returns the string under key name in the first object of a JSON array string. For example,
     * [{"fileName":"a.jpg","smallFileName":"a_s.jpg"}] with name smallFileName gives a_s.jpg. A
     * null string, a string without '[', or any exception gives an empty string.
     */
    private String getUrl(String url, String name) {
        String imgUrl = "";
        try {
            // The '[' test is the only check before parsing. A string that holds '[' but is not a
            // JSON array throws, and the catch below turns that into an empty result.
            if (url != null && url.contains("[")) {
                JsonArray jsonArray = GsonUtils.getRootJsonArray(url);
                // Only index 0 is read, so any further images in the array are never shown. An
                // empty array throws here and is caught.
                JsonElement smallFileName = GsonUtils.getKeyValue(jsonArray.get(0).getAsJsonObject(), name);
                imgUrl = smallFileName.getAsString();
                Log.i("url--->", url + "");
                Log.i("imgUrl--->", imgUrl);
                Log.i("imgUrl--->", "https://oss.example/" + imgUrl);
            }

        } catch (Exception e) {
            // Every failure, including a missing key whose lookup cannot be read as a string, ends
            // here and leaves imgUrl as the empty string.
            e.printStackTrace();
        }
        return imgUrl;
    }

    /**
     * Binds the click to the URL captured when this is called. It builds an explicit Intent on the
     * holder's context with the URL under the path extra and the int 1 under type.
     */
    private void showLargeImage(ImageView imageView, final String imgUrl) {
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("path", imgUrl);
                intent.putExtra("type",1);
                intent.setClass(getContext(), BigImageShowActivity.class);
                getContext().startActivity(intent);
            }
        });
    }
}
