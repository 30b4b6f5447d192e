/*
 * Runs the doctor's side of a one-to-one consultation chat. It reads the patient and service
 * details from the launching Intent and sets the screen to match the service status. It then
 * fetches the patient's chat account, the service start time and pages of stored chat history from
 * the server. Network callbacks store their results and post codes to the Handler, which fills the
 * adapter, scrolls the list, builds the input panel and ticks the count-up clock. Live messages
 * come through a NIM observer that is registered in doBusiness and removed in onDestroy.
 * Accepting, withdrawing and ending the consultation each post to the server and then update or
 * close the screen.
 */
package com.health.zc.nim.aty;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.health.zc.commonlibrary.arouter.ARouterUtils;
import com.health.zc.commonlibrary.base.BaseStatusAty;
import com.health.zc.commonlibrary.config.ComJsonBean;
import com.health.zc.commonlibrary.config.PrefUtils;
import com.health.zc.commonlibrary.utils.AppUtils;
import com.health.zc.commonlibrary.utils.EncryptUtils;
import com.health.zc.commonlibrary.utils.FormatUtils;
import com.health.zc.commonlibrary.utils.GsonUtils;
import com.health.zc.commonlibrary.utils.JsonObjectBuilder;
import com.health.zc.commonlibrary.utils.LogUtils;
import com.health.zc.commonlibrary.utils.TimeUtils;
import com.health.zc.commonlibrary.utils.Utils;
import com.health.zc.commonlibrary.widget.CommonDialog;
import com.health.zc.nim.R;
import com.health.zc.nim.action.AVChatAction;
import com.health.zc.nim.action.DrugAction;
import com.health.zc.nim.action.ImageAction;
import com.health.zc.nim.action.MedicalCaseAction;
import com.health.zc.nim.action.PhotographAction;
import com.health.zc.nim.action.PropagandaEduAction;
import com.health.zc.nim.action.SpecialistAction;
import com.health.zc.nim.action.SuggestAction;
import com.health.zc.nim.adapter.ImRcyAdapter;
import com.health.zc.nim.bean.BodyBean;
import com.health.zc.nim.bean.History;
import com.health.zc.nim.config.MediaManager;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nim.uikit.business.session.module.Container;
import com.netease.nim.uikit.business.session.module.ModuleProxy;
import com.netease.nim.uikit.business.session.module.input.InputPanel;
import com.netease.nim.uikit.impl.customization.DefaultP2PSessionCustomization;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * @ClassName ImActivity
 * @Description 聊天本界面
 */
public class ImActivity extends BaseStatusAty implements ModuleProxy, View.OnClickListener {

    /**
     * Request code for ReasonListActivity; onActivityResult reads a reason only when both this
     * code and result code 100 match.
     */
    private static final int REQUEST_CODE = 0x001;

    private TextView tv_accept;
    private TextView tv_cancel;
    private SessionCustomization customization;
    private InputPanel inputPanel;
    private RecyclerView messageListView;
    private ImageView iv_back;
    private TextView tv_title;
    private TextView tv_h;
    private TextView tv_m;
    private TextView tv_s;
    private TextView tv_status;
    private TextView tv_right;
    private LinearLayout ll_input;
    private LinearLayout ll_jz;
    private RefreshLayout refreshLayout;
    private ImRcyAdapter adapter;
    private String memberName;
    private int age;
    private int gender;
    private String wyaccid;
    private int inquiryType;
    private long serviceId;
    private int serviceType;
    private int complete;
    private long memberId;
    /**
     * Id of the last item on the first history page, set when MSG_HISTORY_0 is handled; it is sent
     * as chatId only for pages after the first, and only once it is above 0.
     */
    private long lastId;
    /**
     * Latest parsed history response, written by the getHistory callback just before it posts
     * MSG_HISTORY_0 or MSG_HISTORY_1, and read by the handler when that message runs.
     */
    private History history;
    private int pageSize = 10;
    /**
     * One-based page counter: onResume resets it to 1, each pull-to-refresh adds 1, and
     * onHistoryFailed takes the 1 back when that later page fails.
     */
    private int pageNo = 1;
    /**
     * Service start time from getStatusTime, in epoch milliseconds, since runTime subtracts it
     * from new Date().getTime().
     */
    private long time;

