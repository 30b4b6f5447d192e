/*
 * Shows a paged, pull-to-refresh list of bookable doctors, filtered by a date picked from a
 * horizontal strip of dates. On start, getDate posts the department id to fetch the available
 * dates. Its result goes through handlerForRefresh, which checks the first date and requests the
 * first doctor page. Picking another date, pulling to refresh or loading more each calls
 * getDoctor, which stores the page in doctors and count and then sends a message. The handler then
 * replaces or appends the adapter data and toggles the empty-state views. The fields page, size,
 * selectDate and selectPosition are shared by the listeners, the network callbacks and the
 * handler.
 */
package com.health.wxapp.home.aty;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.health.wxapp.home.R;
import com.health.wxapp.home.adapter.DateRcyAdapter;
import com.health.wxapp.home.adapter.DoctorRcyAdapter;
import com.health.wxapp.home.bean.DateModel;
import com.health.wxapp.home.bean.DoctorBean;
import com.health.zc.commonlibrary.base.BaseStatusAty;
import com.health.zc.commonlibrary.config.ComJsonBean;
import com.health.zc.commonlibrary.config.PrefUtils;
import com.health.zc.commonlibrary.constants.NetConstants;
import com.health.zc.commonlibrary.utils.AppUtils;
import com.health.zc.commonlibrary.utils.EncryptUtils;
import com.health.zc.commonlibrary.utils.GsonUtils;
import com.health.zc.commonlibrary.utils.LogUtils;
import com.health.zc.commonlibrary.utils.StringUtils;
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

public class DoctorRecommendActivity extends BaseStatusAty {
    private ImageView iv_back;
    private TextView tv_title;
    private ImageView iv_no_data;
    private TextView tv_no_data;

    private SmartRefreshLayout smartRefreshLayout;
    private RecyclerView mRecyclerView;
    private DoctorRcyAdapter adapter;

    private RecyclerView recyclerView_date;
    private DateRcyAdapter adapter_date;

    /**
     * Holds only the latest page returned by getDoctor, not the whole list; the handler passes it
     * to the adapter to replace or append rows.
     */
    private List<DoctorBean> doctors;
    /**
     * Total number of matching doctors reported by the server; onLoadMore compares it with page *
     * size to decide whether another page exists.
     */
    private int count;
    private String beAdeptAt;
    private String dictType;
    private Long id_2 = 0L;

