/*
 * Stand-in for the app's modified NetEase UIKit (com.netease.nim.uikit, not served):
 * existHttpPath asks the server whether a file exists at a URL (HEAD, answer 2xx). Blocking: the
 * app calls it off the main thread. Like the OkGo stand-in, when the system property
 * "okgo.server" is set the URL keeps its path and goes to that address.
 */
package com.netease.nim.uikit.common.util.file;

import com.lzy.okgo.OkGo;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

public class FileUtil {

    public static boolean existHttpPath(String url) {
        HttpUrl target = HttpUrl.parse(url);
        if (target == null) {
            return false;
        }
        String server = System.getProperty("okgo.server");
        if (server != null && !server.isEmpty()) {
            HttpUrl base = HttpUrl.get(server);
            target = target.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build();
        }
        Request request = new Request.Builder().url(target).head().build();
        try (Response response = OkGo.getOkHttpClient().newCall(request).execute()) {
            return response.isSuccessful();
        } catch (IOException e) {
            return false;
        }
    }
}
