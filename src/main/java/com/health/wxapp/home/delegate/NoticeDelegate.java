/*
 * Builds the home page's header row for Notice items. The row has shortcut buttons, search, a
 * message-box entry with an unread badge, a hospital name and logo, and a rotating text strip. The
 * shortcut buttons open HomeHosActivity, each with a different "type" extra. setData turns MsgBox
 * titles and bodies into stringList, which the strip displays. The last inflated row is kept in
 * view, and setData, setMenu and refRedDot wrap it in a fresh ViewHolder to change widgets outside
 * binding. setMenu and refRedDot read view with no null check, so call them only after the row has
 * been created.
 */
package com.health.wxapp.home.delegate;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.health.wxapp.home.R;
import com.health.wxapp.home.aty.FindDoctorActivity;
import com.health.wxapp.home.aty.HomeHosActivity;
import com.health.wxapp.home.aty.NoticeActivity;
import com.health.wxapp.home.bean.MsgBox;
import com.health.wxapp.home.bean.Notice;
import com.health.zc.commonlibrary.arouter.ARouterUtils;
import com.health.zc.commonlibrary.delegate.AdapterDelegate;
import com.health.zc.commonlibrary.delegate.IData;
import com.health.zc.commonlibrary.utils.FormatUtils;
import com.health.zc.commonlibrary.widget.CustomTextSwitcher;

import java.util.ArrayList;
import java.util.List;

/**
 * 业务广播条
 */

public class NoticeDelegate extends AdapterDelegate<IData> {
    /**
     * The last inflated row, shared by the methods that update the header after binding.
     */
    private View view;
    private Context context;
    /**
     * Read by the strip's click handler. It is empty until setData runs, and afterwards it always
     * holds at least one item.
     */
    private List<MsgBox> list = new ArrayList<>();
    /**
     * The same list object is handed to the switcher in both onBindViewHolder and setData, and
     * setData clears and refills it in place.
     */
    List<String> stringList = new ArrayList<>();

    public NoticeDelegate(Context activity) {
        this.context = activity;
    }

    @Override
    protected boolean isForViewType(List<IData> items, int position) {
        return items.get(position) instanceof Notice;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // view must be set here before setData can rebuild the strip texts.
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.wxhome_item_notice, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(List<IData> items, int position, RecyclerView.ViewHolder holder, List<Object> payloads) {
        ViewHolder tabHolder = (ViewHolder) holder;
        //预约挂号
        tabHolder.ll_appointment.setOnClickListener(v -> {
            Intent intent = new Intent(context, HomeHosActivity.class);
            // The "type" extra selects the screen in HomeHosActivity: 1 here, and 3, 4 and 5 in
            // the handlers below.
            intent.putExtra("type", 1);
            context.startActivity(intent);
        });
        //缴费查询
        tabHolder.ll_payment_clinic.setOnClickListener(v -> {
            Intent intent = new Intent(context, HomeHosActivity.class);
            intent.putExtra("type", 3);
            context.startActivity(intent);
        });
        //报告查询
        tabHolder.ll_report.setOnClickListener(v -> {
            Intent intent = new Intent(context, HomeHosActivity.class);
            intent.putExtra("type", 4);
            context.startActivity(intent);
        });
        // The name is fixed text, and its click listener does nothing.
        tabHolder.tv_hospital.setText("示例医院");
        tabHolder.tv_hospital.setOnClickListener(v -> {
        });
        //设置头像
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.ic_hos_logo)
                .error(R.mipmap.ic_hos_logo)
                .centerCrop();
        // The launcher icon is loaded into the logo view, with the hospital logo as both
        // placeholder and error image. After this, the strip is bound to stringList and starts
        // switching with 6 * 1000 passed as the interval.
        Glide.with(context).load(R.mipmap.ic_launcher_round).apply(options).into(tabHolder.iv_hosLogo);
        //根据动画类型设置不同的进出动画
        tabHolder.customTextSwitcher.setInAnimation(R.anim.animation_down_up_in_animation)
                .setOutAnimation(R.anim.animation_down_up_out_animation)
                .bindData(stringList)
                .startSwitch(6 * 1000);
        //搜索
        tabHolder.et_search.setOnClickListener(v -> {
            context.startActivity(new Intent(context, FindDoctorActivity.class));
        });

        //健康询
        tabHolder.ll_healthInq.setOnClickListener(v -> {
            Intent intent = new Intent(context, HomeHosActivity.class);
            intent.putExtra("type", 5);
            context.startActivity(intent);
        });

        tabHolder.customTextSwitcher.setOnClickListener(v -> {
            if (null == list || list.size() == 0) {
                return;
            }
            // With 3 items and current index 5, this gives 2, then 1. Navigation below happens
            // whatever the index is.
            int index = tabHolder.customTextSwitcher.getCurrentIndex() % list.size();
            if (index > 0) {
                index = index - 1;
            }
            // Opens the message box by route path, the same target as rl_msg.
            ARouterUtils.navigation("/wxpersonal/MsgBoxActivity");
        });

        //消息盒子
        tabHolder.rl_msg.setOnClickListener(v -> {
            //不用登录
            ARouterUtils.navigation("/wxpersonal/MsgBoxActivity");
        });
        //更多
        tabHolder.iv_more.setOnClickListener(v -> {
            // Opens the full notice list.
            context.startActivity(new Intent(context, NoticeActivity.class));
        });
    }


