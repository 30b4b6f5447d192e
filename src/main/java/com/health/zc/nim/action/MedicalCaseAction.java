/*
 * Input-panel button with the medical-case icon and label; its click handler is empty, so a tap
 * does nothing.
 */
package com.health.zc.nim.action;

import com.health.zc.nim.R;
import com.netease.nim.uikit.business.session.actions.BaseAction;

public class MedicalCaseAction extends BaseAction {
    public MedicalCaseAction() {
        super(R.mipmap.ic_chat_medical_case_g, R.string.input_panel_medical_case);
    }

    @Override
    public void onClick() {

    }
}
