/*
 * Input-panel button with the specialist icon and label; its click handler is empty, so a tap does
 * nothing.
 */
package com.health.zc.nim.action;

import com.health.zc.nim.R;
import com.netease.nim.uikit.business.session.actions.BaseAction;

public class SpecialistAction extends BaseAction {
    public SpecialistAction() {
        super(R.mipmap.ic_chat_specialist_g, R.string.input_panel_specialist);
    }

    @Override
    public void onClick() {

    }
}
