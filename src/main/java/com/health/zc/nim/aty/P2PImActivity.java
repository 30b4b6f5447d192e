/*
 * Shows a one-to-one consultation chat for a single service. Older records are paged in from the
 * server, new messages arrive through the NIM receive observer, and the header shows the service's
 * current state. Network callbacks and the observer post codes to the shared handler, which
 * updates the adapter, scrolls the list and queries the status again. doBusiness reads serviceId,
 * memberId, doctorId and serviceType from the intent extras before it builds the input panel,
 * observer, list and refresh header, and onResume then loads page 1. A pull-to-refresh raises
 * pageNo and prepends older records; onHistoryFailed rolls pageNo back when that load fails.
 */
package com.health.zc.nim.aty;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.health.zc.commonlibrary.base.BaseStatusAty;
import com.health.zc.commonlibrary.config.ComJsonBean;
import com.health.zc.commonlibrary.config.PrefUtils;
import com.health.zc.commonlibrary.constants.NetConstants;
import com.health.zc.commonlibrary.utils.AppUtils;
import com.health.zc.commonlibrary.utils.EncryptUtils;
import com.health.zc.commonlibrary.utils.GsonUtils;
import com.health.zc.commonlibrary.utils.JsonObjectBuilder;
import com.health.zc.commonlibrary.utils.LogUtils;
import com.health.zc.commonlibrary.utils.TimeUtils;
import com.health.zc.commonlibrary.utils.ToastUtils;
import com.health.zc.nim.R;
import com.health.zc.nim.action.ImageAction;
import com.health.zc.nim.action.PhotographAction;
import com.health.zc.nim.adapter.P2PRcyAdapter;
import com.health.zc.nim.bean.BodyBean;
import com.health.zc.nim.bean.History;
import com.health.zc.nim.config.MediaManager;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nim.uikit.business.session.module.Container;
import com.netease.nim.uikit.business.session.module.ModuleProxy;
import com.netease.nim.uikit.business.session.module.input.InputPanel;
import com.netease.nim.uikit.impl.customization.DefaultP2PSessionCustomization;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * @des P2P聊天
 */
public class P2PImActivity extends BaseStatusAty implements ModuleProxy {
    /**
     * Handler codes: MSG_HISTORY_0 replaces the list with page 1, MSG_HISTORY_1 prepends an older
     * page, LV_SCROLL_BOTTOM and LV_SCROLL_POS scroll after the list changes, and Time queries the
     * service status again.
     */
    private static final int MSG_HISTORY_0 = 1;
    private static final int LV_SCROLL_BOTTOM = 2;
    private static final int LV_SCROLL_POS = 3;
    private static final int MSG_HISTORY_1 = 4;
    private static final int Time = 5;
    private ImageView iv_back;
    private TextView tv_title, tv_right, tv_time, tv_status;
    private LinearLayout ll_input;
    private RecyclerView messageListView;
    private RefreshLayout refreshLayout;
    private P2PRcyAdapter adapter;
    /**
     * Network and observer callbacks only queue message codes here, and each case does the view
     * work. The history cases read the response carried in the message.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Every code casts obj, but empty messages carry a null obj, which casts without
            // error; only the history cases dereference it.
            History history = (History) msg.obj;
            switch (msg.what) {
                case MSG_HISTORY_0:
                    if (history.getObject() != null) {
                        adapter.setData(history.getObject().getList());
                        if (adapter.getItemCount() > 0) {
                            // The id of the newest item on page 1 is read at index getItemCount()
                            // - 1 of the list just set, and getHistory sends it as chatId for
                            // every later page.
                            lastId = history.getObject().getList().get(adapter.getItemCount() - 1).getId();
                        }
                    }
                    // Both are finished so the header stops whether page 1 came from onResume or
                    // from a pull.
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    break;
                case LV_SCROLL_BOTTOM:
                    messageListView.scrollToPosition(adapter.getBottomDataPosition());
                    adapter.notifyDataSetChanged();
                    break;
                case LV_SCROLL_POS:
                    if (history.getObject() != null) {
                        // The prepended page pushes the old first item to index size, so scrolling
                        // there keeps the reader in place; for example, 10 older records means a
                        // scroll to position 10 rather than a jump to the top.
                        messageListView.scrollToPosition(history.getObject().getList().size());
                    }
                    adapter.notifyDataSetChanged();
                    break;
                case MSG_HISTORY_1:
                    // The refresh header is closed before the older records are inserted above the
                    // current ones.
                    refreshLayout.finishRefresh();
                    if (history.getObject() != null) {
                        adapter.addHeaderData(history.getObject().getList());
                    }
                    break;
                case Time:
                    // While the status is 1, getStatusTime posts Time again after 60 s, so this
                    // case polls once a minute during the consultation.
                    getStatusTime(serviceId);
                    break;
            }
            return true;
        }
    });
    /**
     * Last parsed history response, also handed to the handler through msg.obj.
     */
    private History history;
    /**
     * pageNo is the last page requested: a pull raises it before its request, and onResume resets
     * it to 1.
     */
    private int pageSize = 10, pageNo = 1;
    /**
     * Ids stay 0 when the intent has no extras; lastId stays 0 until page 1 has loaded at least
     * one record.
     */
    private long serviceId, memberId, doctorId, lastId;
    private int serviceType;// 服务类型，决定标题
    // 底部标签
    private InputPanel inputPanel;
    private SessionCustomization customization;