    /**
     * What codes for the handler below; network callbacks post these instead of touching views
     * themselves.
     */
    private static final int MSG_HISTORY_0 = 1001;
    private static final int LV_SCROLL_BOTTOM = 1002;
    private static final int MSG_HISTORY_1 = 1003;
    private static final int LV_SCROLL_POS = 1004;
    private static final int WyACCID = 1005;
    private static final int runTime = 1006;
    private int singleStatus = -1;//0待接诊 1问诊中 2已退诊
    private TextView tv_time;//服务时间到期时间
    private FrameLayout frameStatus;//状态bar view
    private int sign = -1;
    private int loginPatient = 0;
    private int loginDoctor = 1;

    /**
     * Created with the activity as a field, so it is bound to the main thread's looper and every
     * case may update views and the adapter.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_HISTORY_0:
                    // A response with no object leaves the list and lastId as they were.
                    if(history.getObject()!=null) {
                        adapter.setData(history.getObject().getList());
                        if (adapter.getItemCount() > 0) {
                            // The last item's index is the adapter count minus one; with a 10-item
                            // first page that is index 9, and its id becomes the chatId anchor for
                            // older pages.
                            lastId = history.getObject().getList().get(adapter.getItemCount() - 1).getId();
                        }
                    }
                    break;
                case MSG_HISTORY_1:
                    // The refresh header is closed before the null check, so pull-to-refresh ends
                    // even when the page has no object.
                    refreshLayout.finishRefresh();
                    if(history.getObject()!=null) {
                        adapter.addHeaderData(history.getObject().getList());
                    }
                    break;
                case LV_SCROLL_BOTTOM: {
                    // Jumps to the adapter's bottom data position, then redraws all rows so newly
                    // set or added items show.
                    messageListView.scrollToPosition(adapter.getBottomDataPosition());
                    adapter.notifyDataSetChanged();
                    break;
                }
                case LV_SCROLL_POS: {
                    if(history.getObject()!=null) {
                        // Scrolls to an index equal to the size of the page just loaded; after 10
                        // older items arrive that is index 10.
                        messageListView.scrollToPosition(history.getObject().getList().size());
                    }
                    adapter.notifyDataSetChanged();
                    break;
                }
                // Posted from getWyAccid's onFinish after success and after failure, so
                // parseIntent runs with whatever inquiryType and wyaccid hold, their defaults if
                // the lookup failed.
                case WyACCID: {
                    //展示页面
                    parseIntent(inquiryType,wyaccid);
                    break;
                }
                case runTime: {
                    // Counts up from the server start time. For example, diffTime = 3,725,000 ms
                    // gives hour 1, min 2, sec 5 (hours are not wrapped), each passed with length 2 to
                    // FormatUtils.autoGenericCode. The message re-posts itself every 1000 ms until
                    // removeMessages(runTime) is called.
                    long diffTime = new Date().getTime() - time;
                    int mSec = (int) (diffTime % 1000);
                    int sec = (int) (diffTime / 1000 % 60);
                    int min = (int) (diffTime / 1000 / 60 % 60);
                    int hour = (int) (diffTime / 1000 / 60 / 60);
                    tv_h.setText(FormatUtils.autoGenericCode((hour + ""), 2));
                    tv_m.setText(FormatUtils.autoGenericCode((min + ""), 2));
                    tv_s.setText(FormatUtils.autoGenericCode((sec + ""), 2));
                    handler.sendEmptyMessageDelayed(runTime,1000);
                    break;
                }
            }
            // Returning true marks every message as handled here.
            return true;
        }
    });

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
        return R.layout.nim_activity_im;
    }

    @Override
    protected void initView() {
        iv_back = findViewById(R.id.iv_back);
        tv_title = findViewById(R.id.tv_title);
        tv_right = findViewById(R.id.tv_right);
        ll_input = findViewById(R.id.messageActivityBottomLayout);
        ll_jz = findViewById(R.id.ll_jz);
        tv_h = findViewById(R.id.tv_h);
        tv_m = findViewById(R.id.tv_m);
        tv_s = findViewById(R.id.tv_s);
        tv_cancel = findViewById(R.id.tv_cancel);
        tv_accept = findViewById(R.id.tv_accept);
        refreshLayout = findViewById(R.id.refreshLayout);
        messageListView = findViewById(R.id.messageListView);

        iv_back.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        tv_accept.setOnClickListener(this);

        frameStatus = findViewById(R.id.team_notify_bar_panel);
        frameStatus.setOnClickListener(this);

        tv_status = findViewById(R.id.tv_status);
        tv_time = findViewById(R.id.tv_time);

        tv_right.setText("结束咨询");

        // Missing extras fall back to 0, so without a singleStatus extra the screen opens as
        // status 0, waiting to be accepted, replacing the field's initial -1.
        serviceType = getIntent().getIntExtra("serviceType", 0);
        serviceId = getIntent().getLongExtra("serviceId", 0);
        memberId = getIntent().getLongExtra("memberId", 0);
        memberName = getIntent().getStringExtra("memberName");
        gender = getIntent().getIntExtra("gender", 0);
        age = getIntent().getIntExtra("age", 0);
        complete = getIntent().getIntExtra("complete", 0);
        singleStatus = getIntent().getIntExtra("singleStatus", 0);
        // Only serviceType 0 to 4 enter the status switch; any other value leaves every view as
        // the layout declares it.
        switch (serviceType) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
                switch (singleStatus) {
                    // Waiting to be accepted: the message input and the end button are hidden and
                    // the accept/withdraw bar is shown.
                    case 0:
                        ll_input.setVisibility(View.GONE);
                        ll_jz.setVisibility(View.VISIBLE);
                        tv_right.setVisibility(View.GONE);
                        tv_status.setText("待接诊");
                        break;
                    case 1:
                        ll_jz.setVisibility(View.GONE);
                        // In status 1, complete set to 1 shows the finished label and hides the
                        // timer, end button and input; otherwise the input and end button stay
                        // usable.
                        if (complete == 1) {
                            tv_status.setText("已完成");
                            tv_time.setVisibility(View.GONE);
                            tv_right.setVisibility(View.GONE);
                            ll_input.setVisibility(View.GONE);
                        } else {
                            tv_status.setText("问诊中");
                            tv_right.setVisibility(View.VISIBLE);
                            ll_input.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 2:
                        ll_input.setVisibility(View.GONE);
                        ll_jz.setVisibility(View.GONE);
                        tv_right.setVisibility(View.GONE);
                        tv_status.setText("已退诊");
                        break;
                    // Any status other than 0, 1 or 2 hides the status bar; serviceType 4 then
                    // shows or hides input by complete, and other types always show input.
                    default:
                        if (serviceType == 4) {
                            if (complete == 1) {
                                tv_right.setVisibility(View.GONE);
                                ll_input.setVisibility(View.GONE);
                            } else {
                                tv_right.setVisibility(View.VISIBLE);
                                ll_input.setVisibility(View.VISIBLE);
                            }
                            ll_jz.setVisibility(View.GONE);
                            frameStatus.setVisibility(View.GONE);
                        } else {
                            ll_input.setVisibility(View.VISIBLE);
                            ll_jz.setVisibility(View.GONE);
                            frameStatus.setVisibility(View.GONE);
                        }
                        break;
                }
                break;
        }
        // Checked after the switch, so for serviceType 1 with complete 1 it hides the input even
        // where a branch above showed it, such as the default one.
        if(serviceType==1 && complete == 1){
            ll_input.setVisibility(View.GONE);
            tv_right.setVisibility(View.GONE);
        }
        if(sign != -1){
            switch (sign){
                case 1:case 2:case 4:
                    ll_input.setVisibility(View.VISIBLE);
                    break;
                default:
                    ll_input.setVisibility(View.GONE);
                    break;
            }
        }
        // The member name is shortened with subStringCN to 9, then gender text and age are
        // appended for the title.
        tv_title.setText(FormatUtils.subStringCN(memberName,9) + "  " + AppUtils.getGender(gender) + "  " + age + "岁");
    }

    @Override
    protected void doBusiness(Bundle savedInstanceState) {
        // The account lookup and start-time request are asynchronous; the input panel exists only
        // once WyACCID is handled, and the clock starts only after the start time arrives.
        registerObservers(true);
        initRecycleView();
        initRefresh();
        getWyAccid(memberId, serviceId);
        getStatusTime(serviceId);
    }

    private void initRecycleView() {
        messageListView.setLayoutManager(new LinearLayoutManager(this));
        messageListView.requestDisallowInterceptTouchEvent(true);
        messageListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any drag or fling collapses the input panel and pauses Glide image loading;
                // returning to idle resumes loading.
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    shouldCollapseInputPanel();
                    //滑动的时候暂停加载图片
                    Glide.with(Utils.getContext()).pauseRequests();
                } else {
                    //停止滑动时加载图片
                    Glide.with(Utils.getContext()).resumeRequests();
                }
            }
        });
        //取消rcv recyclerView的阴影
        messageListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        adapter = new ImRcyAdapter(this);
        // Member name, gender and age are handed to the adapter before it is attached to the list.
        adapter.setMember(memberName, gender, age);
        messageListView.setAdapter(adapter);
    }

    private void initRefresh() {
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // The page number is raised before the request; if that page fails,
                // onHistoryFailed lowers it again, so the next pull asks for the same page.
                pageNo++;
                getHistory(pageNo, pageSize);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MediaManager.resume();
        // Each resume reloads from page 1, replacing the list; MSG_HISTORY_0 also sets lastId
        // afresh.
        pageNo = 1;
        getHistory(pageNo, pageSize);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is first passed to the input panel, which can receive results for screens
        // its actions opened, before the reason check below.
        inputPanel.onActivityResult(requestCode, resultCode, data);
        // REQUEST_CODE starts ReasonListActivity. Result 100 carries the withdraw reason, which
        // is sent as status 2.
        if (requestCode == REQUEST_CODE && resultCode == 100) {
            String reason = data.getStringExtra("reason");
            Log.i("reason--->", reason);
            getOperation(serviceId, 2, reason);
        }
    }


    /**
     * 根据accid 初始化会话输入面板
     */
    private void parseIntent(int inquiry, String accid) {
        // The conversation container targets the patient's account as a one-to-one session with
        // this activity as the module proxy.
        Container container = new Container(ImActivity.this, accid, SessionTypeEnum.P2P, this);
        customization = new DefaultP2PSessionCustomization();
        // The first call builds the panel with the action list and the service, member and doctor
        // ids; later calls only reload it with the new container.
        if (inputPanel == null) {
            inputPanel = new InputPanel(container, getRootView(ImActivity.this), getActionList(inquiry));
            inputPanel.setCustomization(customization);
            inputPanel.setServiceId(serviceId);
            inputPanel.setMemberId(memberId);
            inputPanel.setDoctorId(PrefUtils.getInstance().getDoctorId());
            // The panel is given loginDoctor, 1, as its role; loginPatient is not passed anywhere
            // here.
            inputPanel.setRole(loginDoctor);
        } else {
            inputPanel.reload(container, customization);
        }
    }

