/*
 * Renders a prescription message as a chat bubble. bindHolder picks the side and avatar by
 * comparing direction with role and styles the bubble. It then decodes the JSON string in the
 * message into a CFMsgBean and fills up to five labelled rows from it, hiding those with no data.
 * A tap opens SuggestionDialog with role and the prescription's clinic id. setRole must run before
 * bindHolder, since role is 0 until then.
 */
package com.health.zc.nim.viewholder;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.health.zc.commonlibrary.utils.AppUtils;
import com.health.zc.commonlibrary.utils.FormatUtils;
import com.health.zc.commonlibrary.utils.GsonUtils;
import com.health.zc.commonlibrary.utils.TimeUtils;
import com.health.zc.nim.R;
import com.health.zc.nim.bean.BodyBean;
import com.health.zc.nim.bean.CFMsgBean;
import com.health.zc.nim.widget.SuggestionDialog;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.impl.NimUIKitImpl;

public class MsgViewHolderFZ extends IMsgViewHolderBase {

    /**
     * Besides choosing sides and avatars, role is handed to SuggestionDialog when the bubble is
     * tapped.
     */
    private int role;//1 doc ; 0 nor

    //header
    private TextView message_item_time;
    private HeadImageView message_item_portrait_left;
    private HeadImageView message_item_portrait_right;
    private LinearLayout message_item_body;
    //content
    private TextView tv_fz_time;
    private TextView tv_fz_person;
    private TextView tv_fz_zd;
    private TextView tv_fz_doctor;
    private TextView tv_fz_rp;
    private TextView tv_base_info;

    public MsgViewHolderFZ(View itemView) {
        super(itemView);

        message_item_time = itemView.findViewById(R.id.message_item_time);
        message_item_portrait_left = itemView.findViewById(R.id.message_item_portrait_left);
        message_item_portrait_right = itemView.findViewById(R.id.message_item_portrait_right);
        message_item_body = itemView.findViewById(R.id.message_item_body);
        tv_fz_time = itemView.findViewById(R.id.tv_fz_time);
        tv_fz_person = itemView.findViewById(R.id.tv_fz_person);
        tv_fz_zd = itemView.findViewById(R.id.tv_fz_zd);
        tv_fz_doctor = itemView.findViewById(R.id.tv_fz_doctor);
        tv_fz_rp = itemView.findViewById(R.id.tv_fz_rp);
        tv_base_info = itemView.findViewById(R.id.tv_base_info);
    }

    /**
     * Example: with role 0, direction 0 puts the bubble on the right with the member icon, and
     * direction 1 puts it on the left with the doctor icon through loadSmallUrl. With role 1,
     * direction 0 goes left with the member icon and direction 1 goes right with the doctor icon.
     */
    public void bindHolder(BodyBean bodyBean, int direction, String time) {
        if (direction != role) {
            message_item_portrait_left.setVisibility(View.VISIBLE);
            message_item_portrait_right.setVisibility(View.INVISIBLE);
            if (role == 1)
                message_item_portrait_left.loadAvatar(bodyBean.getMemberIco());
            else
                message_item_portrait_left.loadAvatar(AppUtils.loadSmallUrl(bodyBean.getDoctorIco()));
        } else {
            message_item_portrait_right.setVisibility(View.VISIBLE);
            message_item_portrait_left.setVisibility(View.INVISIBLE);
            if (role == 1)
                message_item_portrait_right.loadAvatar(AppUtils.loadSmallUrl(bodyBean.getDoctorIco()));
            else
                message_item_portrait_right.loadAvatar(bodyBean.getMemberIco());
        }

        // Styling runs before the msg check, so a null msg still gets its side and colours. It
        // then returns before the rows, time label and click listener are touched, so those keep
        // whatever they showed before.
        layoutDirection(direction);
        final CFMsgBean fzMsgBean;
        String msg = bodyBean.getMsg();
        if(msg == null){
            return;
        }else{
            // msg holds JSON text, which is parsed into a JsonObject and then mapped onto
            // CFMsgBean through GsonUtils.
            JsonObject jsonObject = GsonUtils.getRootJsonObject(msg);
            fzMsgBean = GsonUtils.JsonObjectToBean(jsonObject, CFMsgBean.class);
        }

        // Each row follows the same rule: when its field is null or empty (TextUtils.isEmpty
        // treats both alike) the row becomes GONE, otherwise it is shown with a label prefix.
        if(!TextUtils.isEmpty(fzMsgBean.getOpeningTime())){
            tv_fz_time.setVisibility(View.VISIBLE);
            tv_fz_time.setText("开方时间：" + fzMsgBean.getOpeningTime());
        }else{
            tv_fz_time.setVisibility(View.GONE);
        }
        
        if(!TextUtils.isEmpty(fzMsgBean.getMemberName())){
            tv_fz_person.setVisibility(View.VISIBLE);
            // Only the name is tested. Gender goes through AppUtils.getGender and age is appended
            // as given. Example: name A and age 30 give "患者信息：A", a space, the gender text, a
            // space, then "30岁".
            tv_fz_person.setText("患者信息：" + fzMsgBean.getMemberName() + " " +
                    AppUtils.getGender(fzMsgBean.getGender()) + " " +
                    fzMsgBean.getAge() + "岁");
        }else{
            tv_fz_person.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(fzMsgBean.getAssessmentcontent())){
            tv_fz_zd.setVisibility(View.VISIBLE);
            tv_fz_zd.setText("诊断：" + fzMsgBean.getAssessmentcontent());
        }else{
            tv_fz_zd.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(fzMsgBean.getDoctor())){
            tv_fz_doctor.setVisibility(View.VISIBLE);
            tv_fz_doctor.setText("处方医生：" + fzMsgBean.getDoctor());
        }else{
            tv_fz_doctor.setVisibility(View.GONE);
        }

        // Null and empty lists both hide the row. Only the first item is shown, as its name and
        // spec separated by two spaces, so a list of three drugs still shows one line.
        if(fzMsgBean.getRp() != null && fzMsgBean.getRp().size() > 0){
            tv_fz_rp.setVisibility(View.VISIBLE);
            tv_fz_rp.setText("RP：" + fzMsgBean.getRp().get(0).getItemname() + "  " + fzMsgBean.getRp().get(0).getItemspec());
        }else{
            tv_fz_rp.setVisibility(View.GONE);
        }

        message_item_time.setVisibility(View.VISIBLE);
        message_item_time.setText(FormatUtils.checkEmpty(time, TimeUtils.getDataNow2()));

        // role is read when tapped, not when bound. fzMsgBean is fixed for this bind.
        message_item_body.setOnClickListener(v -> {
            // Each tap builds a new dialog from the context, role and the clinic id decoded during
            // this bind.
            SuggestionDialog suggestionDialog = new SuggestionDialog(getContext(), role, fzMsgBean.getClinicId());
            suggestionDialog.show();
        });
    }

