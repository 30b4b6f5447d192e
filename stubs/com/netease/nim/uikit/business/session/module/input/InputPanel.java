/*
 * Stand-in for the app's modified NetEase UIKit (com.netease.nim.uikit, not served): the chat input
 * panel. It fills the screen's messageActivityBottomLayout with a text box, a send button and a
 * "+" button that shows the screen's actions (BaseAction), and hands activity results back to the
 * action that asked for them. Typed text is sent through the backend: an OkGo post of the
 * ComJsonBean envelope whose body is the message (the fields the picture actions send as "vo",
 * with msgType 0 and the text as msg) to sendMsg, the doctor path when the role set by setRole is
 * 1, carrying the service, member, doctor, service type and direction the setters received. Once
 * the backend accepts it (code 1), the message comes back to the screen's receive observer as the
 * IM service pushes a sent message (MsgService.receive, direction Out). The contract team, friend
 * and group panels change only the path and the message.
 */
package com.netease.nim.uikit.business.session.module.input;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.health.zc.commonlibrary.config.ComJsonBean;
import com.health.zc.commonlibrary.config.PrefUtils;
import com.health.zc.commonlibrary.constants.DConstants;
import com.health.zc.commonlibrary.constants.NetConstants;
import com.health.zc.commonlibrary.utils.AppUtils;
import com.health.zc.commonlibrary.utils.EncryptUtils;
import com.health.zc.commonlibrary.utils.GsonUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nim.uikit.business.session.module.Container;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;

import java.util.List;

public class InputPanel {

    protected Container container;
    private SessionCustomization customization;
    private final List<BaseAction> actions;
    private final EditText messageEditText;
    private final ViewGroup actionsLayout;

    private long serviceId;
    private long memberId;
    private Long doctorId;
    private int serviceType;
    private int role;

    public InputPanel(Container container, View view, List<BaseAction> actions) {
        this.container = container;
        this.actions = actions;
        ViewGroup bottom = view.findViewById(R.id.messageActivityBottomLayout);
        LayoutInflater inflater = LayoutInflater.from(container.activity);
        View panel = inflater.inflate(R.layout.uikit_input_panel, bottom, false);
        bottom.addView(panel);
        messageEditText = panel.findViewById(R.id.editTextMessage);
        actionsLayout = panel.findViewById(R.id.actionsLayout);
        for (int i = 0; i < actions.size(); i++) {
            final BaseAction action = actions.get(i);
            action.setIndex(i);
            action.setContainer(container);
            View item = inflater.inflate(R.layout.uikit_action_item, actionsLayout, false);
            ((ImageView) item.findViewById(R.id.actionIcon)).setImageResource(action.getIconResId());
            ((TextView) item.findViewById(R.id.actionTitle)).setText(action.getTitleId());
            item.setOnClickListener(v -> action.onClick());
            actionsLayout.addView(item);
        }
        panel.findViewById(R.id.buttonMoreFuntionInText).setOnClickListener(v -> toggleActions());
        panel.findViewById(R.id.buttonSendMessage).setOnClickListener(v -> sendText());
        messageEditText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                actionsLayout.setVisibility(View.GONE);
                this.container.proxy.onInputPanelExpand();
            }
        });
    }

    public void setCustomization(SessionCustomization customization) {
        this.customization = customization;
    }

    public void reload(Container container, SessionCustomization customization) {
        this.container = container;
        this.customization = customization;
        for (BaseAction action : actions) {
            action.setContainer(container);
        }
    }

    public void setServiceId(long serviceId) {
        this.serviceId = serviceId;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public void setDoctorId(Long doctorId) {
        this.doctorId = doctorId;
    }

    public void setServiceType(int serviceType) {
        this.serviceType = serviceType;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        int index = (requestCode >> 8) - 1;
        if (index >= 0 && index < actions.size()) {
            actions.get(index).onActivityResult(requestCode & 0xff, resultCode, data);
        }
    }

    public void collapse(boolean immediately) {
        actionsLayout.setVisibility(View.GONE);
        InputMethodManager imm = (InputMethodManager) container.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(messageEditText.getWindowToken(), 0);
        messageEditText.clearFocus();
    }

    public void onDestroy() {
        // Nothing is held past the screen: this panel records no audio.
    }

    private void toggleActions() {
        if (actionsLayout.getVisibility() == View.VISIBLE) {
            actionsLayout.setVisibility(View.GONE);
        } else {
            collapse(true);
            actionsLayout.setVisibility(View.VISIBLE);
            container.proxy.onInputPanelExpand();
        }
    }

    /** The backend path typed text is posted to. */
    protected String sendUri() {
        return role == 1 ? DConstants.sendMsg : NetConstants.sendMsg;
    }

    /** The message sent for typed text. */
    protected JsonObject messageVo(String text) {
        JsonObject vo = new JsonObject();
        vo.addProperty("msg", text);
        vo.addProperty("direction", role);
        vo.addProperty("doctorId", doctorId);
        vo.addProperty("memberId", memberId);
        vo.addProperty("msgType", 0);
        vo.addProperty("ope", 0);
        vo.addProperty("serviceId", serviceId);
        vo.addProperty("serviceType", serviceType);
        return vo;
    }

    /** The attachment JSON the IM service pushes back for the sent message. */
    protected JsonObject pushedBody(JsonObject vo) {
        return vo;
    }

    protected static Long loginDoctorId() {
        return PrefUtils.getInstance().getDoctorId();
    }

    private void sendText() {
        String text = messageEditText.getText().toString();
        if (TextUtils.isEmpty(text.trim())) {
            return;
        }
        final JsonObject vo = messageVo(text);
        ComJsonBean comJsonBean = ComJsonBean.getInstance().setUri(sendUri()).setBody(vo);
        OkGo.<String>post("https://api.example/api")
                .headers("Authorization", PrefUtils.getInstance().getToken())
                .upJson(EncryptUtils.enData(comJsonBean.toString()))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        JsonObject root;
                        int code;
                        try {
                            root = GsonUtils.getRootJsonObject(response.body());
                            code = GsonUtils.getKeyValue(root, "code").getAsInt();
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                        if (code == 1) {
                            messageEditText.setText("");
                            NIMClient.getService(MsgService.class).receive(pushedBody(vo).toString(), MsgDirectionEnum.Out);
                        } else if (code == 401) {
                            AppUtils.reLogin();
                        } else if (root.has("message")) {
                            Toast.makeText(container.activity, root.get("message").getAsString(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