    /**
     * A non-empty list replaces the contents. Null or empty leaves one default MsgBox. The texts are rebuilt only once the row exists. Before that, stringList stays as
     * it was.
     */
    public void setData(List<MsgBox> beans) {
        if (null != beans && beans.size() > 0) {
            list.clear();
            list.addAll(beans);
        } else {
            //默认数据
            MsgBox entity = new MsgBox();
            list.clear();
            list.add(entity);
        }
        if (null != view) {
            stringList.clear();
            for (int i = 0; i < list.size(); i++) {
                // Empty titles and bodies go through checkEmpty, and each pair is joined with a
                // full-width colon, so title "A" and body "B" become "A：B".
                String title = FormatUtils.checkEmpty(list.get(i).getTitle());
                String content = FormatUtils.checkEmpty(list.get(i).getBody());
                stringList.add(title + "：" + content);
            }
            // A fresh holder over the stored row reaches the same switcher widget outside
            // onBindViewHolder, and rebinding restarts switching on the new texts.
            ViewHolder tabHolder = new ViewHolder(view);
            tabHolder.customTextSwitcher.bindData(stringList).startSwitch(6 * 1000);
        }
    }

    /**
     * i is passed straight to setVisibility, so callers pass View.VISIBLE, View.INVISIBLE or
     * View.GONE.
     */
    public void setMenu(int i) {
        ViewHolder tabHolder = new ViewHolder(view);
        tabHolder.ll_healthInq.setVisibility(i);
    }

    public void refRedDot(int s) {
        // The badge shows 1 to 99 as the number (42 gives "42"), shows "···" for 100 and above,
        // and hides for 0 or negative counts.
        if (s > 0) {
            new ViewHolder(view).tv_red_dot.setVisibility(View.VISIBLE);
            if (s < 100)
                new ViewHolder(view).tv_red_dot.setText(s + "");
            else
                new ViewHolder(view).tv_red_dot.setText("···");
        } else {
            new ViewHolder(view).tv_red_dot.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike the map row's holder, every widget here is looked up in itemView inside the
     * constructor.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout ll_appointment;
        private LinearLayout ll_payment_clinic;
        private LinearLayout ll_report;
        private TextView tv_hospital;
        private CustomTextSwitcher customTextSwitcher;
        private LinearLayout ll_healthInq;
        private EditText et_search;
        private RelativeLayout rl_msg;
        private ImageView iv_msg;
        private TextView tv_red_dot;
        private ImageView iv_more;
        private ImageView iv_hosLogo;

        public ViewHolder(View itemView) {
            super(itemView);
            customTextSwitcher = (CustomTextSwitcher) itemView.findViewById(R.id.customTextSwitcher);
            ll_healthInq = (LinearLayout) itemView.findViewById(R.id.ll_healthInq);
            ll_report = (LinearLayout) itemView.findViewById(R.id.ll_report);
            ll_payment_clinic = (LinearLayout) itemView.findViewById(R.id.ll_payment_clinic);
            ll_appointment = (LinearLayout) itemView.findViewById(R.id.ll_appointment);
            tv_hospital = (TextView) itemView.findViewById(R.id.tv_hospital);
            et_search = itemView.findViewById(R.id.et_search);
            rl_msg = itemView.findViewById(R.id.rl_msg);
            iv_msg = itemView.findViewById(R.id.iv_msg);
            tv_red_dot = itemView.findViewById(R.id.tv_red_dot);
            iv_more = itemView.findViewById(R.id.iv_more);
            iv_hosLogo = itemView.findViewById(R.id.iv_hosLogo);
        }
    }

}
