/*
 * Stand-in for the app's modified NetEase UIKit (com.netease.nim.uikit, not served): a session's
 * customization; the chat screens append its extra actions (none unless set) to their own.
 */
package com.netease.nim.uikit.api.model.session;

import com.netease.nim.uikit.business.session.actions.BaseAction;

import java.util.ArrayList;

public class SessionCustomization {

    public ArrayList<BaseAction> actions;
}
