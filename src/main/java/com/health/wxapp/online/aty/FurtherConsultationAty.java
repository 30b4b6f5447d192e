/*
 * Lists one family member's follow-up clinic records, ten... no wait, eight per page, with
 * pull-to-refresh, load-more and a bottom popup for choosing which member to show. On start,
 * getDefaultPerson fetches the default person; its handler message sets memberId and loads page 1
 * through getData. Tapping the patient label calls getMembers, whose handler message fills the
 * name list and opens the popup; getChildView then binds that list, and a pick reloads page 1 for
 * the chosen member. Each network callback stores its result in a field and posts a code to the
 * single handler, which updates the views on the activity's thread.
 */
package com.health.wxapp.online.aty;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.health.wxapp.online.R;
import com.health.wxapp.online.adapter.FurtherConsultRcyAdapter;
import com.health.wxapp.online.bean.DefaultPerson;
import com.health.wxapp.online.bean.MemberClinic;
import com.health.wxapp.online.bean.Members;
import com.health.zc.commonlibrary.arouter.ARouterUtils;
import com.health.zc.commonlibrary.base.BaseStatusAty;
import com.health.zc.commonlibrary.config.ComJsonBean;
import com.health.zc.commonlibrary.config.PrefUtils;
import com.health.zc.commonlibrary.constants.NetConstants;
import com.health.zc.commonlibrary.utils.AppUtils;
import com.health.zc.commonlibrary.utils.EncryptUtils;
import com.health.zc.commonlibrary.utils.FormatUtils;
import com.health.zc.commonlibrary.utils.GsonUtils;
import com.health.zc.commonlibrary.utils.LogUtils;
import com.health.zc.commonlibrary.utils.ToastUtils;
import com.health.zc.commonlibrary.widget.CommonPopWindow;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 复诊续方列表
 */
