/*
 * Stand-in for the app's modified NetEase UIKit (com.netease.nim.uikit, not served): shows a
 * message text in a TextView. The UIKit's emoji pictures are not here, so emoji tags stay text.
 */
package com.netease.nim.uikit.business.session.emoji;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

public class MoonUtil {

    public static void identifyFaceExpression(Context context, View textView, String value, int align) {
        if (textView instanceof TextView) {
            ((TextView) textView).setText(value);
        }
    }
}
