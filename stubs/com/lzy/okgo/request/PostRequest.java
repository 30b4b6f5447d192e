/*
 * Stand-in for OkGo's PostRequest: see com.lzy.okgo.OkGo.
 */
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostRequest<T> {

    private static final MediaType JSON = MediaType.parse("application/json;charset=utf-8");
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String url;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private final Map<String, Object> params = new LinkedHashMap<>();
    private String json;
    private boolean multipart;

    public PostRequest(String url) {
        this.url = url;
    }

    public PostRequest<T> headers(String key, String value) {
        if (value != null) {
            headers.put(key, value);
        }
        return this;
    }

    public PostRequest<T> params(String key, String value) {
        params.put(key, value);
        return this;
    }

    public PostRequest<T> params(String key, File file) {
        params.put(key, file);
        return this;
    }

    /** Several files under one form field name. */
    public PostRequest<T> addFileParams(String key, List<File> files) {
        params.put(key, files);
        return this;
    }

    public PostRequest<T> upJson(String json) {
        this.json = json;
        return this;
    }

    public PostRequest<T> isMultipart(boolean multipart) {
        this.multipart = multipart;
        return this;
    }

    public void execute(final StringCallback callback) {
        Request.Builder builder = new Request.Builder().url(target()).post(body());
        for (Map.Entry<String, String> header : headers.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        OkGo.getOkHttpClient().newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                MAIN.post(() -> {
                    callback.onError(Response.<String>error(e));
                    callback.onFinish();
                });
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                final int code = response.code();
                final String body = response.body() == null ? null : response.body().string();
                response.close();
                MAIN.post(() -> {
                    if (code >= 200 && code < 300) {
                        callback.onSuccess(Response.success(body));
                    } else {
                        callback.onError(Response.<String>error(new IOException("HTTP " + code)));
                    }
                    callback.onFinish();
                });
            }
        });
    }

    private HttpUrl target() {
        HttpUrl written = HttpUrl.get(url);
        String server = System.getProperty("okgo.server");
        if (server == null || server.isEmpty()) {
            return written;
        }
        HttpUrl base = HttpUrl.get(server);
        return written.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build();
    }

    private RequestBody body() {
        if (json != null) {
            return RequestBody.create(JSON, json);
        }
        if (multipart) {
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, Object> param : params.entrySet()) {
                Object value = param.getValue();
                if (value instanceof File) {
                    value = java.util.Collections.singletonList(value);
                }
                if (value instanceof List) {
                    for (Object file : (List<?>) value) {
                        // Every file part is typed application/octet-stream, whereas OkGo guesses
                        // each file's type from its name.
                        builder.addFormDataPart(param.getKey(), ((File) file).getName(),
                                RequestBody.create(MediaType.parse("application/octet-stream"), (File) file));
                    }
                } else if (value != null) {
                    builder.addFormDataPart(param.getKey(), value.toString());
                }
            }
            return builder.build();
        }
        // Without isMultipart(true), a File or List param goes into a form field as its toString
        // text, whereas OkGo switches to multipart whenever file params are present.
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, Object> param : params.entrySet()) {
            if (param.getValue() != null) {
                builder.add(param.getKey(), param.getValue().toString());
            }
        }
        return builder.build();
    }
}