public class FurtherConsultationAty extends BaseStatusAty implements CommonPopWindow.ViewClickListener {
    private ImageView iv_back;
    private TextView tv_title;
    private TextView tv_patient;
    private ImageView iv_no_data;
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * Message codes the handler switches on; each network callback posts one of them after storing
     * its result in a field.
     */
    private final static int Success = 1;
    private final static int Fail = 2;
    private final static int defaultSuccess = 3;
    private final static int refreshSuccess = 4;
    private final static int loadMorSuccess = 5;
    private final static int refFail = 7;
    private FurtherConsultRcyAdapter adapter;
    /**
     * Members from the last getMembers call, in server order; the popup's row position indexes
     * straight into this list.
     */
    private List<Members> members;
    private DefaultPerson defaultPerson;
    /**
     * Member whose clinic records getData requests; set by the default-person load or by a popup
     * pick.
     */
    private long memberId;
    /**
     * Total record count from the last successful getData, compared with page*size to decide
     * whether another page exists.
     */
    private int count;
    /**
     * Most recent page of records, written by the getData callback and read by the handler when it
     * replaces or appends adapter data.
     */
    private List<MemberClinic> memberClinics;
    /**
     * Built during construction, so it runs on the thread that creates the activity, which for an
     * activity is the main thread.
     */
    private Handler handler = new Handler(message -> {
        switch (message.what) {
            case Success:
                // Rebuilds names from members in the same order, so a popup row at position n
                // matches members.get(n) in getChildView.
                FurtherConsultationAty.this.list.clear();
                for (int i = 0; i < members.size(); i++) {
                    FurtherConsultationAty.this.list.add(members.get(i).getName());
                }
                // getChildView is called back through setViewOnClickListener with the inflated
                // popup, where the list of names is bound.
                CommonPopWindow.newBuilder()
                        .setView(R.layout.sb_popup)
                        .setAnimationStyle(R.style.popup_style)
                        .setSize(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
                        .setViewOnClickListener(FurtherConsultationAty.this)
                        .setBackgroundDarkEnable(true)
                        .setBackgroundAlpha(0.7f)
                        .setBackgroundDrawable(new ColorDrawable(999999))
                        .build(FurtherConsultationAty.this)
                        .showAsBottom(tv_patient);
                break;
            case Fail:
                ToastUtils.showShortToastSafe("获取数据失败");
                break;
            case defaultSuccess:
                // Both the member id and page are reset before loading, so the first request is
                // for page 1 of the default person.
                memberId = defaultPerson.getId();
                tv_patient.setText(FormatUtils.checkEmpty(defaultPerson.getName()));
                page = 1;
                getData(FurtherConsultationAty.this.page, FurtherConsultationAty.this.size, false);
                break;
            case refreshSuccess:
                // A refresh replaces the whole list, while a load-more appends; both branches
                // finish both indicators, because either kind of request may have started them.
                adapter.setData(memberClinics);
                smartRefreshLayout.finishRefresh();
                smartRefreshLayout.finishLoadMore();
                break;
            case loadMorSuccess:
                adapter.addData(memberClinics);
                smartRefreshLayout.finishRefresh();
                smartRefreshLayout.finishLoadMore();
                break;
            case refFail:
                smartRefreshLayout.finishRefresh();
                smartRefreshLayout.finishLoadMore();
                // Inside the lambda, this still refers to the activity, so it serves as the
                // toast's context.
                Toast.makeText(this, "获取数据失败", Toast.LENGTH_SHORT).show();
                break;
        }
        // Runs after every message, including the popup and error cases, so the empty image shows
        // exactly when the adapter holds no rows.
        if (adapter.getItemCount() == 0) {
            iv_no_data.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        } else {
            iv_no_data.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
        return true;
    });
    /**
     * Names shown in the member popup, filled only by the Success branch of the handler.
     */
    private ArrayList<String> list = new ArrayList<>();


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
        return R.layout.wxonline_aty_further_consultion;
    }

    @Override
    protected void initView() {
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(view -> {
            finish();
        });
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("复诊续方");
        tv_patient = findViewById(R.id.tv_patient);
        mRecyclerView = findViewById(R.id.recyclerView);
        iv_no_data = findViewById(R.id.iv_no_data);
        smartRefreshLayout = findViewById(R.id.smart_refresh_layout);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        MaterialHeader header = new MaterialHeader(this).setShowBezierWave(false);
        smartRefreshLayout.setRefreshHeader(header);
        smartRefreshLayout.setRefreshFooter(new BallPulseFooter(this).setAnimatingColor(getResources().getColor(R.color.main_blue)));
        // With this off, load-more is not triggered when the first page does not fill the screen.
        smartRefreshLayout.setEnableLoadMoreWhenContentNotFull(false);
    }

    @Override
    protected void doBusiness(Bundle savedInstanceState) {
        // The adapter must exist before getDefaultPerson runs, because every handler message ends
        // by calling adapter.getItemCount().
        adapter = new FurtherConsultRcyAdapter(this);
        mRecyclerView.setAdapter(adapter);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // Pull-to-refresh always restarts from page 1.
                page = 1;
                getData(page, size, false);
            }
        });
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                // The next page is requested only while count exceeds page*size. With count 20 and
                // size 8, pages 2 and 3 are requested, then 20 > 24 fails and the footer stops.
                if (count > page * size) {
                    getData(++page, size, true);
                } else {
                    refreshlayout.finishLoadMore();
                    ToastUtils.showShortToast("暂无更多数据");
                }
            }
        });

        // The member list is fetched again on every tap, and the popup opens only once that
        // request succeeds.
        tv_patient.setOnClickListener(v -> getMembers());

        // Starts the chain: the default person's id becomes memberId, and then the first page
        // loads.
        getDefaultPerson();
    }

    @Override
    public void getChildView(PopupWindow mPopupWindow, View view, int mLayoutResId) {
        ImageView iv_close = view.findViewById(R.id.iv_close);
        Button btn_addPt = view.findViewById(R.id.btn_addPt);
        ListView selectorView = (ListView) view.findViewById(R.id.selectorView);
        selectorView.setDivider(new ColorDrawable(getResources().getColor(R.color.green_26c)));
        selectorView.setDividerHeight(1);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                R.layout.simple_list_itme, list);
        selectorView.setAdapter(adapter);
        selectorView.setOnItemClickListener((parent, view1, position, id) -> {
            tv_patient.setText(list.get(position));
            // The row position is used as an index into members, which matches because list was
            // built from members in order.
            memberId = members.get(position).getId();
            // A new member's records start again from page 1 and are shown with setData, not
            // appended.
            page = 1;
            getData(page, size, false);
            mPopupWindow.dismiss();
        });
        iv_close.setOnClickListener(v -> {
            mPopupWindow.dismiss();
        });
        //成员达到6个则不再显示一键绑定的添加成员功能
        if (list.size() >= 6) {
            // With six or more names, the add button is hidden, but its click handler is still set
            // below.
            btn_addPt.setVisibility(View.GONE);
        }
        btn_addPt.setOnClickListener(v -> {
            mPopupWindow.dismiss();
            //一键绑定添加成员
            ARouterUtils.navigation("/wxpersonal/NewFmemberActivity");
        });
    }

    /**
     * page is the last pageNo requested (pages count from 1, as elsewhere on this backend), and
     * size is the number of items per request.
     */
    private int page = 1;
    /**
     * Eight rows per request; the load-more check and the request body both use this value.
     */
    private int size = 8;

    /**
     * 获取数据
     */
    private void getData(int Page, int Size, boolean isLoadingMore) {

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("memberId", memberId);
        jsonObject.addProperty("pageNo", Page);
        jsonObject.addProperty("pageSize", Size);
        // The endpoint is chosen by the uri inside the bean, and the whole bean is encrypted as
        // the request body.
        ComJsonBean comJsonBean = ComJsonBean.getInstance().setUri(NetConstants.findWxMemberClinicByMap).setBody(jsonObject);
        PostRequest<String> postRequest = OkGo.<String>post("https://api.example/api")
                .headers("Authorization", PrefUtils.getInstance().getToken());
        postRequest.upJson(EncryptUtils.enData(comJsonBean.toString())).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    LogUtils.printJson("-->", response.body(), "doctor");
                    JsonObject ro = GsonUtils.getRootJsonObject(response.body());
                    int code = GsonUtils.getKeyValue(ro, "code").getAsInt();
                    if (code == 1) {
                        // The payload under "object" is decrypted before count and list are read
                        // from it.
                        JsonObject object = EncryptUtils.deObject(ro, "object");
                        count = GsonUtils.getKeyValue(object, "count").getAsInt();
                        if (object.has("list")) {
                            JsonArray arr = GsonUtils.getKeyValue(object, "list").getAsJsonArray();
                            memberClinics = GsonUtils.JsonArrayToListBean(arr, MemberClinic.class);
                        } else {
                            // A response without "list" becomes an empty page, so a refresh then
                            // clears the adapter and the empty image shows.
                            memberClinics = new ArrayList<>();
                        }
                        if (!isLoadingMore) {
                            handler.sendEmptyMessage(refreshSuccess);
                        } else {
                            handler.sendEmptyMessage(loadMorSuccess);
                        }
                    } else if (code == 401) {
                        // On 401 no handler message is posted, and the user is sent to log in
                        // again.
                        AppUtils.reLogin();
                    } else {
                        if (isLoadingMore) {
                            // Undoes the ++page from onLoadMore so the same page is retried: a
                            // failed request for page 3 leaves page at 2, so the next pull asks
                            // for 3 again.
                            --page;
                        }
                        //数据获取失败
                        handler.sendEmptyMessage(refFail);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A parse error is treated like a server failure, including the rollback of
                    // the page number.
                    if (isLoadingMore) {
                        --page;
                    }
                    handler.sendEmptyMessage(refFail);
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (isLoadingMore) {
                    // Network-level errors get the same rollback and refFail handling as a bad
                    // response code.
                    --page;
                }
                handler.sendEmptyMessage(refFail);
            }

            @Override
            public void onFinish() {

                super.onFinish();
                // onFinish follows both success and error, so the base class's loading dialog is
                // closed either way.
                closeLoadingDialog();
            }
        });
    }

    /**
     * 获取成员数据
     */
    private void getMembers() {
        ComJsonBean comJsonBean = ComJsonBean.getInstance().setUri(NetConstants.findMemberList);
        PostRequest<String> postRequest = OkGo.<String>post("https://api.example/api")
                .headers("Authorization", PrefUtils.getInstance().getToken());
        postRequest.upJson(EncryptUtils.enData(comJsonBean.toString())).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    LogUtils.printJson("-->", response.body(), "members");
                    JsonObject ro = GsonUtils.getRootJsonObject(response.body());
                    int code = GsonUtils.getKeyValue(ro, "code").getAsInt();
                    if (code == 1) {
                        // Here "object" decrypts to an array rather than an object.
                        JsonArray arr = EncryptUtils.deArray(ro, "object");
                        members = GsonUtils.JsonArrayToListBean(arr, Members.class);
                        handler.sendEmptyMessage(Success);
                    } else if (code == 401) {
                        AppUtils.reLogin();
                    } else {
                        //数据获取失败
                        handler.sendEmptyMessage(Fail);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    //数据获取失败
                    handler.sendEmptyMessage(Fail);
                }
            }
        });
    }

    /**
     * 获取默认选择 得身份信息
     */
    private void getDefaultPerson() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("hospitalId", PrefUtils.getInstance().getHospitalId());
        ComJsonBean comJsonBean = ComJsonBean.getInstance().setUri(NetConstants.findDefaultPerson).setBody(jsonObject);
        PostRequest<String> postRequest = OkGo.<String>post("https://api.example/api")
                .headers("Authorization", PrefUtils.getInstance().getToken());
        postRequest.upJson(EncryptUtils.enData(comJsonBean.toString())).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    LogUtils.printJson("-->", response.body(), "defaultPerson");
                    JsonObject ro = GsonUtils.getRootJsonObject(response.body());
                    int code = GsonUtils.getKeyValue(ro, "code").getAsInt();
                    if (code == 1) {
                        // The decrypted object is put back into the root under the same key, so
                        // toBean can read it from "object".
                        ro.add("object", EncryptUtils.deObject(ro, "object"));
                        defaultPerson = GsonUtils.toBean(ro, "object", DefaultPerson.class);
                        handler.sendEmptyMessage(defaultSuccess);
                    } else if (code == 401) {
                        AppUtils.reLogin();
                    } else {
                        // Other codes show the server's own message text; no handler message is
                        // posted, so the list stays as it is.
                        String message = GsonUtils.getKeyValue(ro, "message").getAsString();
                        ToastUtils.showShortToastSafe(message);
                    }

                } catch (Exception e) {
                    // A failure here only reports the error, so no clinic page loads until a
                    // refresh or a member pick.
                    e.printStackTrace();
                    handler.sendEmptyMessage(Fail);
                }
            }
        });
    }

}