    @Override
    public boolean isSetStatusBar() {
        return false;
    }

    @Override
    public boolean fitSystem() {
        return true;
    }

    @Override
    public boolean darkTheme() {
        return true;
    }

    @Override
    protected int bindLayout() {
        return R.layout.nim_activity_p2p_im;
    }

    @Override
    protected void initView() {
        iv_back = $(R.id.iv_back);
        iv_back.setOnClickListener(v -> finish());
        tv_title = $(R.id.tv_title);
        tv_right = $(R.id.tv_right);
        tv_time = $(R.id.tv_time);
        tv_status = $(R.id.tv_status);
        ll_input = $(R.id.messageActivityBottomLayout);

        refreshLayout = $(R.id.refreshLayout);
        messageListView = $(R.id.messageListView);
    }

    @Override
    protected void doBusiness(Bundle savedInstanceState) {
        // Without extras, the unread reset and the status query are skipped and the title falls to
        // the default.
        if (getIntent().getExtras() != null) {
            serviceId = getIntent().getExtras().getLong("serviceId");
            memberId = getIntent().getExtras().getLong("memberId");
            doctorId = getIntent().getExtras().getLong("doctorId");
            serviceType = getIntent().getExtras().getInt("serviceType");
            // Fire-and-forget request that clears the unread mark for this service; its response
            // is ignored.
            updateIred(serviceId);
            getStatusTime(serviceId);
        }
        switch (serviceType) {
            case 0:
                tv_title.setText("健康咨询");
                break;
            case 1:
                tv_title.setText("在线问诊");
                break;
            case 2:
                tv_title.setText("复诊续方");
                break;
            case 3:
                tv_title.setText("在线续方");
                break;
            case 4:
                tv_title.setText("用药咨询");
                break;
            default:
                tv_title.setText("咨询");
                break;
        }

        // Must run after the extras are read, because the input panel and its actions are built
        // from serviceId, memberId, doctorId and serviceType.
        parseIntent();
        registerObservers(true);
        initRecycleView();
        initRefresh();
    }

    private void registerObservers(boolean register) {
        MsgServiceObserve service = (MsgServiceObserve) NIMClient.getService(MsgServiceObserve.class);
        service.observeReceiveMessage(incomingMessageObserver, register);
    }

