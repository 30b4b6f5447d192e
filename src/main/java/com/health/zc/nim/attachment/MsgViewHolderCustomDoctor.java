/*
 * A text message view holder with nothing of its own; its constructor only passes the adapter to
 * MsgViewHolderText.
 */
package com.health.zc.nim.attachment;

import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderText;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;

public class MsgViewHolderCustomDoctor extends MsgViewHolderText {

    public MsgViewHolderCustomDoctor(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }
}