    /**
     * 注册消息监听
     */
    private void registerObservers(boolean register) {
        // The same call adds the observer when register is true and removes it when false, so
        // doBusiness and onDestroy pair up.
        MsgServiceObserve msgServiceObserve = NIMClient.getService(MsgServiceObserve.class);
        msgServiceObserve.observeReceiveMessage(incomingMessageObserver, register);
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
        // Removing runTime stops the self-posting clock, which would otherwise keep running after
        // the activity is gone.
        handler.removeMessages(runTime);
        registerObservers(false);
        if (inputPanel != null) {
            inputPanel.onDestroy();
        }
    }

    protected List<BaseAction> getActionList(int inquiry) {
        // Actions are added in the order listed, with image, camera, audio and video first.
        List<BaseAction> actions = new ArrayList<>();
        //图片
        actions.add(new ImageAction(PrefUtils.getInstance().getDoctorId(), memberId, serviceId, 1));
        //拍照
        actions.add(new PhotographAction(PrefUtils.getInstance().getDoctorId(), memberId, serviceId, 1));
        //音视频通话
        actions.add(new AVChatAction(inquiry, AVChatType.AUDIO, PrefUtils.getInstance().getDoctorId(), memberId, serviceId, serviceType));
        actions.add(new AVChatAction(inquiry, AVChatType.VIDEO, PrefUtils.getInstance().getDoctorId(), memberId, serviceId, serviceType));
        //问诊建议
        actions.add(new SuggestAction(serviceType,serviceId,memberName, gender,age));
        //转诊
        actions.add(new SpecialistAction());
        //处方
        actions.add(new DrugAction());
        //卫教宣传
        actions.add(new PropagandaEduAction(PrefUtils.getInstance().getDoctorId(), memberId, serviceId));
        //病例
        actions.add(new MedicalCaseAction());

        // parseIntent sets customization before calling here, so any actions it carries come after
        // the built-in ones.
        if (customization != null && customization.actions != null) {
            actions.addAll(customization.actions);
        }
        return actions;
    }

