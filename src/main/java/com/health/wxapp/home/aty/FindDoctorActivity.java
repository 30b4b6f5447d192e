/*
 * Shows a paged, pull-to-refresh list of doctors and picks one of three sources from the launching
 * Intent: a keyword search, doctors for a serviceId, or, for a clinicId, one lead doctor followed
 * by that clinic's doctors. Each request posts an encrypted ComJsonBean with the stored token
 * header. When the reply code is 1, the request decrypts the reply's "object" field and passes the
 * parsed list to handlerForRefresh, which replaces or appends adapter data and switches between
 * the list and the no-data image. The shared fields page, size and count decide whether load-more
 * fires. count comes from the latest successful reply, and page steps back after a failed request.
 */
package com.health.wxapp.home.aty;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.health.wxapp.home.R;
import com.health.wxapp.home.adapter.DoctorRcyAdapter;
import com.health.wxapp.home.bean.DoctorBean;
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
 * The views used by doBusiness are looked up in initView, so initView has to have run before
 * doBusiness installs listeners and starts the first request.
 */
public class FindDoctorActivity extends BaseStatusAty {

    private ImageView iv_back, iv_no_data;
    private TextView tv_title, tv_count, tv_more_doctor;
    private EditText et_search;
    private SmartRefreshLayout smartRefreshLayout;
    private LinearLayout ll_find_by_positionType, ll_find_by_hospital, ll_find_by_dept, ll_count;
    private RecyclerView mRecyclerView;
    private DoctorRcyAdapter adapter;
    /**
     * Holds the list parsed from the latest successful reply. Each success assigns a new list and
     * sends that same object in the handler message.
     */
    private List<DoctorBean> doctors;
    /**
     * Values of Message.what sent to handlerForRefresh. Results travel in the message as msg.obj.
     */
    private static final int refreshSuccess = 1, loadMorSuccess = 2, Fail = 3;
    /**
     * Constructed with no explicit Looper, so it binds to the looper of the thread that creates
     * the activity and applies every result there. Each branch stops both the refresh and the
     * load-more animation, because either gesture may have started the request.
     */
    private Handler handlerForRefresh = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // The list parsed with a result travels in msg.obj, so a later response cannot
            // replace it before this message runs.
            switch (msg.what) {
                case refreshSuccess:
                    adapter.setData((List<DoctorBean>) msg.obj);
                    // The number shown is the adapter's current item count, not the server's count
                    // field, so after load-more it grows by the size of the appended page.
                    tv_count.setText(FormatUtils.checkEmpty(adapter.getItemCount()));
                    smartRefreshLayout.finishRefresh();
                    smartRefreshLayout.finishLoadMore();
                    break;
                case loadMorSuccess:
                    // Appends the page to the rows already shown instead of replacing them.
                    adapter.addData((List<DoctorBean>) msg.obj);
                    tv_count.setText(FormatUtils.checkEmpty(adapter.getItemCount()));
                    smartRefreshLayout.finishRefresh();
                    smartRefreshLayout.finishLoadMore();
                    break;
                case Fail:
                    ToastUtils.showShortToast("获取数据失败");
                    smartRefreshLayout.finishRefresh();
                    smartRefreshLayout.finishLoadMore();
                    break;
            }
            // Runs after every message, Fail included. A failed first load with no rows therefore
            // hides the list and shows the no-data image.
            if (adapter.getItemCount() == 0) {
                iv_no_data.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
            } else {
                iv_no_data.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
            }
            return true;
        }
    });
    /**
     * Zero-based page index, sent as pageNo. onLoadMore increments it before requesting, and
     * failed requests decrement it with a floor of 0.
     */
    private int page = 0;
    /**
     * Fixed page size sent as pageSize. It is also the step in the load-more check against count.
     */
    private int size = 8;
    /**
     * 0 means absent. It is read from the Intent or, in clinic mode, filled in later by
     * createInqCon and passed to the adapter.
     */
    private long serviceId;
    /**
     * A nonzero clinicId selects clinic mode, and getPage checks it before serviceId.
     */
    private long clinicId;
    private long memberId;
    /**
     * Total reported by the latest successful reply from getData, getData2 or getData3. onLoadMore
     * compares it against (page+1)*size.
     */
    private int count;
    /**
     * Incremented on each getData call. A reply whose captured number no longer matches was
     * overtaken by a newer search and is ignored.
     */
    private int requestSeq;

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
        return R.layout.wxhome_activity_find_doctor;
    }

    @Override
    protected void initView() {
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(v -> finish());
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("找医生");
        et_search = findViewById(R.id.et_search);
        iv_no_data = findViewById(R.id.iv_no_data);
        smartRefreshLayout = findViewById(R.id.smart_refresh_layout);
        ll_find_by_positionType = findViewById(R.id.ll_find_by_positionType);
        ll_find_by_hospital = findViewById(R.id.ll_find_by_hospital);
        ll_find_by_dept = findViewById(R.id.ll_find_by_dept);
        tv_count = findViewById(R.id.tv_count);
        ll_count = findViewById(R.id.ll_count);
        tv_more_doctor = findViewById(R.id.tv_more_doctor);
        mRecyclerView = findViewById(R.id.recyclerView);
        //设置 Header 为 Material样式
        smartRefreshLayout.setRefreshHeader(new MaterialHeader(this).setShowBezierWave(false));
        //设置 Footer 为 球脉冲
        smartRefreshLayout.setRefreshFooter(new BallPulseFooter(this).setAnimatingColor(getResources().getColor(R.color.main_blue)));
        // With this off, a first page shorter than the screen does not offer the load-more
        // gesture.
        smartRefreshLayout.setEnableLoadMoreWhenContentNotFull(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
    }

    @Override
    protected void doBusiness(Bundle instanceState) {
        // Without extras all three ids stay 0, so the screen falls through to the keyword search
        // mode below.
        if (getIntent().getExtras() != null) {
            if (getIntent().hasExtra("serviceId")) {
                serviceId = getIntent().getLongExtra("serviceId", 0);
            }
            if (getIntent().hasExtra("memberId")) {
                memberId = getIntent().getLongExtra("memberId", 0);
            }
            if (getIntent().hasExtra("clinicId")) {
                clinicId = getIntent().getLongExtra("clinicId", 0);
            }
        }
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-to-refresh restarts from the first page of the list this screen shows.
                page = 0;
                getPage(page, false);
            }
        });
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Another page is requested only while count exceeds (page+1)*size. With count 20
                // and size 8, the check passes at page 0 and 1 (8, 16) and fails at page 2 (24).
                if (count > (page + 1) * size) {
                    // The pre-increment makes the request ask for the next page. If it fails, the
                    // callback brings page back, so the following attempt asks for the same page
                    // again.
                    getPage(++page, true);
                } else {
                    // No request is made here, so the footer animation has to be stopped directly.
                    refreshLayout.finishLoadMore();
                    ToastUtils.showShortToast("暂无更多数据");
                }
            }
        });
        adapter = new DoctorRcyAdapter(this);
        mRecyclerView.setAdapter(adapter);
        // serviceId is tested first, so an Intent carrying both ids opens the service list and the
        // clinic requests never start.
        if (serviceId != 0) {
            et_search.setVisibility(View.GONE);
            ll_count.setVisibility(View.VISIBLE);
            tv_title.setText("推荐医生");
            adapter.setMemberId(memberId);
            adapter.setServiceId(serviceId);
            adapter.setType(0);
            getData2(page, size, false);
        } else if (clinicId != 0) {
            et_search.setVisibility(View.GONE);
            ll_count.setVisibility(View.VISIBLE);
            tv_title.setText("推荐医生");
            adapter.setMemberId(memberId);
            adapter.setType(2);
            // Both requests run at once and their replies may arrive in either order.
            // getFirstDoctor loads the clinic page only after its own reply, while createInqCon
            // only supplies a serviceId to the adapter.
            getFirstDoctor();
            createInqCon();
        } else {
            // Search mode loads the first page at once. The keyword is still empty here, so the
            // request carries no keyWord property.
            getData(page, size, false);
        }
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit restarts from page 0. Because each call bumps requestSeq, replies to
                // earlier keystrokes are dropped and only the newest text decides the list.
                page = 0;
                getData(page, size, false);
            }
        });
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Acts on the search action, or when a key event accompanies the action. Returning
                // true consumes it.
                if ((i == EditorInfo.IME_ACTION_SEARCH ||
                        i == EditorInfo.IME_ACTION_UNSPECIFIED) && (keyEvent != null || i == EditorInfo.IME_ACTION_SEARCH)) {
                    page = 0;
                    getData(page, size, false);
                    return true;
                }
                return false;
            }
        });
        tv_more_doctor.setOnClickListener(v -> startActivity(new Intent(this, DoctorRecommendActivity.class)));
        ll_find_by_positionType.setOnClickListener(v -> startActivity(new Intent(this, SelectPositionActivity.class)));
        ll_find_by_dept.setOnClickListener(v -> startActivity(new Intent(this, SelectDeptActivity.class)));
    }

    /**
     * One page of the list this screen shows: the clinic's doctors (the visit's own doctor first),
     * the doctors recommended for the consultation, or the keyword search.
     */
    private void getPage(int Page, boolean isLoadingMore) {
        // Refresh in clinic mode clears the rows and calls getFirstDoctor, which requests the
        // clinic page with isLoadingMore true. That page is therefore appended after the lead
        // doctor instead of replacing it. onRefresh has already reset page to 0, so the first page
        // is fetched.
        if (clinicId != 0) {
            if (isLoadingMore) {
                getData3(Page, size, true);
            } else {
                adapter.clear();
                getFirstDoctor();
            }
        } else if (serviceId != 0) {
            // The service and search lists pass the refresh or load-more flag straight through, so
            // a refresh replaces the rows and a load-more appends.
            getData2(Page, size, isLoadingMore);
        } else {
            getData(Page, size, isLoadingMore);
        }
    }

    private void getData(int Page, int Size, boolean isLoadingMore) {
        // Builds the search request. The keyword is added only when the trimmed text is non-empty,
        // so blank input asks for the unfiltered list.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("pageNo", Page);
        jsonObject.addProperty("pageSize", Size);
        if (!"".equals(et_search.getText().toString().trim())) {
            jsonObject.addProperty("keyWord", et_search.getText().toString().trim());
        }
        ComJsonBean comJsonBean = ComJsonBean.getInstance().setUri(NetConstants.findDoctorByKbawFindDoctorVo).setBody(jsonObject);
        // The sequence number is captured before sending, so each callback can tell whether a
        // newer search started while it was in flight.
        final int seq = ++requestSeq;
        PostRequest postRequest = OkGo.post("https://hospital.example/api")
                .headers("Authorization", PrefUtils.getInstance().getToken())
                .upJson(EncryptUtils.enData(comJsonBean.toString()));
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (seq != requestSeq) {
                    return;
                }
                try {
                    LogUtils.printJson("-->", response.body(), "search");
                    JsonObject jsonObject = GsonUtils.getRootJsonObject(response.body());
                    int code = GsonUtils.getKeyValue(jsonObject, "code").getAsInt();
                    if (code == 1) {
                        JsonObject object = EncryptUtils.deObject(jsonObject, "object");
                        // count is overwritten by every successful reply, including a refresh. A
                        // refresh that returns a smaller total therefore also narrows later
                        // load-more checks.
                        count = GsonUtils.getKeyValue(object, "count").getAsInt();
                        // A reply without "list" counts as an empty page. On refresh this clears
                        // the adapter and leads to the no-data image.
                        if (object.has("list")) {
                            JsonArray jsonArray = GsonUtils.getKeyValue(object, "list").getAsJsonArray();
                            doctors = GsonUtils.JsonArrayToListBean(jsonArray, DoctorBean.class);
                        } else {
                            doctors = new ArrayList<>();
                        }
                        if (!isLoadingMore) {
                            handlerForRefresh.obtainMessage(refreshSuccess, doctors).sendToTarget();
                        } else {
                            handlerForRefresh.obtainMessage(loadMorSuccess, doctors).sendToTarget();
                        }
                    } else if (code == 401) {
                        AppUtils.reLogin();
                    } else {
                        // For example, a failed request for page 2 sets page to 1, and the next
                        // load-more increments it back to 2. A failure at page 0 stays at 0.
                        page = Math.max(page - 1, 0);
                        handlerForRefresh.sendEmptyMessage(Fail);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handlerForRefresh.sendEmptyMessage(Fail);
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // The stale check comes before the page rollback, so an overtaken request cannot
                // move page for the newer one.
                if (seq != requestSeq) {
                    return;
                }
                page = Math.max(page - 1, 0);
                handlerForRefresh.sendEmptyMessage(Fail);
            }
        });
    }

    /**
     * Service-mode page request, sending serviceId and the hospital id kept in PrefUtils but no
     * keyword. Its reply handling is the same as getData without the sequence comparison.
     */
    private void getData2(int Page, int Size, boolean isLoadingMore) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("pageNo", Page);
        jsonObject.addProperty("pageSize", Size);
        jsonObject.addProperty("serviceId", serviceId);
        jsonObject.addProperty("hospitalId", PrefUtils.getInstance().getHospitalId());
        ComJsonBean comJsonBean = ComJsonBean.getInstance().setUri(NetConstants.findDoctorByMainSuit).setBody(jsonObject);
        PostRequest postRequest = OkGo.post("https://hospital.example/api")
                .headers("Authorization", PrefUtils.getInstance().getToken())
                .upJson(EncryptUtils.enData(comJsonBean.toString()));
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    LogUtils.printJson("-->", response.body(), "search");
                    JsonObject jsonObject = GsonUtils.getRootJsonObject(response.body());
                    int code = GsonUtils.getKeyValue(jsonObject, "code").getAsInt();
                    if (code == 1) {
                        JsonObject object = EncryptUtils.deObject(jsonObject, "object");
                        count = GsonUtils.getKeyValue(object, "count").getAsInt();
                        if (object.has("list")) {
                            JsonArray jsonArray = GsonUtils.getKeyValue(object, "list").getAsJsonArray();
                            doctors = GsonUtils.JsonArrayToListBean(jsonArray, DoctorBean.class);
                        } else {
                            doctors = new ArrayList<>();
                        }
                        if (!isLoadingMore) {
                            handlerForRefresh.obtainMessage(refreshSuccess, doctors).sendToTarget();
                        } else {
                            handlerForRefresh.obtainMessage(loadMorSuccess, doctors).sendToTarget();
                        }
                    } else if (code == 401) {
                        AppUtils.reLogin();
                    } else {
                        page = Math.max(page - 1, 0);
                        handlerForRefresh.sendEmptyMessage(Fail);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handlerForRefresh.sendEmptyMessage(Fail);
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                page = Math.max(page - 1, 0);
                handlerForRefresh.sendEmptyMessage(Fail);
            }
        });
    }

    /**
     * Clinic-mode page request, sending clinicId and the stored hospital id. It is called from
     * getPage on load-more and from getFirstDoctor once the lead doctor request has finished.
     */
    private void getData3(int Page, int Size, boolean isLoadingMore) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("pageNo", Page);
        jsonObject.addProperty("pageSize", Size);
        jsonObject.addProperty("clinicId", clinicId);
        jsonObject.addProperty("hospitalId", PrefUtils.getInstance().getHospitalId());
        ComJsonBean comJsonBean = ComJsonBean.getInstance().setUri(NetConstants.findDoctorByClinicId).setBody(jsonObject);
        PostRequest postRequest = OkGo.post("https://hospital.example/api")
                .headers("Authorization", PrefUtils.getInstance().getToken())
                .upJson(EncryptUtils.enData(comJsonBean.toString()));
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    LogUtils.printJson("-->", response.body(), "search");
                    JsonObject jsonObject = GsonUtils.getRootJsonObject(response.body());
                    int code = GsonUtils.getKeyValue(jsonObject, "code").getAsInt();
                    if (code == 1) {
                        JsonObject object = EncryptUtils.deObject(jsonObject, "object");
                        count = GsonUtils.getKeyValue(object, "count").getAsInt();
                        if (object.has("list")) {
                            JsonArray jsonArray = GsonUtils.getKeyValue(object, "list").getAsJsonArray();
                            doctors = GsonUtils.JsonArrayToListBean(jsonArray, DoctorBean.class);
                        } else {
                            doctors = new ArrayList<>();
                        }
                        if (!isLoadingMore) {
                            handlerForRefresh.obtainMessage(refreshSuccess, doctors).sendToTarget();
                        } else {
                            handlerForRefresh.obtainMessage(loadMorSuccess, doctors).sendToTarget();
                        }
                    } else if (code == 401) {
                        AppUtils.reLogin();
                    } else {
                        page = Math.max(page - 1, 0);
                        handlerForRefresh.sendEmptyMessage(Fail);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handlerForRefresh.sendEmptyMessage(Fail);
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                page = Math.max(page - 1, 0);
                handlerForRefresh.sendEmptyMessage(Fail);
            }
        });
    }

    private void createInqCon() {
        // The dialog is closed in onFinish, which runs after either success or error, so the
        // dialog does not stay open on a failed request.
        showLoadingDialog();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("clinicid", clinicId);
        jsonObject.addProperty("meberId", memberId);
        jsonObject.addProperty("type", 2);
        ComJsonBean comJsonBean = ComJsonBean.getInstance().setUri(NetConstants.createInqCon).setBody(jsonObject);
        PostRequest postRequest = OkGo.post("https://hospital.example/api")
                .headers("Authorization", PrefUtils.getInstance().getToken())
                .upJson(EncryptUtils.enData(comJsonBean.toString()));
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    LogUtils.printJson("-->", response.body(), "创建主诉");
                    JsonObject jsonObject = GsonUtils.getRootJsonObject(response.body());
                    // The decrypted object is written back over the root's "object" entry, so the
                    // lookup of serviceId below reads the decrypted fields.
                    JsonObject object = EncryptUtils.deObject(jsonObject, "object");
                    jsonObject.add("object", object);
                    int code = GsonUtils.getKeyValue(jsonObject, "code").getAsInt();
                    String message = GsonUtils.getKeyValue(jsonObject, "message").getAsString();
                    if (code == 1) {
                        // getPage tests clinicId before serviceId, so storing a serviceId here
                        // does not switch later refreshes away from the clinic requests. It only
                        // reaches the adapter.
                        serviceId = GsonUtils.getKeyValue(GsonUtils.getJsonObject(jsonObject, "object"), "serviceId").getAsLong();
                        adapter.setServiceId(serviceId);
                    } else if (code == 401) {
                        AppUtils.reLogin();
                    } else {
                        // For any code other than 1 or 401, the message sent by the server is
                        // shown as a toast.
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

    private void getFirstDoctor() {
        // Shares the loading dialog with createInqCon. Both are started together in clinic mode,
        // and each closes it in its own onFinish.
        showLoadingDialog();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("clinicId", clinicId);
        jsonObject.addProperty("service", 2);
        ComJsonBean comJsonBean = ComJsonBean.getInstance().setUri(NetConstants.findDoctorDtoByClinicId).setBody(jsonObject);
        PostRequest postRequest = OkGo.post("https://hospital.example/api")
                .headers("Authorization", PrefUtils.getInstance().getToken())
                .upJson(EncryptUtils.enData(comJsonBean.toString()));
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    LogUtils.printJson("-->", response.body(), "创建主诉");
                    JsonObject jsonObject = GsonUtils.getRootJsonObject(response.body());
                    int code = GsonUtils.getKeyValue(jsonObject, "code").getAsInt();
                    GsonUtils.getKeyValue(jsonObject, "message").getAsString();
                    if (code == 1) {
                        JsonObject object = EncryptUtils.deObject(jsonObject, "object");
                        // The reply holds a single doctor object, not a list. It is added straight
                        // to the adapter, ahead of the clinic page requested in onFinish.
                        DoctorBean doctor = GsonUtils.JsonObjectToBean(object, DoctorBean.class);
                        adapter.addData(doctor);
                    } else if (code == 401) {
                        AppUtils.reLogin();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Called whether the lead doctor request succeeded or failed, so the clinic page
                // is always requested. Passing true appends it after the lead doctor. The current
                // page is used, which is 0 on first load and after a refresh.
                getData3(page, size, true);
                closeLoadingDialog();
            }
        });
    }
}
