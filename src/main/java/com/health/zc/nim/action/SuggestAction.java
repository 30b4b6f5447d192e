/*
 * Opens the consult-suggestion screen for a service and passes the service and patient details to
 * it in a bundle via ARouter. A tap without a serviceId is refused with a toast.
 */
package com.health.zc.nim.action;

import android.os.Bundle;
import android.widget.Toast;

import com.health.zc.commonlibrary.arouter.ARouterUtils;
import com.health.zc.nim.R;
import com.netease.nim.uikit.business.session.actions.BaseAction;

/**
 * 建议
 */
public class SuggestAction extends BaseAction {
    private int serviceType;
    private long serviceId;
    private String memberName;
    private int gender;
    private int age;


    /**
     * Uses the _g icon and leaves memberName null and gender and age at 0; these defaults are
     * still put into the bundle.
     */
    public SuggestAction(int serviceType, long serviceId) {
        super(R.mipmap.ic_chat_suggest_g, R.string.input_panel_suggest);
        this.serviceType = serviceType;
        this.serviceId = serviceId;

    }

    public SuggestAction(int serviceType, long serviceId, String memberName, int gender, int age) {
        // The full form uses the _n icon instead.
        super(R.mipmap.ic_chat_suggest_n, R.string.input_panel_suggest);
        this.serviceType = serviceType;
        this.serviceId = serviceId;
        this.memberName = memberName;
        this.gender = gender;
        this.age = age;
    }
    @Override
    public void onClick() {
        // A serviceId of 0 stops the tap with a toast before any navigation; a duration of 0 is
        // Toast.LENGTH_SHORT.
        if (serviceId == 0) {
            Toast.makeText(getActivity(),"不支持该功能发送",0).show();
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("serviceType", serviceType);
        bundle.putLong("serviceId", serviceId);
        bundle.putString("memberName", memberName);
        bundle.putInt("gender", gender);
        bundle.putInt("age", age);
        ARouterUtils.navigation("/home/ConsultSuggestActivity",bundle);
    }
}