    @Override
    public boolean sendMessage(IMMessage msg) {
        String type = msg.getAttachment().toJson(true);
        Log.i("--->", type);
        return true;
    }

    @Override
    public void onInputPanelExpand() {
        // The bottom scroll is delayed by 200 ms instead of running at once, giving the expanding
        // panel time to resize the list first.
        handler.sendEmptyMessageDelayed(LV_SCROLL_BOTTOM, 200);
    }

    @Override
    public void shouldCollapseInputPanel() {
        // Before WyACCID is handled there is no panel, so scrolling then does nothing extra.
        if (inputPanel != null) {
            inputPanel.collapse(false);
        }
    }

    @Override
    public boolean isLongClickEnabled() {
        return false;
    }

    @Override
    public void onItemFooterClick(IMMessage message) {

    }

    Observer<List<IMMessage>> incomingMessageObserver =
            new Observer<List<IMMessage>>() {
                @Override
                public void onEvent(List<IMMessage> messages) {
                    // A null or empty batch is ignored before anything is parsed.
                    if (messages == null || messages.isEmpty()) {
                        return;
                    }
                    for (IMMessage message : messages) {
                    // Messages without an attachment are skipped before toJson, since the service
                    // id is read from the attachment body.
                    if (message.getAttachment() == null) {
                        continue;
                    }
                    History.ObjectBean.ListBean listBean = new History.ObjectBean.ListBean();
                    String content = message.getAttachment().toJson(true);
                    JsonObject jsonObject = GsonUtils.getRootJsonObject(content);
                    // The attachment JSON is mapped to BodyBean to read the service, doctor and
                    // member ids and the message type.
                    BodyBean bodyBean = GsonUtils.JsonObjectToBean(jsonObject, BodyBean.class);
                    // Messages without a serviceId, or for another service, are dropped, so only
                    // this consultation's messages reach the list. Each message of a batch is
                    // examined in turn.
                    if (bodyBean.getServiceId() == null)
                        continue;
                    if (bodyBean.getServiceId() != null)
                        if (!bodyBean.getServiceId().equals(serviceId))
                            continue;
                    listBean.setBody(message.getAttachment().toJson(true));
                    // A direction value of 0 is stored as chatDirection 1 and any other value as
                    // 0, which is what the adapter reads from each item.
                    if (message.getDirect().getValue() == 0) {
                        listBean.setChatDirection(1);
                    } else {
                        listBean.setChatDirection(0);
                    }
                    listBean.setDoctorId(bodyBean.getDoctorId());
                    listBean.setMemberId(bodyBean.getMemberId());
                    listBean.setMsgtype(bodyBean.getMsgType());
                    // Each kept message is appended and schedules its own 200 ms scroll to the
                    // bottom, so a batch of three posts three scrolls.
                    adapter.addItemData(listBean);
                    handler.sendEmptyMessageDelayed(LV_SCROLL_BOTTOM, 200);
                    }
                }
            };

