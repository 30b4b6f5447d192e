/*
 * Shows a one-to-one chat with a friend named by intent extras. It loads history pages from an
 * HTTP endpoint and adds live messages from the IM SDK receive observer. It also hosts an input
 * panel with image and photograph actions. doBusiness reads the extras, builds the panel,
 * registers the observer and sets up the list and pull-to-refresh, and onResume then loads page 1.
 * Network callbacks and the observer post results to a main-thread Handler by message code, which
 * fills the adapter and scrolls, often 200 ms later. pageNo and lastId are shared by the refresh
 * listener, the request callbacks and the Handler to page back through older messages.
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
import com.health.zc.commonlibrary.utils.AppUtils;
import com.health.zc.commonlibrary.utils.EncryptUtils;
import com.health.zc.commonlibrary.utils.FormatUtils;
import com.health.zc.commonlibrary.utils.GsonUtils;
import com.health.zc.commonlibrary.utils.JsonObjectBuilder;
import com.health.zc.commonlibrary.utils.LogUtils;
import com.health.zc.commonlibrary.utils.ToastUtils;
import com.health.zc.nim.R;
import com.health.zc.nim.action.YYImageAction;
import com.health.zc.nim.action.YYPhotographAction;
import com.health.zc.nim.adapter.YiYouRcyAdapter;
import com.health.zc.nim.bean.ChatMsgListBean;
import com.health.zc.nim.bean.YYBodyBean;
import com.health.zc.nim.config.MediaManager;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nim.uikit.business.session.module.Container;
import com.netease.nim.uikit.business.session.module.ModuleProxy;
import com.netease.nim.uikit.business.session.module.input.YYInputPanel;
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
import java.util.Objects;

/**
 * Acts as the ModuleProxy for the panel's Container, so panel callbacks such as expand and
 * collapse come back to this activity.
 */
public class YiYouChatActivity extends BaseStatusAty implements ModuleProxy {

    private ImageView iv_back;
    private TextView tv_title;
    private TextView tv_right;
    private TextView tv_time;
    private TextView tv_status;
    private LinearLayout ll_input;
    private RecyclerView messageListView;

    /**
     * Filled from intent extras in doBusiness. WyAccId is the session account for the Container,
     * and friendId both filters incoming messages and is sent as getSend_id in history requests.
     */
    private String WyAccId;
    private Long friendId;
    private String name;

    private YYInputPanel inputPanel;
    private SessionCustomization customization;

    private YiYouRcyAdapter adapter;
    private ChatMsgListBean history;
    private RefreshLayout refreshLayout;

    /**
     * Handler codes: MSG_HISTORY_0 replaces the list with page 1 and MSG_HISTORY_1 prepends an
     * older page. LV_SCROLL_BOTTOM and LV_SCROLL_POS only scroll and refresh the adapter.
     */
    private static final int MSG_HISTORY_0 = 1;
    private static final int LV_SCROLL_BOTTOM = 2;
    private static final int LV_SCROLL_POS = 3;
    private static final int MSG_HISTORY_1 = 4;
    /**
     * Paging cursor, read from next_id of a page-1 response that produced items, and sent as
     * next_id with every later page request.
     */
    private long lastId;

    @Override
    public boolean isSetStatusBar() {
        return false;
    }

    @Override
    public boolean fitSystem() {
        return false;
    }

    @Override
    public boolean darkTheme() {
        return true;
    }

    @Override
    protected int bindLayout() {
        return R.layout.nim_activity_p2p_yiyou;
    }

    @Override
    protected void initView() {
        iv_back = $(R.id.iv_back);
        iv_back.setOnClickListener(v -> {
            finish();
        });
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
        // Without extras the three fields stay null, so the title, Container and actions are built
        // from null values.
        if (getIntent().getExtras() != null){
            WyAccId = getIntent().getExtras().getString("WyAccId");
            friendId = getIntent().getExtras().getLong("friendId");
            name = getIntent().getExtras().getString("name");
        }
        tv_title.setText(FormatUtils.checkEmpty(name));
        // parseIntent must follow the extras, because the Container and both actions are built
        // from WyAccId and friendId.
        parseIntent();
        // The same observer instance is unregistered in onDestroy.
        registerObservers(true);
        initRecycleView();
        initRefresh();
    }