    /**
     * Message codes for handlerForRefresh. The network callbacks send them with sendEmptyMessage,
     * so adapter and view changes run on the looper of the thread that built the activity, which
     * is the main thread.
     */
    private final static int refreshSuccess = 1;
    private final static int loadMorSuccess = 2;
    private final static int Fail = 3;
    private final static int getDateSuccess = 4;
    private Handler handlerForRefresh = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // A refresh replaces the adapter data with the first page. Both finishRefresh and
                // finishLoadMore are called, so whichever gesture is running ends.
                case refreshSuccess:
                    adapter.setData(doctors);
                    smartRefreshLayout.finishRefresh();
                    smartRefreshLayout.finishLoadMore();
                    // Checked after the adapter is updated, so an empty first page swaps the list
                    // for the placeholder image and text.
                    if (adapter.getItemCount() == 0) {
                        iv_no_data.setVisibility(View.VISIBLE);
                        tv_no_data.setVisibility(View.VISIBLE);
                        mRecyclerView.setVisibility(View.GONE);
                    } else {
                        iv_no_data.setVisibility(View.GONE);
                        tv_no_data.setVisibility(View.GONE);
                        mRecyclerView.setVisibility(View.VISIBLE);
                    }
                    break;
                case loadMorSuccess:
                    adapter.addData(doctors);
                    smartRefreshLayout.finishRefresh();
                    smartRefreshLayout.finishLoadMore();
                    if (adapter.getItemCount() == 0) {
                        iv_no_data.setVisibility(View.VISIBLE);
                        tv_no_data.setVisibility(View.VISIBLE);
                        mRecyclerView.setVisibility(View.GONE);
                    } else {
                        iv_no_data.setVisibility(View.GONE);
                        tv_no_data.setVisibility(View.GONE);
                        mRecyclerView.setVisibility(View.VISIBLE);
                    }
                    break;
                // On failure the rows already shown are kept; the placeholder appears only if the
                // adapter is still empty.
                case Fail:
                    smartRefreshLayout.finishRefresh();
                    smartRefreshLayout.finishLoadMore();
                    Toast.makeText(DoctorRecommendActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                    if (adapter.getItemCount() == 0) {
                        iv_no_data.setVisibility(View.VISIBLE);
                        tv_no_data.setVisibility(View.VISIBLE);
                        mRecyclerView.setVisibility(View.GONE);
                    } else {
                        iv_no_data.setVisibility(View.GONE);
                        tv_no_data.setVisibility(View.GONE);
                        mRecyclerView.setVisibility(View.VISIBLE);
                    }
                    break;
                case getDateSuccess:
                    // With at least one date, the first one is checked and becomes selectDate,
                    // matching selectPosition's initial 0, and page 1 is loaded behind the loading
                    // dialog. With no dates, no doctor request is made and the strip is set to the
                    // empty list.
                    if (dateModelList.size() > 0) {
                        dateModelList.get(0).setCheck(true);
                        selectDate = dateModelList.get(0).getDate();
                        page = 1;
                        showLoadingDialog();
                        getDoctor(page, size, false);
                    }
                    adapter_date.setData(dateModelList);
                    break;
            }
            return true;
        }
    });

    /**
     * Pages are 1-based with 8 doctors each. With count 20: after page 1, 20 > 8 loads page 2;
     * after page 2, 20 > 16 loads page 3; after page 3, 20 > 24 is false, so the no-more-data
     * toast shows.
     */
    private int page = 1;
    private int size = 8;
    private String selectDate;
    /**
     * Index of the checked date in dateModelList; itemClick compares against it to ignore repeated
     * taps.
     */
    private int selectPosition = 0;
    private List<DateModel> dateModelList = new ArrayList<>();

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
        return R.layout.wxhome_activity_doctor_recommend;
    }

    @Override
    protected void initView() {
        // Extras are optional, and each key is read only when present, so missing keys leave
        // beAdeptAt and dictType null.
        if (null != getIntent().getExtras()) {
            if (getIntent().getExtras().containsKey("beAdeptAt")) {
                beAdeptAt = getIntent().getStringExtra("beAdeptAt");
            }
            if (getIntent().getExtras().containsKey("dictType")) {
                dictType = getIntent().getStringExtra("dictType");
            }
            // When "id" is absent, id_2 stays 0 (no department).
            if (getIntent().getExtras().containsKey("id")) {
                id_2 = getIntent().getLongExtra("id", 0L);
            }
        }

        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(view -> finish());
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("预约挂号");

        iv_no_data = findViewById(R.id.iv_no_data);
        tv_no_data = findViewById(R.id.tv_no_data);
        smartRefreshLayout = findViewById(R.id.smart_refresh_layout);
        mRecyclerView = findViewById(R.id.recyclerView);
        recyclerView_date = findViewById(R.id.recyclerView_date);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(this);
        linearLayoutManager2.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView_date.setLayoutManager(linearLayoutManager2);

        smartRefreshLayout.setRefreshHeader(new MaterialHeader(this).setShowBezierWave(false));
        smartRefreshLayout.setRefreshFooter(new BallPulseFooter(this).setAnimatingColor(getResources().getColor(R.color.main_blue)));
        // Load more is not offered when the list does not fill the screen.
        smartRefreshLayout.setEnableLoadMoreWhenContentNotFull(false);
    }

    @Override
    protected void doBusiness(Bundle arguments) {
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Resetting to page 1 with isLoadingMore false makes the result replace the list
                // rather than append to it.
                page = 1;
                getDoctor(page, size, false);
            }
        });
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                if (count > page * size) {
                    // page is incremented before the request; every getDoctor failure path
                    // decrements it again, so the next pull retries the same page.
                    getDoctor(++page, size, true);
                } else {
                    refreshlayout.finishLoadMore();
                    ToastUtils.showShortToast("暂无更多数据");
                }
            }
        });

        adapter_date = new DateRcyAdapter(this) {
            @Override
            public void itemClick(int position) {
                // Tapping the already selected date does nothing, which avoids a duplicate
                // request.
                if (selectPosition == position) {
                    return;
                }
                selectPosition = position;
                // Leaves exactly one item checked, then hands the whole list back to the adapter
                // so every item redraws its state.
                for (int i = 0; i < dateModelList.size(); i++) {
                    if (i == position) {
                        dateModelList.get(i).setCheck(true);
                    } else {
                        dateModelList.get(i).setCheck(false);
                    }
                }
                adapter_date.setData(dateModelList);
                selectDate = dateModelList.get(position).getDate();
                page = 1;
                showLoadingDialog();
                getDoctor(page, size, false);
            }
        };

        // The doctor adapter gets type 1, the "yygh" source tag and the department id read from
        // the extras in initView.
        adapter = new DoctorRcyAdapter(this);
        adapter.setType(1);
        adapter.setFrom("yygh");
        adapter.setDeptId(id_2);
        mRecyclerView.setAdapter(adapter);
        recyclerView_date.setAdapter(adapter_date);

        // Dates are fetched first; the doctor list is requested only from the getDateSuccess
        // handler, because the request needs selectDate.
        getDate();
    }

    private void getDate() {
        showLoadingDialog();

        JsonObject body = new JsonObject();
        // ComJsonBean carries the body and the endpoint uri; its string form is encrypted by
        // EncryptUtils.enData and posted with the stored token in the Authorization header.
        body.addProperty("deptId", id_2);
        body.addProperty("type", 1);

        ComJsonBean instance = ComJsonBean.getInstance().setBody(body).setUri(NetConstants.findDate);
        PostRequest<String> stringPostRequest = OkGo.<String>post("https://hospital.example/api")
                .headers("Authorization", PrefUtils.getInstance().getToken())
                .upJson(EncryptUtils.enData(instance.toString()));
        stringPostRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    LogUtils.printJson("-->", response.body(), "date");
                    JsonObject rootJsonObject = GsonUtils.getRootJsonObject(response.body());
                    int code = GsonUtils.getKeyValue(rootJsonObject, "code").getAsInt();
                    // Code 1 is success: the "object" field is decrypted to an array and mapped to
                    // DateModel items. If the field is absent, the previous list, initially empty,
                    // is kept. Code 401 calls AppUtils.reLogin and sends no message. Any other
                    // code or a parse exception sends Fail.
                    if (code == 1) {
                        if (rootJsonObject.has("object")) {
                            JsonArray deList = EncryptUtils.deArray(rootJsonObject, "object");
                            dateModelList = GsonUtils.JsonArrayToListBean(deList, DateModel.class);
                        }
                        handlerForRefresh.sendEmptyMessage(getDateSuccess);
                    } else if (code == 401) {
                        AppUtils.reLogin();
                    } else {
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
                handlerForRefresh.sendEmptyMessage(Fail);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Runs after both success and error, so the dialog opened at the start of getDate
                // is closed on every outcome.
                closeLoadingDialog();
            }
        });
    }

    private void getDoctor(int Page, int Size, boolean isLoadingMore) {
        JsonObject body = new JsonObject();
        // beAdeptAt takes precedence over dictType, and dictType is sent under the key "deptType".
        // When both are empty, neither filter is sent.
        if (!StringUtils.isEmpty(beAdeptAt)) {
            body.addProperty("beAdeptAt", beAdeptAt);
        } else if (!StringUtils.isEmpty(dictType)) {
            body.addProperty("deptType", dictType);
        }
        body.addProperty("hospitalId", PrefUtils.getInstance().getHospitalId());
        body.addProperty("reservationDate", selectDate);
        // Every request carries the hospital id, the selected date, the department id and the
        // paging values.
        body.addProperty("deptId", id_2);

        body.addProperty("pageNo", Page);
        body.addProperty("pageSize", Size);
        ComJsonBean instance = ComJsonBean.getInstance().setUri(NetConstants.findDoctorPage).setBody(body);
        PostRequest<String> stringPostRequest = OkGo.<String>post("https://hospital.example/api")
                .headers("Authorization", PrefUtils.getInstance().getToken())
                .upJson(EncryptUtils.enData(instance.toString()));
        stringPostRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    LogUtils.printJson("-->", response.body(), "doctor");
                    JsonObject rootJsonObject = GsonUtils.getRootJsonObject(response.body());
                    int code = GsonUtils.getKeyValue(rootJsonObject, "code").getAsInt();
                    if (code == 1) {
                        // A missing "object" or "list" yields an empty page, so a refresh clears
                        // the adapter and a load more appends nothing. count changes only when
                        // "object" is present.
                        if (rootJsonObject.has("object")) {
                            JsonObject jsonObject = EncryptUtils.deObject(rootJsonObject, "object");
                            count = GsonUtils.getKeyValue(jsonObject, "count").getAsInt();
                            if (jsonObject.has("list")) {
                                JsonArray jsonArray = GsonUtils.getKeyValue(jsonObject, "list").getAsJsonArray();
                                doctors = GsonUtils.JsonArrayToListBean(jsonArray, DoctorBean.class);
                            } else {
                                doctors = new ArrayList<>();
                            }
                        } else {
                            doctors = new ArrayList<>();
                        }
                        // The caller's flag decides whether the handler appends this page or
                        // replaces the list with it.
                        if (!isLoadingMore) {
                            handlerForRefresh.sendEmptyMessage(refreshSuccess);
                        } else {
                            handlerForRefresh.sendEmptyMessage(loadMorSuccess);
                        }
                    } else if (code == 401) {
                        AppUtils.reLogin();
                    } else {
                        // Undoes the increment made in onLoadMore, so page again names the last
                        // page that loaded.
                        if (isLoadingMore) {
                            --page;
                        }
                        handlerForRefresh.sendEmptyMessage(Fail);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (isLoadingMore) {
                        --page;
                    }
                    handlerForRefresh.sendEmptyMessage(Fail);
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (isLoadingMore) {
                    --page;
                }
                handlerForRefresh.sendEmptyMessage(Fail);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Runs after every doctor request, including refresh and load-more requests that
                // opened no dialog here.
                closeLoadingDialog();
            }
        });
    }

}
