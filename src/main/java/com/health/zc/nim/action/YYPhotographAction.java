/*
 * Does the same upload as YYImageAction, but registers the photograph icon and title and the
 * opposite flag pair with PickImageAction. The two-argument constructor stores the target id and
 * the group flag. The no-argument one leaves id null and isGroup false, which routes to the friend
 * endpoint. onPicked passes the file to sendMsg. sendMsg builds the vo JSON and api path from
 * isGroup, uploads the file as multipart, and handles the reply code.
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

public class YYPhotographAction extends PickImageAction {
    /**
     * Boxed, so it is null unless the two-argument constructor set it.
     */
    private Long id;
    private boolean isGroup;

    /**
     * With isGroup false by default, an instance built here always targets sendMessageToFriend.
     */
    public YYPhotographAction() {
        super(R.mipmap.ic_chat_photo_n, R.string.input_panel_photograph, true, false);
    }

    public YYPhotographAction(Long id, boolean isGroup) {
        super(R.mipmap.ic_chat_photo_n, R.string.input_panel_photograph, true, false);
        this.id = id;
        this.isGroup = isGroup;
    }

    @Override
    protected void onPicked(File file) {
        sendMsg(file);
    }

    private void sendMsg(File file) {
        JsonObject jsonObject = new JsonObject();
        // A group is keyed by group_id with ope 1, and a friend by getSend_id with ope 0. For
        // example, id 7 with isGroup true gives group_id 7 and ope 1.
        if (isGroup) {
            jsonObject.addProperty("group_id", id);
            jsonObject.addProperty("ope", 1);
        } else {
            jsonObject.addProperty("getSend_id", id);
            jsonObject.addProperty("ope", 0);
        }
        // The message text stays empty, and msgType 1 goes with the file part.
        jsonObject.addProperty("msg", "");
        jsonObject.addProperty("msgType", 1);
        // The ternary uses the same flag as the keys above, so the path and the JSON keys cannot
        // disagree.
        ComJsonBean comJsonBean = ComJsonBean.getInstance().setUri(isGroup ? "/doctorapi/zchealth/friend/sendMsgToGroup" : "/doctorapi/zchealth/friend/sendMessageToFriend");

        // Same headers and multipart fields as the other two actions, posted to the shared base
        // URL.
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
                            // A code of 401 re-logs in. Codes 0 and 1 succeed silently. Other
                            // codes toast the server message. Parse failures toast "发送失败".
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
