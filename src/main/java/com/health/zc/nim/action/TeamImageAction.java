/*
 * Uploads a picked image as a picture message (msgType 1) to one of two group conversations.
 * onPicked routes by type: 1 goes to FPsendMsg and the flwContract endpoint with contractId and
 * liveType, and any other value goes to sendMsg and the chatRoom endpoint with chatRoomId. Both
 * post a multipart form of api, vo and file with the saved token. Both also handle the reply the
 * same way: 401 re-login, 0 or 1 silent success, otherwise the server message, and a generic toast
 * if parsing fails.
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
import com.lzy.okgo.request.PostRequest;
import com.netease.nim.uikit.business.session.actions.PickImageAction;

import java.io.File;

/**
 * 聊天室图片
 */
public class TeamImageAction extends PickImageAction {
    private long contractId;
    private long chatRoomId;
    /**
     * Selects the upload route; the single-argument constructor leaves it at 0, so chat-room
     * instances always use sendMsg.
     */
    private int type;
    private int liveType;

    public TeamImageAction(long chatRoomId) {
        // The label comes from the uikit's own string resource, not from this module's R.
        super(R.mipmap.ic_chat_pic_n, com.netease.nim.uikit.R.string.input_panel_photo, true, true);
        this.chatRoomId = chatRoomId;
    }

    /**
     * With a type other than 1 this instance still routes to sendMsg, which then posts chatRoomId
     * 0.
     */
    public TeamImageAction(long contractId, int type,int liveType) {
        super(R.mipmap.ic_chat_pic_n, com.netease.nim.uikit.R.string.input_panel_photo, true, true);
        this.contractId = contractId;
        this.type = type;
        this.liveType = liveType;
    }
    @Override
    protected void onPicked(File file) {
        // For example, new TeamImageAction(42, 1, 2) uploads through FPsendMsg with contractId 42
        // and liveType 2.
        if (type == 1){
            FPsendMsg(file);
        }else {
            sendMsg(file);
        }

    }

    private void sendMsg(File file) {
        JsonObject vo = new JsonObject();
        // The chat-room vo holds only chatRoomId and msgType, with no doctor or member ids.
        vo.addProperty("chatRoomId", chatRoomId);
        vo.addProperty("msgType", 1);
        ComJsonBean comJsonBean = ComJsonBean.getInstance().setUri("/doctorapi/zchealth/chatRoom/sendMessage");
        // The headers match ImageAction's except that WXAPP-USER is not sent.
        PostRequest postRequest = OkGo.<String>post("https://hospital.example/api").headers("Authorization", PrefUtils.getInstance().getToken())
                .headers("DOCTOR-USER-APP", null)
                .headers("FORM-ENCODE", "")
                .params("api", comJsonBean.toString()).params("vo", new Gson().toJson(vo)).params("file", file)
                .isMultipart(true);
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JsonObject jsonObject = GsonUtils.getRootJsonObject(response.body());
                    int code = GsonUtils.getKeyValue(jsonObject, "code").getAsInt();
                    // 401 forces a new login, 0 and 1 are silent success, and other codes show the
                    // server's message.
                    if (code == 401) {
                        AppUtils.reLogin();
                    } else if (code == 0 || code == 1) {

                    } else {
                        // message is read only when the code reports a failure.
                        String message = GsonUtils.getKeyValue(jsonObject, "message").getAsString();
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // Parse errors and a missing code or message field end here with a generic
                    // send-failure toast.
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "发送失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void FPsendMsg(File file) {
        JsonObject vo = new JsonObject();
        // In the contract variant, contractId and liveType take the place of chatRoomId.
        vo.addProperty("contractId", contractId);
        vo.addProperty("msgType", 1);
        vo.addProperty("liveType", liveType);
        // Only the URI and the vo fields differ from sendMsg; the form layout and headers are the
        // same.
        ComJsonBean comJsonBean = ComJsonBean.getInstance().setUri("/doctorapi/zchealth/flwContract/sendMessage");
        PostRequest postRequest = OkGo.<String>post("https://hospital.example/api").headers("Authorization", PrefUtils.getInstance().getToken())
                .headers("DOCTOR-USER-APP", null)
                .headers("FORM-ENCODE", "")
                .params("api", comJsonBean.toString()).params("vo", new Gson().toJson(vo)).params("file", file)
                .isMultipart(true);
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JsonObject jsonObject = GsonUtils.getRootJsonObject(response.body());
                    int code = GsonUtils.getKeyValue(jsonObject, "code").getAsInt();
                    // Reply handling is identical to sendMsg: 401 re-login, 0 or 1 silent,
                    // anything else toasts the message.
                    if (code == 401) {
                        AppUtils.reLogin();
                    } else if (code == 0 || code == 1) {

                    } else {
                        // message is read only when the code reports a failure.
                        String message = GsonUtils.getKeyValue(jsonObject, "message").getAsString();
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // Any failure to read the reply shows the generic send-failure toast.
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "发送失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
