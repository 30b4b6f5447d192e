/*
 * Shows a paged, pull-to-refresh list of one member's reports, filtered by the report type given
 * at creation and by a date window that ends today. getData posts an encrypted request; its
 * callback stores the total in count and the rows in mList, then sends a bare message to
 * handlerForRefresh. The handler replaces or appends the adapter rows, stops both refresh
 * indicators and switches between the list and the empty image. Nothing loads until setMemberId
 * supplies a member; after that, onResume, pull-down, load-more and the three date tabs all go
 * through getData, sharing the page and fromTime fields.
 */
package com.health.wxapp.home.fragment;

import android.content.Context;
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
import com.health.wxapp.home.adapter.ReportRcyAdapter;
import com.health.wxapp.home.bean.Report;
import com.health.zc.commonlibrary.base.BaseFragment;
import com.health.zc.commonlibrary.config.ComJsonBean;
import com.health.zc.commonlibrary.config.PrefUtils;
import com.health.zc.commonlibrary.constants.NetConstants;
import com.health.zc.commonlibrary.utils.AppUtils;
import com.health.zc.commonlibrary.utils.EncryptUtils;
import com.health.zc.commonlibrary.utils.GsonUtils;
import com.health.zc.commonlibrary.utils.TimeUtils;
import com.health.zc.commonlibrary.utils.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class ReportFragment extends BaseFragment {

    /**
     * Bundle key for the report type, read back in onCreate into mParam.
     */
    private static final String ARG_PARAM1 = "type";
    /**
     * Message codes for handlerForRefresh: replace rows, append rows, or report failure.
     */
    private static final int refreshSuccess = 1;
    private static final int loadMorSuccess = 2;
    private static final int Fail = 3;

    private SmartRefreshLayout swipeRefreshLayout;


    private TextView tv_1, tv_2, tv_3;
    /**
     * The messages carry no data, so each branch reads mList as the network callback left it just
     * before sending.
     */
    private Handler handlerForRefresh = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case refreshSuccess:
                    // Replaces every row; used for page 1 and for a reply with no list.
                    adapter.setData(mList);
                    swipeRefreshLayout.finishRefresh();
                    swipeRefreshLayout.finishLoadMore();

                    break;
                case loadMorSuccess:
                    adapter.addData(mList);
                    swipeRefreshLayout.finishRefresh();
                    swipeRefreshLayout.finishLoadMore();
                    break;
                case Fail:
                    // Each branch finishes both refresh and load-more, because one handler serves
                    // both gestures.
                    swipeRefreshLayout.finishRefresh();
                    swipeRefreshLayout.finishLoadMore();
                    ToastUtils.showShortToastSafe("获取数据失败");
                    break;
            }
            // Runs after every message, failures included, so a failed first load with no earlier
            // rows shows the empty image.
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

    private RecyclerView mRecyclerView;
    /**
     * Stays -1 unless an argument is present; it is sent as "type" in every request and handed to
     * the adapter.
     */
    private int mParam = -1;
    private ReportRcyAdapter adapter;
    /**
     * Pages are 1-based with 10 rows per request.
     */
    private int page = 1, size = 10;
    private List<Report> mList;
    private ImageView iv_no_data;

    /**
     * Zero until setMemberId; onResume only reloads once it is positive.
     */
    private long memberId;

    private String name;
    private int age, gender;
    /**
     * Total row count reported by the server, used by load-more to decide whether another page
     * exists.
     */
    private int count;
    /**
     * Default window start, the same value the first tab (tv_1) sets.
     */
    private String fromTime = TimeUtils.dateAfterNum(TimeUtils.getDataNow(), -6);

    /**
     * Stores the type in the fragment arguments, which onCreate reads back.
     */
    public static ReportFragment newInstance(int param) {
        ReportFragment fragment = new ReportFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, param);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int bindLayout() {
        return R.layout.wxhome_fragment_report;
    }

    @Override
    public void initView(View view) {

        swipeRefreshLayout = $(view, R.id.swipe_refresh_layout);
        mRecyclerView = $(view, R.id.recyclerView);
        iv_no_data = $(view, R.id.iv_no_data);
        tv_1 = $(view, R.id.tv_1);
        tv_2 = $(view, R.id.tv_2);
        tv_3 = $(view, R.id.tv_3);


        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        swipeRefreshLayout.setRefreshHeader(new MaterialHeader(getContext()).setShowBezierWave(false));
        swipeRefreshLayout.setRefreshFooter(new BallPulseFooter(getContext()).setAnimatingColor(getResources().getColor(R.color.main_blue)));

        // Load-more is disabled while the rows don't fill the screen.
        swipeRefreshLayout.setEnableLoadMoreWhenContentNotFull(false);

        adapter = new ReportRcyAdapter(getContext());
        mRecyclerView.setAdapter(adapter);
        adapter.setType(mParam);

    }

    @Override
    public void doBusiness(Context mContext) {

        swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A pull-down always restarts at page 1 and replaces the rows.
                page = 1;
                getData(page, size, false);
            }
        });

        swipeRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // page is incremented before the request, and failure paths decrement it back.
                // Example: count 25, size 10: at page 1, 25 > 10 loads page 2; at page 2, 25 > 20
                // loads page 3; at page 3, 25 > 30 fails and the toast shows.
                if (count > (page * size)) {
                    getData(++page, size, true);
                } else {
                    refreshlayout.finishLoadMore();
                    Toast.makeText(getContext(), "暂无更多数据", Toast.LENGTH_SHORT).show();
                }

            }
        });

        // Each tab recolours itself as selected, moves fromTime back 6, 30 or 90 days, resets to
        // page 1 and reloads. isFastClick drops rapid repeat taps.
        tv_1.setOnClickListener(view -> {
            if (AppUtils.isFastClick())
                return;
            tv_1.setTextColor(getResources().getColor(R.color.green_26c));
            tv_2.setTextColor(getResources().getColor(R.color.font_333));
            tv_3.setTextColor(getResources().getColor(R.color.font_333));
            fromTime = TimeUtils.dateAfterNum(TimeUtils.getDataNow(), -6);
            page = 1;
            getData(1, size, false);
        });
        tv_2.setOnClickListener(view -> {
            if (AppUtils.isFastClick())
                return;
            tv_1.setTextColor(getResources().getColor(R.color.font_333));
            tv_2.setTextColor(getResources().getColor(R.color.green_26c));
            tv_3.setTextColor(getResources().getColor(R.color.font_333));
            fromTime = TimeUtils.dateAfterNum(TimeUtils.getDataNow(), -30);
            page = 1;
            getData(1, size, false);
        });
        tv_3.setOnClickListener(view -> {
            if (AppUtils.isFastClick())
                return;
            tv_1.setTextColor(getResources().getColor(R.color.font_333));
            tv_2.setTextColor(getResources().getColor(R.color.font_333));
            tv_3.setTextColor(getResources().getColor(R.color.green_26c));
            fromTime = TimeUtils.dateAfterNum(TimeUtils.getDataNow(), -90);
            page = 1;
            getData(1, size, false);
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, as when created other than through newInstance, mParam keeps -1.
        if (getArguments() != null) {
            mParam = getArguments().getInt(ARG_PARAM1);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning to the screen reloads page 1, but only once a member has been set.
        if (memberId > 0) {
            page = 1;
            getData(1, size, false);
        }
    }

    /**
     * Page and Size go into the request, while the page field is what the callbacks roll back on
     * failure.
     */
    private void getData(int Page, int Size, boolean isLoadingMore) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("hospitalId", PrefUtils.getInstance().getHospitalId());
        jsonObject.addProperty("type", mParam);
        jsonObject.addProperty("pageNo", Page);
        jsonObject.addProperty("pageSize", Size);
        jsonObject.addProperty("memberId", memberId);
        jsonObject.addProperty("fromTime", fromTime);
        // The window always ends at today's date, whichever tab is active.
        jsonObject.addProperty("endTime", TimeUtils.getDataNow());
        // The URI and body are wrapped together, and the whole string is encrypted before it is
        // posted.
        ComJsonBean comJsonBean = ComJsonBean.getInstance()
                .setUri(NetConstants.findMapByMemberIdAndType)
                .setBody(jsonObject);

        OkGo.<String>post("https://service.example/api")
                .headers("Authorization", PrefUtils.getInstance().getToken())
                .upJson(EncryptUtils.enData(comJsonBean.toString()))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JsonObject result = GsonUtils.getRootJsonObject(response.body());
                            int code = GsonUtils.getKeyValue(result, "code").getAsInt();
                            // Code 1 is success. The encrypted "object" is decrypted, and its
                            // "list" object holds "count" and an inner "list" array of rows.
                            if (code == 1) {
                                JsonObject object = EncryptUtils.deObject(result, "object");
                                if (object.has("list")) {
                                    JsonObject list = GsonUtils.getKeyValue(object, "list").getAsJsonObject();
                                    count = GsonUtils.getKeyValue(list, "count").getAsInt();
                                    JsonArray jsonArray = GsonUtils.getKeyValue(list, "list").getAsJsonArray();
                                    mList = GsonUtils.JsonArrayToListBean(jsonArray, Report.class);
                                    if (!isLoadingMore)
                                        handlerForRefresh.sendEmptyMessage(refreshSuccess);
                                    else
                                        handlerForRefresh.sendEmptyMessage(loadMorSuccess);
                                } else {
                                    // A reply without "list" counts as an empty result and sends
                                    // refreshSuccess even during load-more, so the adapter rows
                                    // are replaced with nothing.
                                    mList = new ArrayList<>();
                                    handlerForRefresh.sendEmptyMessage(refreshSuccess);
                                }

                            } else if (code == 401) {
                                // Code 401 starts a new login.
                                AppUtils.reLogin();
                            } else {
                                // Undoes the increment made in onLoadMore, so the next load-more
                                // asks for the same page again.
                                if (isLoadingMore)
                                    --page;
                                handlerForRefresh.sendEmptyMessage(Fail);
                            }
                        } catch (Exception e) {
                            // A parse error, such as a missing key, is treated like a server
                            // failure.
                            e.printStackTrace();
                            if (isLoadingMore)
                                --page;
                            handlerForRefresh.sendEmptyMessage(Fail);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // A transport-level error takes the same rollback and failure path as a
                        // bad response.
                        super.onError(response);
                        if (isLoadingMore)
                            --page;
                        handlerForRefresh.sendEmptyMessage(Fail);
                    }

                });

    }

    /**
     * Must run after initView, because adapter.setMember dereferences the adapter. A null memberId
     * throws when it is unboxed into the long field.
     */
    public void setMemberId(Long memberId,String name,int gender,int age) {
        this.memberId = memberId;
        this.name=name;
        this.gender=gender;
        this.age=age;
        this.page = 1;
        getData(1, size, false);
        // Gives the adapter the member's details for use alongside the rows.
        adapter.setMember(name,age,gender,memberId);

    }
}
