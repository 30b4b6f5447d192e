/*
 * Shows one health lecture: its details and doctor profile, a paged comment list, the purchase and
 * favourite state, and a video area that plays either a recorded video or a live stream with a
 * chat room beside it. doBusiness reads the intent extras and fires the first requests, and
 * onResume re-checks the purchase state through findLecture. Each request callback stores its
 * parsed result in a field and posts a code to `handler`, whose switch updates the views. Buying
 * runs createOrder, then either the payment screen or interIm, then addRoom, and the room reply
 * starts the live player. PlayerManager must be initialised through initPlayer2 before either
 * player is built.
 */
package com.health.wxapp.online.aty;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.health.wxapp.online.R;
import com.health.wxapp.online.adapter.InteractiveRcyAdapter;
import com.health.wxapp.online.adapter.LiveRcyAdapter;
import com.health.wxapp.online.bean.ChatRoom;
import com.health.wxapp.online.bean.DoctorDetail;
import com.health.wxapp.online.bean.Interactive;
import com.health.wxapp.online.bean.LectureRoom;
import com.health.wxapp.online.bean.TeamBodyBean;
import com.health.wxapp.online.bean.TeamHistory;
import com.health.wxapp.online.nelive.receiver.PhoneCallStateObserver;
import com.health.wxapp.online.nelive.services.PlayerService;
import com.health.zc.commonlibrary.arouter.ARouterUtils;
import com.health.zc.commonlibrary.base.BaseStatusAty;
import com.health.zc.commonlibrary.config.ComJsonBean;
import com.health.zc.commonlibrary.config.PrefUtils;
import com.health.zc.commonlibrary.constants.NetConstants;
import com.health.zc.commonlibrary.utils.AppUtils;
import com.health.zc.commonlibrary.utils.EncryptUtils;
import com.health.zc.commonlibrary.utils.FormatUtils;
import com.health.zc.commonlibrary.utils.GsonUtils;
import com.health.zc.commonlibrary.utils.HttpPostUtils;
import com.health.zc.commonlibrary.utils.JsonObjectBuilder;
import com.health.zc.commonlibrary.utils.LogUtils;
import com.health.zc.commonlibrary.utils.StatusBarUtil;
import com.health.zc.commonlibrary.utils.ToastUtils;
import com.health.zc.commonlibrary.widget.RecycleViewForScroll;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.netease.neliveplayer.playerkit.common.log.LogUtil;
import com.netease.neliveplayer.playerkit.sdk.LivePlayer;
import com.netease.neliveplayer.playerkit.sdk.LivePlayerObserver;
import com.netease.neliveplayer.playerkit.sdk.PlayerManager;
import com.netease.neliveplayer.playerkit.sdk.VodPlayer;
import com.netease.neliveplayer.playerkit.sdk.VodPlayerObserver;
import com.netease.neliveplayer.playerkit.sdk.model.MediaInfo;
import com.netease.neliveplayer.playerkit.sdk.model.SDKInfo;
import com.netease.neliveplayer.playerkit.sdk.model.SDKOptions;
import com.netease.neliveplayer.playerkit.sdk.model.StateInfo;
import com.netease.neliveplayer.playerkit.sdk.model.VideoBufferStrategy;
import com.netease.neliveplayer.playerkit.sdk.model.VideoOptions;
import com.netease.neliveplayer.playerkit.sdk.model.VideoScaleMode;
import com.netease.neliveplayer.playerkit.sdk.view.AdvanceSurfaceView;
import com.netease.neliveplayer.playerkit.sdk.view.AdvanceTextureView;
import com.netease.neliveplayer.proxy.config.NEPlayerConfig;
import com.netease.neliveplayer.sdk.NELivePlayer;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Builds its views in initView and expects them to exist in doBusiness. Playback state is spread
 * over the player fields and mHandler, and page content over the network result fields.
 */
public class HealthClassInfoActivity extends BaseStatusAty {

    /**
     * What codes for `handler` and `mHandler`; SHOW_PROGRESS goes to mHandler and every other code
     * to handler, so each value must stay distinct within its switch.
     */
    private static final int GetSuccess = 1;
    private static final int GetPL = 2;
    private static final int GetPLMore = 3;
    private static final int LectureSuccess = 4;
    private static final int updateCancelSuccess = 5;
    private static final int discussSuccess = 6;
    private static final int detailSuccess = 7;
    private static final int orderPay = 8;
    private static final int RoomInfo = 9;
    private static final int SHOW_PROGRESS = 16;
    private static final int AddRoom = 17;
    private static final int MSG_HISTORY_0 = 18;
    private static final int LV_SCROLL_BOTTOM = 19;
    private static final int LV_SCROLL_POS = 20;
    private static final int MSG_HISTORY_1 = 21;
    public static final String TAG = HealthClassInfoActivity.class.getSimpleName();
    private LinearLayout ll_im, edit;
    private View view_pl, view_sj, view_im;
    private TextView tv_im, tv_menu_js;


    private ImageView iv_back, iv_headImg, iv_shoucang, iv_doc_header;
    private Button btn_go;
    /**
     * id_2 is the lecture id from the "id" extra and is sent as lectureDemandId, opsId or demandId
     * depending on the endpoint; doctorId feeds the doctor lookup and is the chatRoomMemberId in
     * history requests.
     */
    private long id_2, doctorId;
    /**
     * lectureType 0 takes the recorded-video path (URL from findLecture), any other value the
     * chat-room/live path; liveForm is -1 when the extra is absent, and findLecture then leaves it
     * out of the request.
     */
    private int lectureType, liveForm;
    /**
     * Set by createOrder and read later by the orderPay case and by interIm, so it holds the most
     * recent order only.
     */
    private String orderNumber;
    private TextView tv_right, tv_title, tv_tit, tv_doc_name, tv_hospital, tv_doctorGood, tv_introduce, tv_pinglun, tv_more;
    private RecycleViewForScroll mRecyclerView;
    private LinearLayout ll_left, ll_right, ll_share, ll_shoucang, ll_title;
    private InteractiveRcyAdapter adapter;
    private List<Interactive> interactiveList;
    private LectureRoom demand;
    private DoctorDetail doctorDetail;
    private AlertDialog alertDialog;
    private WebView webView;

    private RecyclerView recyclerView;
    private LiveRcyAdapter adapter_his;
    private RelativeLayout rl_play, rl_preview;
    private SmartRefreshLayout refreshLayout;
    private EditText et_input;
    /**
     * page is 1-based and size is the comment page length; "view more" loads the next page only
     * while count > page * size.
     */
    private int page = 1, size = 5;
    /**
     * Draft texts for the two dialog modes (0 = comment, 1 = chat), kept so that reopening the
     * dialog restores unsent text; each is cleared only after its request succeeds.
     */
    private String discussStr = "", sendStr = "";
    /**
     * Total comment count reported by the server, refreshed by every comment page reply.
     */
    private int count;
    /**
     * lastId is the roomWordsId of the last row of the first history page, sent as a cursor for
     * older pages; chatRoomId comes from the RoomInfo case and tags every chat request and
     * incoming row.
     */
    private long lastId, chatRoomId;
    /**
     * Latest parsed history reply, read later by the MSG_HISTORY_0, MSG_HISTORY_1 and
     * LV_SCROLL_POS cases.
     */
    private TeamHistory history;

