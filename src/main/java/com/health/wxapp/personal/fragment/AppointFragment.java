/*
 * Shows a paged list of appointment records from the backend, optionally filtered by a status
 * taken from the fragment argument, with pull-to-refresh, load-more, refund and cancel actions.
 * getData posts an encrypted paging request; its callback stores the server's total in count and
 * the parsed page in mList, then posts a message to handlerForRefresh, which replaces or appends
 * adapter data, stops both refresh indicators and toggles the empty view. The fields page, count
 * and mList are shared between the scroll listeners, the network callbacks and the handler. Refund
 * (after a confirmation dialog) and cancel requests reload from page 1 when they succeed.
 */
package com.health.wxapp.personal.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.health.wxapp.personal.R;
import com.health.wxapp.personal.adapter.AppointRcyAdapter;
import com.health.wxapp.personal.bean.Appointment;
import com.health.zc.commonlibrary.base.BaseFragment;
import com.health.zc.commonlibrary.base.BaseStatusAty;
import com.health.zc.commonlibrary.config.ComJsonBean;
import com.health.zc.commonlibrary.config.PrefUtils;
import com.health.zc.commonlibrary.constants.NetConstants;
import com.health.zc.commonlibrary.utils.AppUtils;
import com.health.zc.commonlibrary.utils.EncryptUtils;
import com.health.zc.commonlibrary.utils.GsonUtils;
import com.health.zc.commonlibrary.utils.ToastUtils;
import com.health.zc.commonlibrary.widget.CommonDialog;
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

/**
 * 预约记录
 **/
public class AppointFragment extends BaseFragment implements AppointRcyAdapter.OnInnerItemClickListener {

    /**
     * Bundle key under which newInstance stores the int that onCreate reads into mParam.
     */
    private static final String ARG_PARAM1 = "type";

    /**
     * Stays -1 when no arguments were set; getData adds a status filter only when this is neither
     * -1 nor 0, sending mParam - 1, so an argument of 2 becomes status 1.
     */
    private int mParam = -1;
    /**
     * 1-based page last requested; reset to 1 by refresh, resume, refund and cancel, raised before
     * a load-more request and lowered again if that request fails.
     */
    private int page = 1; //页码
    private int size = 10;//每条页面
    /**
     * Total record count from the last successful response; onLoadMore compares it with page *
     * size to decide whether another page exists.
     */
    private int count;

    private RecyclerView mRecyclerView;
    private SmartRefreshLayout swipeRefreshLayout;
    private TextView tv_no_data;
    private ImageView iv_no_data;
    private AppointRcyAdapter adapter;
    /**
     * Page parsed by the latest successful response; written in the network callback and read by
     * handlerForRefresh.
     */
    private List<Appointment> mList;

    /**
     * Message codes for handlerForRefresh: replace the list, append to it, or report failure.
     */
    private static final int refreshSuccess = 1;
    private static final int loadMorSuccess = 2;
    private static final int Fail = 3;

    public static AppointFragment newInstance(int param) {
        AppointFragment fragment = new AppointFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, param);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int bindLayout() {
        return R.layout.wxpersonal_fragment_appoint;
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
        swipeRefreshLayout.setRefreshFooter(new BallPulseFooter(getContext()).setAnimatingColor(getResources().getColor(R.color.green_26c)));
        // Keeps load-more from firing when the list does not fill the screen, so a short first
        // page does not immediately request page 2.
        swipeRefreshLayout.setEnableLoadMoreWhenContentNotFull(false);

        adapter = new AppointRcyAdapter(getContext());
        mRecyclerView.setAdapter(adapter);
        // Adapter row buttons call back into onItemClickTH and onItemClickCancel below.
        adapter.setOnItemClickListener(this);
    }

