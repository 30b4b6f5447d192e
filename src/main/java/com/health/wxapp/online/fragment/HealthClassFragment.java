/*
 * Pages through health class or lecture records from the server and shows them in a
 * pull-to-refresh list. getData builds a JSON query from the fragment arguments and posts it
 * encrypted with the saved token. On success it stores count and the page in mList, then messages
 * handlerForRefresh, which replaces or extends the adapter, stops both refresh animations and
 * toggles the empty image. page is shared by the listeners, onResume and the callback, which steps
 * it back when a load-more fails.
 */
package com.health.wxapp.online.fragment;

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
import com.google.gson.JsonObject;
import com.health.wxapp.online.R;
import com.health.wxapp.online.adapter.HealthClassRcyAdapter;
import com.health.wxapp.online.bean.HealthClass;
import com.health.zc.commonlibrary.base.BaseFragment;
import com.health.zc.commonlibrary.config.ComJsonBean;
import com.health.zc.commonlibrary.config.PrefUtils;
import com.health.zc.commonlibrary.constants.NetConstants;
import com.health.zc.commonlibrary.utils.AppUtils;
import com.health.zc.commonlibrary.utils.EncryptUtils;
import com.health.zc.commonlibrary.utils.GsonUtils;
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
    /**
     * 0 sends the oneArea filter; any other value is sent as serviceType.
     */
    private int mParam;
    /**
     * -1 leaves the ilive filter out of the query; without arguments both fields stay 0.
     */
    private int ilive;
    private static final String ARG_PARAM1 = "type";
    private static final String ARG_PARAM2 = "ilive";
    private RecyclerView mRecyclerView;
    private ImageView iv_no_data;
    private SmartRefreshLayout swipeRefreshLayout;
    private HealthClassRcyAdapter adapter;
    private int page = 1;
    private int size = 10;
    /**
     * Total record count reported by the server; the load-more listener compares it against pages
     * already fetched.
     */
    private int count;

    private static final int refreshSuccess = 1;
    private static final int loadMorSuccess = 2;
    private static final int Fail = 3;
    /**
     * Holds only the most recent page received, not the accumulated list; the message type decides
     * whether it replaces or extends the adapter.
     */
    private List<HealthClass> mList;
    /**
     * Created with the Callback-only constructor, so it runs on the Looper of the thread that
     * constructs the fragment; network callbacks post here instead of touching views directly.
     */
    private Handler handlerForRefresh = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case refreshSuccess:
                    //如果刷新成功
                    adapter.setData(mList);
                    swipeRefreshLayout.finishRefresh();
                    swipeRefreshLayout.finishLoadMore();
                    break;
                case loadMorSuccess:
                    //如果加载更多成功
                    adapter.addData(mList);
                    swipeRefreshLayout.finishRefresh();
                    swipeRefreshLayout.finishLoadMore();
                    break;
                case Fail:
                    swipeRefreshLayout.finishRefresh();
                    swipeRefreshLayout.finishLoadMore();
                    Toast.makeText(getContext(), "获取数据失败", Toast.LENGTH_SHORT).show();
                default:
                    break;
            }
            // Runs after every message, failure included. For example, a failed first load with an
            // empty adapter shows iv_no_data and hides the list.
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
     * Values go into the arguments Bundle so onCreate can read them, including when the system
     * recreates the fragment.
     */
    public static HealthClassFragment newInstance(int param1, int param2) {
        HealthClassFragment fragment = new HealthClassFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, param1);
        args.putInt(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam = getArguments().getInt(ARG_PARAM1);
            ilive = getArguments().getInt(ARG_PARAM2);
        }
    }

    @Override
    public int bindLayout() {
        return R.layout.wxonline_fragment_health_class;
    }

    @Override
    public void initView(View view) {
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        mRecyclerView = view.findViewById(R.id.recyclerView);
        iv_no_data = view.findViewById(R.id.iv_no_data);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        swipeRefreshLayout.setRefreshHeader(new MaterialHeader(getContext()).setShowBezierWave(false));
        swipeRefreshLayout.setRefreshFooter(new BallPulseFooter(getContext()).setAnimatingColor(getResources().getColor(R.color.green_26c)));
        // Load-more is disabled while the rows do not fill the screen.
        swipeRefreshLayout.setEnableLoadMoreWhenContentNotFull(false);
        adapter = new HealthClassRcyAdapter(getActivity());
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void doBusiness(Context mContext) {
        swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                //下拉刷新
                page=1;
                getData(page, size, false);
            }
        });
        swipeRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // With count 25 and size 10: page 1 gives 25 > 10, so page 2 loads; page 2 gives
                // 25 > 20, so page 3 loads; page 3 gives 25 > 30, which is false, so loading stops
                // with a toast.
                if (count > page * size) {
                    // Pre-increment: page is advanced before the request, and each failure path in
                    // the callback decrements it again.
                    getData(++page, size, true);
                } else {
                    refreshlayout.finishLoadMore();
                    Toast.makeText(getContext(), "暂无更多数据", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the fragment reloads from the first page and resets paging, so later
        // load-mores count from page 1.
        page=1;
        getData(page, size, false);
    }

    /**
     * Page and Size are the request values; isLoadingMore decides whether a good result replaces
     * or extends the list, and whether a failure steps page back.
     */
    private void getData(int Page, int Size, boolean isLoadingMore) {
        {
            JsonObject jsonObject = new JsonObject();
            if (mParam == 0) {
                jsonObject.addProperty("oneArea", 1);
            } else {
                jsonObject.addProperty("serviceType", mParam);
            }
            if (ilive != -1) {
                jsonObject.addProperty("ilive", ilive);
            }
            jsonObject.addProperty("pageNo", Page);
            jsonObject.addProperty("pageSize", Size);
            // The query goes into the shared ComJsonBean with the lecture-page URI; its string
            // form is encrypted before upload.
            ComJsonBean comJsonBean = ComJsonBean.getInstance().setBody(jsonObject)
                    .setUri(NetConstants.findLectureDemandPage);

            OkGo.<String>post("https://api.example/api")
                    .headers("Authorization", PrefUtils.getInstance().getToken())
                    .upJson(EncryptUtils.enData(comJsonBean.toString()))           //用okgo上传加密json
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            try {
                                JsonObject jsonObject = GsonUtils.getRootJsonObject(response.body());
                                int code = GsonUtils.getKeyValue(jsonObject, "code").getAsInt();
                                // Code 1 is success; 401 hands off to AppUtils.reLogin and sends
                                // no handler message, and any other code counts as failure.
                                if (code == 1) {//请求成功
                                    // The payload under "object" is decrypted before count and
                                    // list are read from it.
                                    jsonObject = EncryptUtils.deObject(jsonObject, "object");
                                    count = GsonUtils.getKeyValue(jsonObject, "count").getAsInt();
                                    // A missing "list" gives an empty page, so a refresh clears
                                    // the adapter.
                                    if (jsonObject.has("list")) {
                                        JsonArray jsonArray = GsonUtils.getKeyValue(jsonObject, "list").getAsJsonArray();
                                        mList = GsonUtils.JsonArrayToListBean(jsonArray, HealthClass.class);
                                    } else {
                                        mList = new ArrayList<>();
                                    }
                                    if(!isLoadingMore)
                                        handlerForRefresh.sendEmptyMessage(refreshSuccess);
                                    else
                                        handlerForRefresh.sendEmptyMessage(loadMorSuccess);
                                } else if (code == 401) {
                                    AppUtils.reLogin();
                                } else {
                                    // Undoes the pre-increment from the load-more listener, so the
                                    // same page is requested next time.
                                    if (isLoadingMore) page--;
                                    handlerForRefresh.sendEmptyMessage(Fail);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                if (isLoadingMore) page--;
                                handlerForRefresh.sendEmptyMessage(Fail);
                            }

                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            if (isLoadingMore) page--;
                            handlerForRefresh.sendEmptyMessage(Fail);
                        }
                    });
        }
    }
}
