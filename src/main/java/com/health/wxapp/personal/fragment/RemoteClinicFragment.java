/*
 * Shows a paged, pull-to-refresh list of RemoteClinic records inside a pager, optionally filtered
 * by a status (the "type" argument). getData posts a JSON query with the auth token to
 * findPageRemoteClinicList. Its callback stores the page in mList and the total in count, then
 * messages handlerForRefresh, which replaces or appends adapter data, ends the refresh and
 * load-more animations and toggles the empty-state image. Loads start from pull-to-refresh,
 * load-more, becoming visible, and resume, where isGetData gates the reload. page is shared by all
 * of these paths, and a failed load-more rolls it back.
 */
package com.health.wxapp.personal.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.health.wxapp.personal.R;
import com.health.wxapp.personal.adapter.RemoteClinicRcyAdapter;
import com.health.wxapp.personal.bean.RemoteClinic;
import com.health.zc.commonlibrary.arouter.ARouterUtils;
import com.health.zc.commonlibrary.base.ViewPagerFragment;
import com.health.zc.commonlibrary.config.PrefUtils;
import com.health.zc.commonlibrary.constants.NetConstants;
import com.health.zc.commonlibrary.utils.EncryptUtils;
import com.health.zc.commonlibrary.utils.GsonUtils;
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

public class RemoteClinicFragment extends ViewPagerFragment {
    /**
     * Message codes sent by the request callback; each one selects how handlerForRefresh applies
     * the result.
     */
    private static final int refreshSuccess = 1;
    private static final int loadMorSuccess = 2;
    private static final int Fail = 3;