    // 初始化消息列表
    private void initRecycleView() {
        messageListView.setLayoutManager(new LinearLayoutManager(this));
        messageListView.requestDisallowInterceptTouchEvent(true);
        messageListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any drag or fling collapses the input panel and pauses Glide loads; they resume
                // only when the list is idle again.
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    // 隐藏软键盘
                    shouldCollapseInputPanel();
                    Glide.with(P2PImActivity.this).pauseRequests();
                } else {
                    // Glide 加载图片简单优化
                    Glide.with(P2PImActivity.this).resumeRequests();
                }
            }
        });
        messageListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        adapter = new P2PRcyAdapter(this);
        messageListView.setAdapter(adapter);
    }

    private void initRefresh() {
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // ++pageNo updates the field before the request, and a failure brings it back
                // through onHistoryFailed.
                getHistory(++pageNo, pageSize);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MediaManager.resume();
        // Each return to the screen reloads the newest page, which replaces any older pages
        // prepended earlier.
        pageNo = 1;
        getHistory(1, 10);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards picker and camera results to the input panel, which owns the image and
        // photograph actions.
        inputPanel.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing false unregisters the observer so received messages stop reaching this activity,
        // and clearing the handler drops pending delayed scroll and Time messages.
        registerObservers(false);
        handler.removeCallbacksAndMessages(null);
    }

    // 底部功能列表(菜单)
    protected List<BaseAction> getActionList() {
        List<BaseAction> actions = new ArrayList<>();
        // The image and photograph actions come first, in this order, and get the ids read from
        // the intent.
        actions.add(new ImageAction(doctorId, memberId, serviceId, 0));
        actions.add(new PhotographAction(doctorId, memberId, serviceId, 0));
        // 加入第三方定制的按钮
        if (customization != null && customization.actions != null) {
            actions.addAll(customization.actions);
        }
        return actions;
    }

    private void parseIntent() {
        // The container uses an empty session id and passes this activity as ModuleProxy, so the
        // panel calls back into sendMessage, onInputPanelExpand and shouldCollapseInputPanel.
        Container container = new Container(P2PImActivity.this, "", SessionTypeEnum.P2P, this);
        customization = new DefaultP2PSessionCustomization();
        // The first call builds the panel and gives it the ids and the patient role; later calls
        // only reload it with a new container and customization.
        if (inputPanel == null) {
            inputPanel = new InputPanel(container, getRootView(this), getActionList());
            inputPanel.setCustomization((DefaultP2PSessionCustomization) customization);
            inputPanel.setServiceId(serviceId);
            inputPanel.setMemberId(memberId);
            inputPanel.setDoctorId(doctorId);
            inputPanel.setServiceType(serviceType);
            inputPanel.setRole(loginPatient);
        } else {
            inputPanel.reload(container, customization);
        }
    }

    /**
     * Role values for the input panel; this screen always passes loginPatient, which is 0.
     */
    private int loginPatient = 0, loginDoctor = 1;

    /**
     * 获取聊天记录
     *
     * @param pageNo
     * @param pageSize {
     *                 "pageNo":1,
     *                 "pageSize":10,
     *                 "serviceId":947698797097472,
     *                 "chatId":""
     *                 }
     */
    private void getHistory(int pageNo, int pageSize) {
        JsonObjectBuilder builder = new JsonObjectBuilder();
        builder.append("pageNo", pageNo);
        builder.append("pageSize", pageSize);
        builder.append("serviceId", serviceId);
        // chatId is sent only for pages after the first and only once page 1 has supplied lastId.
        if (lastId > 0 && pageNo > 1) {
            builder.append("chatId", lastId);
        }
        // The body is wrapped with the endpoint URI, encrypted, and posted with the stored token
        // in the Authorization header.
        ComJsonBean comJsonBean = ComJsonBean.getInstance()
                .setBody(builder.get())
                .setUri(NetConstants.findWxChatPage);
        ((PostRequest) ((PostRequest) OkGo.<String>post("https://api.example/api")
                .headers("Authorization", PrefUtils.getInstance().getToken()))
                .upJson(EncryptUtils.enData(comJsonBean.toString())))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            LogUtils.printJson("--->", response.body(), "History");
                            JsonObject json = GsonUtils.getRootJsonObject(response.body());
                            int code = GsonUtils.getKeyValue(json, "code").getAsInt();
                            String message = GsonUtils.getKeyValue(json, "message").getAsString();
                            // Code 1 is success: the encrypted object field is decrypted and
                            // written back into the JSON before it is mapped to History.
                            if (code == 1) {
                                json.add("object", EncryptUtils.deObject(json, "object"));
                                history = GsonUtils.JsonObjectToBean(json, History.class);
                                // pageNo here is the page this request asked for, not the field,
                                // so a late response is routed by its own page.
                                if (pageNo > 1) {
                                    handler.obtainMessage(MSG_HISTORY_1, history).sendToTarget();
                                    // The scroll is delayed 200 ms so it runs after the
                                    // MSG_HISTORY_1 insertion queued just before it.
                                    handler.sendMessageDelayed(handler.obtainMessage(LV_SCROLL_POS, history), 200);
                                } else {
                                    handler.obtainMessage(MSG_HISTORY_0, history).sendToTarget();
                                    handler.sendEmptyMessageDelayed(LV_SCROLL_BOTTOM, 200);
                                }
                            } else if (code == 401) {
                                onHistoryFailed(pageNo);
                                AppUtils.reLogin();
                            } else {
                                onHistoryFailed(pageNo);
                                ToastUtils.showShortToastSafe(message);
                            }
                        } catch (Exception e) {
                            // A parse or decrypt exception is handled like a failed request.
                            onHistoryFailed(pageNo);
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        onHistoryFailed(pageNo);
                    }
                });
    }

    private void onHistoryFailed(int pageNo) {
        // The field is rolled back only if it still equals the failed page. For example, if a pull
        // raises it to 3 and fails, it goes back to 2; if onResume has meanwhile reset it to 1, it
        // stays 1. A failure of page 1 never changes it.
        if (pageNo != 1 && this.pageNo == pageNo) {
            this.pageNo = pageNo - 1;
        }
        refreshLayout.finishRefresh();
    }

    /**
     * 更新服务记录中的消息红点
     *
     * @param serviceId
     */
    private void updateIred(long serviceId) {
        JsonObjectBuilder builder = new JsonObjectBuilder();
        builder.append("serviceId", serviceId);
        ComJsonBean comJsonBean = ComJsonBean.getInstance()
                .setBody(builder.get())
                .setUri(NetConstants.updateIred);
        ((PostRequest) ((PostRequest) OkGo.<String>post("https://api.example/api")
                .headers("Authorization", PrefUtils.getInstance().getToken()))
                .upJson(EncryptUtils.enData(comJsonBean.toString())))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                    }
                });
    }

    /**
     * 获取剩余时间
     *
     * @param serviceId
     */
    private void getStatusTime(long serviceId) {
        JsonObjectBuilder builder = new JsonObjectBuilder();
        builder.append("serviceId", serviceId);
        ComJsonBean comJsonBean = ComJsonBean.getInstance()
                .setBody(builder.get())
                .setUri(NetConstants.serviceTime);
        ((PostRequest) ((PostRequest) OkGo.<String>post("https://api.example/api")
                .headers("Authorization", PrefUtils.getInstance().getToken()))
                .upJson(EncryptUtils.enData(comJsonBean.toString())))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JsonObject json = GsonUtils.getRootJsonObject(response.body());
                            int code = GsonUtils.getKeyValue(json, "code").getAsInt();
                            // Code 1 carries an encrypted object holding notifyTime and status.
                            // Any other code except 401 leaves the header unchanged.
                            if (code == 1) {
                                JsonObject object = EncryptUtils.deObject(json, "object");
                                long notifyTime = GsonUtils.getKeyValue(object, "notifyTime").getAsLong();
                                int animStatus = GsonUtils.getKeyValue(object, "status").getAsInt();// 0 等待问诊, 1 问诊中, 2 已完成, 3 已退诊, 4 等待医生接诊
                                switch (animStatus) {
                                    case 0:
                                        tv_status.setText("");
                                        // Status 0 shows a waiting-time text from notifyTime and
                                        // keeps the input bar visible.
                                        tv_time.setText("已等待" + TimeUtils.getTimeDiff(notifyTime, 0));
                                        ll_input.setVisibility(View.VISIBLE);
                                        break;
                                    case 1:
                                        tv_status.setText("问诊中");
                                        tv_time.setText("");
                                        ll_input.setVisibility(View.VISIBLE);
                                        // Only this status schedules the next query, so polling
                                        // stops once any other status comes back.
                                        handler.sendEmptyMessageDelayed(Time, 60 * 1000);
                                        break;
                                    case 2:
                                        tv_status.setText("已完成");
                                        tv_time.setText("");
                                        // Completed, withdrawn and unknown statuses hide the input
                                        // bar, so no more messages can be typed.
                                        ll_input.setVisibility(View.GONE);
                                        break;
                                    case 3:
                                        tv_status.setText("已退诊");
                                        tv_time.setText("");
                                        ll_input.setVisibility(View.GONE);
                                        break;
                                    case 4:
                                        tv_status.setText("等待医生接诊");
                                        // Status 4 shows a remaining-time text from notifyTime and
                                        // keeps the input bar open.
                                        tv_time.setText(TimeUtils.getTimeDiff(notifyTime, 1) + "后结束，已通知医生接诊");
                                        ll_input.setVisibility(View.VISIBLE);
                                        break;
                                    default:
                                        tv_status.setText("其他");
                                        tv_time.setText("");
                                        ll_input.setVisibility(View.GONE);
                                        break;
                                }
                            } else if (code == 401) {
                                // A 401 here sends the user to log in again without changing the
                                // header.
                                AppUtils.reLogin();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });
    }

    // 消息数据观察者
    Observer<List<IMMessage>> incomingMessageObserver = messages -> {
        // An empty or null batch is ignored. Otherwise each message of a batch is shown.
        if (messages == null || messages.isEmpty()) {
            return;
        }

        // Each message of a batch is handled on its own, and a skip drops only that message.
        for (IMMessage message : messages) {
        // Messages without an attachment are ignored, because the body JSON is built from the
        // attachment.
        if (message.getAttachment() == null) {
            continue;
        }
        History.ObjectBean.ListBean listBean = new History.ObjectBean.ListBean();
        BodyBean bodyBean = GsonUtils.JsonObjectToBean(GsonUtils.getRootJsonObject(message.getAttachment().toJson(true)), BodyBean.class);
        // A message for another service is dropped; a body with no serviceId is shown here.
        if (bodyBean.getServiceId() != null && !bodyBean.getServiceId().equals(serviceId)) {
            continue;
        }
        listBean.setBody(message.getAttachment().toJson(true));
        // A direction value of 0 maps to chatDirection 0, and any other value maps to 1.
        if (message.getDirect().getValue() == 0) {
            listBean.setChatDirection(0);
        } else {
            listBean.setChatDirection(1);
        }
        listBean.setDoctorId(bodyBean.getDoctorId());
        listBean.setMemberId(bodyBean.getMemberId());
        listBean.setMsgtype(bodyBean.getMsgType());
        // Message types 4 and 6 trigger an immediate status query so the header and input bar
        // follow the change.
        if (bodyBean.getMsgType() == 4 || bodyBean.getMsgType() == 6) {
            // 刷新服务状态
            handler.sendEmptyMessage(Time);
        }
        adapter.addItemData(listBean);
        // Each appended message queues its own delayed scroll to the bottom, so a batch of n
        // messages queues n scrolls.
        handler.sendEmptyMessageDelayed(LV_SCROLL_BOTTOM, 200);
        }
    };

    @Override
    public boolean sendMessage(IMMessage msg) {
        // Returns true and does nothing else here.
        return true;
    }

    @Override
    public void onInputPanelExpand() {
        // 聊天到最底部
        handler.sendEmptyMessageDelayed(LV_SCROLL_BOTTOM, 200);
    }

    @Override
    public void shouldCollapseInputPanel() {
        // Also called when the list starts scrolling, so the panel closes on each drag.
        inputPanel.collapse(false);
    }

    @Override
    public boolean isLongClickEnabled() {
        return false;
    }

    @Override
    public void onItemFooterClick(IMMessage message) {

    }

    // 获取布局
    private View getRootView(Activity activity) {
        // The input panel is given the first child of the window's content frame, which is the
        // inflated layout.
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            // On each touch-down, hideKeyboard decides from the touch point and the focused view
            // whether to close the keyboard; the event is still dispatched as usual.
            case MotionEvent.ACTION_DOWN:
                View v = getCurrentFocus();
                AppUtils.hideKeyboard(ev, v, this);//调用方法判断是否需要隐藏键盘
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
