/*
 * Sends one multipart/form-data POST per connPost call: fileDatas entries become plain form
 * fields, filePaths entries are streamed from disk as file parts, and a closing boundary ends the
 * body. The maps are held by reference and read only when connPost runs. Success means an HTTP 200
 * reply; an I/O failure, including a missing file or a 10-second connect or read timeout, returns
 * false instead of throwing.
 */
package com.health.zc.commonlibrary.utils;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * multipart/form-data 上传：文字字段和文件（字段名 -> 本地路径）一起 POST，在调用线程上同步执行
 */
public class HttpPostUtils {

    /**
     * Built once per class load from System.nanoTime, so every request in the process shares this
     * boundary.
     */
    private static final String BOUNDARY = "----HttpPostUtils" + Long.toHexString(System.nanoTime());

    private final String url;
    private final Map<String, String> fileDatas;
    private final Map<String, String> filePaths;

    public HttpPostUtils(String url, Map<String, String> fileDatas, Map<String, String> filePaths) {
        this.url = url;
        this.fileDatas = fileDatas;
        this.filePaths = filePaths;
    }

    /** 服务器回 200 为成功 */
    public boolean connPost() {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            // The inner try closes the output stream before getResponseCode, so the whole body is
            // written before the response is read.
            try (DataOutputStream out = new DataOutputStream(conn.getOutputStream())) {
                if (fileDatas != null) {
                    for (Map.Entry<String, String> entry : fileDatas.entrySet()) {
                        // Each text part is "--" plus the boundary, a Content-Disposition header
                        // with the field name, a blank line, the value and CRLF.
                        write(out, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n\r\n"
                                + entry.getValue() + "\r\n");
                    }
                }
                if (filePaths != null) {
                    for (Map.Entry<String, String> entry : filePaths.entrySet()) {
                        File file = new File(entry.getValue());
                        write(out, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                                + "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
                        // File bytes are copied raw in 8192-byte chunks; the CRLF written after
                        // them separates the data from the next boundary line.
                        try (InputStream in = new FileInputStream(file)) {
                            byte[] buffer = new byte[8192];
                            for (int n; (n = in.read(buffer)) > 0; ) {
                                out.write(buffer, 0, n);
                            }
                        }
                        write(out, "\r\n");
                    }
                }
                // The trailing "--" marks the last boundary, telling the server the body is
                // complete.
                write(out, "--" + BOUNDARY + "--\r\n");
            }
            return conn.getResponseCode() == HttpURLConnection.HTTP_OK;
        } catch (IOException e) {
            return false;
        } finally {
            // disconnect runs on success and failure alike.
            if (conn != null) conn.disconnect();
        }
    }

    private static void write(DataOutputStream out, String text) throws IOException {
        out.write(text.getBytes(StandardCharsets.UTF_8));
    }
}
