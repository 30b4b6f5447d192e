/*
 * Input-panel button with the drug icon and label; its click handler is empty, so a tap does
 * nothing.
 */
package com.health.zc.nim.action;

import com.health.zc.nim.R;
import com.netease.nim.uikit.business.session.actions.BaseAction;

public class DrugAction extends BaseAction {
    public DrugAction() {
        super(R.mipmap.ic_chat_drug_g, R.string.input_panel_drug);
    }

    @Override
    public void onClick() {

    }
}
