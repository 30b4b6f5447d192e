/*
 * Holder that adds nothing beyond wrapping the view in IMsgViewHolderBase.
 */
package com.health.zc.nim.viewholder;

import android.view.View;

public class MsgViewHolderUnknown extends IMsgViewHolderBase{
    public MsgViewHolderUnknown(View view) {
        super(view);
    }
}
