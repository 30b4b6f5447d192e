/*
 * Shows a group chat screen that loads paged message history from an HTTP backend and appends live
 * NIM messages for the same group to a RecyclerView. History requests are encrypted JSON POSTs
 * whose callbacks post results to a Handler, which updates YiYouRcyAdapter and, 200 ms later,
 * scrolls the list. onResume resets to page 1 and replaces the list. Pull-to-refresh raises pageNo
 * and prepends older messages using lastId as next_id. The input panel built in parseIntent must
 * exist before scrolling or activity results reach it, since both call into it.
 */
package com.health.zc.nim.aty;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nim.uikit.business.session.module.Container;
import com.netease.nim.uikit.business.session.module.ModuleProxy;
import com.netease.nim.uikit.business.session.module.input.YYGroupInputPanel;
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

public class YiYouGroupChatActivity extends BaseStatusAty implements ModuleProxy {

    /**
     * Handler codes: MSG_HISTORY_0 replaces the list with page 1, MSG_HISTORY_1 prepends an older
     * page, and the two scroll codes are sent 200 ms after a data change so the list has been
     * updated first.
     */
    private static final int MSG_HISTORY_0 = 1;
    private static final int LV_SCROLL_BOTTOM = 2;
    private static final int LV_SCROLL_POS = 3;
    private static final int MSG_HISTORY_1 = 4;

    private ImageView iv_back;
    private TextView tv_title,tv_status,tv_right,tv_time;

    private LinearLayout ll_input;
    private RefreshLayout refreshLayout;
    private RecyclerView messageListView;

    /**
     * Stays null when the intent has no extras; if extras exist but lack the key, getLong yields
     * 0.
     */
    private Long groupId;
    private String sessionId;
    private String name;
    private SessionCustomization customization;
    private YYGroupInputPanel inputPanel;

    private YiYouRcyAdapter adapter;
    /**
     * Page 1 is the newest page; pull-to-refresh increments pageNo and onResume sets it back to 1.
     */
    private int pageSize=10,pageNo=1;
    /**
     * Taken from the page-1 response only and sent as next_id with every later page request.
     */
    private long lastId;

