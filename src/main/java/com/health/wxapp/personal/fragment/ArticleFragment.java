/*
 * Shows a paged list of health lecture articles from the backend with pull-to-refresh and
 * load-more. getData posts an encrypted paging request; its callback stores the server's total in
 * count and the parsed page in mList, then posts a message to handlerForRefresh, which replaces or
 * appends adapter data, stops both refresh indicators and toggles the empty view. The fields page,
 * count and mList are shared between the scroll listeners, the network callbacks and the handler,
 * and every resume reloads the first page.
 */
package com.health.wxapp.personal.fragment;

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
import com.health.wxapp.home.adapter.HealthLectureRcyAdapter;
import com.health.wxapp.home.bean.HealthLecture;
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
import com.lzy.okgo.request.PostRequest;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class ArticleFragment extends BaseFragment {

    /**
     * Bundle key under which newInstance stores the int that onCreate reads into mParam.
     */
    private static final String ARG_PARAM1 = "type";

    /**
     * Stays -1 when the fragment has no arguments.
     */
    private int mParam = -1;
    /**
     * 1-based page last requested; reset to 1 by refresh and resume, raised before a load-more
     * request and lowered again if that request fails.
     */
    private int page = 1; //页码
    private int size = 10;//每条页面
    private boolean isGetData = false; //是否加载过了
    /**
     * Total article count from the last successful response, compared with page * size in
     * onLoadMore.
     */
    private int count;

    private RecyclerView mRecyclerView;
    private SmartRefreshLayout swipeRefreshLayout;

    private TextView tv_no_data;
    private ImageView iv_no_data;

    private HealthLectureRcyAdapter adapter;
    /**
     * Page parsed by the latest successful response; written in the network callback and read by
     * handlerForRefresh.
     */
    private List<HealthLecture> mList;
    /**
     * Message codes for handlerForRefresh: replace the list, append to it, or report failure.
     */
    private static final int refreshSuccess = 1;
    private static final int loadMorSuccess = 2;
    private static final int Fail = 3;

    public static ArticleFragment newInstance(int param) {
        ArticleFragment fragment = new ArticleFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, param);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int bindLayout() {
        return R.layout.wxpersonal_fragment_article;
    }

    @Override
    public void initView(View view) {
        swipeRefreshLayout = $(view, R.id.swipe_refresh_layout);
        mRecyclerView = $(view, R.id.recyclerView);
        iv_no_data = $(view, R.id.iv_no_data);
        tv_no_data = $(view, R.id.tv_no_data);

        //重置列表
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        swipeRefreshLayout.setRefreshHeader(new MaterialHeader(getContext()).setShowBezierWave(false));
        swipeRefreshLayout.setRefreshFooter(new BallPulseFooter(getContext()).setAnimatingColor(getResources().getColor(R.color.main_blue)));
        // Keeps load-more from firing when the list does not fill the screen, so a short first
        // page does not trigger a second request.
        swipeRefreshLayout.setEnableLoadMoreWhenContentNotFull(false);

        adapter = new HealthLectureRcyAdapter(getContext());
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void doBusiness(Context mContext) {
        swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A refresh restarts at page 1 and passes false, so the handler replaces the list.
                page = 1;
                getData(page, size, false);
            }
        });
        swipeRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Example with count 10 and size 10: on page 1, 10 > 10 is false, so the footer is
                // closed and the toast is shown instead of requesting page 2.
                if (count > page * size) {
                    page += 1;
                    getData(page, size, true);
                } else {
                    refreshlayout.finishLoadMore();
                    Toast.makeText(getContext(), "暂无更多数据", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Built with the looper of the thread that constructs the fragment, so adapter and view
     * changes from the network callback run on that thread.
     */
    private Handler handlerForRefresh = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case refreshSuccess:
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
                    swipeRefreshLayout.finishRefresh();
                    swipeRefreshLayout.finishLoadMore();
                    ToastUtils.showShortToastSafe("获取数据失败");
                    break;
            }
            // Decided from the adapter after the update, so a failed load-more with rows already
            // shown keeps the list visible.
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


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam = getArguments().getInt(ARG_PARAM1);
        }
    }

    //Fragment可见则调此方法
    @Override
    public void onResume() {
        super.onResume();
        page = 1;
        // Reloads from page 1 on every resume, without a loading dialog.
        getData(1, size, false);
    }

    /**
     * Page and Size go into pageNo and pageSize; isLoadingMore selects append versus replace and
     * whether page is rolled back on failure.
     */
    private void getData(final int Page, final int Size, final boolean isLoadingMore) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("type", 1);
        jsonObject.addProperty("pageNo", Page);
        jsonObject.addProperty("pageSize", Size);

        // The body is wrapped in ComJsonBean, encrypted with EncryptUtils.enData and posted as
        // JSON with the stored token in the Authorization header.
        ComJsonBean comJsonBean = ComJsonBean.getInstance().setBody(jsonObject).setUri(NetConstants.findArticleByFollow);
        PostRequest<String> request = OkGo.<String>post("https://backend.example/api")
                .headers("Authorization", PrefUtils.getInstance().getToken())
                .upJson(EncryptUtils.enData(comJsonBean.toString()));

        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JsonObject jo = GsonUtils.getRootJsonObject(response.body());
                    int code = GsonUtils.getKeyValue(jo, "code").getAsInt();
                    if (code == 1) {
                        // Code 1 is success; the payload under "object" is decoded with
                        // EncryptUtils.deObject before count and list are read.
                        JsonObject object = EncryptUtils.deObject(jo, "object");
                        count = GsonUtils.getKeyValue(object, "count").getAsInt();

                        // A missing list becomes an empty list so the handler still runs and the
                        // empty view can appear.
                        if (object.has("list")) {
                            JsonArray jsonArray = GsonUtils.getKeyValue(object, "list").getAsJsonArray();
                            mList = GsonUtils.JsonArrayToListBean(jsonArray, HealthLecture.class);
                        } else {
                            //最后一页，数据刚好全部加载完
                            mList = new ArrayList<>();
                        }
                        if (!isLoadingMore) {
                            handlerForRefresh.sendEmptyMessage(refreshSuccess);
                        } else {
                            handlerForRefresh.sendEmptyMessage(loadMorSuccess);
                        }
                    } else if(code==401){
                        // No handler message is sent here, so control passes to AppUtils.reLogin
                        // only.
                        AppUtils.reLogin();
                    }
                    else {
                        if (isLoadingMore) {
                            // Undoes the increment made in onLoadMore so the next load-more
                            // retries the same page.
                            page -= 1;
                        }
                        handlerForRefresh.sendEmptyMessage(Fail);
                    }
                } catch (Exception e) {
                    // Missing keys or wrongly typed values land here and are handled like a server
                    // failure.
                    e.printStackTrace();
                    if (isLoadingMore) {
                        page -= 1;
                    }
                    handlerForRefresh.sendEmptyMessage(Fail);
                }
            }

            @Override
            public void onError(Response<String> response) {
                // Network or HTTP errors take the same rollback and failure path as a bad server
                // code.
                super.onError(response);
                if (isLoadingMore) {
                    page -= 1;
                }
                handlerForRefresh.sendEmptyMessage(Fail);
            }
        });
    }

}
