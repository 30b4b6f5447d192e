/*
 * Takes a photo from the chat input panel and uploads it as a picture message (msgType 1), the
 * same way ImageAction uploads a picked image. PickImageAction delivers the file to onPicked, and
 * sendMsg posts a multipart form of api (the ComJsonBean with the target URI), vo (the message
 * JSON) and the file. The endpoint depends on direction, and the reply is checked for re-login,
 * silent success or an error message.
 */
package com.health.zc.nim.action;

import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.health.zc.commonlibrary.config.ComJsonBean;
import com.health.zc.commonlibrary.config.PrefUtils;
import com.health.zc.commonlibrary.constants.NetConstants;
import com.health.zc.commonlibrary.utils.AppUtils;
import com.health.zc.commonlibrary.utils.GsonUtils;
import com.health.zc.nim.R;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.netease.nim.uikit.business.session.actions.PickImageAction;

import java.io.File;

public class PhotographAction extends PickImageAction {
    private long doctorId;
    private long memberId;
    private long serviceId;
    /**
     * 1 routes to the doctor endpoint and any other value to NetConstants.sendMsg; the
     * three-argument constructor leaves it at 0, which takes the NetConstants path.
     */
    private int direction;
    public PhotographAction(long doctorId, long memberId, long serviceId) {
         // Passes true, false to PickImageAction, the reverse of ImageAction's flags.
         super(R.mipmap.ic_chat_photo_n,R.string.input_panel_photograph, true, false);
        this.doctorId = doctorId;
        this.memberId = memberId;
        this.serviceId = serviceId;
    }

    public PhotographAction(long doctorId, long memberId, long serviceId,int direction) {
         super(R.mipmap.ic_chat_photo_n, R.string.input_panel_photograph, true, false);
        this.doctorId = doctorId;
        this.memberId = memberId;
        this.serviceId = serviceId;
        this.direction = direction;
    }
    @Override
    protected void onPicked(File file) {
        sendMsg(file);
    }
    private void sendMsg(File file) {
        JsonObject vo = new JsonObject();
        // The same direction value is written into vo and decides the URI below.
        vo.addProperty("direction", direction);
        vo.addProperty("doctorId", doctorId);
        vo.addProperty("memberId", memberId);
        vo.addProperty("msgType", 1);
        vo.addProperty("ope", 0);
        vo.addProperty("serviceId", serviceId);
        ComJsonBean comJsonBean = ComJsonBean.getInstance()
                .setUri(direction == 1 ? "/doctorapi/zchealth/doctor/msg/doctorSendMsg" : NetConstants.sendMsg);
        PostRequest postRequest = OkGo.<String>post("https://hospital.example/api").headers("Authorization", PrefUtils.getInstance().getToken())
                .headers("DOCTOR-USER-APP", null)
                .headers("FORM-ENCODE", "")
                .headers("WXAPP-USER", null)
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
                    } else if (code == 0||code == 1) {

                    } else {
                        // message is read only when the code reports a failure.
                        String message = GsonUtils.getKeyValue(jsonObject, "message").getAsString();
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // A parse failure or a missing code or message field lands here and shows a
                    // generic send-failure toast.
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "发送失败", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }
}
