/*
 * Sends a picked image to either a group or a single friend through the friend endpoints. The
 * two-argument constructor records the target id and whether it is a group. The no-argument one
 * leaves id null and isGroup false. onPicked hands the file straight to sendMsg. sendMsg builds a
 * vo JSON whose keys depend on isGroup, posts it with the file as multipart, and reacts to the
 * code in the reply.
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

public class YYImageAction extends PickImageAction {

    /**
     * A boxed Long, so it stays null after the no-argument constructor and is written into the vo
     * JSON in that state.
     */
    private Long id;
    private boolean isGroup;

    /**
     * Passes PickImageAction a different icon, title and flag pair than the photograph actions do.
     */
    public YYImageAction() {
        super(R.mipmap.ic_chat_pic_n, R.string.input_panel_photo, false, true);
    }
    public YYImageAction(Long id, boolean isGroup) {
        super(R.mipmap.ic_chat_pic_n, R.string.input_panel_photo, false, true);
        this.id = id;
        this.isGroup = isGroup;
    }

    @Override
    protected void onPicked(File file) {
        sendMsg(file);
    }

    private void sendMsg(File file) {
        JsonObject jsonObject = new JsonObject();
        // isGroup picks both the id key and ope. A group gets group_id with ope 1, and a friend
        // gets getSend_id with ope 0. For example, id 42 with isGroup false puts getSend_id 42 and
        // ope 0 into the JSON, followed by msg and msgType.
        if (isGroup) {
            jsonObject.addProperty("group_id", id);
            jsonObject.addProperty("ope", 1);
        } else {
            jsonObject.addProperty("getSend_id", id);
            jsonObject.addProperty("ope", 0);
        }
        // The text field is empty. msgType is 1, the same value TeamPhotographAction sends with
        // its picked file.
        jsonObject.addProperty("msg", "");
        jsonObject.addProperty("msgType", 1);
        // The same isGroup flag chooses sendMsgToGroup or sendMessageToFriend, so the api path and
        // the vo keys always match.
        ComJsonBean comJsonBean = ComJsonBean.getInstance().setUri(isGroup ? "/doctorapi/zchealth/friend/sendMsgToGroup" : "/doctorapi/zchealth/friend/sendMessageToFriend");

        // Posted as multipart to the shared base URL, with the api path, the vo JSON and the file
        // as form fields and the stored token as Authorization.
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
                            int code = GsonUtils.getKeyValue(root, "code").getAsInt();
                            // A code of 401 starts a re-login. Codes 0 and 1 are success and stay
                            // silent. Other codes show the server message. A malformed body
                            // shows "发送失败".
                            if (code == 401) {
                                AppUtils.reLogin();
                            } else if (code == 0 || (code == 1)) {

                            } else {
                                // message is read only when the code reports a failure.
                                String message = GsonUtils.getKeyValue(root, "message").getAsString();
                                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(getActivity(), "发送失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
