/*
 * Stand-in for the IM SDK's AuthService (see com.netease.nimlib.sdk.NIMClient). There is no IM
 * server to sign out of: logout only records it in the log.
 */
package com.netease.nimlib.sdk.auth;

import android.util.Log;

public class AuthService {

    public void logout() {
        Log.i("NIMClient", "logout");
    }
}
