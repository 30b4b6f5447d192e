/*
 * Shows one contract's team chat thread. It merges a paged message history from an encrypted
 * backend call with live instant messages, and offers an input panel with custom actions.
 * doBusiness reads the launch extras, builds the input panel and registers the live-message
 * observer, then wires the views and list and marks the thread as read. onResume loads page one,
 * and pull-to-refresh loads older pages. Network callbacks store the parsed response in history
 * and post codes to a handler, which updates the adapter and scrolls the list, so history, lastId
 * and pageNo are shared between callbacks and handler.
 */
package com.health.zc.nim.aty;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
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
import android.widget.Toast;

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
import com.health.zc.nim.R;
import com.health.zc.nim.action.PerformanceExecutionAction;
import com.health.zc.nim.action.PropagandaEduAction;
import com.health.zc.nim.action.TeamImageAction;
import com.health.zc.nim.action.TeamPhotographAction;
import com.health.zc.nim.adapter.FPTeamRcyAdapter;
import com.health.zc.nim.bean.TeamBodyBean;
import com.health.zc.nim.bean.TeamHistory;
import com.health.zc.nim.config.MediaManager;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nim.uikit.business.session.module.Container;
import com.netease.nim.uikit.business.session.module.ModuleProxy;
import com.netease.nim.uikit.business.session.module.input.FPTeamInputPanel;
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
 * Acts as the ModuleProxy of the input panel, so the panel calls back here for sending, expanding
 * and collapsing, and it handles clicks on the title bar buttons.
 */
public class FPTeamImActivity extends BaseStatusAty implements ModuleProxy, View.OnClickListener {


    private static final int LV_SCROLL_BOTTOM = 1002;//滑动到底部
    private static final int LV_SCROLL_POS = 1003;//滑动到下拉位置

    /**
     * MSG_HISTORY_0 replaces the list with a first page of history, while MSG_HISTORY_1 adds an
     * older page through addHeaderData.
     */
    private static final int MSG_HISTORY_0 = 1001;
    private static final int MSG_HISTORY_1 = 1004;

    /**
     * Checked in onActivityResult together with result code 100; only then is the "reason" extra
     * read.
     */
    private static final int REQUEST_CODE = 1;


    private FPTeamRcyAdapter adapter;


    private LinearLayout ll_input;
    private long contractId;

    private RecyclerView messageListView;

    private FPTeamInputPanel inputPanel;
    private SessionCustomization customization;

    /**
     * pageNo goes up by one on each pull-to-refresh and is reset to 1 in onResume; getHistory
     * receives it as a parameter rather than reading the field.
     */
    private int pageSize = 10;
    private int pageNo = 1;

    /**
     * roomWordsId of the last item of the first page; it is sent as the anchor for pages after the
     * first, but only when greater than 0.
     */
    private long lastId;
    private int contractStatus;
    /**
     * Stays 2 unless the intent carries "liveType", in which case that extra's value replaces it.
     */
    private int liveType = 2;

    private String memberName;
    private int gender;
    private int age;

    /**
     * Most recent parsed history response; the handler reads whatever was stored last, so it
     * always reflects the latest successful request.
     */
    private TeamHistory history;
    private ImageView iv_back;
    private TextView tv_title;
    private TextView tv_right;

    private RefreshLayout refreshLayout;


    @Override
    public boolean isSetStatusBar() {
        return true;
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
        return R.layout.nim_activity_fp_team_im;
    }

