/*
 * Opens the performance-services screen through ARouter and hands it the stored contractId in a
 * bundle.
 */
package com.health.zc.nim.action;

import android.os.Bundle;

import com.health.zc.commonlibrary.arouter.ARouterUtils;
import com.health.zc.nim.R;
import com.netease.nim.uikit.business.session.actions.BaseAction;

/**
 * 履约执行
 */
public class PerformanceExecutionAction extends BaseAction {

    private long contractId;

    /**
     * Leaves contractId at 0, and onClick still navigates with that 0.
     */
    public PerformanceExecutionAction() {
        super(R.mipmap.ic_chat_lyzx, R.string.input_panel_lyzx);
    }
   public PerformanceExecutionAction(long contractId) {
        super(R.mipmap.ic_chat_lyzx, R.string.input_panel_lyzx);
       this.contractId = contractId;
    }
    @Override
    public void onClick() {
        Bundle bundle = new Bundle();
        bundle.putLong("contractId", contractId);
        ARouterUtils.navigation("/home/PerformanceServicesActivity",bundle);

    }
}
