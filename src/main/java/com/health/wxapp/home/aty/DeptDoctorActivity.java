/*
 * Shows a department's doctors in a paged list that supports pull-to-refresh and load-more. The
 * list comes from an encrypted POST request for one page of doctors, filtered by dict type and
 * hospital id. initView reads the intent extras and sets up the views, and doBusiness wires up the
 * refresh listeners and the adapter. Every onResume reloads page 0. The network callback stores
 * the parsed page in doctors and the server total in count, then posts a message to
 * handlerForRefresh. The handler replaces the list or appends to it, ends the refresh animations
 * and switches between the list and the empty image.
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
import com.health.wxapp.home.adapter.DoctorRcyAdapter;
import com.health.wxapp.home.bean.DoctorBean;
import com.health.zc.commonlibrary.base.BaseStatusAty;
import com.health.zc.commonlibrary.config.ComJsonBean;
import com.health.zc.commonlibrary.config.PrefUtils;
import com.health.zc.commonlibrary.constants.NetConstants;
import com.health.zc.commonlibrary.utils.AppUtils;
import com.health.zc.commonlibrary.utils.EncryptUtils;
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
 * @desc: 科室医生
 */
public class DeptDoctorActivity extends BaseStatusAty {

    /**
     * These message codes tell the handler whether to append the parsed page (load-more), replace
     * the list (refresh) or only report a failure.
     */
    private static final int loadMorSuccess = 2;
    private static final int refreshSuccess = 1;
    private static final int Fail = 3;

