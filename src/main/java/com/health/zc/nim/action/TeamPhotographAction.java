/*
 * Uploads a picked image as a chat message to one of two server endpoints. Each constructor fills
 * a different set of fields. The one-argument form sets only chatRoomId, and the three-argument
 * form sets contractId, type and liveType. When the superclass hands a file to onPicked, type
 * picks the route. A value of 1 goes to FPSendMsg, which posts contractId and liveType to the
 * flwContract endpoint. Any other value, including the 0 left by the one-argument constructor,
 * goes to sendMsg, which posts chatRoomId to the chatRoom endpoint. Both routes send the same
 * multipart form and handle the reply the same way.
 */
package com.health.zc.nim.action;

import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.health.zc.commonlibrary.config.ComJsonBean;
import com.health.zc.commonlibrary.config.PrefUtils;
import com.health.zc.commonlibrary.utils.AppUtils;
import com.health.zc.commonlibrary.utils.GsonUtils;
import com.health.zc.nim.R;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.netease.nim.uikit.business.session.actions.PickImageAction;

import java.io.File;

public class TeamPhotographAction extends PickImageAction {

    /**
     * Read only by sendMsg. It stays 0 when the three-argument constructor is used.
     */
    private long chatRoomId;
    /**
     * Read only by FPSendMsg, together with liveType. Both stay 0 after the one-argument
     * constructor.
     */
    private long contractId;
    private int type;//1:fp\other:msg
    private int liveType;

    /**
     * Leaves type at 0, so every pick from an instance built this way goes through sendMsg.
     */
    public TeamPhotographAction(long chatRoomId) {
        super(R.mipmap.ic_chat_photo_n, com.netease.nim.uikit.R.string.input_panel_photograph, true, false);
        this.chatRoomId = chatRoomId;
    }

    public TeamPhotographAction(long contractId, int type, int liveType) {
        super(R.mipmap.ic_chat_photo_n, com.netease.nim.uikit.R.string.input_panel_photograph, true, false);
        this.contractId = contractId;
        this.type = type;
        this.liveType = liveType;
    }


    @Override
    protected void onPicked(File file) {
        // Only a type of exactly 1 selects FPSendMsg. For example, type 2 still ends in sendMsg.
        if (type == 1) {
            FPSendMsg(file);
        } else {
            sendMsg(file);
        }
    }

    private void sendMsg(File file) {
        // The vo JSON carries chatRoomId and msgType 1. Gson serializes it, and it is sent as a
        // form field beside the file.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("chatRoomId", chatRoomId);
        jsonObject.addProperty("msgType", 1);
        // The endpoint path travels in the api form field through ComJsonBean. The request itself
        // goes to the fixed base URL that all three actions here share.
        ComJsonBean comJsonBean = ComJsonBean.getInstance().setUri("/doctorapi/zchealth/chatRoom/sendMessage");

        // Multipart is needed because the image File is sent as a form part. The Authorization
        // header takes the token stored in PrefUtils at the moment of sending.
        OkGo.<String>post("https://backend.example/api")
                .headers("Authorization", PrefUtils.getInstance().getToken())
                .headers("DOCTOR-USER-APP", null)
                .headers("FORM-ENCODE", "")
                .params("api", comJsonBean.toString())
                .params("vo", new Gson().toJson(jsonObject))
                .params("file", file)
                .isMultipart(true)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            // A code of 401 calls AppUtils.reLogin. Codes 0 and 1 do nothing. Any
                            // other code toasts the server's message.
                            JsonObject root = GsonUtils.getRootJsonObject(response.body());
                            int code = GsonUtils.getKeyValue(root, "code").getAsInt();
                            if (code == 401) {
                                AppUtils.reLogin();
                            } else if (code == 0 || (code == 1)) {

                            } else {
                                // message is read only when the code reports a failure.
                                String message = GsonUtils.getKeyValue(root, "message").getAsString();
                                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            // If the body is not JSON or lacks "code" or "message", the user is
                            // told the send failed.
                            e.printStackTrace();
                            Toast.makeText(getActivity(), "发送失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Sends the same request as sendMsg. The vo JSON holds contractId and liveType in place of
     * chatRoomId, and the api field names the flwContract endpoint.
     */
    private void FPSendMsg(File file) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("contractId", contractId);
        jsonObject.addProperty("msgType", 1);
        jsonObject.addProperty("liveType", liveType);
        ComJsonBean comJsonBean = ComJsonBean.getInstance().setUri("/doctorapi/zchealth/flwContract/sendMessage");

        OkGo.<String>post("https://backend.example/api")
                .headers("Authorization", PrefUtils.getInstance().getToken())
                .headers("DOCTOR-USER-APP", null)
                .headers("FORM-ENCODE", "")
                .params("api", comJsonBean.toString())
                .params("vo", new Gson().toJson(jsonObject))
                .params("file", file)
                .isMultipart(true)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JsonObject root = GsonUtils.getRootJsonObject(response.body());
                            // Uses the same branches as sendMsg: 401 re-logs in, 0 or 1 stays
                            // silent, and anything else toasts the server message.
                            int code = GsonUtils.getKeyValue(root, "code").getAsInt();
                            if (code == 401) {
                                AppUtils.reLogin();
                            } else if (code == 0 || (code == 1)) {

                            } else {
                                // message is read only when the code reports a failure.
                                String message = GsonUtils.getKeyValue(root, "message").getAsString();
                                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            // A body that is not JSON, or that lacks code or message, lands here
                            // and shows the fixed failure text.
                            e.printStackTrace();
                            Toast.makeText(getActivity(), "发送失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