    // Only messages belonging to the current chat partner are appended to the list
    Observer<List<IMMessage>> incomingMessageObserver =
            messages -> {
                if (messages == null || messages.isEmpty()) {
                    return;
                }
                // Each message of the batch that has an attachment becomes one list item; its
                // attachment JSON is mapped onto YYBodyBean.
                for (IMMessage imMessage : messages) {
                    // A message without an attachment has no body to map, so it is skipped.
                    if (imMessage.getAttachment() == null) {
                        continue;
                    }
                    ChatMsgListBean.ObjectBean.PageBean.ListBean bean = new ChatMsgListBean.ObjectBean.PageBean.ListBean();
                    YYBodyBean bodyBean = GsonUtils.JsonObjectToBean(GsonUtils.getRootJsonObject(imMessage.getAttachment().toJson(true)), YYBodyBean.class);
                    // Objects.equals compares boxed Long ids, so a match on either the member or
                    // the doctor side counts as this conversation. A null friendId matches only a
                    // null id.
                    if (Objects.equals(bodyBean.getMemberId(), friendId) || Objects.equals(bodyBean.getDoctorId(), friendId)) {
                        bean.setBody(bodyBean.getMsg());
                        bean.setSend_id(bodyBean.getDoctorId());
                        bean.setMsgType(bodyBean.getMsgType());
                        bean.setDocIcon(bodyBean.getDoctorIco());
                        adapter.addItemData(bean);
                        // One delayed scroll is queued per added item. Each scroll runs 200 ms
                        // later, after the insert.
                        this.handler.sendEmptyMessageDelayed(LV_SCROLL_BOTTOM, 200);
                    }
                }
            };

    private void registerObservers(boolean register) {
        MsgServiceObserve service = NIMClient.getService(MsgServiceObserve.class);
        service.observeReceiveMessage(incomingMessageObserver, register);
    }