    /**
     * Created in a field initializer, so it runs on the thread that constructs the activity, where
     * adapter and refreshLayout may be touched.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // History messages carry the page they were sent for.
            ChatMsgListBean history = (ChatMsgListBean) msg.obj;
            switch (msg.what) {
                case MSG_HISTORY_0:
                    if(history.getObject()!=null){
                        adapter.setData(history.getObject().getPage().getList());
                        // lastId is only updated when the new page actually holds messages, so an
                        // empty first page keeps the previous value.
                        if(adapter.getItemCount()>0){
                            lastId=history.getObject().getNext_id();
                        }
                    }
                    // Both indicators are stopped here because page 1 can arrive from onResume
                    // while a pull is still showing.
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    break;
                case MSG_HISTORY_1:
                    refreshLayout.finishRefresh();
                    if(history.getObject()!=null)
                        adapter.addHeaderData(history.getObject().getPage().getList());
                    break;
                case LV_SCROLL_BOTTOM:
                    messageListView.scrollToPosition(adapter.getBottomDataPosition());
                    adapter.notifyDataSetChanged();
                    break;
                case LV_SCROLL_POS:
                    if(history.getObject()!=null)
                        messageListView.scrollToPosition(history.getObject().getPage().getList().size());
                    adapter.notifyDataSetChanged();
                    break;
            }
            return true;
        }
    });
    @Override
    public boolean isSetStatusBar(){
        return false;
    }

    @Override
    public boolean fitSystem(){
        return false;
    }
    @Override
    public boolean darkTheme(){
        return true;
    }
    @Override
    protected int bindLayout() {
        return R.layout.nim_activity_p2p_yiyou;
    }

    @Override
    protected void initView() {
        iv_back=$(R.id.iv_back);
        iv_back.setOnClickListener(v -> finish());
        tv_title=$(R.id.tv_title);
        tv_right=$(R.id.tv_right);
        tv_time=$(R.id.tv_time);
        tv_status=$(R.id.tv_status);
        ll_input=$(R.id.messageActivityBottomLayout);
        refreshLayout=$(R.id.refreshLayout);
        messageListView=$(R.id.messageListView);
    }

    @Override
    protected void doBusiness(Bundle savedInstanceState) {
        // Reading all three values before parseIntent matters because the input panel and its
        // actions receive groupId and sessionId.
        if(getIntent().getExtras() != null) {
            groupId = getIntent().getExtras().getLong("groupId");
            sessionId=getIntent().getExtras().getString("sessionId");
            name=getIntent().getExtras().getString("name");
            Log.i("doBusiness: ", "groupId:"+groupId+" sessionId:"+sessionId+",name:"+name);
        }
        tv_title.setText(FormatUtils.checkEmpty(name));
        // Must run before initRecycleView so inputPanel exists when the scroll listener calls
        // shouldCollapseInputPanel.
        parseIntent();
        // Paired with registerObservers(false) in onDestroy.
        registerObservers(true);
        initRecycleView();
        initRefresh();
    }

    private void registerObservers(boolean register) {
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingMessageObserver, register);
    }

    private void initRecycleView() {
        messageListView.setLayoutManager(new LinearLayoutManager(this));
        messageListView.requestDisallowInterceptTouchEvent(true);
        messageListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Glide loads are paused while the list moves and resumed when it settles; any
                // non-idle state also collapses the input panel.
                if (newState == RecyclerView.SCROLL_STATE_IDLE){
                    Glide.with(YiYouGroupChatActivity.this).resumeRequests();
                }else{
                    shouldCollapseInputPanel();
                    Glide.with(YiYouGroupChatActivity.this).pauseRequests();
                }
            }
        });

        messageListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        adapter = new YiYouRcyAdapter(this);
        messageListView.setAdapter(adapter);
    }

    private void initRefresh() {
        refreshLayout.setRefreshHeader( new ClassicsHeader(this));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // The page is incremented before the request; onHistoryFailed steps it back if
                // this page fails.
                pageNo++;
                getHistory(pageNo,pageSize);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MediaManager.resume();
        // Every return to the screen reloads the newest page, which replaces the list through
        // MSG_HISTORY_0.
        pageNo=1;
        getHistory(pageNo,pageSize);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the panel, whose image and photograph actions were given to it by
        // getActionList.
        inputPanel.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        registerObservers(false);
    }
    /**
     * Image and photograph actions come first, followed by any actions from the customization,
     * which parseIntent assigns before calling this.
     */
    protected List<BaseAction> getActionList() {
        List<BaseAction> actions = new ArrayList<>();

        actions.add(new YYImageAction(groupId,true));
        actions.add(new YYPhotographAction(groupId,true));

        if (customization != null && customization.actions != null) {
            actions.addAll(customization.actions);
        }

        return actions;
    }
    private void parseIntent() {
        // The container marks the session as a Team session and passes this activity as the
        // ModuleProxy the panel calls back into.
        Container container = new Container(this, sessionId, SessionTypeEnum.Team, this);

        customization =new DefaultP2PSessionCustomization();

        // The first call builds the panel; any later call reloads it with the new container and
        // customization.
        if (inputPanel == null) {
            inputPanel = new YYGroupInputPanel(container, getRootView(this), getActionList());
            inputPanel.setCustomization(customization);
            inputPanel.setGroupId(groupId);
        } else {
            inputPanel.reload(container, customization);
        }
    }
    /**
     * Loads one page of the group's message history; later pages are
     * requested relative to the last known message id.
     */
    private void getHistory(int pageNo, int pageSize) {
        // For page 1 the body is pageNo, pageSize and group_id; any later page also carries
        // next_id set to lastId.
        JsonObjectBuilder builder = new JsonObjectBuilder();
        builder.append("pageNo", pageNo);
        if(pageNo!=1){
            builder.append("next_id", lastId);
        }
        builder.append("pageSize", pageSize);
        builder.append("group_id", groupId);
        // The body and endpoint path are wrapped in ComJsonBean, then the whole string is
        // encrypted and sent with the stored token as Authorization.
        ComJsonBean comJsonBean=ComJsonBean.getInstance()
                .setBody(builder.get())
                .setUri("/doctorapi/zchealth/friend/findGroupMsgList");
        OkGo.<String>post("https://api.example/api")
                .headers("Authorization", PrefUtils.getInstance().getToken())
                .upJson(EncryptUtils.enData(comJsonBean.toString()))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            LogUtils.printJson("--->", response.body(),"History");
                            JsonObject jsonObject = GsonUtils.getRootJsonObject(response.body());
                            // The encrypted "object" field is replaced by its decrypted form
                            // before code and message are read.
                            jsonObject.add("object", EncryptUtils.deObject(jsonObject,"object"));
                            int code = GsonUtils.getKeyValue(jsonObject, "code").getAsInt();
                            String message = GsonUtils.getKeyValue(jsonObject, "message").getAsString();
                            // Code 1 is success, 401 triggers a new login and any other code shows
                            // the server message; both failure paths run onHistoryFailed.
                            if (code == 1) {
                                ChatMsgListBean bean = GsonUtils.JsonObjectToBean(jsonObject, ChatMsgListBean.class);
                                // This pageNo is the parameter captured for this request, not the
                                // field, so the page that was asked for decides the handler code.
                                if(pageNo!=1){
                                    handler.obtainMessage(MSG_HISTORY_1, bean).sendToTarget();
                                    // Both messages go to the same handler, so the prepend is
                                    // handled before the delayed scroll.
                                    handler.sendMessageDelayed(handler.obtainMessage(LV_SCROLL_POS, bean),200);
                                }else{
                                    handler.obtainMessage(MSG_HISTORY_0, bean).sendToTarget();
                                    handler.sendEmptyMessageDelayed(LV_SCROLL_BOTTOM,200);
                                }
                            }else if(code==401){
                                onHistoryFailed(pageNo);
                                AppUtils.reLogin();
                            }else{
                                onHistoryFailed(pageNo);
                                ToastUtils.showShortToastSafe(message);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Any parse error, such as a missing code or message key, is treated
                            // as a failed page.
                            onHistoryFailed(pageNo);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        onHistoryFailed(pageNo);
                    }
                });
    }

    /**
     * Stops the refresh indicator and steps the page back when a history request fails.
     */
    private void onHistoryFailed(int page) {
        refreshLayout.finishRefresh();
        // Only undoes this request's own increment: if a refresh to page 3 fails, pageNo drops to
        // 2, but if onResume has already reset pageNo to 1, it stays 1; page 1 failures never
        // decrement.
        if (page != 1 && pageNo == page) {
            pageNo--;
        }
    }

    @Override
    public boolean sendMessage(IMMessage msg) {
        return true;
    }

    @Override
    public void onItemFooterClick(IMMessage message) {

    }

    @Override
    public void onInputPanelExpand() {
        // Expanding the panel shrinks the list, so it is scrolled back to the newest message after
        // 200 ms.
        handler.sendEmptyMessageDelayed(LV_SCROLL_BOTTOM,200);
    }

    @Override
    public void shouldCollapseInputPanel() {
        inputPanel.collapse(false);
    }

    @Override
    public boolean isLongClickEnabled() {
        return false;
    }

    private View getRootView(Activity context) {
        // Returns the first child of the content frame, which is the inflated layout root.
        return ((ViewGroup) context.findViewById(android.R.id.content)).getChildAt(0);
    }
    // Appends incoming messages that belong to this group to the list
    Observer<List<IMMessage>> incomingMessageObserver = messages -> {
        if (messages == null || messages.isEmpty()) {
            return;
        }

        for (IMMessage imMessage : messages) {
            // Messages without an attachment carry no body to read, so they are skipped.
            if (imMessage.getAttachment() == null) {
                continue;
            }
            ChatMsgListBean.ObjectBean.PageBean.ListBean data=new ChatMsgListBean.ObjectBean.PageBean.ListBean();
            JsonObject jsonObject = GsonUtils.getRootJsonObject(imMessage.getAttachment().toJson(true));
            YYBodyBean bodyBean=GsonUtils.JsonObjectToBean(jsonObject,YYBodyBean.class);
            // Only messages whose memberId equals groupId belong to this chat; a null memberId is
            // skipped too.
            if(bodyBean.getMemberId()==null||(bodyBean.getMemberId()!=null&&!bodyBean.getMemberId().equals(groupId))){
                continue;
            }
            data.setBody(bodyBean.getMsg());
            data.setSend_id(bodyBean.getDoctorId());
            data.setMsgType(bodyBean.getMsgType());
            data.setDocIcon(bodyBean.getDoctorIco());

            // Each accepted message is appended at the end and schedules its own scroll to the
            // bottom.
            adapter.addItemData(data);
            handler.sendEmptyMessageDelayed(LV_SCROLL_BOTTOM,200);
        }
    };


    /**
     * Hides the soft keyboard when the screen is touched.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                View v = getCurrentFocus();
                // Runs only on ACTION_DOWN; the event is still dispatched normally afterwards.
                AppUtils.hideKeyboard(ev, v, this);
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