    private View getRootView(Activity context) {
        // Returns the first child of the content frame, the root of the layout set by bindLayout,
        // which InputPanel receives as its host view.
        return ((ViewGroup) context.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * 分页获取会话记录
     * @param pageNo
     * @param pageSize
     */
    private void getHistory(int pageNo, int pageSize) {
        // Builds the page request body; these pageNo and pageSize are the parameters, so the
        // callbacks below see the page that was asked for, not the field.
        JsonObjectBuilder builder = new JsonObjectBuilder();
        builder.append("pageNo", pageNo);
        builder.append("pageSize", pageSize);
        builder.append("serviceId", serviceId);
        // The chatId anchor is sent only with later pages and only after a first page has set
        // lastId; page 1 never carries it.
        if (lastId > 0 && pageNo > 1) {
            builder.append("chatId", lastId);//更新时使用
        }
        // The body and endpoint path are wrapped in ComJsonBean, serialised, encrypted with
        // EncryptUtils.enData and posted with the stored token as Authorization.
        ComJsonBean comJsonBean = ComJsonBean.getInstance().setBody(builder.get()).setUri("/doctorapi/zchealth/doctor/msg/findPageWxChat");
        OkGo.<String>post("https://hospital.example/api")
                .headers("Authorization", PrefUtils.getInstance().getToken())
                .upJson(EncryptUtils.enData(comJsonBean.toString()))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            LogUtils.printJson("--->", response.body(), "History");
                            JsonObject json = GsonUtils.getRootJsonObject(response.body());
                            // The object field is decrypted and written back into the response
                            // before mapping, so History is filled from the plain object.
                            JsonObject object = EncryptUtils.deObject(json, "object");
                            json.add("object", object);
                            int code = GsonUtils.getKeyValue(json, "code").getAsInt();
                            String message = GsonUtils.getKeyValue(json, "message").getAsString();
                            if (code == 1) {
                                history = GsonUtils.JsonObjectToBean(json, History.class);
                                // Page 1 replaces the list and scrolls to the bottom; a later page
                                // goes through MSG_HISTORY_1 and keeps the view at the item shown
                                // before loading.
                                if (pageNo > 1) {
                                    handler.sendEmptyMessage(MSG_HISTORY_1);
                                    handler.sendEmptyMessageDelayed(LV_SCROLL_POS, 200);
                                } else {
                                    handler.sendEmptyMessage(MSG_HISTORY_0);
                                    handler.sendEmptyMessageDelayed(LV_SCROLL_BOTTOM, 200);
                                }
                            } else if(code == 401){
                                // Code 401 rolls back the page and hands off to AppUtils.reLogin;
                                // other codes roll back and show the server's message.
                                onHistoryFailed(pageNo);
                                AppUtils.reLogin();
                            } else {
                                onHistoryFailed(pageNo);
                                Toast.makeText(ImActivity.this, message, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            // A parse failure, for example a missing code field, is treated as a
                            // failed page.
                            e.printStackTrace();
                            onHistoryFailed(pageNo);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // Network errors roll back the same way as a failed response.
                        onHistoryFailed(pageNo);
                    }
                });
    }

    /**
     * For page 3 while the field pageNo is 3, the field drops to 2 and the header closes; if
     * onResume has already reset the field to 1, it stays 1.
     */
    private void onHistoryFailed(int page) {
        // A failed first page changes nothing, since the page number is already at its floor.
        if (page > 1) {
            if (pageNo == page) {
                pageNo--;
            }
            refreshLayout.finishRefresh();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_right) {
            // The end-consultation prompt appears unless the button shows the health-record label;
            // initView always sets the end label.
            if (!"健康档案".equals(tv_right.getText().toString())) {
                CommonDialog dialog = new CommonDialog(this, "确认结束本次问诊？", "确定", "取消", 1);
                dialog.setOnClickListener(new CommonDialog.ClickListenerInterface() {
                    @Override
                    public void doConfirm() {
                        dialog.cancel();
                        finishZX();
                    }

                    @Override
                    public void doCancel() {
                        dialog.cancel();
                    }
                });
                dialog.show();
            }
        } else if (id == R.id.tv_accept) {
            // Accepting sends status 1 with no reason.
            getOperation(serviceId, 1, null);
        } else if (id == R.id.tv_cancel) {
            // Withdrawing first collects a reason from ReasonListActivity; onActivityResult sends
            // status 2 with it.
            Intent intent = new Intent();
            intent.setClass(ImActivity.this, ReasonListActivity.class);
            startActivityForResult(intent, REQUEST_CODE);
        } else if (id == R.id.team_notify_bar_panel) {
            // Tapping the status bar only hides it for this screen.
            frameStatus.setVisibility(View.GONE);
        }
    }

    /**
     * 结束咨询
     */
    private void finishZX() {
        // The loading dialog is closed in onFinish, which runs after both success and error.
        showLoadingDialog();
        JsonObject body = new JsonObject();
        body.addProperty("serviceId", serviceId);
        ComJsonBean comJsonBean = ComJsonBean.getInstance().setUri("/doctorapi/zchealth/doctor/msg/endMainsuit").setBody(body);
        OkGo.<String>post("https://hospital.example/api")
                .headers("Authorization", PrefUtils.getInstance().getToken())
                .upJson(EncryptUtils.enData(comJsonBean.toString()))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JsonObject json = GsonUtils.getRootJsonObject(response.body());
                            int code = GsonUtils.getKeyValue(json, "code").getAsInt();
                            String message = GsonUtils.getKeyValue(json, "message").getAsString();
                            // Code 1 closes the screen; code 2 means the server wants a
                            // consultation suggestion first, and the dialog offers to open that
                            // screen.
                            if (code == 1) {
                                finish();
                            } else if(code == 2){
                                CommonDialog dialog = new CommonDialog(ImActivity.this, "请给出问诊建议", "问诊建议", "继续咨询", 1);
                                dialog.setOnClickListener(new CommonDialog.ClickListenerInterface() {
                                    @Override
                                    public void doConfirm() {
                                        dialog.cancel();
                                        //跳到问诊建议界面
                                        Bundle bundle = new Bundle();
                                        // The suggestion screen gets the same service and member
                                        // details that SuggestAction receives in getActionList.
                                        bundle.putInt("serviceType",serviceType);
                                        bundle.putLong("serviceId",serviceId);
                                        bundle.putString("memberName", memberName);
                                        bundle.putInt("gender", gender);
                                        bundle.putInt("age", age);
                                        ARouterUtils.navigation("/home/ConsultSuggestActivity", bundle);
                                    }

                                    @Override
                                    public void doCancel() {
                                        dialog.cancel();
                                    }
                                });
                                dialog.show();
                            } else if(code == 401){
                                // Any other code shows the server message and leaves the
                                // consultation open.
                                AppUtils.reLogin();
                            } else {
                                Toast.makeText(ImActivity.this, message, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        closeLoadingDialog();
                    }
                });
    }