    private void initRecycleView() {
        messageListView.setLayoutManager(new LinearLayoutManager(this));
        messageListView.requestDisallowInterceptTouchEvent(true);
        messageListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any drag or fling collapses the input panel and pauses Glide requests, which
                // resume once the list is idle again.
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    shouldCollapseInputPanel();
                    Glide.with(YiYouChatActivity.this).pauseRequests();
                } else {
                    Glide.with(YiYouChatActivity.this).resumeRequests();
                }
            }
        });
        messageListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        adapter = new YiYouRcyAdapter(this);
        messageListView.setAdapter(adapter);
    }

    private void initRefresh() {
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // pageNo is incremented before the request. If the request fails, onHistoryFailed
                // rolls it back so the same page is asked for on the next pull.
                getHistory(++pageNo, pageSize);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MediaManager.resume();
        // Each resume resets to page 1, which replaces the list and scrolls to the bottom, so
        // returning to the screen reloads the newest messages.
        pageNo = 1;
        getHistory(pageNo, pageSize);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards picker and camera results to the input panel, which holds the image and
        // photograph actions.
        inputPanel.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        registerObservers(false);
    }

    /**
     * Image and photograph actions come first, both bound to friendId, and customization actions
     * follow. parseIntent assigns the customization before this is called.
     */
    protected List<BaseAction> getActionList() {
        List<BaseAction> actions = new ArrayList<>();
        actions.add(new YYImageAction(friendId, false));
        actions.add(new YYPhotographAction(friendId, false));
        if (customization != null && customization.actions != null) {
            actions.addAll(customization.actions);
        }

        return actions;
    }

    private void parseIntent() {
        SessionTypeEnum sessionType = SessionTypeEnum.P2P;
        Container container = new Container(this, WyAccId, sessionType, this);

        DefaultP2PSessionCustomization p2PCustomization = new DefaultP2PSessionCustomization();

        customization = p2PCustomization;

        // The panel is built once. A later call keeps it and only reloads the container and
        // customization.
        if (inputPanel == null) {
            inputPanel = new YYInputPanel(container, getRootView(this), getActionList());
            inputPanel.setCustomization(customization);

            inputPanel.setMemberId(friendId);
        } else {
            inputPanel.reload(container, p2PCustomization);
        }
    }

    private int pageSize = 10;
    private int pageNo = 1;

    /**
     * The body goes into ComJsonBean with the endpoint URI, is encrypted by EncryptUtils, and is
     * posted with the saved token as Authorization.
     */
    private void getHistory(int pageNo, int pageSize) {
        JsonObjectBuilder builder = new JsonObjectBuilder();
        builder.append("pageNo", pageNo);
        // Page 1 is sent without a cursor. For example, a pull after page 1 sends pageNo 2 with
        // next_id equal to lastId.
        if (pageNo != 1) {
            builder.append("next_id", lastId);
        }
        builder.append("pageSize", pageSize);
        builder.append("getSend_id", friendId);
        ComJsonBean comJsonBean = ComJsonBean.getInstance()
                .setBody(builder.get())
                .setUri("/doctorapi/zchealth/friend/findChatMessageByFriend");

        PostRequest postRequest = OkGo.<String>post("https://api.hospital.example/api")
                .headers("Authorization", PrefUtils.getInstance().getToken())
                .upJson(EncryptUtils.enData(comJsonBean.toString()));
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    LogUtils.printJson("--->", response.body(), "History");
                    JsonObject rootJson = GsonUtils.getRootJsonObject(response.body());
                    // The object field arrives encrypted and is replaced by its decrypted form
                    // before the root is mapped onto ChatMsgListBean.
                    rootJson.add("object", EncryptUtils.deObject(rootJson, "object"));
                    int code = GsonUtils.getKeyValue(rootJson, "code").getAsInt();
                    String message = GsonUtils.getKeyValue(rootJson, "message").getAsString();
                    // Code 1 is success, 401 forces a new login, and any other code shows the
                    // server message. Every failing path, including a thrown exception, goes
                    // through onHistoryFailed.
                    if(code == 1){
                        history = GsonUtils.JsonObjectToBean(rootJson, ChatMsgListBean.class);
                        // Older pages are prepended and the list then scrolls past them. Page 1
                        // replaces the list and scrolls to the bottom.
                        if (pageNo != 1) {
                            handler.obtainMessage(MSG_HISTORY_1, history).sendToTarget();
                            handler.sendMessageDelayed(handler.obtainMessage(LV_SCROLL_POS, history), 200);
                        } else {
                            handler.obtainMessage(MSG_HISTORY_0, history).sendToTarget();
                            handler.sendEmptyMessageDelayed(LV_SCROLL_BOTTOM, 200);
                        }
                    }else if (code == 401){
                        onHistoryFailed(pageNo);
                        AppUtils.reLogin();
                    }else {
                        onHistoryFailed(pageNo);
                        ToastUtils.showShortToastSafe(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onHistoryFailed(pageNo);
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // Transport errors restore the page counter the same way as error codes do.
                onHistoryFailed(pageNo);
            }
        });
    }

    private void onHistoryFailed(int pageNo) {
        // Rolls back only for a later page that is still current. For example, a failed page 3
        // with pageNo 3 sets pageNo to 2, so the next pull asks for page 3 again. Page 1 is never
        // decremented.
        if (pageNo != 1 && this.pageNo == pageNo) {
            this.pageNo = pageNo - 1;
        }
        refreshLayout.finishRefresh();
    }

    @Override
    public boolean sendMessage(IMMessage msg) {
        return true;
    }

    /**
     * Created with the activity, so it runs on the main thread and network callbacks can safely
     * update views through it.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // History messages carry the page they were sent for.
            ChatMsgListBean history = (ChatMsgListBean) msg.obj;
            // LV_SCROLL_BOTTOM is sent empty, so its obj and history are null and unused.
            switch (msg.what) {
                case MSG_HISTORY_0:
                    if (history.getObject() != null){
                        adapter.setData(history.getObject().getPage().getList());
                        // lastId is only taken when page 1 yielded at least one item.
                        if (adapter.getItemCount() > 0){
                            lastId = history.getObject().getNext_id();
                        }
                    }
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    break;
                case LV_SCROLL_BOTTOM:
                    messageListView.scrollToPosition(adapter.getBottomDataPosition());
                    adapter.notifyDataSetChanged();
                    break;
                case LV_SCROLL_POS:
                    if (history.getObject() != null) {
                        // Scrolls to the index just after the prepended items. With a 10-item page
                        // that is position 10, the message that was first before the load.
                        messageListView.scrollToPosition(history.getObject().getPage().getList().size());
                    }
                    adapter.notifyDataSetChanged();
                    break;
                case MSG_HISTORY_1:
                    refreshLayout.finishRefresh();
                    if (history.getObject() != null){
                        // Unlike page 1, an older page is added on top of the existing items
                        // instead of replacing them.
                        adapter.addHeaderData(history.getObject().getPage().getList());
                    }
                    break;
            }
            return true;
        }
    });

    @Override
    public boolean isLongClickEnabled() {
        return false;
    }

    @Override
    public void onItemFooterClick(IMMessage message) {

    }

    @Override
    public void onInputPanelExpand() {
        // Scrolls to the last message 200 ms after the panel expands.
        handler.sendEmptyMessageDelayed(LV_SCROLL_BOTTOM, 200);
    }

    @Override
    public void shouldCollapseInputPanel() {
        // Called from the scroll listener on every drag or fling. It relies on inputPanel having
        // been built in parseIntent.
        inputPanel.collapse(false);
    }

    private View getRootView(Activity activity) {
        // The first child of the content frame is the inflated layout root, which is passed to the
        // panel as its root view.
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // On each touch-down the event and focused view go to the keyboard helper. Every event
        // still continues to normal dispatch.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                View view = getCurrentFocus();
                AppUtils.hideKeyboard(event, view, this);
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }
}
