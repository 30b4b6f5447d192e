/*
 * Stand-in for the app's modified NetEase UIKit (com.netease.nim.uikit, not served): the contract
 * team chat's input panel. Like InputPanel, but typed text goes to the contract team send path
 * (DConstants.flwSendMessage) with the contract and live type set here, and comes back as a team
 * message (chatType 1) from the signed-in doctor (chatRoomMemberId, memberType 3).
 */
package com.netease.nim.uikit.business.session.module.input;

import android.view.View;

import com.google.gson.JsonObject;
import com.health.zc.commonlibrary.constants.DConstants;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nim.uikit.business.session.module.Container;

import java.util.List;

public class FPTeamInputPanel extends InputPanel {

    private long contractId;
    private int liveType;

    public FPTeamInputPanel(Container container, View view, List<BaseAction> actions) {
        super(container, view, actions);
    }

    public void setContractId(long contractId) {
        this.contractId = contractId;
    }

    public void setLiveType(int liveType) {
        this.liveType = liveType;
    }

    @Override
    protected String sendUri() {
        return DConstants.flwSendMessage;
    }

    @Override
    protected JsonObject messageVo(String text) {
        JsonObject vo = new JsonObject();
        vo.addProperty("contractId", contractId);
        vo.addProperty("msgType", 0);
        vo.addProperty("liveType", liveType);
        vo.addProperty("msg", text);
        return vo;
    }

    @Override
    protected JsonObject pushedBody(JsonObject vo) {
        JsonObject body = vo.deepCopy();
        body.addProperty("chatType", 1);
        body.addProperty("chatRoomMemberId", loginDoctorId());
        body.addProperty("memberType", 3);
        return body;
    }
}