    /**
     * 接诊或退诊
     * @param serviceId
     * @param status
     * @param reason
     */
    private void getOperation(long serviceId, int status, String reason) {
        // Posts a status change for the service: 1 accepts, 2 withdraws.
        showLoadingDialog();
        JsonObjectBuilder builder = new JsonObjectBuilder();
        builder.append("singleStatus", status);
        // The reason key is added only when non-empty, so accepting, which passes null, sends
        // status and serviceId alone.
        if (!TextUtils.isEmpty(reason)) {
            builder.append("reason", reason);
        }
        builder.append("serviceId", serviceId);
        ComJsonBean comJsonBean = ComJsonBean.getInstance().setBody(builder.get()).setUri("/doctorapi/zchealth/doctor/msg/findReceipt");
        OkGo.<String>post("https://hospital.example/api")
                .headers("Authorization", PrefUtils.getInstance().getToken())
                .upJson(EncryptUtils.enData(comJsonBean.toString()))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // The loading dialog is closed before parsing, so it also closes when
                        // parsing fails.
                        closeLoadingDialog();
                        // If parsing throws, code stays 0 and message "fail", which falls through
                        // to the toast.
                        int code = 0;
                        String message = "fail";
                        try {
                            JsonObject json = GsonUtils.getRootJsonObject(response.body());
                            code = GsonUtils.getKeyValue(json, "code").getAsInt();
                            message = GsonUtils.getKeyValue(json, "message").getAsString();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (code == 1) {
                            if (status == 1) {
                                // getStatusTime is asynchronous and singleStatus is set to 1 right
                                // after it, so its callback takes the status-1 branch instead of
                                // starting the clock.
                                getStatusTime(serviceId);
                                singleStatus = 1;
                                tv_status.setText("问诊中");
                                ll_input.setVisibility(View.VISIBLE);
                                ll_jz.setVisibility(View.GONE);
                                tv_right.setVisibility(View.VISIBLE);

                            } else if (status == 2) {
                                finish();
                            }
                            // After a successful accept or withdraw the count-up clock is stopped.
                            handler.removeMessages(runTime);
                        } else if(code == 401){
                            AppUtils.reLogin();
                        } else {
                            Toast.makeText(ImActivity.this, message, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        closeLoadingDialog();
                    }
                });
    }

