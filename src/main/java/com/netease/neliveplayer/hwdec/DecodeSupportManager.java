/*
 * Decides whether the device can hardware-decode H.264 and H.265 by asking a remote service and
 * caches the answer. SupportCheckTask posts device info to a given url in the background, and
 * requestSupportInfo records the outcome in the shared state field. onPostExecute then parses the
 * two support values into the singleton, saves them and the update time to preferences when
 * parsing succeeded, and calls the listener with whether H.265 support equals 1. context must be
 * set before the task runs, because the request body is built from it. buildHwdecInfo reports the
 * current model, codec info and the three shared values as JSON.
 */
package com.netease.neliveplayer.hwdec;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.netease.neliveplayer.hwdec.common.DeviceInfo;
import com.netease.neliveplayer.hwdec.common.PrefsHelper;
import com.netease.neliveplayer.proxy.log.LogUtil;
import com.netease.neliveplayer.sdk.NELivePlayer;
import com.netease.neliveplayer.util.HttpUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DecodeSupportManager {
    /**
     * Lazily created and never reset. The check is not synchronized, so callers on different
     * threads could each create an instance.
     */
    private static DecodeSupportManager instance;
    public Context context;
    public HwDecodeConfig decodeConfig;
    public NELivePlayer.OnSupportDecodeListener supportDecodeListener;
    public SupportCheckTask checkTask;

    /**
     * Starts at 0. requestSupportInfo sets it to 2 after a 200 or 618 response and to 3 after any
     * other code or exception.
     */
    public int state;

    /**
     * Both support values start at 2 and only change when a response parses. Until then
     * notifySupportDecode receives false, since only 1 counts as support.
     */
    public int h264Support;

    public int h265Support;

    private DecodeSupportManager() {
        this.checkTask = null;
        this.state = 0;
        this.h264Support = 2;
        this.h265Support = 2;
    }

    public static DecodeSupportManager getInstance() {
        if (instance == null) {
            instance = new DecodeSupportManager();
        }
        return instance;
    }

    public final void notifySupportDecode(boolean supportDecode) {
        if (this.supportDecodeListener != null) {
            this.supportDecodeListener.onSupportDecode(supportDecode);
        }
    }

    public final JSONObject buildHwdecInfo() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("model", Build.MODEL);
            jsonObject.put("osversion", Build.VERSION.RELEASE);
            JSONArray jsonArray = DeviceInfo.getAvcCodecInfo();
            // A null codec array gives "". An empty array makes get(0) throw JSONException, which
            // the catch logs, so the object is returned with only the fields put before that
            // point.
            jsonObject.put("avcinfo", jsonArray != null ? jsonArray.get(0) != null ? jsonArray.get(0).toString() : "" : "");
            jsonArray = DeviceInfo.getHevcCodecInfo();
            jsonObject.put("hevcinfo", jsonArray != null ? jsonArray.get(0) != null ? jsonArray.get(0).toString() : "" : "");
            jsonObject.put("rominfo", DeviceInfo.getRomInfo());
            jsonObject.put("h264", this.h264Support);
            jsonObject.put("h265", this.h265Support);
            jsonObject.put("state", this.state);
        } catch (JSONException e) {
            LogUtil.d("NEMediaWhiteListManager", "build Hwdec Url info json object exception, e=" + e.getMessage());
        }
        return jsonObject;
    }

    public final class SupportCheckTask extends AsyncTask<String, Integer, String> {
        private SupportCheckTask() {
        }

        /**
         * Public way to create the task. The byte argument is ignored.
         */
        public SupportCheckTask(byte ignored) {
            this();
        }

        @Override
        protected final String doInBackground(String... params) {
            // params[0] must be the url. An empty params array throws inside requestSupportInfo,
            // which counts as a failure: state becomes 3 and the result is null.
            return requestSupportInfo(params);
        }

        @Override
        protected final void onPostExecute(String result) {
            boolean parsed;
            DecodeSupportManager manager = DecodeSupportManager.this;
            if (TextUtils.isEmpty(result)) {
                parsed = false;
            } else {
                try {
                    JSONObject root = new JSONObject(result);
                    // data is read as a string and parsed again, so the response must carry it as
                    // JSON text, not a nested object. If h264 parses but h265 fails, h264Support
                    // keeps the new value but nothing is saved.
                    JSONObject data = new JSONObject(root.getString("data"));
                    manager.h264Support = data.getJSONObject("h264").getInt("support");
                    manager.h265Support = data.getJSONObject("h265").getInt("support");
                    parsed = true;
                } catch (JSONException e) {
                    e.printStackTrace();
                    // an unparsable answer is not saved, but the listener is still notified
                    parsed = false;
                }
            }
            if (parsed) {
                PrefsHelper.putInt(manager.context, "key_support_h264", manager.h264Support);
                PrefsHelper.putInt(manager.context, "key_support_h265", manager.h265Support);
                Context context = manager.context;
                long currentTimeMillis = System.currentTimeMillis();
                if (context != null) {
                    SharedPreferences.Editor edit = context.getSharedPreferences("key_white_list", Context.MODE_PRIVATE).edit();
                    edit.putLong("key_last_update_time", currentTimeMillis);
                    edit.commit();
                }
            }
            // Runs whether or not parsing worked, so the listener always hears back, using the new
            // values or the previous ones.
            manager.notifySupportDecode(manager.h265Support == 1);
        }

        /**
         * Posts the device info to the given url and returns the response body,
         * or null when the request did not return 200.
         */
        private String requestSupportInfo(String... params) {
            String str = null;
            BufferedReader bufferedReader = null;
            HttpURLConnection httpURLConnection = null;
            try {
                httpURLConnection = (HttpURLConnection) new URL(params[0]).openConnection();
                // Connect and read each time out after 3 seconds. A timeout is an IOException, so
                // state becomes 3.
                httpURLConnection.setConnectTimeout(3000);
                httpURLConnection.setReadTimeout(3000);
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setDoOutput(true);
                httpURLConnection.setDoInput(true);
                HttpUtils.configure(httpURLConnection);
                httpURLConnection.setRequestProperty("Content-Type", "application/json");
                String requestBody = DeviceInfo.buildRequestBody(DecodeSupportManager.this.context);
                OutputStream os = httpURLConnection.getOutputStream();
                os.write(requestBody.getBytes());
                os.flush();
                int responseCode = httpURLConnection.getResponseCode();
                if (responseCode == 200) {
                    StringBuilder stringBuilder = new StringBuilder();
                    bufferedReader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
                    // readLine drops line breaks, so a multi-line body is joined into one string
                    // without them before being returned.
                    while (true) {
                        String line = bufferedReader.readLine();
                        if (line == null) {
                            break;
                        }
                        stringBuilder.append(line);
                    }
                    str = stringBuilder.toString();
                    DecodeSupportManager.this.state = 2;
                } else if (responseCode == 618) {
                    DecodeSupportManager.this.state = 2;
                } else {
                    DecodeSupportManager.this.state = 3;
                }
            } catch (MalformedURLException e) {
                DecodeSupportManager.this.state = 3;
                e.printStackTrace();
            } catch (ProtocolException e) {
                DecodeSupportManager.this.state = 3;
                e.printStackTrace();
            } catch (IOException e) {
                DecodeSupportManager.this.state = 3;
                e.printStackTrace();
            } catch (Exception e) {
                DecodeSupportManager.this.state = 3;
                e.printStackTrace();
            } finally {
                // Closes the reader and disconnects on every path, including after the exceptions
                // above.
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
            }
            return str;
        }
    }
}
