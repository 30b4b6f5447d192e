/*
 * Shows a paged list of health classes from the server, with pull-to-refresh and pull-up load-more
 * on a SmartRefreshLayout. onResume, refresh and load-more all go through getData. getData posts
 * an encrypted request for one page and, on reply, stores the parsed items in mList and the server
 * total in count before posting a message code to handlerForRefresh. The handler feeds mList to
 * the adapter, ends the header and footer animations, and shows either the list or the empty-state
 * views. The page counter is shared across calls: load-more raises it first, and any failure
 * lowers it again.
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
import com.health.wxapp.online.adapter.HealthClassRcyAdapter;
import com.health.wxapp.online.bean.HealthClass;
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

public class HealthClassFragment extends BaseFragment {

    private HealthClassRcyAdapter adapter;

    private RecyclerView mRecyclerView;
    private SmartRefreshLayout swipeRefreshLayout;
    private ImageView iv_no_data;
    private TextView tv_no_data;

    /**
     * Codes posted to handlerForRefresh; refreshSuccess and loadMorSuccess differ only in how
     * mList reaches the adapter.
     */
    private static final int refreshSuccess = 1;
    private static final int loadMorSuccess = 2;
    private static final int Fail = 3;

    /**
     * Only the latest page from getData. The handler reads it after sendEmptyMessage, which comes
     * after the assignment.
     */
    private List<HealthClass> mList;

    private static final String ARG_PARAM1 = "type";
    private int mParam = -1;
    /**
     * page is the 1-based page last asked for, size is sent as pageSize, and count is the total
     * from the latest successful reply. While count is still 0, load-more is never requested.
     */
    private int page = 1,  size = 10, count;

    /**
     * param is saved in the arguments bundle under ARG_PARAM1 so onCreate can restore it into
     * mParam, including after the fragment is recreated.
     */
    public static HealthClassFragment newInstance(int param) {
        HealthClassFragment fragment = new HealthClassFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, param);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int bindLayout() {
        // Uses the doctor-list layout, so the views below are found by the same IDs as in that
        // screen.
        return R.layout.wxpersonal_fragment_doctor;
    }

    @Override
    public void initView(View view) {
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

        adapter = new HealthClassRcyAdapter(getContext());

        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void doBusiness(Context mContext) {
        //刷新事件
        swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                page = 1;
                // Pull-down resets paging to page 1 before fetching.
                getData(page, size, false);
            }
        });
        //加载更多事件
        swipeRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                // Compares the total with the items covered so far. With count 12 and size 10: on
                // page 1, 12 > 10, so page 2 is fetched; on page 2, 12 > 20 is false, so loading
                // stops and a no-more toast appears. The increment happens before getData and is
                // reverted there if the request fails.
                if (count > page * size) {
                    getData(++page, size, true);
                } else {
                    // Without a request to finish it, the footer would keep spinning, so it is
                    // closed here.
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
        // Resuming always reloads the first page and resets the counter, so extra pages from
        // load-more are replaced.
        page = 1;
        getData(1, size, false);
    }

    /**
     * The Handler binds to the looper of the thread creating the fragment; the request callback
     * only posts codes and lets this callback update the views.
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
                    swipeRefreshLayout.finishLoadMore();
                    break;
                case loadMorSuccess:
                    // Load-more pages go to addData, while refreshes use setData above.
                    adapter.addData(mList);
                    swipeRefreshLayout.finishRefresh();
                    swipeRefreshLayout.finishLoadMore();
                    break;
                case Fail:
                    // A failure leaves the adapter's items as they were and only stops the
                    // animations and shows a toast.
                    swipeRefreshLayout.finishRefresh();
                    swipeRefreshLayout.finishLoadMore();
                    ToastUtils.showShortToastSafe("获取数据失败");
                    break;
            }

            // Evaluated after every code, including Fail, so an empty adapter shows the no-data
            // image and text whatever the outcome.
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
     * Page and Size are sent as pageNo and pageSize. isLoadingMore decides which success code is
     * posted and whether page is decremented on failure. The body is wrapped with the findAtention
     * URI, encrypted by enData and posted with the stored token as the Authorization header.
     */
    private void getData(int Page, int Size, boolean isLoadingMore) {

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("pageNo", Page);//页码
        jsonObject.addProperty("pageSize", Size);//每页数量

        ComJsonBean comJsonBean = ComJsonBean.getInstance()
                .setBody(jsonObject)
                .setUri(NetConstants.findAtention);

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

                            // On code 1, the "object" field is decrypted and its count read. A
                            // reply without list becomes an empty page, so the handler still stops
                            // the animations.
                            if (errorCode == 1) {
                                JsonObject object = EncryptUtils.deObject(rootJson, "object");
                                // Overwritten on every successful reply, so the load-more check
                                // uses the latest total.
                                count = GsonUtils.getKeyValue(object, "count").getAsInt();
                                if (object.has("list")) {
                                    JsonArray array = GsonUtils.getKeyValue(object, "list").getAsJsonArray();
                                    mList = GsonUtils.JsonArrayToListBean(array, HealthClass.class);
                                } else {
                                    mList = new ArrayList<>();
                                }

                                if (!isLoadingMore)
                                    handlerForRefresh.sendEmptyMessage(refreshSuccess);
                                else
                                    handlerForRefresh.sendEmptyMessage(loadMorSuccess);
                            } else if (errorCode == 401) {
                                // A 401 code leads to re-login; no handler message is sent and
                                // page stays as it is.
                                AppUtils.reLogin();
                            } else {
                                // Any other code undoes the load-more increment, so the next pull
                                // retries the same page.
                                if (isLoadingMore)
                                    page--;
                                handlerForRefresh.sendEmptyMessage(Fail);
                            }
                        } catch (Exception e) {
                            // Exceptions while parsing, for example a missing code, count or
                            // object, are treated as a failed page.
                            e.printStackTrace();
                            if (isLoadingMore)
                                page--;
                            handlerForRefresh.sendEmptyMessage(Fail);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // Transport errors revert the load-more page in the same way before
                        // reporting failure.
                        if (isLoadingMore)
                            page--;
                        handlerForRefresh.sendEmptyMessage(Fail);
                    }

                });
    }

}