    @Override
    public void doBusiness(Context mContext) {
        swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A refresh restarts at page 1 and passes false, so the handler replaces the list
                // instead of appending.
                page = 1;
                getData(page, size, false);
            }
        });
        swipeRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Example with count 25 and size 10: on page 2, 25 > 20 so page 3 is requested; on
                // page 3, 25 > 30 is false, so the footer is closed and the no-more-data toast is
                // shown.
                if (count > page * size) {
                    page += 1;
                    getData(page, size, true);
                } else {
                    refreshlayout.finishLoadMore();
                    ToastUtils.showShortToastSafe("暂无更多数据");
                }
            }
        });
    }

    /**
     * Built with the looper of the thread that constructs the fragment, so list and view updates
     * from the network callback run on that thread.
     */
    private Handler handlerForRefresh = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case refreshSuccess:
                    adapter.setData(mList);
                    swipeRefreshLayout.finishRefresh();
                    // Both finish calls run in every branch, so whichever indicator started the
                    // request is stopped.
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
            // Empty state is decided from the adapter after the update, so a failed load-more with
            // rows already shown keeps the list visible.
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
        // Arguments are null when the fragment is created without newInstance, leaving mParam at
        // -1.
        if (getArguments() != null) {
            mParam = getArguments().getInt(ARG_PARAM1);
        }
    }


    //Fragment可见则调此方法
    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads from page 1, dropping any further pages loaded before; the host
        // activity must be a BaseStatusAty or the cast throws.
        page = 1;
        ((BaseStatusAty) getActivity()).showLoadingDialog();
        getData(page, size, false);
    }

    /**
     * Page and Size go into pageNo and pageSize; isLoadingMore selects append versus replace in
     * the handler and whether page is rolled back on failure.
     */
    private void getData(final int Page, final int Size, final boolean isLoadingMore) {
        JsonObject jsonObject = new JsonObject();
        if (mParam != -1 && mParam != 0) {
            jsonObject.addProperty("status", mParam - 1);
        }
        jsonObject.addProperty("pageNo", Page);
        jsonObject.addProperty("pageSize", Size);

        // The uri and body are wrapped in ComJsonBean, its string form is passed through
        // EncryptUtils.enData, and the result is posted as JSON with the stored token in the
        // Authorization header.
        ComJsonBean comJsonBean = ComJsonBean.getInstance().setUri(NetConstants.findPage).setBody(jsonObject);
        PostRequest<String> request = OkGo.<String>post("https://backend.example/api")
                .headers("Authorization", PrefUtils.getInstance().getToken())
                .upJson(EncryptUtils.enData(comJsonBean.toString()));
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JsonObject jo = GsonUtils.getRootJsonObject(response.body());
                    // Code 1 means success, 401 sends the user to log in again, and any other code
                    // is handled as a failure.
                    int code = GsonUtils.getKeyValue(jo, "code").getAsInt();
                    if (code == 1) {
                        // The payload under "object" is decoded with EncryptUtils.deObject before
                        // count and list are read.
                        JsonObject object = EncryptUtils.deObject(jo, "object");
                        count = GsonUtils.getKeyValue(object, "count").getAsInt();
                        // A missing list becomes an empty list so the handler still runs: a
                        // refresh then clears the adapter and a load-more appends nothing.
                        if (object.has("list")) {
                            JsonArray jsonArray = GsonUtils.getKeyValue(object, "list").getAsJsonArray();
                            mList = GsonUtils.JsonArrayToListBean(jsonArray, Appointment.class);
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
                        // No handler message is sent on this path; onFinish still closes the
                        // loading dialog.
                        AppUtils.reLogin();
                    }else {
                        if (isLoadingMore) {
                            // Undoes the increment made in onLoadMore so the next load-more asks
                            // for the same page again.
                            page -= 1;
                        }
                        handlerForRefresh.sendEmptyMessage(Fail);
                    }
                } catch (Exception e) {
                    // A missing key or wrongly typed value in the response lands here and is
                    // handled like a server failure.
                    e.printStackTrace();
                    if (isLoadingMore) {
                        page -= 1;
                    }
                    handlerForRefresh.sendEmptyMessage(Fail);
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (isLoadingMore) {
                    page -= 1;
                }
                handlerForRefresh.sendEmptyMessage(Fail);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish runs after either success or error; the fragment may already be
                // detached by then, so the activity is checked first.
                if (getActivity() != null) {
                    ((BaseStatusAty) getActivity()).closeLoadingDialog();
                }
            }
        });
    }

    /**
     * Posts the order number to the applyRefund uri; on success the list reloads from page 1 and
     * the server's message is shown.
     */
    private void refundOrder(String orderNumber) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("orderNumber", orderNumber);
        ComJsonBean comJsonBean = ComJsonBean.getInstance().setUri(NetConstants.applyRefund).setBody(jsonObject);
        PostRequest<String> request = OkGo.<String>post("https://backend.example/api")
                .headers("Authorization", PrefUtils.getInstance().getToken())
                .upJson(EncryptUtils.enData(comJsonBean.toString()));
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JsonObject jo = GsonUtils.getRootJsonObject(response.body());
                    int code = GsonUtils.getKeyValue(jo, "code").getAsInt();
                    // Read before checking code, so a response without "message" goes to the catch
                    // block even when code is 1.
                    String message = GsonUtils.getKeyValue(jo, "message").getAsString();
                    if (code == 1) {
                        page = 1;
                        getData(page, size, false);
                        ToastUtils.showShortToastSafe(message);
                    } else if(code==401){
                        AppUtils.reLogin();
                    } else {
                        ToastUtils.showShortToastSafe(message);
                    }
                } catch (Exception e) {
                    // On a parse error the list is still reloaded from page 1 so it reflects
                    // whatever the server now holds.
                    e.printStackTrace();
                    ToastUtils.showShortToastSafe("退号失败");
                    page = 1;
                    getData(page, size, false);
                }
            }

        });
    }

    /**
     * Sends the order id under "orderId"; success, 401 and failure are handled as in refundOrder.
     */
    private void Cancel(Long id) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("orderId", id);
        ComJsonBean comJsonBean = ComJsonBean.getInstance().setUri(NetConstants.applyRefund).setBody(jsonObject);
        PostRequest<String> request = OkGo.<String>post("https://backend.example/api")
                .headers("Authorization", PrefUtils.getInstance().getToken())
                .upJson(EncryptUtils.enData(comJsonBean.toString()));
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JsonObject jo = GsonUtils.getRootJsonObject(response.body());
                    int code = GsonUtils.getKeyValue(jo, "code").getAsInt();
                    String message = GsonUtils.getKeyValue(jo, "message").getAsString();
                    if (code == 1) {
                        page = 1;
                        getData(page, size, false);
                        ToastUtils.showShortToastSafe(message);
                    } else if(code==401){
                        AppUtils.reLogin();
                    } else {
                        ToastUtils.showShortToastSafe(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showShortToastSafe("取消失败");
                    page = 1;
                    getData(page, size, false);
                }
            }

        });
    }

    @Override
    public void onItemClickTH(final String orderNumber) {
        // Only doConfirm sends the refund request; both buttons close the dialog first.
        final CommonDialog dialog = new CommonDialog(getContext(), "您是否退号？", "确认", "取消", 1);
        dialog.setOnClickListener(new CommonDialog.ClickListenerInterface() {
            @Override
            public void doConfirm() {
                dialog.cancel();
                refundOrder(orderNumber);
            }

            @Override
            public void doCancel() {
                dialog.cancel();
            }
        });
        dialog.show();
    }

    @Override
    public void onItemClickCancel(Long id) {
        // The cancel request is sent straight away, with no confirmation dialog.
        Cancel(id);
    }

}
