/*
 * Stand-in for the app's modified NetEase UIKit (com.netease.nim.uikit, not served): the doctor
 * friend chat's input panel. Like InputPanel, but typed text goes to the friend send path
 * (DConstants.sendMessageToFriend) for the friend set here, and comes back as a message from the
 * signed-in doctor (doctorId) to that friend (memberId).
 */
package com.netease.nim.uikit.business.session.module.input;

import android.view.View;

import com.google.gson.JsonObject;
import com.health.zc.commonlibrary.constants.DConstants;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nim.uikit.business.session.module.Container;

import java.util.List;

public class YYInputPanel extends InputPanel {

    private Long friendId;

    public YYInputPanel(Container container, View view, List<BaseAction> actions) {
        super(container, view, actions);
    }

    public void setMemberId(Long friendId) {
        this.friendId = friendId;
    }

    @Override
    protected String sendUri() {
        return DConstants.sendMessageToFriend;
    }

    @Override
    protected JsonObject messageVo(String text) {
        JsonObject vo = new JsonObject();
        vo.addProperty("getSend_id", friendId);
        vo.addProperty("ope", 0);
        vo.addProperty("msg", text);
        vo.addProperty("msgType", 0);
        return vo;
    }

    @Override
    protected JsonObject pushedBody(JsonObject vo) {
        JsonObject body = vo.deepCopy();
        body.addProperty("doctorId", loginDoctorId());
        body.addProperty("memberId", friendId);
        return body;
    }
}
