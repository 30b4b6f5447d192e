/*
 * Shows every review of one doctor, whose ID comes from the "doctorId" intent extra, in a
 * pull-to-refresh list with an average star rating and score above it. doBusiness attaches the
 * adapter and starts two requests that do not depend on each other: getData for the first page of
 * reviews and getEvalua for the summary. getData's callback stores the parsed page in the shared
 * evaluations field and posts a message. handlerForRefresh then replaces or appends the adapter
 * data, stops both animations and toggles the empty placeholder. Pull-down resets page to 1, and
 * pull-up advances it only while the server's total count exceeds the rows already requested.
 */
package com.health.wxapp.home.aty;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.health.wxapp.home.R;
import com.health.wxapp.home.adapter.EvaluateRcyAdapter;
import com.health.wxapp.home.bean.Evaluation;
import com.health.zc.commonlibrary.base.BaseStatusAty;
import com.health.zc.commonlibrary.config.ComJsonBean;
import com.health.zc.commonlibrary.config.PrefUtils;
import com.health.zc.commonlibrary.constants.NetConstants;
import com.health.zc.commonlibrary.utils.AppUtils;
import com.health.zc.commonlibrary.utils.EncryptUtils;
import com.health.zc.commonlibrary.utils.GsonUtils;
import com.health.zc.commonlibrary.utils.LogUtils;
import com.health.zc.commonlibrary.widget.RecycleViewDivider;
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