    /**
     * Opens a bottom input sheet; type 0 posts a lecture comment and any other type sends a chat
     * message. The dialog object is reused across calls, but a fresh content view is inflated each
     * time.
     */
    private void TipDialog(Context context, int type) {
        if (alertDialog == null) {
            alertDialog = new AlertDialog.Builder(context).create();
        }
        View view = LayoutInflater.from(context).inflate(R.layout.wxonline_pinglun_dialog_layout, null);
        alertDialog.setCancelable(true);
        alertDialog.show();
        // Set after show(), since an AlertDialog builds its own layout when first shown, and this
        // call replaces it.
        alertDialog.setContentView(view);
        alertDialog.getWindow().setGravity(Gravity.BOTTOM);//显示在底部
        alertDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);//设置尺寸
        alertDialog.getWindow().setBackgroundDrawable(null);
        // Clearing ALT_FOCUSABLE_IM lets the EditText inside the dialog take the soft keyboard,
        // and the input mode below opens the keyboard at once.
        alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        EditText et_content = (EditText) view.findViewById(R.id.et_content);
        Button btn_send = (Button) view.findViewById(R.id.btn_send);
        if (type == 0) {
            et_content.setText(discussStr);
            et_content.setHint("说两句");
        } else {
            et_content.setText(sendStr);
            et_content.setHint("跟大家聊聊");
        }
        // Mirrors every edit into the draft field for this mode, so dismissing the sheet by
        // tapping outside keeps the text for next time.
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (type == 0) {
                    discussStr = s.toString();
                } else {
                    sendStr = s.toString();
                }
            }
        });
        // Whitespace-only input is ignored and the sheet stays open; otherwise the trimmed text is
        // sent and the sheet closes before the request returns.
        btn_send.setOnClickListener(view1 -> {
            if (TextUtils.isEmpty(et_content.getText().toString().trim())) {
                return;
            }
            alertDialog.dismiss();
            if (type == 0) {
                updateComment(et_content.getText().toString().trim(), id_2);
            } else {
                sendMsg(et_content.getText().toString().trim());
            }


        });
    }

    /**
     * While true, every background-play helper below does nothing and player options set
     * isPlayLongTimeBackground to false.
     */
    protected boolean isPauseInBackground = true;
    /**
     * Stream address for whichever player is built: the "url" from findLecture for recorded
     * lectures, or the room's pull URL for live ones; an empty value shows the preview panel
     * instead of the player.
     */
    protected String mVideoPath;

    private String mTitle;
    private boolean mBackPressed;
    /**
     * Filled by onPrepared of either player; getSnapshot refuses to run while it is null.
     */
    private MediaInfo mediaInfo;

    //player控件
    private View player_control_layout;  //整个控制界面的控件
    private AdvanceTextureView textureView;
    private AdvanceSurfaceView surfaceView;
    private RelativeLayout mPlayToolbar;
    private LinearLayout ll_menu_left;
    private LinearLayout ll_menu_right;
    private LinearLayout ll_menu_im;
    private ImageButton mPlayBack;
    private TextView mFileName;
    private ImageView mAudioRemind;
    private ImageView mSetPlayerScaleButton;
    private ImageView mSnapshotButton;
    private View mBuffer;
    private ImageView mPauseButton;
    private SeekBar mProgressBar;
    private TextView mEndTime, mCurrentTime;
    private ImageView mMuteButton;
    private boolean bPermission = false;
    private final int WRITE_PERMISSION_REQ_CODE = 100;

    /**
     * On API 23 and above, gathers the five permissions not yet granted and requests them all in
     * one prompt, returning false while any is missing; below API 23 it returns true straight
     * away.
     */
    private boolean checkPublishPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

            List<String> permissionList = new ArrayList<String>();
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED)
                    permissionList.add(permission);
            }

            if (permissionList.size() != 0) {
                ActivityCompat.requestPermissions(this, permissionList.toArray(new String[0]), WRITE_PERMISSION_REQ_CODE);
                return false;
            }
        }
        return true;
    }

    /**
     * For request code 100, the player SDK is initialised whatever the user chose; bPermission
     * becomes true only when no entry in grantResults is a denial.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case WRITE_PERMISSION_REQ_CODE:
                initPlayer2();
                for (int ret : grantResults) {
                    if (ret != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                }
                bPermission = true;
                break;
            default:
                break;
        }
    }

    @Override
    public boolean isSetStatusBar() {
        return true;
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
        return R.layout.wxonline_activity_health_class;
    }

    /**
     * Runs after initView has bound the views, because rl_play and the menu views are used below.
     */
    @Override
    protected void doBusiness(Bundle bundle) {
        // liveForm falls back to -1 so that findLecture can tell an absent extra from a real
        // value.
        if (getIntent() != null) {
            id_2 = getIntent().getExtras().getLong("id");
            doctorId = getIntent().getExtras().getLong("doctorId");
            lectureType = getIntent().getExtras().getInt("lectureType");
            liveForm = getIntent().getExtras().getInt("liveForm", -1);
        }
        // Assigns and tests in one step: with permissions already granted the SDK is initialised
        // now; otherwise initialisation waits for onRequestPermissionsResult.
        if (bPermission = checkPublishPermission()) {
            initPlayer2();
        }

        // Starts IM message delivery into incomingMessageObserver; onDestroy removes it with the
        // same observer instance.
        registerObservers(true);

        StatusBarUtil.setRootViewFitsSystemWindows(this, false);
        // Remembers the player container's layout height so that leaving full screen can restore
        // it.
        ViewGroup.LayoutParams layoutParams1 = rl_play.getLayoutParams();
        playHeight = layoutParams1.height;
        //设置布局管理器
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                //禁止RecyclerView滑动，交由ScrollView处理
                return false;
            }
        };
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        adapter = new InteractiveRcyAdapter(this);
        mRecyclerView.setAdapter(adapter);

        //查看更多
        tv_more.setOnClickListener(view -> {
            if (count > page * size) {
                queryPageComment(++page, size, true);
            } else {
                Toast.makeText(this, "暂无更多数据", Toast.LENGTH_SHORT).show();
            }
        });
        // The three tabs are mutually exclusive: each click recolours the three labels, shows its
        // own indicator and panel, and hides the others; only the chat tab shows the input bar.
        ll_menu_left.setOnClickListener(view -> {
            tv_im.setTextColor(getResources().getColor(R.color.font_666));
            tv_menu_js.setTextColor(getResources().getColor(R.color.green_26c));
            view_sj.setBackgroundColor(getResources().getColor(R.color.green_26c));
            tv_pinglun.setTextColor(getResources().getColor(R.color.font_666));
            view_sj.setVisibility(View.VISIBLE);
            view_pl.setVisibility(View.GONE);
            ll_left.setVisibility(View.VISIBLE);
            ll_right.setVisibility(View.GONE);
            view_im.setVisibility(View.GONE);
            ll_im.setVisibility(View.GONE);
            edit.setVisibility(View.GONE);
        });
        ll_menu_right.setOnClickListener(view -> {
            tv_im.setTextColor(getResources().getColor(R.color.font_666));
            tv_menu_js.setTextColor(getResources().getColor(R.color.font_666));
            tv_pinglun.setTextColor(getResources().getColor(R.color.green_26c));
            view_pl.setBackgroundColor(getResources().getColor(R.color.green_26c));
            view_pl.setVisibility(View.VISIBLE);
            view_sj.setVisibility(View.GONE);
            ll_left.setVisibility(View.GONE);
            view_im.setVisibility(View.GONE);
            ll_right.setVisibility(View.VISIBLE);
            ll_im.setVisibility(View.GONE);
            edit.setVisibility(View.GONE);
        });
        ll_menu_im.setOnClickListener(view -> {
            tv_im.setTextColor(getResources().getColor(R.color.green_26c));
            tv_menu_js.setTextColor(getResources().getColor(R.color.font_666));
            tv_pinglun.setTextColor(getResources().getColor(R.color.font_666));
            view_im.setBackgroundColor(getResources().getColor(R.color.green_26c));
            view_pl.setVisibility(View.GONE);
            view_sj.setVisibility(View.GONE);
            ll_left.setVisibility(View.GONE);
            ll_right.setVisibility(View.GONE);
            ll_im.setVisibility(View.VISIBLE);
            edit.setVisibility(View.VISIBLE);
            view_im.setVisibility(View.VISIBLE);
            // Reopening the chat tab always reloads the newest history page, replacing whatever
            // was shown.
            getHistory(1, 10);
        });
        // Needs the lecture loaded first; the LectureRoom is passed whole through putExtra to the
        // share screen.
        ll_share.setOnClickListener(view -> {
            if (demand == null) {
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("demand", demand);
            intent.setClass(this, ShareLBActivity.class);
            startActivity(intent);

        });
        // Favourite toggling also waits for the lecture to load, since the request uses demand's
        // id.
        ll_shoucang.setOnClickListener(view -> {
            if (demand == null) {
                return;
            }
            operate(demand.getId());
        });
        // Acts only while findLecture has set the label to "购买" (not yet bought); the "已购买" label
        // leaves the button inert.
        btn_go.setOnClickListener(view -> {
            if ("购买".equals(btn_go.getText().toString())) {
                createOrder();
            }
        });
        tv_right.setOnClickListener(view -> {
            TipDialog(this, 0);
        });
        //播放器初始设置
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Phone-call state starts or stops the players; releasePlayer removes this observer again.
        PhoneCallStateObserver.getInstance().observeLocalPhoneObserver(localPhoneObserver, true);
        // Must run before the lectureType check below, which uses controls bound here; it also
        // starts the SHOW_PROGRESS loop.
        findViews();
        // Only lectureType 1 hides pause, seek bar and total time and shows the share entry; other
        // non-zero types keep those controls.
        if (lectureType == 1) {
            mPauseButton.setVisibility(View.INVISIBLE);
            mProgressBar.setVisibility(View.GONE);
            mEndTime.setVisibility(View.INVISIBLE);
            ll_share.setVisibility(View.VISIBLE);
        }
        // Tapping the video toggles the control overlay.
        textureView.setOnClickListener(view -> {
            if (player_control_layout.getVisibility() == View.GONE) {
                player_control_layout.setVisibility(View.VISIBLE);
            } else {
                player_control_layout.setVisibility(View.GONE);
            }
        });
        // The keyboard's send action posts the untrimmed text and consumes the event; other
        // actions fall through.
        et_input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    sendMsg(et_input.getText().toString());
                    return true;
                }
                return false;
            }
        });
        // Tapping the inline input opens the chat sheet (mode 1) instead of typing in place.
        et_input.setOnClickListener(view -> {
            TipDialog(this, 1);
        });
        // Three independent requests; their replies may come back in any order, since each posts
        // its own handler code.
        queryDemandInfo();
        queryPageComment(page, size, false);
        getDetail(doctorId);
    }

    /**
     * Every request in this class follows the same shape: a ComJsonBean carries the endpoint uri
     * and body, is encrypted with EncryptUtils.enData and posted with the stored token. A reply
     * code of 1 means success and its "object" is decrypted, 401 triggers re-login, and other
     * codes show the server message. Any parsing exception is only printed.
     */
    private void getDetail(Long doctorId) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("doctorId", doctorId);
        ComJsonBean comJsonBean = ComJsonBean.getInstance().setBody(jsonObject).setUri(NetConstants.findDoctorById);
        OkGo.<String>post("https://service.example/api").headers("Authorization", PrefUtils.getInstance().getToken()).upJson(EncryptUtils.enData(comJsonBean.toString())).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    LogUtils.printJson("-->", response.body(), "detail");
                    JsonObject result = GsonUtils.getRootJsonObject(response.body());
                    int code = GsonUtils.getKeyValue(result, "code").getAsInt();
                    if (code == 1) {
                        JsonObject object = EncryptUtils.deObject(result, "object");
                        // Stored before detailSuccess is posted, because that case reads
                        // doctorDetail.
                        doctorDetail = GsonUtils.JsonObjectToBean(object, DoctorDetail.class);
                        handler.sendEmptyMessage(detailSuccess);
                    } else if (code == 401) {
                        AppUtils.reLogin();
                    } else {
                        // Unlike most callbacks here, this one checks that "message" exists before
                        // reading it.
                        if (result.has("message")) {
                            String message = GsonUtils.getKeyValue(result, "message").getAsString();
                            ToastUtils.showShortToastSafe(message);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private VodPlayer player;

    /**
     * findLecture runs on every resume, so returning from the payment screen re-checks whether the
     * lecture is now bought.
     */
    @Override
    protected void onResume() {
        super.onResume();
        findLecture();
        // A player the user paused with the pause button stays paused across resume.
        if (player != null && mPaused == false) {
            player.onActivityResume(false);
        }
        if (playerLive != null && mPaused == false) {
            playerLive.onActivityResume(true);
        }
        Log.i(TAG, "onResume");
    }


    /**
     * enterBackgroundPlay first hands the player to the service (a no-op while isPauseInBackground
     * is true), then both players are told the activity stopped.
     */
    @Override
    protected void onStop() {
        super.onStop();
        Log.i(TAG, "onStop");
        enterBackgroundPlay();
        if (player != null) {
            player.onActivityStop(false);
        }
        if (playerLive != null) {
            playerLive.onActivityStop(true);
        }
    }

    /**
     * Uses the same observer instance for both registering and unregistering, so the IM service
     * can match the pair.
     */
    private void registerObservers(boolean register) {
        MsgServiceObserve service = (MsgServiceObserve) NIMClient.getService(MsgServiceObserve.class);
        service.observeReceiveMessage(incomingMessageObserver, register);
    }

    /**
     * Each message of a batch is examined in turn. Messages whose attachment JSON has no
     * "msgType" are ignored. A message that fails to parse, or that has no attachment, ends in the
     * catch and is dropped.
     */
    Observer<List<IMMessage>> incomingMessageObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> messages) {
            if (messages == null || messages.isEmpty()) {
                return;
            }
            // Each row copies its fields from the parsed attachment but keeps the raw attachment
            // JSON as its body; the room id comes from this screen's chatRoomId, not from the
            // message.
            for (IMMessage imMessage : messages) {
            TeamBodyBean listBean = new TeamBodyBean();
            TeamBodyBean body;
            try {
                if (!imMessage.getAttachment().toJson(true).contains("msgType")) {
                    continue;
                }
                body = GsonUtils.JsonObjectToBean(GsonUtils.getRootJsonObject(imMessage.getAttachment().toJson(true)), TeamBodyBean.class);
            } catch (Exception e) {
                e.printStackTrace();
                continue;
            }
            // Parsing succeeded above, so body is non-null here; the attachment JSON is serialised
            // again to store the raw text.
            listBean.setBody(imMessage.getAttachment().toJson(true));
            listBean.setChatRoomId(chatRoomId);
            listBean.setChatRoomMemberId(body.getChatRoomMemberId());
            listBean.setMsgType(body.getMsgType());
            listBean.setMemberType(body.getMemberType());
            listBean.setSeeType(body.getSeeType());
            adapter_his.addItemData(listBean);
            // The 200 ms delay lets the new row lay out before the list scrolls; a burst of
            // messages queues one scroll per message.
            handler.sendEmptyMessageDelayed(LV_SCROLL_BOTTOM, 200);
            }
        }
    };

    /**
     * Marks the exit and releases the player for the current lectureType before the default back
     * handling.
     */
    @Override
    public void onBackPressed() {
        Log.i(TAG, "onBackPressed");
        mBackPressed = true;
        finish();
        releasePlayer(lectureType);
        super.onBackPressed();
    }

    /**
     * Releases the player again; if back press already released it, the player is null and only
     * the phone observer and mHandler messages are cleared.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy");
        releasePlayer(lectureType);
        registerObservers(false);
    }

    /**
     * Binds the page views and sets fixed title texts; tv_right becomes the "评论" entry that opens
     * the comment sheet.
     */
    @Override
    protected void initView() {
        ll_title = findViewById(R.id.ll_title);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(view -> {
            finish();
        });
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("讲堂详情");
        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText("评论");
        iv_headImg = (ImageView) findViewById(R.id.iv_headImg);
        tv_tit = (TextView) findViewById(R.id.tv_tit);
        iv_doc_header = (ImageView) findViewById(R.id.iv_doc_header);
        ll_menu_left = (LinearLayout) findViewById(R.id.ll_menu_left);
        ll_menu_right = (LinearLayout) findViewById(R.id.ll_menu_right);
        ll_menu_im = (LinearLayout) findViewById(R.id.ll_menu_im);
        ll_im = (LinearLayout) findViewById(R.id.ll_im);
        edit = (LinearLayout) findViewById(R.id.edit);
        view_im = findViewById(R.id.view_im);
        tv_im = (TextView) findViewById(R.id.tv_im);
        tv_menu_js = (TextView) findViewById(R.id.tv_menu_js);
        view_sj = findViewById(R.id.view_sj);
        view_pl = findViewById(R.id.view_pl);
        tv_doc_name = (TextView) findViewById(R.id.tv_doc_name);
        tv_hospital = (TextView) findViewById(R.id.tv_hospital);
        tv_doctorGood = (TextView) findViewById(R.id.tv_doctorGood);
        tv_introduce = (TextView) findViewById(R.id.tv_introduce);
        ll_shoucang = (LinearLayout) findViewById(R.id.ll_shoucang);
        iv_shoucang = (ImageView) findViewById(R.id.iv_shoucang);
        ll_share = (LinearLayout) findViewById(R.id.ll_share);
        tv_pinglun = (TextView) findViewById(R.id.tv_pinglun);
        ll_left = (LinearLayout) findViewById(R.id.ll_left);
        ll_right = (LinearLayout) findViewById(R.id.ll_right);
        tv_more = (TextView) findViewById(R.id.tv_more);
        mRecyclerView = (RecycleViewForScroll) findViewById(R.id.mRecyclerView);
        player_control_layout = findViewById(R.id.player_control_layout);
        rl_play = (RelativeLayout) findViewById(R.id.rl_play);
        rl_preview = (RelativeLayout) findViewById(R.id.rl_preview);
        webView = (WebView) findViewById(R.id.webView);
        btn_go = (Button) findViewById(R.id.btn_go);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        et_input = (EditText) findViewById(R.id.et_input);
        initRecycleView();
    }

    /**
     * Sets up the chat history list, which is separate from mRecyclerView, the comment list.
     */
    private void initRecycleView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Asks parent views not to intercept touch events meant for this list.
        recyclerView.requestDisallowInterceptTouchEvent(true);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //在滑动事件里加入Glide操作，设置不滑动时才加载图片。
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Image loads resume only when scrolling stops and are paused during any
                    // scroll state.
                    Glide.with(HealthClassInfoActivity.this).resumeRequests();
                } else {
                    Glide.with(HealthClassInfoActivity.this).pauseRequests();
                }

            }
        });
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        adapter_his = new LiveRcyAdapter(this);
        recyclerView.setAdapter(adapter_his);
    }

    /**
     * Created during field initialisation, which runs on the main thread, so its callback runs
     * there and may touch views.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                // Runs each time lecture info arrives: it reloads the favourite state, fills the
                // title, renders the intro HTML and loads the cover image.
                case GetSuccess://获取成功
                    findStatus(demand.getId());
                    tv_tit.setText(FormatUtils.checkEmpty(demand.getTitle()));
                    //  设置WebView属性，能够执行Javascript脚本
                    WebSettings webSettings = webView.getSettings();
                    // Single-column layout reflows the intro text to the WebView's width.
                    webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                    // File access is off for page loads and for file-URL origins, so the intro
                    // HTML cannot read local files.
                    webSettings.setAllowFileAccess(false);
                    webSettings.setAllowFileAccessFromFileURLs(false);
                    webSettings.setAllowUniversalAccessFromFileURLs(false);

                    webView.setBackgroundResource(R.drawable.wxonline_tv_bg_shape);
                    webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
                    webSettings.setJavaScriptEnabled(true);
                    webSettings.setSupportZoom(true);
                    webSettings.setAppCacheEnabled(true);
                    webSettings.setDomStorageEnabled(true);
                    webSettings.setLoadsImagesAutomatically(true);
                    //允许自动播放
                    webSettings.setMediaPlaybackRequiresUserGesture(false);
                    // With a null base URL, relative links in the intro do not resolve to any
                    // site; getNewContent first makes every image fill the width.
                    webView.loadDataWithBaseURL(null, getNewContent(demand.getIntroduce()), "text/html", "UTF-8", null);

                    RequestOptions options = new RequestOptions().placeholder(R.mipmap.ic_health_room_def).error(R.mipmap.ic_health_room_def);
                    Glide.with(getApplicationContext()).load(AppUtils.loadUrl(demand.getHeadImg())).apply(options).into(iv_headImg);
                    break;
                // A first page replaces the list and refreshes the count label.
                case GetPL:
                    tv_pinglun.setText("互动评论(" + count + ")");
                    adapter.setData(interactiveList);
                    break;
                // Later pages append without touching the count label.
                case GetPLMore:
                    adapter.addData(interactiveList);
                    break;
                // Recorded path: an empty URL shows the preview panel; otherwise the on-demand
                // player is built once, and later resumes reuse it.
                case LectureSuccess:
                    if (TextUtils.isEmpty(mVideoPath)) {
                        rl_play.setVisibility(View.GONE);
                        rl_preview.setVisibility(View.VISIBLE);
                    } else {
                        rl_play.setVisibility(View.VISIBLE);
                        rl_preview.setVisibility(View.GONE);
                        initPlayer();
                    }
                    break;
                // After a successful comment, the draft is cleared and the list goes back to page
                // 1, so the new comment and count show.
                case discussSuccess://评论成功
                    discussStr = "";
                    page = 1;
                    queryPageComment(page, size, false);
                    break;
                case detailSuccess://成功
                    tv_doc_name.setText(FormatUtils.checkEmpty(doctorDetail.getDoctorName()) + "  " + FormatUtils.checkEmpty(doctorDetail.getTitle()));
                    tv_hospital.setText(FormatUtils.checkEmpty(doctorDetail.getHospitalName()) + " " + FormatUtils.checkEmpty(doctorDetail.getDeptType()));
                    tv_doctorGood.setText("擅长：" + FormatUtils.checkEmpty(doctorDetail.getDoctorGood()));
                    RequestOptions options2 = new RequestOptions().placeholder(R.drawable.ic_doc_h_d).error(R.drawable.ic_doc_h_d).centerCrop().circleCrop();
                    Glide.with(getApplicationContext()).load(AppUtils.loadUrl(doctorDetail.getDoctorIcon())).apply(options2).into(iv_doc_header);

                    break;
                case orderPay:
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("code", orderNumber);
                    ARouterUtils.navigation("/wxpersonal/PayActivity", bundle1);
                    break;
                // Live path: copies the stream URL and room id from chatRoom, reveals the chat
                // tab, then shows either the preview or the live player.
                case RoomInfo:
                    mVideoPath = chatRoom.getHttpPullUrl();
                    chatRoomId = chatRoom.getChatRoomId();
                    ll_menu_im.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(mVideoPath)) {
                        rl_play.setVisibility(View.GONE);
                        rl_preview.setVisibility(View.VISIBLE);
                    } else {
                        rl_play.setVisibility(View.VISIBLE);
                        rl_preview.setVisibility(View.GONE);
                        initPlayerLive();
                    }
                    break;
                // The join request and the first history request go out together.
                case AddRoom:
                    addRoom();
                    getHistory(1, 10);
                    break;
                // The index itemCount - 1 is taken in the reply's list, so it names its last entry
                // when the adapter shows exactly that list; for 10 rows it is index 9.
                case MSG_HISTORY_0:
                    if (history.getObject() != null) {
                        adapter_his.setData(history.getObject().getList());
                        if (adapter_his.getItemCount() > 0 && history.getObject().getList().size() > 0) {
                            lastId = history.getObject().getList().get(adapter_his.getItemCount() - 1).getRoomWordsId();
                        }
                    }
                    break;
                case LV_SCROLL_BOTTOM:
                    recyclerView.scrollToPosition(adapter_his.getBottomDataPosition());
                    adapter.notifyDataSetChanged();
                    break;
                // After older rows are put in front, scrolling to the number of rows added lands
                // on the row that was first before; with 10 rows added that is position 10.
                case LV_SCROLL_POS:
                    recyclerView.scrollToPosition((history.getObject().getList().size()));
                    adapter.notifyDataSetChanged();
                    break;
                // Stops the pull-to-refresh spinner, then puts the older page in front of the
                // existing rows.
                case MSG_HISTORY_1:
                    refreshLayout.finishRefresh();
                    if (history.getObject() != null) {
                        adapter_his.addHeaderData(history.getObject().getList());
                    }
                    break;
            }
            return true;
        }
    });

    /**
     * Loads the lecture record; on success it posts GetSuccess.
     */
    private void queryDemandInfo() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("id", id_2);
        ComJsonBean comJsonBean = ComJsonBean.getInstance().setBody(jsonObject).setUri(NetConstants.findLectureDemandById);
        OkGo.<String>post("https://service.example/api").headers("Authorization", PrefUtils.getInstance().getToken()).upJson(EncryptUtils.enData(comJsonBean.toString())).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JsonObject result = GsonUtils.getRootJsonObject(response.body());
                    int code = GsonUtils.getKeyValue(result, "code").getAsInt();
                    if (code == 1) {

                        // The decrypted object replaces the encrypted one inside result, because
                        // toBean reads the "object" key from result itself.
                        result.add("object", EncryptUtils.deObject(result, "object"));
                        demand = GsonUtils.toBean(result, "object", LectureRoom.class);
                        handler.sendEmptyMessage(GetSuccess);
                    } else if (code == 401) {
                        AppUtils.reLogin();
                    } else {
                        String message = GsonUtils.getKeyValue(result, "message").getAsString();
                        Toast.makeText(HealthClassInfoActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Asks the server whether this user owns the lecture; the decrypted object's own code decides:
     * 0 means not bought and 3 means bought. Other values leave the button as it was.
     */
    private void findLecture() {
        showLoadingDialog();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("opsId", id_2);
        jsonObject.addProperty("lectureType", lectureType);
        if (liveForm != -1) {
            jsonObject.addProperty("liveForm", liveForm);
        }
        ComJsonBean comJsonBean = ComJsonBean.getInstance().setBody(jsonObject).setUri(NetConstants.findLectureByOrder);
        OkGo.<String>post("https://service.example/api").headers("Authorization", PrefUtils.getInstance().getToken()).upJson(EncryptUtils.enData(comJsonBean.toString())).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JsonObject result = GsonUtils.getRootJsonObject(response.body());
                    int code = GsonUtils.getKeyValue(result, "code").getAsInt();
                    if (code == 1) {
                        JsonObject object = EncryptUtils.deObject(result, "object");
                        int code2 = GsonUtils.getKeyValue(object, "code").getAsInt();
                        if (code2 == 0) {//未购买
                            btn_go.setText("购买");
                            btn_go.setBackgroundColor(getResources().getColor(R.color.green_26c));
                        } else if (code2 == 3) {//已购买
                            btn_go.setText("已购买");
                            btn_go.setBackgroundColor(getResources().getColor(R.color.gery_e5));
                            // Owners of a recorded lecture get the video URL directly, while other
                            // types join the chat room through AddRoom.
                            if (lectureType == 0) {
                                mVideoPath = GsonUtils.getKeyValue(object, "url").getAsString();
                                handler.sendEmptyMessage(LectureSuccess);
                            } else {
                                handler.sendEmptyMessage(AddRoom);
                            }
                        }

                    } else if (code == 401) {
                        AppUtils.reLogin();
                    } else {
                        String message = GsonUtils.getKeyValue(result, "message").getAsString();
                        ToastUtils.showShortToastSafe(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            // onFinish closes the loading dialog on success and on failure alike.
            @Override
            public void onFinish() {
                super.onFinish();
                closeLoadingDialog();
            }
        });
    }

    /**
     * Posts a comment for lecture id; on success it posts discussSuccess, which reloads page 1.
     */
    private void updateComment(String content, Long id) {
        showLoadingDialog();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("content", content);
        jsonObject.addProperty("lectureDemandId", id);
        ComJsonBean comJsonBean = ComJsonBean.getInstance().setUri(NetConstants.insertDemandComment).setBody(jsonObject);
        OkGo.<String>post("https://service.example/api").headers("Authorization", PrefUtils.getInstance().getToken()).upJson(EncryptUtils.enData(comJsonBean.toString())).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JsonObject result = GsonUtils.getRootJsonObject(response.body());
                    int code = GsonUtils.getKeyValue(result, "code").getAsInt();
                    if (code == 1) {
                        handler.sendEmptyMessage(discussSuccess);
                    } else if (code == 401) {
                        AppUtils.reLogin();
                    } else {
                        String message = GsonUtils.getKeyValue(result, "message").getAsString();
                        ToastUtils.showShortToastSafe(message);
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
     * Fetches one comment page; isMore chooses between appending (GetPLMore) and replacing
     * (GetPL). A reply without "list" gives an empty list, so a replace clears the adapter.
     */
    private void queryPageComment(int Page, int Size, boolean isMore) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("lectureDemandId", id_2);
        jsonObject.addProperty("pageNo", Page);
        jsonObject.addProperty("pageSize", Size);
        ComJsonBean comJsonBean = ComJsonBean.getInstance().setBody(jsonObject).setUri(NetConstants.pageList);
        OkGo.<String>post("https://service.example/api").headers("Authorization", PrefUtils.getInstance().getToken()).upJson(EncryptUtils.enData(comJsonBean.toString())).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JsonObject result = GsonUtils.getRootJsonObject(response.body());
                    int code = GsonUtils.getKeyValue(result, "code").getAsInt();
                    if (code == 1) {
                        JsonObject object = EncryptUtils.deObject(result, "object");
                        // count is updated on every page reply, so the "view more" check always
                        // uses the newest total.
                        count = GsonUtils.getKeyValue(object, "count").getAsInt();
                        if (object.has("list")) {
                            JsonArray array = GsonUtils.getKeyValue(object, "list").getAsJsonArray();
                            interactiveList = GsonUtils.JsonArrayToListBean(array, Interactive.class);

                        } else {
                            interactiveList = new ArrayList<>();
                        }
                        if (isMore) {
                            handler.sendEmptyMessage(GetPLMore);
                        } else {
                            handler.sendEmptyMessage(GetPL);
                        }
                    } else if (code == 401) {
                        AppUtils.reLogin();
                    } else {
                        String message = GsonUtils.getKeyValue(result, "message").getAsString();
                        ToastUtils.showShortToastSafe(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Creates an order for this lecture. An inner code of 2 opens the payment screen with the new
     * orderNumber, and any other inner code goes straight to interIm.
     */
    private void createOrder() {
        showLoadingDialog();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("opsId", id_2);
        jsonObject.addProperty("lectureType", lectureType);
        ComJsonBean comJsonBean = ComJsonBean.getInstance().setBody(jsonObject).setUri(NetConstants.lectureCreateOrder);
        OkGo.<String>post("https://service.example/api").headers("Authorization", PrefUtils.getInstance().getToken()).upJson(EncryptUtils.enData(comJsonBean.toString())).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    LogUtils.printJson("-->", response.body(), "创建订单");
                    JsonObject result = GsonUtils.getRootJsonObject(response.body());
                    int code = GsonUtils.getKeyValue(result, "code").getAsInt();
                    // The message is read for every reply because codes 2 and 3 also show it.
                    String message = GsonUtils.getKeyValue(result, "message").getAsString();
                    if (code == 1) {
                        if (result.has("object")) {
                            JsonObject object = EncryptUtils.deObject(result, "object");
                            orderNumber = GsonUtils.getKeyValue(object, "orderNumber").getAsString();
                            int code2 = GsonUtils.getKeyValue(object, "code").getAsInt();
                            if (code2 == 2) {
                                handler.sendEmptyMessage(orderPay);
                            } else {
                                interIm();
                            }
                        }
                    } else if (code == 2 || code == 3) {
                        ToastUtils.showShortToastSafe(message);
                    } else if (code == 401) {
                        AppUtils.reLogin();
                    } else {
                        ToastUtils.showShortToastSafe(message);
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
     * Confirms the order by orderNumber; on success it joins the chat room the same way a bought
     * live lecture does.
     */
    private void interIm() {
        showLoadingDialog();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("orderNumber", orderNumber);
        ComJsonBean comJsonBean = ComJsonBean.getInstance().setBody(jsonObject).setUri(NetConstants.interimCallback);
        OkGo.<String>post("https://service.example/api").headers("Authorization", PrefUtils.getInstance().getToken()).upJson(EncryptUtils.enData(comJsonBean.toString())).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JsonObject result = GsonUtils.getRootJsonObject(response.body());
                    int code = GsonUtils.getKeyValue(result, "code").getAsInt();
                    String message = GsonUtils.getKeyValue(result, "message").getAsString();
                    if (code == 1) {
                        handler.sendEmptyMessage(AddRoom);
                    } else if (code == 401) {
                        AppUtils.reLogin();
                    } else {
                        ToastUtils.showShortToastSafe(message);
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
     * Written by the addRoom callback just before RoomInfo is posted, which reads it.
     */
    private ChatRoom chatRoom;

    /**
     * Joins the room for this lecture; the reply fills chatRoom and triggers RoomInfo.
     */
    private void addRoom() {
        showLoadingDialog();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("demandId", id_2);
        ComJsonBean comJsonBean = ComJsonBean.getInstance().setBody(jsonObject).setUri(NetConstants.addRoomById);
        OkGo.<String>post("https://service.example/api").headers("Authorization", PrefUtils.getInstance().getToken()).upJson(EncryptUtils.enData(comJsonBean.toString())).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JsonObject result = GsonUtils.getRootJsonObject(response.body());
                    int code = GsonUtils.getKeyValue(result, "code").getAsInt();
                    String message = GsonUtils.getKeyValue(result, "message").getAsString();
                    if (code == 1) {
                        JsonObject object = EncryptUtils.deObject(result, "object");
                        chatRoom = GsonUtils.JsonObjectToBean(object, ChatRoom.class);
                        handler.sendEmptyMessage(RoomInfo);
                    } else if (code == 401) {
                        AppUtils.reLogin();
                    } else {
                        ToastUtils.showShortToastSafe(message);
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
     * Toggles the favourite on the server; on success the local flag is flipped and not
     * re-queried, so it relies on findStatus having set the starting value.
     */
    private void operate(long demandId) {
        showLoadingDialog();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("opsId", demandId);
        jsonObject.addProperty("lectureType", lectureType);
        ComJsonBean comJsonBean = ComJsonBean.getInstance().setBody(jsonObject).setUri(NetConstants.collectOrdelete);
        OkGo.<String>post("https://service.example/api").headers("Authorization", PrefUtils.getInstance().getToken()).upJson(EncryptUtils.enData(comJsonBean.toString())).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                closeLoadingDialog();
                try {
                    JsonObject result = GsonUtils.getRootJsonObject(response.body());
                    int code = GsonUtils.getKeyValue(result, "code").getAsInt();
                    if (code == 1) {
                        hasCollection = !hasCollection;
                        iv_shoucang.setImageResource(hasCollection ? R.mipmap.ic_shoucang_p : R.mipmap.ic_shoucang);
                    } else if (code == 401) {
                        AppUtils.reLogin();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Local favourite state; set by findStatus and flipped by operate.
     */
    private boolean hasCollection;

    /**
     * Reads the favourite state; collectStatus 1 sets the flag and the filled icon, and any other
     * value clears both.
     */
    private void findStatus(long demandId) {
        showLoadingDialog();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("opsId", demandId);
        jsonObject.addProperty("lectureType", lectureType);
        ComJsonBean comJsonBean = ComJsonBean.getInstance().setBody(jsonObject).setUri(NetConstants.findLectureStatus);
        OkGo.<String>post("https://service.example/api").headers("Authorization", PrefUtils.getInstance().getToken()).upJson(EncryptUtils.enData(comJsonBean.toString())).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                closeLoadingDialog();
                try {
                    JsonObject result = GsonUtils.getRootJsonObject(response.body());
                    int code = GsonUtils.getKeyValue(result, "code").getAsInt();
                    if (code == 1) {
                        JsonObject object = EncryptUtils.deObject(result, "object");
                        int collectStatus = GsonUtils.getKeyValue(object, "collectStatus").getAsInt();
                        if (collectStatus == 1) {//已收藏
                            hasCollection = true;
                        } else {
                            hasCollection = false;
                        }
                        iv_shoucang.setImageResource(collectStatus == 1 ? R.mipmap.ic_shoucang_p : R.mipmap.ic_shoucang);
                    } else if (code == 401) {
                        AppUtils.reLogin();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Loads one chat history page with this screen's doctor as member (memberType 1). Pages after
     * the first send lastId as the cursor, as long as it is positive.
     */
    private void getHistory(int currPage, int pageNum) {
        JsonObjectBuilder builder = new JsonObjectBuilder();
        builder.append("pageNo", currPage);
        builder.append("pageSize", pageNum);
        builder.append("chatRoomMemberId", doctorId);
        builder.append("memberType", 1);
        builder.append("chatRoomId", chatRoomId);
        if (currPage > 1 && lastId > 0) {
            builder.append("roomWordsId", lastId);
        }
        ComJsonBean comJsonBean = ComJsonBean.getInstance().setUri(NetConstants.findChatRoomPage).setBody(builder.get());
        OkGo.<String>post("https://service.example/api").headers("Authorization", PrefUtils.getInstance().getToken()).upJson(EncryptUtils.enData(comJsonBean.toString())).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    LogUtils.printJson("--->", response.body(), "History");
                    JsonObject result = GsonUtils.getRootJsonObject(response.body());
                    int code = GsonUtils.getKeyValue(result, "code").getAsInt();
                    String message = GsonUtils.getKeyValue(result, "message").getAsString();
                    if (code == 1) {
                        result.add("object", EncryptUtils.deObject(result, "object"));
                        // The whole reply, now holding the decrypted object, is mapped into
                        // TeamHistory.
                        history = GsonUtils.JsonObjectToBean(result, TeamHistory.class);
                        // Page 1 replaces the list and scrolls to the bottom; later pages are put
                        // in front and the view scrolls to the old first row, each scroll after
                        // 200 ms.
                        if (currPage > 1) {
                            handler.sendEmptyMessage(MSG_HISTORY_1);
                            handler.sendEmptyMessageDelayed(LV_SCROLL_POS, 200);
                        } else {
                            handler.sendEmptyMessage(MSG_HISTORY_0);
                            handler.sendEmptyMessageDelayed(LV_SCROLL_BOTTOM, 200);
                        }
                    } else if (code == 401) {
                        AppUtils.reLogin();
                    } else {
                        ToastUtils.showShortToastSafe(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends a text chat message (msgType 0) to the current room. Nothing is appended here; the
     * list grows only through incomingMessageObserver or history reloads. Success clears both the
     * input and the draft.
     */
    private void sendMsg(String content_str) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("body", content_str);
        jsonObject.addProperty("msgType", 0);
        jsonObject.addProperty("chatRoomId", chatRoomId);
        ComJsonBean comJsonBean = ComJsonBean.getInstance().setUri(NetConstants.sendMessage).setBody(jsonObject);
        OkGo.<String>post("https://service.example/api").headers("Authorization", PrefUtils.getInstance().getToken()).upJson(EncryptUtils.enData(comJsonBean.toString())).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JsonObject result = GsonUtils.getRootJsonObject(response.body());
                    int code = GsonUtils.getKeyValue(result, "code").getAsInt();
                    if (code == 1) {
                        et_input.setText("");
                        sendStr = "";
                    } else if (code == 401) {
                        AppUtils.reLogin();
                    } else {
                        String message = GsonUtils.getKeyValue(result, "message").getAsString();
                        ToastUtils.showShortToastSafe(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Adds width="100%" and height="auto" to every img tag, so <img src="a"> becomes <img src="a"
     * width="100%" height="auto">. The output is a full html/head/body document, and any exception
     * returns the input unchanged.
     */
    public static String getNewContent(String htmltext) {
        try {
            Document doc = Jsoup.parse(htmltext);
            Elements elements = doc.getElementsByTag("img");
            for (Element element : elements) {
                element.attr("width", "100%").attr("height", "auto");
            }
            return doc.toString();
        } catch (Exception e) {
            return htmltext;
        }
    }


    /**
     * Decode and media settings; mHardware false means software decoding, which keeps snapshots
     * allowed and lets the background-play helpers run when isPauseInBackground is false.
     */
    private String mDecodeType = "software";
    private String mMediaType = "videoondemand";////videoondemand, livestream(拉流), invalid
    private boolean mHardware = false;
    /**
     * Set only by the pause button; onResume skips resuming a player while it is true.
     */
    private boolean mPaused = false;
    private boolean isMute = false;
    /**
     * True while in landscape fill mode; read and flipped by the scale button.
     */
    private boolean mIsFullScreen = false;
    /**
     * The seek bar works in percent (0–100), the same scale setProgress writes. For a 600000 ms
     * video, releasing at 25 seeks to 600000 * 25 / 100 = 150000 ms; the product is computed in
     * long.
     */
    private SeekBar.OnSeekBarChangeListener mProgressSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Stops the periodic updates while dragging so they do not move the thumb;
            // onSeekCompleted restarts them.
            mHandler.removeMessages(SHOW_PROGRESS);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (null != player) {
                long total = player.getDuration();
                long progress = total * seekBar.getProgress() / 100L;
                player.seekTo(progress);
            }
        }
    };
    /**
     * SHOW_PROGRESS reschedules itself so that ticks line up with whole seconds of playback: at
     * position 12345 ms the next tick comes in 1000 - 345 = 655 ms. The loop ends only when
     * releasePlayer clears this handler.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_PROGRESS:
                    long pos = setProgress();
                    msg = obtainMessage(SHOW_PROGRESS);
                    sendMessageDelayed(msg, (1000 - (pos % 1000)));
                    break;
            }
        }

    };
    /**
     * The toggle follows the on-demand player's isPlaying state and returns early when there is no
     * on-demand player, so with only the live player the button has no effect. A pause stops the
     * live stream, while a resume starts it again.
     */
    private View.OnClickListener mPauseListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (null == player) {
                return;
            }
            if (player.isPlaying()) {
                mPauseButton.setImageResource(R.mipmap.nemediacontroller_pause);
                if (player != null) {
                    player.pause();
                }
                if (playerLive != null) {
                    playerLive.stop();
                }
                mPaused = true;
            } else {
                mPauseButton.setImageResource(R.mipmap.nemediacontroller_play);
                if (player != null) {
                    player.start();
                }
                if (playerLive != null) {
                    playerLive.start();
                }
                mPaused = false;
            }
        }
    };
    /**
     * The toolbar's exit button: it marks the exit, finishes and releases the current player
     * without the default back handling.
     */
    private View.OnClickListener mPlayBackOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.i(TAG, "player_exit");
            mBackPressed = true;
            finish();
            releasePlayer(lectureType);
        }
    };
    /**
     * 静音控制监听
     */
    private View.OnClickListener mMuteListener = new View.OnClickListener() {
        // isMute holds the state last applied, and each tap sends its opposite to whichever
        // players exist.
        @Override
        public void onClick(View v) {
            if (!isMute) {
                mMuteButton.setImageResource(R.mipmap.nemediacontroller_mute01);
                if (player != null) {
                    player.setMute(true);
                }
                if (playerLive != null) {
                    playerLive.setMute(true);
                }
                isMute = true;
            } else {
                mMuteButton.setImageResource(R.mipmap.nemediacontroller_mute02);
                if (player != null) {
                    player.setMute(false);
                }
                if (playerLive != null) {
                    playerLive.setMute(false);
                }
                isMute = false;
            }
        }
    };
    /**
     * Callbacks for the on-demand player; onPrepared keeps the media info needed for snapshots.
     */
    private VodPlayerObserver playerObserver = new VodPlayerObserver() {
        @Override
        public void onPreparing() {
        }

        @Override
        public void onPrepared(final MediaInfo info) {
            mediaInfo = info;
        }

        @Override
        public void onBuffering(int percent) {
            LogUtil.d(TAG, "缓冲中..." + percent + "%");
            // Buffer percent goes into the seek bar's secondary track, which uses the same 0–100
            // scale.
            mProgressBar.setSecondaryProgress(percent);
        }


        // Code -10001 only shows a toast; other codes open a dialog that the user must dismiss
        // with OK. Known codes get their own text, and unknown ones fall back to the timeout text;
        // for -1005 the content reads "网络较差，请刷新重试(错误码：-1005)".
        @Override
        public void onError(final int code, final int extra) {
            mBuffer.setVisibility(View.INVISIBLE);
            if (code == -10001) {
                ToastUtils.showShortToastSafe("视频解析出错");
            } else {
                final AlertDialog alertDialog = new AlertDialog.Builder(HealthClassInfoActivity.this, R.style.dialog_version).create();
                View view = LayoutInflater.from(HealthClassInfoActivity.this).inflate(R.layout.wxonline_lecture_err_dialog_layout, null);
                alertDialog.setCancelable(false);
                alertDialog.show();
                alertDialog.setContentView(view);
                TextView tv_dialog_title = (TextView) view.findViewById(R.id.tv_dialog_title);
                TextView tv_dialog_content = (TextView) view.findViewById(R.id.tv_dialog_content);
                Button btn_ok = (Button) view.findViewById(R.id.btn_ok);
                Button btn_fresh = (Button) view.findViewById(R.id.btn_fresh);
                tv_dialog_title.setText("播放错误");
                //设置滑动
                tv_dialog_content.setMovementMethod(ScrollingMovementMethod.getInstance());
                StringBuffer stringBuffer = new StringBuffer();
                if (code == -1001) {
                    stringBuffer.append("视频资源异常");
                } else if (code == -1005) {
                    stringBuffer.append("网络较差，请刷新重试");
                } else if (code == -10000) {
                    stringBuffer.append("路径错误");
                } else {
                    stringBuffer.append("请求超时");
                }
                stringBuffer.append("(");
                stringBuffer.append("错误码：" + code);
                stringBuffer.append(")");
                tv_dialog_content.setText(stringBuffer.toString());
                btn_ok.setOnClickListener(view1 -> {
                    alertDialog.dismiss();
                });
            }


        }

        @Override
        public void onFirstVideoRendered() {
        }

        @Override
        public void onFirstAudioRendered() {
        }

        @Override
        public void onBufferingStart() {
            mBuffer.setVisibility(View.VISIBLE);
        }

        @Override
        public void onBufferingEnd() {
            mBuffer.setVisibility(View.GONE);
        }

        @Override
        public void onCurrentPlayProgress(long currentPlayProgress, long totalProgress, float percent, long inPointProgress) {
        }

        @Override
        public void onSeekCompleted() {
            LogUtil.i(TAG, "onSeekCompleted");
            // 加长进度条显示时间，防止跳动
            mHandler.sendEmptyMessageDelayed(SHOW_PROGRESS, 1000);
        }

        @Override
        public void onCompletion() {
        }

        @Override
        public void onAudioVideoUnsync() {
            ToastUtils.showShortToastSafe("音视频不同步");
        }

        @Override
        public void onNetStateBad() {
        }

        @Override
        public void onVideoDecoderOpen(int delay) {
        }

        @Override
        public void onDecryption(int result) {
        }

        @Override
        public void onStateChanged(StateInfo stateInfo) {

        }

        @Override
        public void onHttpResponseInfo(int code, String rangeSize) {
            Log.i(TAG, "onHttpResponseInfo,code:" + code + " header:" + rangeSize);
        }
    };
    /**
     * onDataUpload posts the data synchronously through sendData and reports success to the player
     * whatever the HTTP result; onDocumentUpload returns HttpPostUtils' own result.
     */
    private NELivePlayer.OnDataUploadListener mOnDataUploadListener = new NELivePlayer.OnDataUploadListener() {
        @Override
        public boolean onDataUpload(String url, String data) {
            Log.d(TAG, "onDataUpload url:" + url + ", data:" + data);
            sendData(url, data);
            return true;
        }

        @Override
        public boolean onDocumentUpload(String urlStr, Map<String, String> fileDatas, Map<String, String> filePaths) {
            Log.d(TAG, "onDataUpload url:" + urlStr + ", params:" + fileDatas + ",filepaths:" + filePaths);
            return new HttpPostUtils(urlStr, fileDatas, filePaths).connPost();
        }
    };
    /**
     * Given to the SDK through SDKOptions in initPlayer2; it only logs the reported support.
     */
    private NELivePlayer.OnSupportDecodeListener mOnSupportDecodeListener = new NELivePlayer.OnSupportDecodeListener() {
        @Override
        public void onSupportDecode(boolean isSupport) {
            Log.d(TAG, "是否支持H265硬件解码 onSupportDecode isSupport:" + isSupport);
        }
    };
    /**
     * Callbacks for the live player; apart from the state callback they mirror the on-demand ones,
     * but buffering progress is only logged because live mode has no seek bar update.
     */
    private LivePlayerObserver livePlayerObserver = new LivePlayerObserver() {
        @Override
        public void onPreparing() {
        }

        @Override
        public void onPrepared(final MediaInfo info) {
            mediaInfo = info;
        }

        // Uses the same code-to-message mapping and dialog as the on-demand observer.
        @Override
        public void onError(final int code, final int extra) {
            mBuffer.setVisibility(View.INVISIBLE);
            if (code == -10001) {
                ToastUtils.showShortToastSafe("视频解析出错");
            } else {
                final AlertDialog alertDialog = new AlertDialog.Builder(HealthClassInfoActivity.this, R.style.dialog_version).create();
                View view = LayoutInflater.from(HealthClassInfoActivity.this).inflate(R.layout.wxonline_lecture_err_dialog_layout, null);
                alertDialog.setCancelable(false);
                alertDialog.show();
                alertDialog.setContentView(view);
                TextView tv_dialog_title = (TextView) view.findViewById(R.id.tv_dialog_title);
                TextView tv_dialog_content = (TextView) view.findViewById(R.id.tv_dialog_content);
                Button btn_ok = (Button) view.findViewById(R.id.btn_ok);
                Button btn_fresh = (Button) view.findViewById(R.id.btn_fresh);
                tv_dialog_title.setText("播放错误");
                //设置滑动
                tv_dialog_content.setMovementMethod(ScrollingMovementMethod.getInstance());
                StringBuffer stringBuffer = new StringBuffer();
                if (code == -1001) {
                    stringBuffer.append("视频资源异常");
                } else if (code == -1005) {
                    stringBuffer.append("网络较差，请刷新重试");
                } else if (code == -10000) {
                    stringBuffer.append("路径错误");
                } else {
                    stringBuffer.append("请求超时");
                }
                stringBuffer.append("(");
                stringBuffer.append("错误码：" + code);
                stringBuffer.append(")");
                tv_dialog_content.setText(stringBuffer.toString());
                btn_ok.setOnClickListener(view1 -> {
                    alertDialog.dismiss();
                });
            }

        }

        @Override
        public void onFirstVideoRendered() {
        }

        @Override
        public void onFirstAudioRendered() {
        }

        @Override
        public void onBufferingStart() {
            mBuffer.setVisibility(View.VISIBLE);
        }

        @Override
        public void onBufferingEnd() {
            mBuffer.setVisibility(View.GONE);
        }

        @Override
        public void onBuffering(int percent) {
            Log.d(TAG, "缓冲中..." + percent + "%");
        }

        @Override
        public void onVideoDecoderOpen(int delay) {
        }

        @Override
        public void onHttpResponseInfo(int code, String rangeSize) {
            Log.i(TAG, "onHttpResponseInfo,code:" + code + " header:" + rangeSize);
        }


        @Override
        public void onStateChanged(StateInfo stateInfo) {
            // Only the cause code -10103 produces a toast; every other state change is ignored.
            if (stateInfo != null) {
                // 拉流断开
                if (stateInfo.getCauseCode() == -10103) {
                    ToastUtils.showShortToastSafe("网络已断开");
                }
            }
        }
    };
    /**
     * 画面比例监听
     */
    private View.OnClickListener mSetPlayerScaleListener = new View.OnClickListener() {
        // Detaches both players from the surface first, then reattaches them with FIT (portrait,
        // original height from playHeight, title shown) or FILL (landscape, height -1 =
        // MATCH_PARENT, title hidden, layout under the status bar).
        @Override
        public void onClick(View v) {
            if (player != null) {
                player.setupRenderView(null, VideoScaleMode.NONE);
            }
            if (playerLive != null) {
                playerLive.setupRenderView(null, VideoScaleMode.NONE);
            }
            if (mIsFullScreen) {
                mSetPlayerScaleButton.setImageResource(R.mipmap.nemediacontroller_scale01);
                mIsFullScreen = false;
                if (player != null) {
                    player.setupRenderView(textureView, VideoScaleMode.FIT);
                }
                if (playerLive != null) {
                    playerLive.setupRenderView(textureView, VideoScaleMode.FIT);
                }
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                ViewGroup.LayoutParams layoutParams1 = rl_play.getLayoutParams();
                layoutParams1.height = playHeight;
                rl_play.setLayoutParams(layoutParams1);
                ll_title.setVisibility(View.VISIBLE);
                View decorView = getWindow().getDecorView();
                int option = View.SYSTEM_UI_FLAG_VISIBLE;
                decorView.setSystemUiVisibility(option);
                StatusBarUtil.setRootViewFitsSystemWindows(HealthClassInfoActivity.this, true);
                StatusBarUtil.setStatusBarDarkTheme(HealthClassInfoActivity.this, true);
            } else {
                mSetPlayerScaleButton.setImageResource(R.mipmap.nemediacontroller_scale02);
                mIsFullScreen = true;
                if (player != null) {
                    player.setupRenderView(textureView, VideoScaleMode.FILL);
                }
                if (playerLive != null) {
                    playerLive.setupRenderView(textureView, VideoScaleMode.FILL);
                }
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                ViewGroup.LayoutParams layoutParams1 = rl_play.getLayoutParams();
                layoutParams1.height = -1;
                rl_play.setLayoutParams(layoutParams1);
                ll_title.setVisibility(View.GONE);
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                StatusBarUtil.setRootViewFitsSystemWindows(HealthClassInfoActivity.this, false);
                StatusBarUtil.setTranslucentStatus(HealthClassInfoActivity.this);
                StatusBarUtil.setStatusBarDarkTheme(HealthClassInfoActivity.this, false);
            }
        }
    };
    /**
     * 截图监听
     */
    private View.OnClickListener mSnapShotListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Audio-only media and hardware decoding are refused with a toast; everything else
            // goes on to getSnapshot.
            if (mMediaType.equals("localaudio") || mHardware == true) {
                if (mMediaType.equals("localaudio")) {
                    ToastUtils.showShortToastSafe("音频播放不支持截图！");
                } else if (mHardware == true) {
                    ToastUtils.showShortToastSafe("硬件解码不支持截图！");
                }

            } else {
                getSnapshot();
            }
        }
    };
    /**
     * State 0 starts both players and state 1 stops them; any other state is only logged.
     */
    private com.health.wxapp.online.nelive.receiver.Observer<Integer> localPhoneObserver = new com.health.wxapp.online.nelive.receiver.Observer<Integer>() {
        @Override
        public void onEvent(Integer state) {

            if (state == 0) {
                if (null != player) {
                    player.start();
                }
                if (null != playerLive) {
                    playerLive.start();
                }
            } else if (state == 1) {
                if (null != player) {
                    player.stop();
                }
                if (null != playerLive) {
                    playerLive.stop();
                }
            } else {
                Log.i(TAG, "localPhoneObserver onEvent " + state);
            }

        }
    };
    /**
     * Live player, built only on the room path and nulled by releasePlayer.
     */
    private LivePlayer playerLive;
    /**
     * Container height captured in doBusiness; the scale button restores it when leaving full
     * screen.
     */
    private int playHeight;

    /**
     * Builds the on-demand player once with anti-jitter buffering, registers its observer and
     * starts it. surfaceView is never assigned in this class, so the texture view is the one that
     * gets used.
     */
    private void initPlayer() {
        VideoOptions options = new VideoOptions();
        options.hardwareDecode = mHardware;
        options.isPlayLongTimeBackground = !isPauseInBackground;
        options.bufferStrategy = VideoBufferStrategy.ANTI_JITTER; //点播的抗抖动策略

        if (null == player) {
            player = PlayerManager.buildVodPlayer(this, mVideoPath, options);

            intentToStartBackgroundPlay();

            start();

            if (null == surfaceView) {
                player.setupRenderView(textureView, VideoScaleMode.FIT);
            } else {
                player.setupRenderView(surfaceView, VideoScaleMode.FIT);
            }
        }
    }


    /**
     * Builds the live player once with low-latency buffering and starts it straight away; later
     * RoomInfo messages (one per resume) reuse it.
     */
    private void initPlayerLive() {
        if (null != playerLive) {
            return;
        }
        VideoOptions options = new VideoOptions();
        options.hardwareDecode = mHardware;
        options.isPlayLongTimeBackground = !isPauseInBackground;
        options.bufferStrategy = VideoBufferStrategy.LOW_LATENCY; //直播的低延时策略
        playerLive = PlayerManager.buildLivePlayer(this, mVideoPath, options);

        intentToStartBackgroundPlay();

        startLive();

        if (null == surfaceView) {
            playerLive.setupRenderView(textureView, VideoScaleMode.FIT);
        } else {
            playerLive.setupRenderView(surfaceView, VideoScaleMode.FIT);
        }
    }

    /**
     * Must run before either build call in initPlayer or initPlayerLive, since those go through
     * the same PlayerManager.
     */
    private void initPlayer2() {
        SDKOptions sdkOptions = new SDKOptions();

        sdkOptions.supportDecodeListener = mOnSupportDecodeListener;
        sdkOptions.privateConfig = new NEPlayerConfig();

        PlayerManager.init(this, sdkOptions);
        //可获取SDKInfo等信息
        SDKInfo sdkInfo = PlayerManager.getSDKInfo(this);
        Log.i(TAG, "NESDKInfo:version" + sdkInfo.version + ",deviceId:" + sdkInfo.deviceId);
    }

    /**
     * Keeps the title in mTitle and shows it centred in the toolbar label.
     */
    public void setFileName(String name) {
        mTitle = name;
        if (mFileName != null) {
            mFileName.setText(name);
        }
        mFileName.setGravity(Gravity.CENTER);
    }

    /**
     * Binds the player controls and wires their listeners; control visibility for audio media
     * depends on mMediaType at call time.
     */
    protected void findViews() {
        // 拿到VideoView
        textureView = (AdvanceTextureView) findViewById(R.id.live_texture);
        mPlayToolbar = (RelativeLayout) findViewById(R.id.play_toolbar);
        mPlayBack = (ImageButton) findViewById(R.id.player_exit);
        mPlayBack.getBackground().setAlpha(0);
        //右上角文字
        mFileName = (TextView) findViewById(R.id.file_name);
        mAudioRemind = (ImageView) findViewById(R.id.audio_remind);
        if (null != mMediaType && mMediaType.equals("localaudio")) {
            mAudioRemind.setVisibility(View.VISIBLE);
        } else {
            mAudioRemind.setVisibility(View.INVISIBLE);
        }
        //黑色背景——buffering/初始化的时候/结束画面 用
        mBuffer = findViewById(R.id.buffering_prompt);
        //左下角暂停/播放
        mPauseButton = (ImageView) findViewById(R.id.mediacontroller_play_pause);
        mPauseButton.setImageResource(R.mipmap.nemediacontroller_play);
        mPauseButton.setOnClickListener(mPauseListener);

        mPlayBack.setOnClickListener(mPlayBackOnClickListener);

        //画面比例
        mSetPlayerScaleButton = (ImageView) findViewById(R.id.video_player_scale);

        mSnapshotButton = (ImageView) findViewById(R.id.snapShot);

        //左下角喇叭
        mMuteButton = (ImageView) findViewById(R.id.video_player_mute);
        mMuteButton.setOnClickListener(mMuteListener);
        //中间时间滚动条
        mProgressBar = (SeekBar) findViewById(R.id.mediacontroller_seekbar);
        mProgressBar.setOnSeekBarChangeListener(mProgressSeekListener);


        // 右下角时间
        mEndTime = (TextView) findViewById(R.id.mediacontroller_time_total);
        mEndTime.setText("--:--:--");
        //中间时间
        mCurrentTime = (TextView) findViewById(R.id.mediacontroller_time_current);
        mCurrentTime.setText("--:--:--");
        // Starts the progress loop; until a player exists setProgress returns 0, so it ticks every
        // 1000 ms.
        mHandler.sendEmptyMessage(SHOW_PROGRESS);

        //截图
        mSnapshotButton = (ImageView) findViewById(R.id.snapShot);
        mSnapshotButton.setOnClickListener(mSnapShotListener);
        mSetPlayerScaleButton.setOnClickListener(mSetPlayerScaleListener);
    }

    /**
     * The observer is registered before start so that early callbacks such as onPrepared are not
     * missed.
     */
    private void start() {
        player.registerPlayerObserver(playerObserver, true);
        player.start();
    }

    private void startLive() {
        playerLive.registerPlayerObserver(livePlayerObserver, true);
        playerLive.start();
    }

    /**
     * lectureType 0 releases the on-demand player, and any other type the live player. The steps
     * run in order: unregister the observers, detach and free the surface, stop, drop the
     * reference, stop the service and clear mHandler. With no player it only unregisters the phone
     * observer and clears mHandler.
     */
    private void releasePlayer(int lectureType) {
        if (lectureType == 0) {
            if (null == player) {
                PhoneCallStateObserver.getInstance().observeLocalPhoneObserver(localPhoneObserver, false);
                mHandler.removeCallbacksAndMessages(null);
                return;
            }
            LogUtil.i(TAG, "releasePlayer");
            player.registerPlayerObserver(playerObserver, false);
            PhoneCallStateObserver.getInstance().observeLocalPhoneObserver(localPhoneObserver, false);
            player.setupRenderView(null, VideoScaleMode.NONE);
            textureView.releaseSurface();
            textureView = null;
            player.stop();
            player = null;
            //停止后台播放
            intentToStopBackgroundPlay();
            mHandler.removeCallbacksAndMessages(null);
        } else {
            if (null == playerLive) {
                PhoneCallStateObserver.getInstance().observeLocalPhoneObserver(localPhoneObserver, false);
                mHandler.removeCallbacksAndMessages(null);
                return;
            }
            LogUtil.i(TAG, "releasePlayer");
            playerLive.registerPlayerObserver(livePlayerObserver, false);
            PhoneCallStateObserver.getInstance().observeLocalPhoneObserver(localPhoneObserver, false);
            playerLive.setupRenderView(null, VideoScaleMode.NONE);
            textureView.releaseSurface();
            textureView = null;
            playerLive.stop();
            playerLive = null;
            //停止后台播放
            intentToStopBackgroundPlay();
            mHandler.removeCallbacksAndMessages(null);
        }

    }

    /**
     * Writes percent progress and both time labels, and returns the position in ms for the next
     * tick's timing. For position 90000 and duration 360000 the bar shows 90000 * 100 / 360000 =
     * 25; an unknown duration (≤ 0) leaves the bar alone and shows "--:--:--".
     */
    private long setProgress() {

        if (null == player) {
            return 0;
        }
        int position = (int) player.getCurrentPosition();
        int duration = (int) player.getDuration();
        if (null != mProgressBar) {
            if (duration > 0) {
                LogUtil.i(TAG, "setProgress,position:" + position + "duration:" + duration);
                long pos = position * 100L / duration;
                mProgressBar.setProgress((int) pos);
            }
        }
        if (null != mEndTime && duration > 0) {
            mEndTime.setText(stringForTime(duration));
        } else if (duration <= 0) {
            mEndTime.setText("--:--:--");
        } else {
            mEndTime.setText("--:--:--");
        }

        if (null != mCurrentTime) {
            mCurrentTime.setText(stringForTime(position));
        }
        return position;
    }

    /**
     * Rounds to the nearest second, then splits it: 3725600 ms gives 3726 s, which becomes
     * 01:02:06. Hours do not wrap, so 90000 s prints 25:00:00.
     */
    private static String stringForTime(long timeMs) {
        int totalSeconds = (int) ((timeMs / 1000.0) + 0.5);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        return String.format(Locale.CHINESE, "%02d:%02d:%02d", hours, minutes, seconds).toString();
    }

    /**
     * Saves the current on-demand frame as a JPEG at quality 100 under a name built from the
     * current millisecond time. It stops early without media info or under MediaCodec decoding,
     * and the fixed ".jpg" extension always picks the JPEG branch.
     */
    public void getSnapshot() {
        if (null == mediaInfo) {
            Log.d(TAG, "mediaInfo is null,截图不成功");
            ToastUtils.showShortToastSafe("截图不成功");
            return;
        }
        if (mediaInfo.getVideoDecoderMode().equals("MediaCodec")) {
            Log.d(TAG, "hardware decoder unsupport snapshot");
            ToastUtils.showShortToastSafe("截图不支持硬件解码");
            return;
        }
        Bitmap bitmap = player.getSnapshot();
        String picPath = "/sdcard/Snapshot" + System.currentTimeMillis() + ".jpg";
        File mCurrentPhotoFile = new File(picPath);
        try {
            mCurrentPhotoFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(mCurrentPhotoFile);
            String format = picPath.substring(picPath.lastIndexOf(".") + 1, picPath.length());
            if (format.equals("jpg")) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            } else if (format.equals("png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            }
            //完成后刷新和关闭
            fOut.flush();
            fOut.close();
            ToastUtils.showShortToastSafe("截图成功");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            ToastUtils.showShortToastSafe("截图不成功");
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtils.showShortToastSafe("截图不成功");
        } finally {
            if (fOut != null) {
                try {
                    fOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Each background-play helper runs only when software decoding is on and background play is
     * allowed, so with isPauseInBackground true all of them do nothing.
     */
    private void intentToStartBackgroundPlay() {
        if (!mHardware && !isPauseInBackground) {
            PlayerService.intentToStart(this);
        }
    }

    private void intentToStopBackgroundPlay() {
        // 关闭服务

        if (!mHardware && !isPauseInBackground) {
            PlayerService.intentToStop(this);
            player = null;
            playerLive = null;
        }
    }

    private void enterBackgroundPlay() {
        if (!mHardware && !isPauseInBackground) {
            PlayerService.setMediaPlayer(player);
        }
    }

    private void stopBackgroundPlay() {
        if (!mHardware && !isPauseInBackground) {
            PlayerService.setMediaPlayer(null);
        }
    }

    /**
     * Sends data as a blocking JSON POST on the calling thread with a 5 s connect timeout. It
     * returns true only for HTTP 200; any exception is logged and gives false.
     */
    private boolean sendData(final String urlStr, final String data) {
        int recvCode = 0;
        try {
            URL url = new URL(urlStr);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(5000);
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json;charset=utf-8");
            OutputStream outputStream = connection.getOutputStream();

            outputStream.write(data.getBytes());
            recvCode = connection.getResponseCode();
            if (recvCode == 200) {
                Log.i(TAG, " sendData finished,data:" + data);
            } else {
                Log.i(TAG, " sendData, response: " + recvCode);
            }
        } catch (IOException e) {
            Log.e(TAG, "sendData, recv code is error: " + e.getMessage());
        } catch (Exception e) {
            Log.e(TAG, "sendData, recv code is error2: " + e.getMessage());
        }
        if (recvCode == 200) {
            return true;
        } else {
            return false;
        }
    }

}
