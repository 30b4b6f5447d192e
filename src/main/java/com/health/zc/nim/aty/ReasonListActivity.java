/*
 * Lets the user pick a reason for withdrawing from a consultation, from three options or as typed
 * text, and returns it to the calling screen. Tapping an option moves the check mark to it and
 * stores its label in reason; the third option also shows the text box, whose watcher copies typed
 * text into reason. On submit, the trimmed text in the visible box replaces the label, an empty
 * reason is refused with a toast, and otherwise the screen finishes with result code 100 and the
 * "reason" extra.
 */
package com.health.zc.nim.aty;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.health.zc.commonlibrary.base.BaseActivity;
import com.health.zc.commonlibrary.utils.ToastUtils;
import com.health.zc.nim.R;

/**
 * description ：退诊原因选择
 */
public class ReasonListActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private TextView tv_tit;
    private TextView tv_right;
    private TextView tv_1;
    private TextView tv_2;
    private TextView tv_3;
    private EditText et_other;
    /**
     * Starts empty, so a submit with no option chosen is refused.
     */
    private String reason = "";

    @Override
    protected int bindLayout() {
        return R.layout.nim_aty_reason_list;
    }

    @Override
    protected void doBusiness(Bundle savedInstanceState) {
        // initView is called first because the listeners below need the views it looks up.
        initView();
        iv_back.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        tv_1.setOnClickListener(this);
        tv_2.setOnClickListener(this);
        tv_3.setOnClickListener(this);
        et_other.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps reason in step with the typed text; submit reads the box again and trims
                // it anyway.
                reason = s.toString();
            }
        });
    }

    @Override
    protected void initView() {
        iv_back = findViewById(R.id.iv_back);
        tv_tit = findViewById(R.id.tv_title);
        tv_tit.setText("退诊原因");
        tv_right = findViewById(R.id.tv_right);
        tv_right.setText("提交");
        tv_1 = findViewById(R.id.tv_1);
        tv_2 = findViewById(R.id.tv_2);
        tv_3 = findViewById(R.id.tv_3);
        et_other = findViewById(R.id.et_other);
    }

    private void clearMark(TextView tv) {
        tv.setCompoundDrawables(null, null, null, null);
    }

    private void addMark(TextView tv) {
        Drawable drawable = getResources().getDrawable(R.mipmap.check_mark);
        // Bounds must be set because setCompoundDrawables uses the drawable's own bounds; here
        // they come from its minimum width and height.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv.setCompoundDrawables(null, null, drawable, null);
        // The chosen option's trimmed label becomes the reason.
        reason = tv.getText().toString().trim();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.iv_back) {
            finish();
        } else if (i == R.id.tv_right) {
            //提交
            if (et_other.getVisibility() == View.VISIBLE) {
                // With the box visible, its text replaces the third option's label, so choosing
                // that option and leaving the box empty gets the toast.
                reason = et_other.getText().toString().trim();
            }
            if (TextUtils.isEmpty(reason)) {
                ToastUtils.showShortToastSafe("请选择原因");
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("reason", reason);
            // The result code is 100, not RESULT_OK, so the caller must check for 100 to read the
            // "reason" extra.
            setResult(100, intent);
            finish();
        } else if (i == R.id.tv_1) {
            clearMark(tv_2);
            clearMark(tv_3);
            addMark(tv_1);
            et_other.setVisibility(View.GONE);
        } else if (i == R.id.tv_2) {
            clearMark(tv_1);
            clearMark(tv_3);
            addMark(tv_2);
            et_other.setVisibility(View.GONE);
        } else if (i == R.id.tv_3) {
            clearMark(tv_1);
            clearMark(tv_2);
            addMark(tv_3);
            et_other.setVisibility(View.VISIBLE);
        }
    }
}