    private ImageView iv_back;
    private TextView tv_title;
    private SmartRefreshLayout smartRefreshLayout;
    private RecyclerView mRecyclerView;
    private ImageView iv_no_data;
    private DoctorRcyAdapter adapter;
    private List<DoctorBean> doctors;
    /**
     * The handler is the only place where doctors reaches the adapter. getDoctor fills doctors
     * first, then sends the message that decides how it is applied.
     */
    private Handler handlerForRefresh = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                //下拉刷新
                case refreshSuccess:
                    // setData replaces the list, so a refresh with an empty page clears the
                    // screen.
                    adapter.setData(doctors);
                    smartRefreshLayout.finishRefresh();
                    smartRefreshLayout.finishLoadMore();
                    break;
                //上拉加载更多
                case loadMorSuccess:
                    adapter.addData(doctors);
                    smartRefreshLayout.finishRefresh();
                    smartRefreshLayout.finishLoadMore();
                    break;
                case Fail:
                    smartRefreshLayout.finishRefresh();
                    smartRefreshLayout.finishLoadMore();
                    Toast.makeText(DeptDoctorActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                    break;
            }
            // This check runs after every message, including Fail. An empty adapter after a failed
            // first load therefore shows the no-data image.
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
     * page is zero-based and counts pages of size rows. A load-more advances it before the
     * request, and a failure moves it back one.
     */
    private int page = 0;
    private int size = 8;
    /**
     * count is the server's total row count and stays 0 until the first successful response. Until
     * then the load-more check 0 > (0 + 1) * 8 fails and only the no-more toast appears.
     */
    private int count;
    /**
     * type defaults to 0 when the extra is absent. It reaches the adapter through setType in
     * doBusiness, so it must be read in initView first.
     */
    private int type;
    private String dictType;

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
        return R.layout.wxhome_activity_dept_doctor;
    }

    @Override
    protected void initView() {
        // If dictType is absent it stays null, and Gson then sends it as a JSON null in the
        // request body.
        if (getIntent().getExtras() != null){
            if (getIntent().getExtras().containsKey("dictType")){
                dictType = getIntent().getStringExtra("dictType");
            }
            if (getIntent().getExtras().containsKey("type")){
                type = getIntent().getIntExtra("type",0);
            }
        }
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(v -> finish());
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("科室医生");
        iv_no_data = findViewById(R.id.iv_no_data);
        smartRefreshLayout = findViewById(R.id.smart_refresh_layout);
        mRecyclerView = findViewById(R.id.recyclerView);
        //列表布局线管理器
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        //垂直列表
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        smartRefreshLayout.setRefreshHeader(new MaterialHeader(this).setShowBezierWave(false));
        smartRefreshLayout.setRefreshFooter(new BallPulseFooter(this).setAnimatingColor(getResources().getColor(R.color.main_blue)));
        //内容不满一页时不允许加载更多
        smartRefreshLayout.setEnableLoadMoreWhenContentNotFull(false);
    }

    @Override
    protected void doBusiness(Bundle savedInstanceState) {
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Resetting to page 0 means the next load-more asks for page 1 again, and
                // isLoadingMore false makes the handler replace the list rather than append.
                page = 0;
                getDoctor(page, size, false);
            }
        });
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Loads more only while the rows requested so far fall short of count. With count
                // 20 and size 8, pages 1 and 2 are fetched (8 and 16 are below 20), and at
                // page 2 the check 24 > 20 fails, so the toast shows instead.
                if (count > (page + 1) * size) {
                    page = page + 1;
                    getDoctor(page, size, true);
                } else {
                    refreshlayout.finishLoadMore();
                    ToastUtils.showShortToast("暂无更多数据");
                }
            }
        });
        adapter = new DoctorRcyAdapter(this);
        adapter.setType(type);
        mRecyclerView.setAdapter(adapter);


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the foreground reloads the first page and replaces whatever was loaded
        // before, including appended pages.
        page = 0;
        getDoctor(page, size, false);
    }

    /**
     * 获取科室医生列表
     *
     * @param Page          页码
     * @param Size          每页条数
     * @param isLoadingMore 是否为加载更多
     */
    private void getDoctor(int Page, int Size, boolean isLoadingMore) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("dictType", dictType);
        jsonObject.addProperty("hospitalId", PrefUtils.getInstance().getHospitalId());
        jsonObject.addProperty("pageNo", Page);
        jsonObject.addProperty("pageSize", Size);
        // The page query is wrapped together with the endpoint URI, and the serialized wrapper is
        // encrypted with EncryptUtils.enData. The encrypted result is posted as the JSON body,
        // with the stored token as the Authorization header.
        ComJsonBean comJsonBean = ComJsonBean.getInstance().setUri(NetConstants.findDoctorByKbawFindDoctorVo).setBody(jsonObject);
        PostRequest request = OkGo.post("https://service.example/api")
                .headers("Authorization", PrefUtils.getInstance().getToken())
                .upJson(EncryptUtils.enData(comJsonBean.toString()));
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    LogUtils.printJson("-->", response.body(), "doctor");
                    // The outer response is plain JSON with a code field, while its object payload
                    // is encrypted and is decrypted by EncryptUtils.deObject.
                    JsonObject jsonObject = GsonUtils.getRootJsonObject(response.body());
                    int code = GsonUtils.getKeyValue(jsonObject, "code").getAsInt();
                    // A code of 1 means success, 401 sends the user to log in again, and any other
                    // code counts as a failure.
                    if (code == 1) {
                        JsonObject object = EncryptUtils.deObject(jsonObject, "object");
                        // count is the total across all pages. The load-more check compares it
                        // with (page + 1) * size.
                        count = GsonUtils.getKeyValue(object, "count").getAsInt();
                        // A payload without a list is treated as an empty page. After a refresh
                        // this empties the adapter and shows the no-data image.
                        if (object.has("list")) {
                            JsonArray arr = GsonUtils.getKeyValue(object, "list").getAsJsonArray();
                            doctors = GsonUtils.JsonArrayToListBean(arr, DoctorBean.class);
                        } else {
                            doctors = new ArrayList<>();
                        }
                        // The same parsed doctors list is applied either as a replacement or as an
                        // addition, depending on how this request was started.
                        if (!isLoadingMore) {
                            handlerForRefresh.sendEmptyMessage(refreshSuccess);
                        } else {
                            handlerForRefresh.sendEmptyMessage(loadMorSuccess);
                        }
                    } else if (code == 401) {
                        AppUtils.reLogin();
                    } else {
                        // 只有加载更多时页码被加过，失败时回退
                        if (isLoadingMore) {
                            page--;
                        }
                        handlerForRefresh.sendEmptyMessage(Fail);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (isLoadingMore) {
                        page--;
                    }
                    handlerForRefresh.sendEmptyMessage(Fail);
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // If the transport itself fails, the page is rolled back just as it is after a
                // server error. For example, when page went from 1 to 2 and the request failed,
                // page returns to 1 and the next pull asks for page 2 again.
                if (isLoadingMore) {
                    page--;
                }
                handlerForRefresh.sendEmptyMessage(Fail);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish closes the loading dialog whether the request succeeded or failed.
                closeLoadingDialog();
            }
        });
    }

}