    /**
     * Returns the value under key as a string, or the empty string when the lookup or the string
     * conversion throws. The exception is only printed.
     */
    private String getImgUrls(JsonObject jsonObject, String key){
        String urls = "";
        try {
            JsonElement keyValue = GsonUtils.getKeyValue(jsonObject, key);
            urls = keyValue.getAsString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return urls;
    }

    public void setRole(int role) {
        this.role = role;
    }

    /**
     * 调整布局
     */
    private void layoutDirection(int direction) {
        // Applies the same mirrored styling as the education bubble, but to all five content rows.
        // The left side uses font_333 with 15dp left padding, and the right side uses white with
        // 15dp right padding. tv_base_info is font_999 on the left.
        if (direction != role) {
            //左边
            setGravity(message_item_body, Gravity.LEFT);

            message_item_body.setBackgroundResource(NimUIKitImpl.getOptions().messageLeftBackground);
            tv_fz_time.setTextColor(getContext().getResources().getColor(R.color.font_333));
            tv_fz_person.setTextColor(getContext().getResources().getColor(R.color.font_333));
            tv_fz_zd.setTextColor(getContext().getResources().getColor(R.color.font_333));
            tv_fz_doctor.setTextColor(getContext().getResources().getColor(R.color.font_333));
            tv_fz_rp.setTextColor(getContext().getResources().getColor(R.color.font_333));
            tv_base_info.setTextColor(getContext().getResources().getColor(R.color.font_999));
            int left = ScreenUtil.dip2px(15);
            int right = ScreenUtil.dip2px(10);
            int top = ScreenUtil.dip2px(8);
            int bottom = ScreenUtil.dip2px(8);

            message_item_body.setPadding(left, top, right, bottom);

        } else {
            //右边
            setGravity(message_item_body, Gravity.RIGHT);

            message_item_body.setBackgroundResource(NimUIKitImpl.getOptions().messageRightBackground);
            tv_fz_time.setTextColor(Color.WHITE);
            tv_fz_person.setTextColor(Color.WHITE);
            tv_fz_zd.setTextColor(Color.WHITE);
            tv_fz_doctor.setTextColor(Color.WHITE);
            tv_fz_rp.setTextColor(Color.WHITE);
            tv_base_info.setTextColor(Color.WHITE);
            int left = ScreenUtil.dip2px(10);
            int right = ScreenUtil.dip2px(15);
            int top = ScreenUtil.dip2px(8);
            int bottom = ScreenUtil.dip2px(8);

            message_item_body.setPadding(left, top, right, bottom);

        }
    }

    /**
     * Casts to FrameLayout.LayoutParams, so the body must sit in a FrameLayout. The gravity is
     * changed in place and applies on the next layout pass.
     */
    protected final void setGravity(View view, int gravity) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
        layoutParams.gravity = gravity;
    }


}
