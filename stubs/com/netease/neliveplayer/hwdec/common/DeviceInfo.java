/*
 * Stand-in for the NetEase player SDK's device description (com.netease.neliveplayer, not
 * served): the device's H.264 and H.265 decoders from MediaCodecList, its ROM, and the JSON body
 * of the decode-support check built from them.
 */
package com.netease.neliveplayer.hwdec.common;

import android.content.Context;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo {

    /** The device's H.264 decoders, one {name} each; null if it has none. */
    public static JSONArray getAvcCodecInfo() {
        return decoders("video/avc");
    }

    /** The device's H.265 decoders, one {name} each; null if it has none. */
    public static JSONArray getHevcCodecInfo() {
        return decoders("video/hevc");
    }

    public static String getRomInfo() {
        return Build.MANUFACTURER + " " + Build.DISPLAY;
    }

    /** {appid, model, osversion, sdk, rominfo, avcinfo[], hevcinfo[]} */
    public static String buildRequestBody(Context context) {
        JSONObject body = new JSONObject();
        try {
            body.put("appid", context == null ? "" : context.getPackageName());
            body.put("model", Build.MODEL);
            body.put("osversion", Build.VERSION.RELEASE);
            body.put("sdk", Build.VERSION.SDK_INT);
            body.put("rominfo", getRomInfo());
            JSONArray avc = getAvcCodecInfo(), hevc = getHevcCodecInfo();
            body.put("avcinfo", avc == null ? new JSONArray() : avc);
            body.put("hevcinfo", hevc == null ? new JSONArray() : hevc);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body.toString();
    }

    private static JSONArray decoders(String mime) {
        JSONArray list = new JSONArray();
        try {
            for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
                if (info.isEncoder()) continue;
                for (String type : info.getSupportedTypes()) {
                    if (type.equalsIgnoreCase(mime)) list.put(new JSONObject().put("name", info.getName()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list.length() == 0 ? null : list;
    }
}