public class EvaluateActivity extends BaseStatusAty {
    /**
     * Stays 0 when the intent has no extras, and that 0 is still sent in both requests.
     */
    private long doctorId; //专家医生ID
    private ImageView iv_back;
    private TextView tv_title, tv_score;
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout swipeRefreshLayout;
    private ImageView iv_no_data;
    /**
     * Message codes posted to handlerForRefresh: 1 replaces the list, 2 appends to it, 3 reports a
     * failure.
     */
    private static final int refreshSuccess = 1, loadMorSuccess = 2, Fail = 3;
    private EvaluateRcyAdapter adapter;
    private RatingBar ratingBar;
    /**
     * Built without a Looper argument, so messages are handled on the looper of the thread that
     * creates the activity, and the adapter and views are touched there. Each message reads
     * evaluations when it is handled, so it relies on getData assigning that field just before
     * sending.
     */
    private Handler handlerForRefresh = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            //这里式刷新或加载更多结束后，要执行的操作
            switch (msg.what) {
                case refreshSuccess:
                    adapter.setData(evaluations);
                    swipeRefreshLayout.finishRefresh();
                    swipeRefreshLayout.finishLoadMore();
                    break;
                case loadMorSuccess:
                    adapter.addData(evaluations);
                    swipeRefreshLayout.finishRefresh();
                    swipeRefreshLayout.finishLoadMore();
                    break;
                case Fail:
                    swipeRefreshLayout.finishRefresh();
                    swipeRefreshLayout.finishLoadMore();
                    Toast.makeText(EvaluateActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                    break;
            }
            // Runs after every outcome, failure included, so the placeholder appears whenever the
            // adapter ends up empty, for example after a first page with an empty list or a failed
            // first load.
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
     * 1-based page index shared by the listeners and the request callbacks; a failed load-more
     * decrements it again so the next pull asks for the same page.
     */
    private int page = 1;
    private int size = 10;

    private List<Evaluation> evaluations;
    /**
     * Total number of reviews from the last successful list response. It is 0 until one arrives,
     * which makes load-more stop at once.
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
        return R.layout.wxhome_activity_evaluate;
    }

    @Override
    protected void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(v -> finish());
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("全部评价");

        swipeRefreshLayout = (SmartRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        iv_no_data = (ImageView) findViewById(R.id.iv_no_data);
        ratingBar = (RatingBar) findViewById(R.id.ratingBar);
        tv_score = (TextView) findViewById(R.id.tv_score);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        //添加分割线
        mRecyclerView.addItemDecoration(new RecycleViewDivider(this, linearLayoutManager.getOrientation()));

        swipeRefreshLayout.setRefreshHeader(new MaterialHeader(this).setShowBezierWave(false));
        swipeRefreshLayout.setRefreshFooter(new BallPulseFooter(this).setAnimatingColor(getResources().getColor(R.color.green_26c)));
        //是否在列表不满一页时候开启上拉加载功能
        swipeRefreshLayout.setEnableLoadMoreWhenContentNotFull(false);
        swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Refresh always restarts at page 1, and the result replaces the adapter contents.
                page = 1;
                getData(page, size, false);
            }
        });
        swipeRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            // Rows remain while count > page * size. With count 25 and size 10, page 1 (25 > 10)
            // and page 2 (25 > 20) request the next page, while page 3 (25 > 30 is false) finishes
            // the footer with a toast and sends no request.
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                //这里执行加载更多的数据要操作
                if (count > page * size) {
                    page++;
                    getData(page, size, true);
                } else {
                    refreshlayout.finishLoadMore();
                    Toast.makeText(EvaluateActivity.this, "暂无更多数据", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void doBusiness(Bundle savedInstanceState) {
        // getLongExtra is only consulted when extras exist; a missing "doctorId" key also yields
        // 0.
        if (getIntent().getExtras() != null) {
            doctorId = getIntent().getLongExtra("doctorId", 0);
        }
        // The adapter must exist before getData runs, because handlerForRefresh calls into it when
        // the first response arrives.
        adapter = new EvaluateRcyAdapter(this);
        mRecyclerView.setAdapter(adapter);
        // The two requests are not ordered; the list and the summary header each fill in as their
        // own response comes back.
        getData(page, size, false);
        getEvalua();
    }

    /**
     * Posts doctorId, pageNo and pageSize, wrapped in a ComJsonBean for the findEvaluateList URI
     * and encrypted by EncryptUtils.enData, with the stored token as Authorization. isLoadingMore
     * decides whether success appends or replaces, and whether failure rolls page back.
     */
    private void getData(int Page, int Size, boolean isLoadingMore) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("doctorId", doctorId);
        jsonObject.addProperty("pageNo", Page);
        jsonObject.addProperty("pageSize", Size);
        ComJsonBean comJsonBean = ComJsonBean.getInstance()
                .setUri(NetConstants.findEvaluateList)
                .setBody(jsonObject);
        OkGo.<String>post("https://api.example/api")
                .headers("Authorization", PrefUtils.getInstance().getToken())
                .upJson(EncryptUtils.enData(comJsonBean.toString()))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            LogUtils.printJson("-->", response.body(), "search");
                            JsonObject jsonRootBean = GsonUtils.getRootJsonObject(response.body());
                            int code = GsonUtils.getKeyValue(jsonRootBean, "code").getAsInt();
                            // Code 1 carries an encrypted "object" holding count and list. For
                            // 401, AppUtils.reLogin is called and no message is posted. Any other
                            // code is treated as a failure.
                            if (code == 1) {
                                JsonObject jsonObject = EncryptUtils.deObject(jsonRootBean, "object");
                                count = GsonUtils.getKeyValue(jsonObject, "count").getAsInt();
                                JsonArray list = GsonUtils.getJsonArray(jsonObject, "list");
                                evaluations = GsonUtils.JsonArrayToListBean(list, Evaluation.class);
                                if (!isLoadingMore) {
                                    handlerForRefresh.sendEmptyMessage(refreshSuccess);
                                } else {
                                    handlerForRefresh.sendEmptyMessage(loadMorSuccess);
                                }
                            } else if (code == 401) {
                                AppUtils.reLogin();
                            } else {
                                // Undoes the increment made in onLoadMore, so page again names the
                                // last page actually shown.
                                if (isLoadingMore) {
                                    page--;
                                }
                                handlerForRefresh.sendEmptyMessage(Fail);
                            }
                        } catch (Exception e) {
                            // Parsing or decryption errors take the same path as a failure code: a
                            // load-more is rolled back and Fail is posted.
                            e.printStackTrace();
                            if (isLoadingMore) {
                                page--;
                            }
                            handlerForRefresh.sendEmptyMessage(Fail);
                        }
                    }

                    // Network or HTTP errors follow the same failure path as the branches above.
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        if (isLoadingMore) {
                            page--;
                        }
                        handlerForRefresh.sendEmptyMessage(Fail);
                    }
                });
    }

    //医生评价
    private void getEvalua() {
        // Fetches the doctor's rating summary with only doctorId in the body, using the findEvalua
        // URI and the same encryption and token header as getData.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("doctorId", doctorId);
        ComJsonBean comJsonBean = ComJsonBean.getInstance()
                .setUri(NetConstants.findEvalua)
                .setBody(jsonObject);
        OkGo.<String>post("https://api.example/api")
                .headers("Authorization", PrefUtils.getInstance().getToken())
                .upJson(EncryptUtils.enData(comJsonBean.toString()))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            LogUtils.printJson("-->", response.body(), "evaluate");
                            JsonObject jsonRootBean = GsonUtils.getRootJsonObject(response.body());
                            int code = GsonUtils.getKeyValue(jsonRootBean, "code").getAsInt();
                            // Codes other than 1 and 401, and any exception, leave the header
                            // unchanged and show no message.
                            if (code == 1) {
                                JsonObject jsonObject = EncryptUtils.deObject(jsonRootBean, "object");
                                // Each field is applied only if present, so a missing one leaves
                                // that view with its current value.
                                if (jsonObject.has("averageStarLevel")) {
                                    float averageStarLevel = GsonUtils.getKeyValue(jsonObject, "averageStarLevel").getAsFloat();
                                    ratingBar.setRating(averageStarLevel);
                                }
                                if (jsonObject.has("score")) {
                                    String score = GsonUtils.getKeyValue(jsonObject, "score").getAsString();
                                    // A score of "4.8" is shown as "4.8分".
                                    tv_score.setText(score + "分");
                                }
                            } else if (code == 401) {
                                AppUtils.reLogin();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
