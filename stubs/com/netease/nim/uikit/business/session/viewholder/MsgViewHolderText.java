/*
 * Stand-in for the app's modified NetEase UIKit (com.netease.nim.uikit, not served): the UIKit text
 * message view holder, made for a message list adapter. The app only extends it without adding
 * anything (MsgViewHolderCustomDoctor) and never registers that subclass.
 */
package com.netease.nim.uikit.business.session.viewholder;

import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;

public class MsgViewHolderText {

    protected final BaseMultiItemFetchLoadAdapter adapter;

    public MsgViewHolderText(BaseMultiItemFetchLoadAdapter adapter) {
        this.adapter = adapter;
    }
}
