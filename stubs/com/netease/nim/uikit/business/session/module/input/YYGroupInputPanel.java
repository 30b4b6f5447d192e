/*
 * Stand-in for the app's modified NetEase UIKit (com.netease.nim.uikit, not served): the doctor
 * group chat's input panel. Like InputPanel, but typed text goes to the group send path
 * (DConstants.sendMsgToGroup) for the group set here, and comes back as a message from the
 * signed-in doctor (doctorId) to that group (memberId, as the group chat reads it).
 */
package com.netease.nim.uikit.business.session.module.input;

import android.view.View;

import com.google.gson.JsonObject;
import com.health.zc.commonlibrary.constants.DConstants;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nim.uikit.business.session.module.Container;

import java.util.List;

public class YYGroupInputPanel extends InputPanel {

    private Long groupId;

    public YYGroupInputPanel(Container container, View view, List<BaseAction> actions) {
        super(container, view, actions);
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    @Override
    protected String sendUri() {
        return DConstants.sendMsgToGroup;
    }

    @Override
    protected JsonObject messageVo(String text) {
        JsonObject vo = new JsonObject();
        vo.addProperty("group_id", groupId);
        vo.addProperty("ope", 1);
        vo.addProperty("msg", text);
        vo.addProperty("msgType", 0);
        return vo;
    }

    @Override
    protected JsonObject pushedBody(JsonObject vo) {
        JsonObject body = vo.deepCopy();
        body.addProperty("doctorId", loginDoctorId());
        body.addProperty("memberId", groupId);
        return body;
    }
}
