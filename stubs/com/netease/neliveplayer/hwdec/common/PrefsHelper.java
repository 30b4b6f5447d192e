/*
 * Stand-in for the NetEase player SDK's preferences helper (com.netease.neliveplayer, not
 * served): values kept in Android's SharedPreferences file "neliveplayer_hwdec".
 */
package com.netease.neliveplayer.hwdec.common;

import android.content.Context;

public class PrefsHelper {
    private static final String NAME = "neliveplayer_hwdec";

    public static void putInt(Context context, String key, int value) {
        if (context != null) context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putInt(key, value).commit();
    }
}