    /**
     * Created during activity construction, so it is bound to that thread's looper; returning true
     * marks each message as consumed.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_HISTORY_0://历史消息
                    if (history.getObject() != null) {
                        adapter.setData(history.getObject().getList());
                        if (adapter.getItemCount() > 0) {
                            // For example, with 10 items lastIndex is 9, so lastId becomes the
                            // roomWordsId of item 9 in the fetched list.
                            int lastIndex = adapter.getItemCount() - 1;
                            lastId = history.getObject().getList().get(lastIndex).getRoomWordsId();
                        }
                    }
                    break;
                case MSG_HISTORY_1://历史消息1
                    // Stops the refresh animation as soon as the older page arrives; onFinish also
                    // stops it, covering failed requests.
                    refreshLayout.finishRefresh();
                    if (history.getObject() != null) {
                        adapter.addHeaderData(history.getObject().getList());
                    }
                    break;
                case LV_SCROLL_BOTTOM://滑动到底部
                    messageListView.scrollToPosition(adapter.getBottomDataPosition());
                    adapter.notifyDataSetChanged();
                    break;
                case LV_SCROLL_POS://滑动到刷新位置
                    if (history.getObject() != null) {
                        // Scrolls to the index equal to the fetched page's size, for example 10
                        // for a full page.
                        messageListView.scrollToPosition(history.getObject().getList().size());
                    }
                    adapter.notifyDataSetChanged();
                    break;
            }
            return true;
        }
    });

    @Override
    protected void doBusiness(Bundle savedInstanceState) {
        // Extras are read only when a bundle exists; otherwise every field keeps its default of 0,
        // null or 2.
        if (getIntent().getExtras() != null) {
            contractId = getIntent().getLongExtra("contractId", 0L);
            contractStatus = getIntent().getIntExtra("contractStatus", 0);
            memberName = getIntent().getStringExtra("memberName");
            gender = getIntent().getIntExtra("gender", 0);
            age = getIntent().getIntExtra("age", 0);
            if (getIntent().hasExtra("liveType")) {
                liveType = getIntent().getIntExtra("liveType", 0);
            }
        }
        // parseIntent must follow extra parsing because it passes contractId and liveType to the
        // panel and actions, and initView must precede initRecycleView because it looks up
        // messageListView.
        parseIntent();
        initView();

        initRecycleView();

        initRefresh();

        refreshRedDot();
    }

    @Override
    protected void initView() {
        iv_back = findViewById(R.id.iv_back);
        tv_title = findViewById(R.id.tv_title);
        tv_right = findViewById(R.id.tv_right);
        tv_right.setVisibility(View.VISIBLE);

        iv_back.setOnClickListener(this);
        tv_right.setOnClickListener(this);

        Drawable dra = getResources().getDrawable(R.mipmap.ic_fp_group);
        // 调用setCompoundDrawables时，必须调用Drawable.setBounds()方法,否则图片不显示。
        dra.setBounds(0, 0, dra.getMinimumWidth(), dra.getMinimumHeight());
        tv_right.setCompoundDrawables(dra, null, null, null);


        ll_input = findViewById(R.id.messageActivityBottomLayout);
        refreshLayout = findViewById(R.id.refreshLayout);
        messageListView = findViewById(R.id.messageListView);

        // The title joins the member name cut by subStringCN to 9, the gender text from AppUtils
        // and the age followed by 岁.
        tv_title.setText(FormatUtils.subStringCN(memberName, 9) + "  " + AppUtils.getGender(gender) + " " + age + "岁");
        ll_input.setVisibility(View.VISIBLE);
    }

    /**
     * Each message of a batch is examined in turn. Attachments whose JSON lacks "msgType", or
     * that fail to parse, are dropped. So are messages whose contractId is null or does not equal
     * the boxed contractId of this screen.
     */
    Observer<List<IMMessage>> incomingMessageObserver =
            (List<IMMessage> messages) -> {
                if (messages == null || messages.isEmpty()) {
                    return;
                }
                for (IMMessage message : messages) {

                // A fresh bean per message holds only the fields the adapter needs, copied from
                // the parsed attachment.
                TeamBodyBean listBean = new TeamBodyBean();

                TeamBodyBean bodyBean;
                try {
                    // The "msgType" text check skips attachments that are not this chat's JSON
                    // format before attempting a full parse.
                    if (!message.getAttachment().toJson(true).contains("msgType")) {
                        continue;
                    }
                    bodyBean = GsonUtils.JsonObjectToBean(GsonUtils.getRootJsonObject(message.getAttachment().toJson(true)), TeamBodyBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    continue;
                }

                if (bodyBean.getContractId() == null) continue;

                if (bodyBean.getContractId() == null || !bodyBean.getContractId().equals(contractId)) {
                    continue;
                }

                // The full attachment JSON is kept as the body, so the adapter can read fields
                // beyond the four copied here.
                listBean.setBody(message.getAttachment().toJson(true));
                listBean.setChatRoomMemberId(bodyBean.getChatRoomMemberId());
                listBean.setMsgType(bodyBean.getMsgType());
                listBean.setMemberType(bodyBean.getMemberType());
                listBean.setSeeType(bodyBean.getSeeType());
                adapter.addItemData(listBean);
                // Each accepted message posts its own delayed scroll, so a batch of three posts
                // three scroll-to-bottom messages.
                handler.sendEmptyMessageDelayed(LV_SCROLL_BOTTOM, 200);
                }
            };

    private void initRecycleView() {
        messageListView.setLayoutManager(new LinearLayoutManager(this));
        messageListView.requestDisallowInterceptTouchEvent(true);
        // 恢复、暂停加载图片
        messageListView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any non-idle state, dragging or settling, collapses the input panel and pauses
                // Glide image loads; returning to idle resumes them.
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    shouldCollapseInputPanel();
                    Glide.with(FPTeamImActivity.this).pauseRequests();
                } else {
                    Glide.with(FPTeamImActivity.this).resumeRequests();
                }
            }
        });

        messageListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        adapter = new FPTeamRcyAdapter(this);
        adapter.setContractStatus(contractStatus);
        messageListView.setAdapter(adapter);
    }

    private void initRefresh() {
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // The counter moves before the request, so the next pull asks for the page after
                // this one.
                pageNo++;
                getHistory(pageNo, pageSize);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MediaManager.resume();
        // Resets paging and reloads the first 10 items, so returning to the screen replaces the
        // list through MSG_HISTORY_0 and scrolls to the bottom.
        pageNo = 1;
        getHistory(1, 10);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result is forwarded to the input panel first, so its actions can handle the
        // results of pickers and the camera.
        inputPanel.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE && resultCode == 100) {
            String reason = data.getStringExtra("reason");
            Log.i("reason--->", reason);
        }
    }

    private void parseIntent() {
        // The session container is keyed by contractId as a string and typed as a team session.
        Container container = new Container(this, contractId + "", SessionTypeEnum.Team, this);

        DefaultP2PSessionCustomization p2PSessionCustomization = new DefaultP2PSessionCustomization();
        customization = p2PSessionCustomization;


        // The panel is built once with the action list; later calls only reload it with the new
        // container and customization.
        if (inputPanel == null) {
            inputPanel = new FPTeamInputPanel(container, getRootView(this), getActionList());
            inputPanel.setCustomization(customization);
            inputPanel.setContractId(contractId);
            inputPanel.setLiveType(liveType);
        } else {
            inputPanel.reload(container, customization);
        }
        // Registering here pairs with the unregister call in onDestroy; without it, live messages
        // would not reach the adapter.
        registerObservers(true);

    }

    private void registerObservers(boolean register) {
        MsgServiceObserve service = (MsgServiceObserve) NIMClient.getService(MsgServiceObserve.class);
        service.observeReceiveMessage(incomingMessageObserver, register);
    }


    @Override
    protected void onPause() {
        super.onPause();

        MediaManager.pause();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        MediaManager.release();
        registerObservers(false);
        if (inputPanel != null) {
            inputPanel.onDestroy();
        }


    }

    /**
     * Builds the panel's actions: four fixed ones in this order, followed by any actions the
     * customization supplies.
     */
    protected List<BaseAction> getActionList() {
        List<BaseAction> actions = new ArrayList<>();

        actions.add(new TeamImageAction(contractId, 1, liveType));
        actions.add(new TeamPhotographAction(contractId, 1, liveType));
        actions.add(new PropagandaEduAction(contractId, 1, liveType));
        actions.add(new PerformanceExecutionAction(contractId));

        if (customization != null && customization.actions != null) {
            actions.addAll(customization.actions);
        }
        return actions;
    }


    /**
     * Only logs the attachment JSON and reports success; this activity does not send the message
     * itself.
     */
    @Override
    public boolean sendMessage(IMMessage msg) {
        Log.i("--->", msg.getAttachment().toJson(true));
        return true;
    }

    @Override
    public void onInputPanelExpand() {
        // The 200 ms delay lets the panel finish expanding before the list scrolls to its last
        // item.
        handler.sendEmptyMessageDelayed(LV_SCROLL_BOTTOM, 200);
    }

    @Override
    public void shouldCollapseInputPanel() {
        inputPanel.collapse(false);
    }

    @Override
    public boolean isLongClickEnabled() {
        return false;
    }

    @Override
    public void onItemFooterClick(IMMessage message) {

    }

    /**
     * Returns the first child of the content frame, which is the root of the inflated layout
     * passed to the panel.
     */
    private View getRootView(Activity context) {
        return ((ViewGroup) context.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * Requests a page of chat history filtered by contractId and liveType; for pages after the
     * first with a known lastId it also sends roomWordsId as the anchor.
     */
    private void getHistory(int pageNo, int pageSize) {
        JsonObjectBuilder builder = new JsonObjectBuilder();
        builder.append("pageNo", pageNo);
        builder.append("pageSize", pageSize);
        builder.append("contractId", contractId);
        builder.append("liveType", liveType);

        if (pageNo > 1) {
            if (lastId > 0) {
                builder.append("roomWordsId", lastId);
            }
        }

        // The body and endpoint path are wrapped in a ComJsonBean, encrypted with
        // EncryptUtils.enData, and posted with the stored token as the Authorization header.
        ComJsonBean comJsonBean = ComJsonBean.getInstance().setBody(builder.get())
                .setUri("/doctorapi/zchealth/flwContract/findKbadFlwChatMap");
        OkGo.<String>post("https://hospital.example/api")
                .headers("Authorization", PrefUtils.getInstance().getToken())
                .upJson(EncryptUtils.enData(comJsonBean.toString()))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            LogUtils.printJson("--->", response.body(), "History");
                            JsonObject root = GsonUtils.getRootJsonObject(response.body());
                            // The "object" field arrives encrypted and is replaced with its
                            // decrypted form before the whole root is mapped to TeamHistory.
                            root.add("object", EncryptUtils.deObject(root, "object"));
                            int code = GsonUtils.getKeyValue(root, "code").getAsInt();
                            String message = GsonUtils.getKeyValue(root, "message").getAsString();
                            // Code 1 means success, 401 triggers a re-login, and any other code
                            // shows the server's message as a toast; parse failures are only
                            // printed.
                            if (code == 1) {
                                //取出请求成功返回的数据对象，并转化成bean对象
                                history = GsonUtils.JsonObjectToBean(root, TeamHistory.class);
                                // The first page replaces the list and scrolls to the bottom;
                                // later pages are added and then scrolled to the boundary of the
                                // new page.
                                if (pageNo > 1) {
                                    handler.sendEmptyMessage(MSG_HISTORY_1);
                                    handler.sendEmptyMessageDelayed(LV_SCROLL_POS, 200);
                                } else {
                                    handler.sendEmptyMessage(MSG_HISTORY_0);
                                    handler.sendEmptyMessageDelayed(LV_SCROLL_BOTTOM, 200);
                                }
                            } else if (code == 401) {
                                AppUtils.reLogin();
                            } else {
                                Toast.makeText(FPTeamImActivity.this, message, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Runs after success or error, so the refresh header always stops.
                        super.onFinish();
                        refreshLayout.finishRefresh();
                    }

                });
    }

    public static final int FROM_OUT_HOSPITAL_PERFORMANCE_EXECUTION_ATY = 5;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The back button finishes with result code 3 for the calling screen.
        if (id == R.id.iv_back) {
            setResult(3);
            finish();
        } else if (id == R.id.tv_right) {
            Intent data = new Intent();
            data.putExtra("contractId", contractId);
            data.putExtra("liveType", liveType);
            data.putExtra("type", 6);
        }
    }

    //点击空白区域隐藏键盘
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            // On each touch-down, AppUtils.hideKeyboard is given the event and the focused view;
            // the event is still dispatched normally afterwards.
            case MotionEvent.ACTION_DOWN:
                // 获得当前得到焦点的View
                View v = getCurrentFocus();
                AppUtils.hideKeyboard(ev, v, this);
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }


    /**
     * Posts an updateIread call with ireadType 3 for this contract, once from doBusiness; only a
     * 401 response is acted on, by re-logging in.
     */
    private void refreshRedDot() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("contractId", contractId);
        jsonObject.addProperty("ireadType", 3);
        ComJsonBean bean = ComJsonBean.getInstance().setUri("/doctorapi/zchealth/flwContract/updateIread").setBody(jsonObject);

        OkGo.<String>post("https://hospital.example/api")
                .headers("Authorization", PrefUtils.getInstance().getToken())
                .upJson(EncryptUtils.enData(bean.toString()))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            //解析获取返回的数据code码，1为成功
                            int code = GsonUtils.getKeyValue(GsonUtils.getRootJsonObject(response.body()), "code").getAsInt();
                            if (code == 1) {

                            } else if (code == 401) {
                                AppUtils.reLogin();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }
                });
    }

}