    /**
     * 获取服务状态时间
     */
    private void getStatusTime(long serviceId) {
        // Fetches the service start time; the result decides whether the waiting clock runs.
        JsonObject body = new JsonObject();
        body.addProperty("serviceId", serviceId);
        ComJsonBean comJsonBean = ComJsonBean.getInstance().setUri("/doctorapi/zchealth/doctor/msg/findStartServiceTime").setBody(body);
        OkGo.<String>post("https://hospital.example/api")
                .headers("Authorization", PrefUtils.getInstance().getToken())
                .upJson(EncryptUtils.enData(comJsonBean.toString()))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JsonObject json = GsonUtils.getRootJsonObject(response.body());
                            int code = GsonUtils.getKeyValue(json, "code").getAsInt();
                            if (code == 1) {
                                JsonObject object = EncryptUtils.deObject(json, "object");
                                time = GsonUtils.getKeyValue(object, "time").getAsLong();
                                // Reads singleStatus at the moment the response arrives: 0 starts
                                // the count-up clock, 1 fills the remaining-time text, and any
                                // other status clears it.
                                switch (singleStatus) {
                                    case 0:
                                        handler.sendEmptyMessage(runTime);
                                        break;
                                    case 1:
                                        tv_time.setText(TimeUtils.getTimeDiff(time, 1) + "后问诊将结束");
                                        tv_time.setVisibility(View.GONE);
                                        break;
                                    default:
                                        tv_time.setText("");
                                        break;
                                }
                            } else if(code == 401){
                                AppUtils.reLogin();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void getWyAccid(long memberId, long serviceId) {
        JsonObject body = new JsonObject();
        body.addProperty("memberId", memberId);
        body.addProperty("serviceId", serviceId);
        ComJsonBean comJsonBean = ComJsonBean.getInstance().setBody(body).setUri("/doctorapi/zchealth/doctor/msg/findMemberWyAccidByService");
        OkGo.<String>post("https://hospital.example/api")
                .headers("Authorization", PrefUtils.getInstance().getToken())
                .upJson(EncryptUtils.enData(comJsonBean.toString()))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JsonObject json = GsonUtils.getRootJsonObject(response.body());
                            int code = GsonUtils.getKeyValue(json, "code").getAsInt();
                            if (code == 1) {
                                JsonObject object = EncryptUtils.deObject(json, "object");
                                // Stores the inquiry type for the call actions and the patient's
                                // NIM account for the chat container.
                                inquiryType = GsonUtils.getKeyValue(object, "inquiryType").getAsInt();
                                wyaccid = GsonUtils.getKeyValue(object, "wyaccid").getAsString();
                            } else if(code == 401){
                                // For 401 it calls reLogin, but onFinish still posts WyACCID
                                // afterwards.
                                AppUtils.reLogin();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Runs after both success and failure, so the input panel build is always
                        // triggered once per lookup.
                        handler.sendEmptyMessage(WyACCID);
                    }
                });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        final View v = getCurrentFocus();

        switch (ev.getAction()) {
            // Each touch-down first asks AppUtils.hideKeyboard to deal with the keyboard for the
            // focused view; the event is still dispatched normally in every case.
            case MotionEvent.ACTION_DOWN:
                AppUtils.hideKeyboard(ev, v, this);
                break;

            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

}