    private RemoteClinicRcyAdapter adapter;
    private List<RemoteClinic> mList;
    /**
     * Consumes the result of getData on the handler's thread. mList must already hold the fetched
     * page when a success message arrives.
     */
    private Handler handlerForRefresh = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case refreshSuccess:
                    adapter.setData(mList);
                    swipeRefreshLayout.finishRefresh();//让加载框消失
                    swipeRefreshLayout.finishLoadMore();//加载结束
                    break;
                case loadMorSuccess:
                    adapter.addData(mList);
                    swipeRefreshLayout.finishRefresh();//让加载框消失
                    swipeRefreshLayout.finishLoadMore();//加载结束
                    break;
                case Fail:
                    swipeRefreshLayout.finishRefresh();//让加载框消失
                    swipeRefreshLayout.finishLoadMore();//加载结束
                    ToastUtils.showShortToastSafe("获取数据失败");
                    break;
            }
            // Here only the image marks the empty state. The list is hidden whenever the adapter
            // has no items, including after a failed load.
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
    private SmartRefreshLayout swipeRefreshLayout;
    private ImageView iv_no_data;

    /**
     * 1-based page index sent as pageNo. Full reloads reset it; only load-more increments it.
     */
    private int page = 1;
    private int size = 10;
    /**
     * Server total from the last successful response, used by the load-more check.
     */
    private int count;


    private static final String ARG_PARAM1 = "type";

    /**
     * -1 means no status filter: getData then leaves statusParam out, so the server returns all
     * statuses.
     */
    private int mParam = -1;

    public RemoteClinicFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @return A new instance of fragment RemoteClinicFragment.
     */
    public static RemoteClinicFragment newInstance(int param1) {
        // Passes the status through the arguments bundle; onCreate copies it into mParam.
        RemoteClinicFragment fragment = new RemoteClinicFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int bindLayout() {
        return R.layout.wxpersonal_fragment_inquiry;
    }

    @Override
    public void initView(View view) {
        swipeRefreshLayout = (SmartRefreshLayout) $(view, R.id.swipe_refresh_layout);
        mRecyclerView = (RecyclerView) $(view, R.id.recyclerView);
        iv_no_data = $(view, R.id.iv_no_data);
        //2、创建适配器，并且设置
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        //设置刷新控件
        swipeRefreshLayout.setRefreshHeader(new MaterialHeader(getContext()).setShowBezierWave(false));
        swipeRefreshLayout.setRefreshFooter(new BallPulseFooter(getContext()).setAnimatingColor(getResources().getColor(R.color.main_blue)));
        // Prevents load-more on a list shorter than the screen, so a short first page does not
        // trigger page 2.
        swipeRefreshLayout.setEnableLoadMoreWhenContentNotFull(false);

        adapter = new RemoteClinicRcyAdapter(getContext());
        mRecyclerView.setAdapter(adapter);

    }

    @Override
    public void doBusiness(Context mContext) {
        //刷新监听
        swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page = 1;
                getData(page, size, false);
            }
        });
        //加载更多监听
        swipeRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Loads another page only while count exceeds the records already requested.
                // Example with size 10: count 10 on page 1 gives 10 > 10, which is false, so the
                // "no more" toast shows; count 11 fetches page 2.
                if (count > page * size) {
                    page++;
                    getData(page, size, true);
                } else {
                    // No request runs on this path, so the footer animation is finished here
                    // rather than by the handler.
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

    /**
     * Reloads from page 1 each time it is called with isVisible true, discarding any appended
     * pages.
     */
    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        if (isVisible) {//可见就获取数据
            page = 1;
            getData(page, size, false);
        }
    }

    /**
     * True from a fetching onResume until the next onPause, so onResume does not fetch twice
     * without a pause in between. onFragmentVisibleChange neither reads nor sets it.
     */
    private boolean isGetData = false;

    @Override
    public void onResume() {
        super.onResume();
        if (!isGetData) {
            page = 1;
            getData(page, size, false);
            isGetData = true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isGetData = false;
    }

    /**
     * The page number and size are sent on every request, and the status only when set. The body
     * goes through EncryptUtils.enData and is posted straight to the endpoint without a
     * ComJsonBean wrapper.
     */
    private void getData(int Page, int Size, final boolean isLoadingMore) {
        JsonObject jsonObject = new JsonObject();
        if (mParam != -1) {
            jsonObject.addProperty("statusParam", mParam);//不传查所有
        }
        jsonObject.addProperty("pageNo", Page);
        jsonObject.addProperty("pageSize", Size);
        PostRequest<String> request = OkGo.<String>post(NetConstants.findPageRemoteClinicList)
                .headers("Authorization", PrefUtils.getInstance().getToken())
                .upJson(EncryptUtils.enData(jsonObject.toString()));
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JsonObject jsonObject = GsonUtils.getRootJsonObject(response.body());
                    int code = GsonUtils.getKeyValue(jsonObject, "code").getAsInt();
                    // A code of 1 carries the page under "object", decoded with
                    // EncryptUtils.deObject. A missing list becomes an empty page, which empties
                    // the adapter on refresh and appends nothing on load-more.
                    if (code == 1) {//成功
                        JsonObject object = EncryptUtils.deObject(jsonObject, "object");
                        // Refreshed on every successful response, so the load-more check tracks
                        // the latest total.
                        count = GsonUtils.getKeyValue(object, "count").getAsInt();
                        if (object.has("list")) {
                            JsonElement list = GsonUtils.getKeyValue(object, "list");
                            JsonArray arrayList = list.getAsJsonArray();
                            mList = GsonUtils.JsonArrayToListBean(arrayList, RemoteClinic.class);
                        } else {
                            mList = new ArrayList<>();
                        }
                        // isLoadingMore is captured from getData's arguments and decides whether
                        // the handler replaces or appends the data.
                        if (!isLoadingMore) {
                            handlerForRefresh.sendEmptyMessage(refreshSuccess);
                        } else {
                            handlerForRefresh.sendEmptyMessage(loadMorSuccess);
                        }
                    } else if (code == 401) {//登录过期
                        // A 401 code opens the login route through ARouterUtils instead of
                        // updating the list.
                        ARouterUtils.navigation("/login/LoginActivity");
                    } else {
                        // Reverses the increment made in onLoadMore, so retrying load-more asks
                        // for the same page.
                        if (isLoadingMore) page--;
                        handlerForRefresh.sendEmptyMessage(Fail);
                    }
                } catch (Exception e) {
                    // Parsing errors, such as a missing key or a non-array list, take the same
                    // rollback and failure path as a server error.
                    e.printStackTrace();
                    if (isLoadingMore) page--;
                    handlerForRefresh.sendEmptyMessage(Fail);
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // Network or HTTP failures roll back the load-more page and show the failure toast
                // through the handler.
                if (isLoadingMore) page--;
                handlerForRefresh.sendEmptyMessage(Fail);
            }
        });
    }

}
