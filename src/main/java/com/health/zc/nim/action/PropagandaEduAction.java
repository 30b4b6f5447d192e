/*
 * Opens the health-education screen from the chat input panel and passes either contract context
 * (fp) or direct-chat context (im) in an ARouter bundle. The type field, set only by the contract
 * constructor, decides which branch runs.
 */
package com.health.zc.nim.action;

import android.os.Bundle;

import com.health.zc.commonlibrary.arouter.ARouterUtils;
import com.health.zc.nim.R;
import com.netease.nim.uikit.business.session.actions.BaseAction;

public class PropagandaEduAction extends BaseAction {
    private long memberId;
    private long serviceId;
    private long doctorId;
    private long contractId;
    /**
     * 1 selects the fp branch; the three-id constructor leaves it at 0, so that form always takes
     * the im branch.
     */
    private int type;
    private int liveType;


    public PropagandaEduAction(long doctorId, long memberId, long serviceId) {
        super(R.mipmap.ic_chat_edu_n, R.string.input_panel_edu);
        this.doctorId = doctorId;
        this.memberId = memberId;
        this.serviceId = serviceId;
    }

    /**
     * Leaves the three ids at 0.
     */
    public PropagandaEduAction(long contractId, int type,int liveType) {
        super(R.mipmap.ic_chat_edu_n, R.string.input_panel_edu);
        this.contractId = contractId;
        this.type = type;
        this.liveType = liveType;
    }
    @Override
    public void onClick() {
        Bundle bundle = new Bundle();
        if (type == 1){
            bundle.putString("type", "fp");
            bundle.putLong("contractId", contractId);
            bundle.putInt("liveType",liveType);
        }else {
            bundle.putString("type", "im");
            bundle.putLong("memberId", memberId);
            bundle.putLong("serviceId", serviceId);
            bundle.putLong("doctorId", doctorId);
        }
        ARouterUtils.navigation("/home/HealthEducationActivity",bundle);
    }
}
