/*
 * Shows a paged list of clinic prescription records from the server, with pull-to-refresh and
 * load-more. getData posts an encrypted page request, and its callback stores the reported total
 * in count and the page's records in prescriptionRecList. It then sends a message to
 * handlerForRefresh, which either replaces or appends the adapter data, stops both refresh
 * animations and switches between the list and the no-data image. The fields page and count are
 * shared between the listeners and the callback. Load-more advances page only while count exceeds
 * page*size, and a failed load-more steps page back.
 */
package com.health.wxapp.online.aty;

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
import com.health.wxapp.online.R;
import com.health.wxapp.online.adapter.PrescriptRecRcyAdapter;
import com.health.wxapp.online.bean.PrescriptionRec;
import com.health.zc.commonlibrary.base.BaseStatusAty;
import com.health.zc.commonlibrary.config.ComJsonBean;
import com.health.zc.commonlibrary.config.PrefUtils;
import com.health.zc.commonlibrary.constants.NetConstants;
import com.health.zc.commonlibrary.utils.AppUtils;
import com.health.zc.commonlibrary.utils.EncryptUtils;
import com.health.zc.commonlibrary.utils.GsonUtils;
import com.health.zc.commonlibrary.utils.LogUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

/*处方记录*/
public class PrescriptionRecordsActivity extends BaseStatusAty {
    private ImageView iv_back;
    private TextView tv_title;
    private SmartRefreshLayout swipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private ImageView iv_no_data;
    private PrescriptRecRcyAdapter adapter;
    private List<PrescriptionRec> prescriptionRecList;
    /**
     * Total number of records reported by the last successful response, compared with page*size to
     * decide whether another page exists; it stays 0 until the first response arrives.
     */
    private int count;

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
        return R.layout.wxonline_activity_prescription_record;
    }

    @Override
    protected void initView() {
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener($ -> finish());
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("处方列表");
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        mRecyclerView = findViewById(R.id.recyclerView);
        iv_no_data = findViewById(R.id.iv_no_data);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        swipeRefreshLayout.setRefreshHeader(new MaterialHeader(this).setShowBezierWave(false));
        swipeRefreshLayout.setRefreshFooter(new BallPulseFooter(this).setAnimatingColor(getResources().getColor(R.color.green_26c)));
        swipeRefreshLayout.setEnableLoadMoreWhenContentNotFull(false);
        //下拉刷新
        swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A refresh restarts from the first page, and its result replaces the adapter
                // contents through refreshSuccess.
                page = 1;
                getData(page, size, false);
            }
        });
        //上拉加载
        swipeRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Example with size 10 and count 25: on page 1, 25 > 10 loads page 2; on page 2,
                // 25 > 20 loads page 3; on page 3, 25 > 30 is false, so only the toast appears and
                // no request is made.
                if (count > page * size) {
                    // page is raised before the request, and every failure branch in getData
                    // lowers it again, so a failed load-more can be retried for the same page.
                    page++;
                    getData(page, size, true);
                } else {
                    refreshlayout.finishLoadMore();
                    Toast.makeText(PrescriptionRecordsActivity.this, "暂无更多数据", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 每页显示数据条数
     */
    private int page = 1;
    /**
     * Records requested per page; the condition in onLoadMore uses the same value.
     */
    private int size = 10;

    @Override
    protected void doBusiness(Bundle savedInstanceState) {
        adapter = new PrescriptRecRcyAdapter(this);
        mRecyclerView.setAdapter(adapter);
        // The first load counts as a refresh, so the adapter is given the list rather than having
        // it appended.
        getData(page, size, false);
    }

    private static final int refreshSuccess = 1, loadMorSuccess = 2, Fail = 3;//加载成功  更多
    /**
     * The Handler is created while the activity is constructed, so it is bound to that thread's
     * Looper and handles the callback's messages where the views may be changed.
     */
    private Handler handlerForRefresh = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case refreshSuccess:
                    // prescriptionRecList is the field the callback filled just before sending
                    // this message, so the handler always shows the most recently stored page.
                    adapter.setData(prescriptionRecList);
                    swipeRefreshLayout.finishRefresh();//停止刷新
                    swipeRefreshLayout.finishLoadMore();//停止加载
                    break;
                case loadMorSuccess:
                    adapter.addData(prescriptionRecList);
                    swipeRefreshLayout.finishRefresh();//停止刷新
                    swipeRefreshLayout.finishLoadMore();//停止加载
                    break;
                case Fail:
                    //失败操作
                    swipeRefreshLayout.finishRefresh();//停止刷新
                    swipeRefreshLayout.finishLoadMore();//停止加载
                    Toast.makeText(PrescriptionRecordsActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                    break;
            }
            // Runs after every message, including failures, so a failed first load leaves the
            // adapter empty and shows the no-data image.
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
     * 获取门诊处方列表
     */
    private void getData(int pageNo, int pageSize, boolean isLoadingMore) {
        // The body holds only the paging values; ComJsonBean adds the endpoint URI, and the
        // combined string is encrypted before it is posted with the stored token in the
        // Authorization header.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("pageNo", pageNo);
        jsonObject.addProperty("pageSize", pageSize);
        ComJsonBean comJsonBean = ComJsonBean.getInstance().setUri(NetConstants.findClinicPage).setBody(jsonObject);
        //获取数据
        OkGo.<String>post("https://app.example/api")
                .headers("Authorization", PrefUtils.getInstance().getToken())
                .upJson(EncryptUtils.enData(comJsonBean.toString())).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    LogUtils.printJson("-->", response.body(), "Page");
                    JsonObject rootJsonObject = GsonUtils.getRootJsonObject(response.body());
                    // A code of 1 means success and 401 triggers a re-login; any other code is
                    // handled as a failure.
                    int k = GsonUtils.getKeyValue(rootJsonObject, "code").getAsInt();
                    if (k == 1) {
                        // The payload under "object" is decrypted into a JSON object that holds
                        // "count" and "list".
                        JsonObject jsonObject = EncryptUtils.deObject(rootJsonObject, "object");
                        count = GsonUtils.getKeyValue(jsonObject, "count").getAsInt();
                        JsonArray listPage = GsonUtils.getJsonArray(jsonObject, "list");
                        prescriptionRecList = GsonUtils.JsonArrayToListBean(listPage, PrescriptionRec.class);
                        if (!isLoadingMore) {
                            handlerForRefresh.sendEmptyMessage(refreshSuccess);
                        } else {
                            handlerForRefresh.sendEmptyMessage(loadMorSuccess);
                        }
                    } else if (k == 401) {
                        // No handler message is sent in this branch and page is left unchanged;
                        // AppUtils.reLogin takes over.
                        AppUtils.reLogin();
                    } else {
                        if (isLoadingMore) {
                            page--;
                        }
                        handlerForRefresh.sendEmptyMessage(Fail);
                    }
                } catch (Exception e) {
                    // A malformed body or a missing key lands here and is handled the same way as
                    // a failure code from the server.
                    e.printStackTrace();
                    if (isLoadingMore) {
                        page--;
                    }
                    handlerForRefresh.sendEmptyMessage(Fail);
                }
            }

            @Override
            public void onError(Response<String> response) {
                // Network and HTTP errors follow the same path: page is rolled back and a Fail
                // message is sent.
                super.onError(response);
                if (isLoadingMore) {
                    page--;
                }
                handlerForRefresh.sendEmptyMessage(Fail);
            }
        });
    }
}
