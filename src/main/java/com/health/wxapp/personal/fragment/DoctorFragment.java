/*
 * Shows a paged list of doctors loaded from the server, with pull-to-refresh and pull-up load-more
 * handled by a SmartRefreshLayout. onResume, the refresh listener and the load-more listener all
 * call getData. getData posts an encrypted page request and, in its callback, stores the parsed
 * page in mList and the server's total in count. It then signals handlerForRefresh with a message
 * code, and the handler applies mList to the adapter, stops both animations and switches between
 * the list and the empty-state views. The shared page counter is advanced before a load-more
 * request and rolled back if that request fails.
 */
package com.health.wxapp.personal.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.health.wxapp.home.adapter.DoctorRcyAdapter;
import com.health.wxapp.home.bean.DoctorBean;
import com.health.wxapp.personal.R;
import com.health.zc.commonlibrary.base.BaseFragment;
import com.health.zc.commonlibrary.config.ComJsonBean;
import com.health.zc.commonlibrary.config.PrefUtils;
import com.health.zc.commonlibrary.constants.NetConstants;
import com.health.zc.commonlibrary.utils.AppUtils;
import com.health.zc.commonlibrary.utils.EncryptUtils;
import com.health.zc.commonlibrary.utils.GsonUtils;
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

public class DoctorFragment extends BaseFragment {

    private DoctorRcyAdapter adapter;

    private RecyclerView mRecyclerView;
    private SmartRefreshLayout swipeRefreshLayout;
    private ImageView iv_no_data;
    private TextView tv_no_data;

    /**
     * Message codes sent from getData's callback to handlerForRefresh; each code decides how mList
     * is applied to the adapter.
     */
    private static final int refreshSuccess = 1;
    private static final int loadMorSuccess = 2;
    private static final int Fail = 3;

    /**
     * Holds only the most recent page parsed in getData. It is reassigned for each response and
     * read by the handler, which works because the message is sent after the assignment.
     */
    private List<DoctorBean> mList;

    private static final String ARG_PARAM1 = "type";
    private int mParam = -1;
    /**
     * page is the 1-based page last requested and size is the fixed length sent as pageSize. count
     * is the total reported by the last successful response; it starts at 0, so load-more is
     * refused until a first response arrives.
     */
    private int page = 1,  size = 10, count;

    /**
     * Stores param under ARG_PARAM1 in the arguments bundle, which onCreate reads back into
     * mParam. Passing it through arguments lets the value survive fragment recreation.
     */
    public static DoctorFragment newInstance(int param) {
        DoctorFragment fragment = new DoctorFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, param);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int bindLayout() {
        return R.layout.wxpersonal_fragment_doctor;
    }

