/*
 * Adds an audio or video call button to the chat input panel. The constructor picks the icon from
 * the call type and inquiryType. onClick first checks the network, then starts an outgoing call
 * through AVChatKit to the session account. It then reports the call to the server through sendMsg
 * as message type 14 for audio or 15 for video. The report is an encrypted JSON POST whose reply
 * is read only to trigger a re-login or an error toast, and the call does not depend on it.
 */
package com.health.zc.nim.action;

import android.widget.Toast;

import com.google.gson.JsonObject;
import com.health.zc.commonlibrary.config.ComJsonBean;
import com.health.zc.commonlibrary.config.PrefUtils;
import com.health.zc.commonlibrary.utils.AppUtils;
import com.health.zc.commonlibrary.utils.EncryptUtils;
import com.health.zc.commonlibrary.utils.GsonUtils;
import com.health.zc.commonlibrary.utils.JsonObjectBuilder;
import com.health.zc.commonlibrary.utils.ToastUtils;
import com.health.zc.nim.R;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.netease.nim.avchatkit.AVChatKit;
import com.netease.nim.avchatkit.common.util.NetworkUtil;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;

import java.util.Arrays;

/**
 * 音视频聊天
 */
public class AVChatAction extends BaseAction {

    /**
     * Decides the icon, the label, which kind of call is started and which message type is
     * reported.
     */
    private AVChatType avChatType;
    /**
     * Gates taps: 1 allows audio only, 2 allows both audio and video, and any other value makes a
     * tap do nothing after the network check.
     */
    private int inquiryType;
    /**
     * These ids and serviceType go only into the call report; the two-argument constructor leaves
     * them all at 0, so its reports carry zeros.
     */
    private long doctorId;
    private long memberId;
    private long serviceId;
    private int serviceType;

    public AVChatAction(final int inquiryType, AVChatType avChatType) {
        // Audio gets the _n phone icon for any nonzero inquiryType, while video gets the _n icon
        // only for 2; e.g. inquiryType 1 with VIDEO shows ic_chat_audio_g, and onClick also
        // ignores that case.
        super(avChatType == AVChatType.AUDIO ? inquiryType != 0 ? R.mipmap.ic_chat_phone_n : R.mipmap.ic_chat_phone_g
                : inquiryType == 2 ? R.mipmap.ic_chat_audio_n : R.mipmap.ic_chat_audio_g
                , avChatType == AVChatType.AUDIO ? R.string.input_panel_audio_call : R.string.input_panel_video_call);
        this.avChatType = avChatType;
        this.inquiryType = inquiryType;
    }

    public AVChatAction(final int inquiryType, AVChatType avChatType,long doctorId, long memberId,long serviceId, int serviceType) {
        super(avChatType == AVChatType.AUDIO ? inquiryType != 0 ? R.mipmap.ic_chat_phone_n : R.mipmap.ic_chat_phone_g
                : inquiryType == 2 ? R.mipmap.ic_chat_audio_n : R.mipmap.ic_chat_audio_g
                , avChatType == AVChatType.AUDIO ? R.string.input_panel_audio_call : R.string.input_panel_video_call);
        this.avChatType = avChatType;
        this.inquiryType = inquiryType;
        this.doctorId = doctorId;
        this.memberId = memberId;
        this.serviceId = serviceId;
        this.serviceType = serviceType;

    }
    @Override
    public void onClick() {

        // Without a network nothing else runs: no call and no report.
        if (!NetworkUtil.isNetAvailable(getActivity())) {
            Toast.makeText(getActivity(), R.string.network_is_not_available, Toast.LENGTH_SHORT).show();
        } else {
            if (inquiryType == 1 && avChatType == AVChatType.AUDIO || inquiryType == 2) {
                // The call starts before the report is sent, and sendMsg neither waits for nor
                // cancels it.
                startAudioVideoCall(avChatType);
                if (avChatType ==AVChatType.AUDIO){
                    sendMsg(14);
                }else {
                    sendMsg(15);
                }

            }
        }

    }

    public void startAudioVideoCall(final AVChatType avChatType){
        AVChatKit.outgoingCall(getActivity(), getAccount(), "患者", avChatType.getValue(), 1);
    }

    private void sendMsg(int msgType) {
        // The report has an empty msg, direction 1 and ope 0 next to the stored ids.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("msg", "");
        jsonObject.addProperty("direction", 1);
        jsonObject.addProperty("doctorId", doctorId);
        jsonObject.addProperty("memberId", memberId);
        jsonObject.addProperty("msgType", msgType);
        jsonObject.addProperty("ope", 0);
        jsonObject.addProperty("serviceId", serviceId);
        jsonObject.addProperty("serviceType", serviceType);
        JsonObjectBuilder builder = new JsonObjectBuilder();
        // vo is a JSON array holding one element, the object serialized to a string rather than
        // the object itself.
        builder.append("vo", GsonUtils.ListToJsonArray(Arrays.asList(GsonUtils.toJsonString(jsonObject))));
        ComJsonBean comJsonBean = ComJsonBean.getInstance().setUri("/doctorapi/zchealth/doctor/msg/doctorSendMsg")
                .setParams(builder.get());
        PostRequest postRequest = OkGo.<String>post("https://hospital.example/api")
                .headers("Authorization", PrefUtils.getInstance().getToken());
        // The whole ComJsonBean text is encrypted with EncryptUtils.enData before upload, and the
        // saved token goes in the Authorization header.
        postRequest.upJson(EncryptUtils.enData(comJsonBean.toString())).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JsonObject jsonObject = GsonUtils.getRootJsonObject(response.body());
                    int code = GsonUtils.getKeyValue(jsonObject, "code").getAsInt();
                    // Code 1 is success and needs no action, 401 forces a new login, and any other
                    // code shows the server's message; a body that is not JSON or lacks code or
                    // message throws and is only logged.
                    if (code == 1) {

                    } else if (code == 401) {
                        AppUtils.reLogin();
                    } else {
                        String message = GsonUtils.getKeyValue(jsonObject, "message").getAsString();
                        ToastUtils.showShortToastSafe(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }
}
