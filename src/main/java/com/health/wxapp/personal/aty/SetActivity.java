/*
 * Settings screen that shows a phone label and a round avatar taken from Intent extras, and sends
 * each settings row to SetFragmentActivity with an integer "type" code: 1 for feedback, 2 for
 * address, 3 for the agreement, which also carries protocolId. The tv_zhuxiao view opens a
 * CommonDialog whose confirm button runs the "pm clear" shell command for the app's package
 * through clearAppUserData and execRuntimeProcess. doBusiness uses the views that initView looks
 * up, so initView must run first.
 */
package com.health.wxapp.personal.aty;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.health.wxapp.personal.R;
import com.health.zc.commonlibrary.base.BaseStatusAty;
import com.health.zc.commonlibrary.utils.FormatUtils;
import com.health.zc.commonlibrary.widget.CommonDialog;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.IOException;

public class SetActivity extends BaseStatusAty {
    private ImageView iv_back;
    private TextView tv_title;
    private RoundedImageView riv_header;
    private TextView tv_tel;
    private LinearLayout ll_feedback;
    private LinearLayout ll_address;
    private LinearLayout ll_agreement;
    private TextView tv_zhuxiao;

    /**
     * Set from the launching Intent in doBusiness; when the Intent has no extras, headUrl and
     * telephone stay null and protocolId stays 0.
     */
    private String headUrl;
    private String telephone;
    private long protocolId;

    @Override
    public boolean isSetStatusBar() {
        return true;
    }

    @Override
    public boolean fitSystem() {
        return false;
    }

    @Override
    public boolean darkTheme() {
        return true;
    }

    @Override
    protected void initView() {
        iv_back = findViewById(R.id.iv_back);
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("设置");
        iv_back.setOnClickListener(view -> {
            finish();
        });

        riv_header = findViewById(R.id.riv_header);
        tv_tel = findViewById(R.id.tv_tel);
        ll_feedback = findViewById(R.id.ll_feedback);
        ll_address = findViewById(R.id.ll_address);
        ll_agreement = findViewById(R.id.ll_agreement);
        tv_zhuxiao = findViewById(R.id.tv_zhuxiao);
    }

    @Override
    protected int bindLayout() {
        return R.layout.wxpersonal_aty_set;

    }

    @Override
    protected void doBusiness(Bundle savedInstanceState) {
        if (getIntent().getExtras() != null) {
            headUrl = getIntent().getStringExtra("headUrl");
            telephone = getIntent().getStringExtra("telephone");
            // A missing extra gives 0L, and the agreement row treats that as "no agreement" and
            // ignores clicks.
            protocolId = getIntent().getLongExtra("protocolId", 0L);
        }
        // The number is shown only after FormatUtils.mobileEncrypt has transformed it, never as
        // received.
        tv_tel.setText(FormatUtils.mobileEncrypt(telephone));
        // The same drawable is the placeholder while loading and the image shown after a failed
        // load.
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.ic_doc_h_d)
                .error(R.drawable.ic_doc_h_d)
                .centerCrop()
                .circleCrop();
        Glide.with(this)
                .load(headUrl)
                .apply(requestOptions)
                .into(riv_header);

        ll_feedback.setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.putExtra("type", 1);
            intent.setClass(this, SetFragmentActivity.class);
            startActivity(intent);
        });
        ll_address.setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.putExtra("type", 2);
            intent.setClass(this, SetFragmentActivity.class);
            startActivity(intent);
        });
        ll_agreement.setOnClickListener(v -> {
            // Example: launched without a protocolId extra, protocolId is 0, so the click returns
            // before any Intent is built.
            if (protocolId == 0L) {
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("type", 3);
            intent.putExtra("protocolId", protocolId);
            intent.setClass(this, SetFragmentActivity.class);
            startActivity(intent);

        });
        tv_zhuxiao.setOnClickListener(v -> {
            CommonDialog dialog = new CommonDialog(SetActivity.this,
                    "注销审核期间禁止登录账号,请确认是否提交注销流程？", "确认", "取消", 1);
            dialog.setOnClickListener(new CommonDialog.ClickListenerInterface() {
                @Override
                public void doConfirm() {
                    // The dialog is cancelled before the command starts, so it closes whether or
                    // not the command can run; the returned Process is not used.
                    dialog.cancel();
                    clearAppUserData("com.health.wxapp");
                }

                @Override
                public void doCancel() {
                    dialog.cancel();
                }
            });
            dialog.show();
        });
    }

    /**
     * 清除应用数据
     */
    public static Process clearAppUserData(String packageName) {
        // The package name is appended after "pm clear " with the space as separator, giving "pm
        // clear com.health.wxapp" for the confirm button's call.
        Process process = execRuntimeProcess("pm clear " + packageName);
        return process;
    }

    /**
     * 执行具体的命令
     */
    public static Process execRuntimeProcess(String commond) {
        Process process = null;
        try {
            // Runtime.exec splits the string on whitespace and returns once the process is
            // started; this method reads neither its exit code nor its output.
            process = Runtime.getRuntime().exec(commond);
        } catch (IOException e) {
            // On an IOException the stack trace is printed and null is returned, so callers of
            // either static method must allow for a null Process.
            e.printStackTrace();
        }
        return process;
    }
}
