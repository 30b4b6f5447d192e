/*
 * Stand-in for OkGo (com.lzy.okgo), which is not served. Only the calls the app makes: a POST
 * request built with headers, form params or a JSON body, sent through OkHttp, its StringCallback
 * run on the main thread. Setting: when the system property "okgo.server" is set (for example
 * http://127.0.0.1:8080), every request keeps its path and goes to that address instead of the
 * host written in the code.
 */
package com.lzy.okgo;

import com.lzy.okgo.request.PostRequest;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class OkGo {

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    public static OkHttpClient getOkHttpClient() {
        return CLIENT;
    }

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(url);
    }
}
