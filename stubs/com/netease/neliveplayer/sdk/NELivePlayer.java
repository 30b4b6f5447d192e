/*
 * Stand-in for the NetEase player SDK's core player type (com.netease.neliveplayer, not served):
 * the listener types the app implements.
 */
package com.netease.neliveplayer.sdk;

import java.util.Map;

public interface NELivePlayer {

    /** Told whether the device decodes H.265 in hardware, after the decode-support check. */
    interface OnSupportDecodeListener {
        void onSupportDecode(boolean isSupport);
    }

    interface OnDataUploadListener {
        boolean onDataUpload(String url, String data);

        boolean onDocumentUpload(String url, Map<String, String> params, Map<String, String> filePaths);
    }
}