    @Override
    public void initView(View view) {
        // All four views must exist in the bound layout, because the listeners and the handler use
        // them without null checks.
        swipeRefreshLayout = $(view, R.id.swipe_refresh_layout);
        mRecyclerView = $(view, R.id.recyclerView);
        iv_no_data = $(view, R.id.iv_no_data);
        tv_no_data = $(view, R.id.tv_no_data);

        //初始化recyclerView,设置布局
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        // 设置下拉时显示的内容
        swipeRefreshLayout.setRefreshHeader(new MaterialHeader(getContext()).setShowBezierWave(false));
        // 设置上拉加载时显示的内容
        swipeRefreshLayout.setRefreshFooter(new BallPulseFooter(getContext()).setAnimatingColor(getResources().getColor(R.color.main_blue)));
        //当内容不满一页时不能上拉加载
        swipeRefreshLayout.setEnableLoadMoreWhenContentNotFull(false);

        adapter = new DoctorRcyAdapter(getContext());

        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void doBusiness(Context mContext) {
        //刷新事件
        swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // Refresh restarts paging, so the next load-more continues from page 2.
                page = 1;
                getData(page, size, false);
            }
        });
        //加载更多事件
        swipeRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                // Fetches the next page only while the total exceeds what the pages so far could
                // hold. With count 25 and size 10: on page 1, 25 > 10, so page 2 is fetched; on
                // page 2, 25 > 20, so page 3 is fetched; on page 3, 25 > 30 is false, so the
                // no-more branch runs. ++page is committed before the request, and getData undoes
                // it on failure.
                if (count > page * size) {
                    getData(++page, size, true);
                } else {
                    // No request runs on this path, so the footer animation has to be closed here.
                    refreshlayout.finishLoadMore();
                    Toast.makeText(getContext(), "暂无更多数据", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam = getArguments().getInt(ARG_PARAM1);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume resets the counter and reloads page 1, so pages added by load-more are
        // replaced when the user returns.
        page = 1;
        getData(1, size, false);
    }

    /**
     * A Handler given only a callback binds to the looper of the thread that constructs the
     * fragment. The network callback posts message codes to it instead of touching the views
     * directly.
     */
    @SuppressLint("HandlerLeak")
    private Handler handlerForRefresh = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case refreshSuccess:
                    // 设置适配器数据
                    adapter.setData(mList);
                    //完成数据刷新后，关闭刷新和加载更多的动画，否则会一直显示转圈动画
                    swipeRefreshLayout.finishRefresh();
                    // Both animations are finished whichever gesture started the request; this is
                    // harmless for the one that is not running.
                    swipeRefreshLayout.finishLoadMore();
                    break;
                // Load-more pages go through addData, while refresh pages go through setData
                // above.
                case loadMorSuccess:
                    adapter.addData(mList);
                    swipeRefreshLayout.finishRefresh();
                    swipeRefreshLayout.finishLoadMore();
                    break;
                // On failure the adapter keeps its current items; only the animations stop and a
                // toast shows.
                case Fail:
                    swipeRefreshLayout.finishRefresh();
                    swipeRefreshLayout.finishLoadMore();
                    ToastUtils.showShortToastSafe("获取数据失败");
                    break;
            }

            // This check runs after every message, including Fail. A failed first load with no
            // items therefore shows the no-data views.
            if (adapter.getItemCount() == 0) {
                iv_no_data.setVisibility(View.VISIBLE);
                tv_no_data.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
            } else {
                iv_no_data.setVisibility(View.GONE);
                tv_no_data.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
            }
            return true;
        }
    });

    /**
     * Page and Size become pageNo and pageSize in the body. isLoadingMore selects the success code
     * and whether page is rolled back on failure. ComJsonBean wraps the body with the URI,
     * EncryptUtils.enData encrypts it, and the request is posted with the saved token as the
     * Authorization header.
     */
    private void getData(int Page, int Size, boolean isLoadingMore) {

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("pageNo", Page);//页码
        jsonObject.addProperty("pageSize", Size);//每页数量
        ComJsonBean comJsonBean = ComJsonBean.getInstance()
                .setUri(NetConstants.findConcernDoctorListByUid)
                .setBody(jsonObject);

        OkGo.<String>post("https://api.example/api")
                .headers("Authorization", PrefUtils.getInstance().getToken())
                .upJson(EncryptUtils.enData(comJsonBean.toString()))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        JsonObject rootJson;
                        try {
                            rootJson = GsonUtils.getRootJsonObject(response.body());
                            int errorCode = GsonUtils.getKeyValue(rootJson, "code").getAsInt();
                            // On code 1, the "object" field is decrypted with deObject and must
                            // contain count. A missing list is treated as an empty page, so the
                            // handler still finishes the animations.
                            if (errorCode == 1) {
                                JsonObject object = EncryptUtils.deObject(rootJson, "object");
                                // Each successful response overwrites count, so the load-more
                                // check always compares against the latest total.
                                count = GsonUtils.getKeyValue(object, "count").getAsInt();
                                if (object.has("list")) {
                                    JsonArray array = GsonUtils.getKeyValue(object, "list").getAsJsonArray();
                                    mList = GsonUtils.JsonArrayToListBean(array, DoctorBean.class);
                                } else {
                                    mList = new ArrayList<>();
                                }

                                if (!isLoadingMore)
                                    handlerForRefresh.sendEmptyMessage(refreshSuccess);
                                else
                                    handlerForRefresh.sendEmptyMessage(loadMorSuccess);
                            } else if (errorCode == 401) {
                                // Code 401 triggers re-login without sending a handler message and
                                // leaves page unchanged.
                                AppUtils.reLogin();
                            } else {
                                // Any other code rolls back the increment made in onLoadMore, so
                                // the next pull asks for the same page again.
                                if (isLoadingMore) page--;
                                handlerForRefresh.sendEmptyMessage(Fail);
                            }

                        } catch (Exception e) {
                            // Parse errors, such as a missing code or count, take the same
                            // rollback-and-fail path.
                            e.printStackTrace();
                            if (isLoadingMore) page--;
                            handlerForRefresh.sendEmptyMessage(Fail);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // Transport errors roll back the load-more page the same way before
                        // reporting failure.
                        if (isLoadingMore) page--;
                        handlerForRefresh.sendEmptyMessage(Fail);
                    }

                });
    }

}
