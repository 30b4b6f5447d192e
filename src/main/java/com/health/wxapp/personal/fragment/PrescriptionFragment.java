/*
 * Shows a paged, pull-to-refresh list of Prescription records for one status code (the "type"
 * argument) and one member. Each fetch goes through getData, which posts a paged JSON query with
 * the auth token. Its network callback stores the decoded page in mList and the server total in
 * count, then posts a message to handlerForRefresh. The handler replaces or appends the adapter
 * data, ends both the refresh and load-more animations, and switches between the list and the
 * empty-state views. page is shared by the listeners, the lifecycle callbacks and the response
 * callback, so a failed load-more rolls it back.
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
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.health.wxapp.personal.R;
import com.health.wxapp.personal.adapter.PrescriptionRcyAdapter;
import com.health.wxapp.personal.bean.Prescription;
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

public class PrescriptionFragment extends BaseFragment {
    /**
     * Message codes sent from the request callback to handlerForRefresh; each one picks how the
     * fetched page is applied to the adapter.
     */
    private static final int refreshSuccess = 1;
    private static final int loadMorSuccess = 2;
    private static final int Fail = 3;

    private PrescriptionRcyAdapter adapter;
    private List<Prescription> mList;
    /**
     * Reads mList, so the request callback must assign it before sending refreshSuccess or
     * loadMorSuccess. Every branch ends both refresh and load-more, so whichever gesture started
     * the request stops animating.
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
            // Runs after every message, failures included, so an empty adapter after a failed
            // first load still shows the no-data image and text.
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

    private RecyclerView mRecyclerView;
    private SmartRefreshLayout swipeRefreshLayout;
    private ImageView iv_no_data;
    private TextView tv_no_data;

    /**
     * 1-based page index sent as pageNo. Every full reload resets it to 1; only load-more advances
     * it.
     */
    private int page = 1;
    private int size = 10;
    /**
     * Total record count from the last successful response; load-more compares it against page *
     * size.
     */
    private int count;
    /**
     * Sent as memberId in every request; stays null until setMemberId is called.
     */
    private Long memberId;

    private static final String ARG_PARAM1 = "type";

    /**
     * Sent as statusCode on every request, even when it is still -1 because no argument was
     * supplied.
     */
    private int mParam = -1;

    public PrescriptionFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @return A new instance of fragment PrescriptionFragment.
     */
    public static PrescriptionFragment newInstance(int param1) {
        // Keeps the status in the arguments bundle so onCreate can read it back, including when
        // the framework recreates the fragment through the empty constructor.
        PrescriptionFragment fragment = new PrescriptionFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int bindLayout() {
        return R.layout.wxpersonal_fragment_prescription;
    }

    @Override
    public void initView(View view) {
        swipeRefreshLayout = (SmartRefreshLayout) $(view, R.id.swipe_refresh_layout);
        mRecyclerView = (RecyclerView) $(view, R.id.recyclerView);
        iv_no_data = $(view, R.id.iv_no_data);
        tv_no_data = $(view, R.id.tv_no_data);
        //2、创建适配器，并且设置
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        //设置刷新控件
        swipeRefreshLayout.setRefreshHeader(new MaterialHeader(getContext()).setShowBezierWave(false));
        swipeRefreshLayout.setRefreshFooter(new BallPulseFooter(getContext()).setAnimatingColor(getResources().getColor(R.color.main_blue)));
        // Stops load-more from firing while the list does not fill the screen, so a short first
        // page does not immediately request page 2.
        swipeRefreshLayout.setEnableLoadMoreWhenContentNotFull(false);

        adapter = new PrescriptionRcyAdapter(getContext());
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
                // Fetches another page only while the server reports more records than the pages
                // already loaded. Example with count 25 and size 10: page 1 goes to 2 (25 > 10),
                // page 2 goes to 3 (25 > 20), and page 3 stops (25 > 30 is false).
                if (count > page * size) {
                    page++;
                    getData(page, size, true);
                } else {
                    // No request is sent on this path and the handler will not run, so the footer
                    // has to be finished here.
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
        //每次获取数据
        page = 1;
        getData(page, size, false);
    }

    /**
     * The parameters supply only the page number and size; the status and member come from fields.
     * isLoadingMore is final because the callback captures it.
     */
    private void getData(int Page, int Size, final boolean isLoadingMore) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("statusCode", mParam);
        jsonObject.addProperty("memberId", memberId);
        jsonObject.addProperty("pageNo", Page);
        jsonObject.addProperty("pageSize", Size);
        // Wraps the query body together with the findOrderExamineList path. The whole bean, passed
        // through EncryptUtils.enData, is what gets posted.
        ComJsonBean comJsonBean = ComJsonBean.getInstance()
                .setBody(jsonObject)
                .setUri(NetConstants.findOrderExamineList);
        PostRequest<String> request = OkGo.<String>post("https://service.example/api")
                .headers("Authorization", PrefUtils.getInstance().getToken())
                .upJson(EncryptUtils.enData(comJsonBean.toString()));
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JsonObject jsonObject = GsonUtils.getRootJsonObject(response.body());
                    int code = GsonUtils.getKeyValue(jsonObject, "code").getAsInt();
                    // A code of 1 carries the page under "object", which is decoded with
                    // EncryptUtils.deObject before count and list are read. A missing list counts
                    // as an empty page, not an error.
                    if (code == 1) {//成功
                        JsonObject object = EncryptUtils.deObject(jsonObject, "object");
                        // Updated on every successful page, load-more included, so the next
                        // load-more check uses the latest total.
                        count = GsonUtils.getKeyValue(object, "count").getAsInt();
                        if (object.has("list")) {
                            JsonElement list = GsonUtils.getKeyValue(object, "list");
                            JsonArray arrayList = list.getAsJsonArray();
                            mList = GsonUtils.JsonArrayToListBean(arrayList, Prescription.class);
                        } else {
                            mList = new ArrayList<>();
                        }
                        // The same callback serves both kinds of request; isLoadingMore decides
                        // whether the handler replaces or appends.
                        if (!isLoadingMore) {
                            handlerForRefresh.sendEmptyMessage(refreshSuccess);
                        } else {
                            handlerForRefresh.sendEmptyMessage(loadMorSuccess);
                        }
                    } else if (code == 401) {//登录过期
                        // A 401 code hands off to AppUtils.reLogin instead of updating the list.
                        AppUtils.reLogin();
                    } else {
                        // Undoes the increment made in onLoadMore, so the next load-more asks for
                        // the same page again. Full reloads set page to 1 anyway.
                        if (isLoadingMore) page--;
                        handlerForRefresh.sendEmptyMessage(Fail);
                    }
                } catch (Exception e) {
                    // Any parse failure, such as a missing "code" or "count" key, is handled the
                    // same way as a server error code.
                    e.printStackTrace();
                    if (isLoadingMore) page--;
                    handlerForRefresh.sendEmptyMessage(Fail);
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // Network or HTTP failures get the same rollback and failure message.
                if (isLoadingMore) page--;
                handlerForRefresh.sendEmptyMessage(Fail);
            }
        });
    }

    /**
     * Changing the member discards the loaded pages and reloads from page 1 for the new member.
     */
    public void setMemberId(Long memberId) {
        this.memberId = memberId;
        page = 1;
        getData(page, size, false);
    }
}
