/*
 * Stand-in for the NetEase player SDK's HTTP helper (com.netease.neliveplayer, not served): the
 * settings every SDK request shares.
 */
package com.netease.neliveplayer.util;

import java.net.HttpURLConnection;

public class HttpUtils {
    public static void configure(HttpURLConnection connection) {
        connection.setUseCaches(false);
        connection.setRequestProperty("Accept", "application/json");
        connection.setRequestProperty("Charset", "UTF-8");
    }
}
