/*
 * Lists inspection appointments for one item type, passed to newInstance as a string, in a
 * pull-to-refresh list that pages 10 rows at a time from an encrypted JSON endpoint. getData sends
 * the page number, the page size and a nested params object with the item type. Its callback
 * stores the total count and the parsed page, then messages handlerForRefresh, which updates the
 * adapter and toggles the empty-state image. The page counter resets to 1 on resume and on
 * pull-to-refresh, increments only on load-more, and is rolled back when a load-more request
 * fails.
 */
package com.health.wxapp.personal.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.health.wxapp.personal.R;
import com.health.wxapp.personal.adapter.InspectAppointRcyAdapter;
import com.health.wxapp.personal.bean.InsAppoint;
import com.health.zc.commonlibrary.base.BaseFragment;
import com.health.zc.commonlibrary.config.ComJsonBean;
import com.health.zc.commonlibrary.config.PrefUtils;
import com.health.zc.commonlibrary.constants.NetConstants;
import com.health.zc.commonlibrary.utils.AppUtils;
import com.health.zc.commonlibrary.utils.EncryptUtils;
import com.health.zc.commonlibrary.utils.GsonUtils;
import com.health.zc.commonlibrary.utils.JsonObjectBuilder;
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

public class InspectionAppointmentFragment extends BaseFragment {
    /**
     * One of these codes is sent per outcome from getData's callback; the 401 branch sends none.
     */
    private static final int refreshSuccess = 1;
    private static final int loadMorSuccess = 2;
    private static final int Fail = 3;
    private static final String ARG_PARAM1 = "type";

    private SmartRefreshLayout swipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private InspectAppointRcyAdapter adapter;
    private List<InsAppoint> mList;
    private ImageView iv_no_data;

    /**
     * Holds the item type. It starts as "", is replaced from the arguments in onCreate, and is
     * sent as params.itemType.
     */
    private String mParam = "";

    /**
     * page is the last page requested (1-based), and count is the total reported by the latest
     * successful response; onLoadMore compares them.
     */
    private int page = 1;
    private int size = 10;
    private long memberId;
    private int count;


    /**
     * Runs on the looper of the thread that built the fragment. Each success case reads mList,
     * which the callback sets just before sending.
     */
    private Handler handlerForRefresh = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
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
                default:
                    break;
            }

            // This check follows every message, including Fail, so an empty adapter always shows
            // only the no-data image and hides the list.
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
     * The item type is kept in the arguments Bundle and read back in onCreate.
     */
    public static InspectionAppointmentFragment newInstance(String param) {
        InspectionAppointmentFragment fragment = new InspectionAppointmentFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int bindLayout() {
        return R.layout.wxpersonal_fragment_prescription;
    }

    @Override
    public void initView(View view) {
        swipeRefreshLayout = $(view, R.id.swipe_refresh_layout);
        mRecyclerView = $(view, R.id.recyclerView);
        iv_no_data = $(view, R.id.iv_no_data);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        swipeRefreshLayout.setRefreshHeader(new MaterialHeader(getContext()).setShowBezierWave(false));
        BallPulseFooter mRefreshFooter = new BallPulseFooter(getContext()).setAnimatingColor(getResources().getColor(R.color.main_blue));
        swipeRefreshLayout.setRefreshFooter(mRefreshFooter);
        // With this off, load-more cannot fire while the first page leaves free space below the
        // rows.
        swipeRefreshLayout.setEnableLoadMoreWhenContentNotFull(false);

        adapter = new InspectAppointRcyAdapter(getContext());
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void doBusiness(Context mContext) {
        swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // A refresh re-requests page 1 and replaces the adapter contents rather than
                // appending.
                page = 1;
                getData(page, size, false);
            }
        });

        swipeRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                // For example, count 12 with size 10 at page 1 gives 12 > 10, so page 2 loads. At
                // page 2, 12 > 20 is false, so the footer closes and a "no more data" toast is
                // shown.
                if (count > (page * size)) {
                    page += 1;
                    getData(page, size, true);
                } else {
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
            mParam = getArguments().getString(ARG_PARAM1);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming always reloads page 1, so rows from later pages are dropped.
        page = 1;
        getData(1, size, false);
    }

    /**
     * 获取数据
     */
    private void getData(int Page, int Size, boolean isLoadingMore) {
        JsonObjectBuilder builder = new JsonObjectBuilder();
        // itemType is nested inside a "params" object, while pageNo and pageSize sit at the top
        // level of the body.
        JsonObject jsonObject2 = new JsonObject();
        jsonObject2.addProperty("itemType", mParam);
        builder.append("pageNo", Page);
        builder.append("pageSize", Size);
        builder.append("params", jsonObject2);

        ComJsonBean comJsonBean = ComJsonBean.getInstance()
                .setBody(builder.get())
                .setUri(NetConstants.appointment);

        // The envelope holding the body and the appointment endpoint URI is encrypted before
        // posting, with the saved token as the Authorization header.
        OkGo.<String>post("https://service.example/api")
                .headers("Authorization", PrefUtils.getInstance().getToken())
                .upJson(EncryptUtils.enData(comJsonBean.toString()))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JsonObject jsonObject = GsonUtils.getRootJsonObject(response.body());
                            int code = GsonUtils.getKeyValue(jsonObject, "code").getAsInt();
                            // Code 1 marks success. "object" is decrypted first, then count is
                            // taken from it, for both refresh and load-more.
                            if (code == 1) {
                                JsonObject object = EncryptUtils.deObject(jsonObject, "object");
                                count = GsonUtils.getKeyValue(object, "count").getAsInt();
                                // When "list" is absent, an empty list is used, so a refresh
                                // empties the adapter.
                                if (object.has("list")) {
                                    JsonArray jsonElements = GsonUtils.getKeyValue(object, "list").getAsJsonArray();
                                    mList = GsonUtils.JsonArrayToListBean(jsonElements, InsAppoint.class);
                                } else {
                                    mList = new ArrayList<>();
                                }

                                if (!isLoadingMore) {
                                    handlerForRefresh.sendEmptyMessage(refreshSuccess);
                                } else {
                                    handlerForRefresh.sendEmptyMessage(loadMorSuccess);
                                }

                            } else if (code == 401) {
                                // A 401 only triggers re-login; no message is sent, so the refresh
                                // indicators are not finished here.
                                AppUtils.reLogin();
                            } else {
                                // Rolling page back undoes onLoadMore's increment, so a retry asks
                                // for the same page.
                                if (isLoadingMore) {
                                    page = page - 1;
                                }
                                handlerForRefresh.sendEmptyMessage(Fail);
                            }
                        } catch (Exception e) {
                            // Any exception while reading the response, such as a missing key,
                            // takes the failure path with the page rollback.
                            e.printStackTrace();
                            if (isLoadingMore) {
                                page = page - 1;
                            }
                            handlerForRefresh.sendEmptyMessage(Fail);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // Network or HTTP errors are handled the same way as a non-success code:
                        // page rollback and the Fail message.
                        super.onError(response);
                        if (isLoadingMore) {
                            page = page - 1;
                        }
                        handlerForRefresh.sendEmptyMessage(Fail);
                    }
                });
    }
}
