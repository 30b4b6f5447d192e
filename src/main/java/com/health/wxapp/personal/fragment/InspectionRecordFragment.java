/*
 * Shows one member's inspection appointments in a paged, pull-to-refresh list and lets the user
 * delete, cancel, refund or reschedule each one. Every request posts an encrypted ComJsonBean
 * carrying a URI and the stored token to one endpoint. Results come back in OkGo callbacks, which
 * fill fields and post a code to handlerForRefresh; the handler updates the adapter, refresh
 * layout and empty-state views. Rescheduling is a chain: a row's Change stores the appointment and
 * fetches open dates, the date popup's grid picks a day and fetches its time slots, and the slot
 * popup's tap posts the reschedule and reloads page 1.
 */
package com.health.wxapp.personal.fragment;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.health.wxapp.personal.R;
import com.health.wxapp.personal.adapter.DateDetailRcyAdapter;
import com.health.wxapp.personal.adapter.DateGvAdapter;
import com.health.wxapp.personal.adapter.InsRecordRcyAdapter;
import com.health.wxapp.personal.bean.InsAppoint;
import com.health.wxapp.personal.bean.InsDate;
import com.health.wxapp.personal.bean.InsDateDetail;
import com.health.zc.commonlibrary.base.BaseFragment;
import com.health.zc.commonlibrary.base.BaseStatusAty;
import com.health.zc.commonlibrary.config.ComJsonBean;
import com.health.zc.commonlibrary.config.PrefUtils;
import com.health.zc.commonlibrary.constants.NetConstants;
import com.health.zc.commonlibrary.utils.AppUtils;
import com.health.zc.commonlibrary.utils.EncryptUtils;
import com.health.zc.commonlibrary.utils.GsonUtils;
import com.health.zc.commonlibrary.utils.JsonObjectBuilder;
import com.health.zc.commonlibrary.utils.LogUtils;
import com.health.zc.commonlibrary.utils.ToastUtils;
import com.health.zc.commonlibrary.widget.CommonPopWindow;
import com.health.zc.commonlibrary.widget.RecycleViewForScroll;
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
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Fragment listing inspection appointment records.
 * Use the {@link #newInstance} factory method to
 * create an instance of this fragment.
 */
public class InspectionRecordFragment extends BaseFragment implements CommonPopWindow.ViewClickListener {

    /**
     * Single endpoint for every request in this class; which operation runs is chosen by the URI
     * set on ComJsonBean, not by this address.
     */
    private static final String Api = "https://api.example/api";

    /**
     * Message codes for handlerForRefresh: 1 and 2 apply list data, 3 reports a failed list load,
     * and 4 and 5 open the date and time-slot popups once their data has arrived.
     */
    private static final int refreshSuccess = 1;
    private static final int loadMorSuccess = 2;
    private static final int Fail = 3;
    private static final int DateSuccess = 4;
    private static final int DetailSuccess = 5;
    /**
     * The fragment argument holding the record type.
     */
    private static final String ARG_PARAM1 = "type";
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout swipeRefreshLayout;
    /**
     * Holds only the most recently fetched page, not the whole list; the adapter keeps the
     * accumulated rows, so refreshSuccess replaces them with this page and loadMorSuccess appends
     * it.
     */
    private List<InsAppoint> mList;
    private InsRecordRcyAdapter adapter;
    /**
     * Callbacks post a message code here rather than touching views directly, so adapter,
     * refresh-layout and popup work runs in handleMessage on the looper this Handler was created
     * on.
     */
    private Handler handlerForRefresh = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case refreshSuccess://刷新
                    adapter.setData(mList);
                    // Both finish calls run on every list outcome, because the same reply can end
                    // either a pull-down refresh or a load-more.
                    swipeRefreshLayout.finishRefresh();
                    swipeRefreshLayout.finishLoadMore();
                    break;
                case loadMorSuccess://加载更多
                    adapter.addData(mList);
                    swipeRefreshLayout.finishRefresh();
                    swipeRefreshLayout.finishLoadMore();
                    break;
                case Fail:
                    swipeRefreshLayout.finishRefresh();
                    swipeRefreshLayout.finishLoadMore();
                    ToastUtils.showShortToastSafe("获取数据失败");
                    break;
                case DateSuccess:
                    CommonPopWindow.newBuilder()
                            .setView(R.layout.date_popup)
                            .setAnimationStyle(R.style.popup_style)
                            .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                            .setViewOnClickListener(InspectionRecordFragment.this)
                            .setBackgroundDarkEnable(true)
                            .setBackgroundAlpha(0.7f)
                            .setBackgroundDrawable(new ColorDrawable(999999))
                            .build((getContext()))
                            .showAsBottom(getView());
                    break;
                case DetailSuccess:
                    // DetailSuccess is sent only after insDateDetail is filled; this popup reads
                    // its first one or two entries.
                    CommonPopWindow.newBuilder()
                            .setView(R.layout.date_detail_popup)
                            .setAnimationStyle(R.style.popup_style)
                            .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                            .setViewOnClickListener(InspectionRecordFragment.this)
                            .setBackgroundDarkEnable(true)
                            .setBackgroundAlpha(0.7f)
                            .setBackgroundDrawable(new ColorDrawable(999999))
                            .build((getContext()))
                            .showAsBottom(getView());
                    break;
            }
            // Runs after every message, including the popup ones, so the placeholder image and the
            // list swap visibility from the adapter's current item count.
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
     * Sent as params.memberId in every page request; it is 0 until setMemberId is called, and
     * onResume loads with whatever value it holds.
     */
    private long memberId;

    /**
     * Taken from the "type" argument in onCreate; without arguments it stays -1, so initView
     * passes type 0 to the adapter.
     */
    private int mParam = -1;

    /**
     * One-based page number; load-more advances it before requesting and getData steps it back
     * when that request fails.
     */
    private int page = 1;
    private int size = 10;
    /**
     * Total record count reported by the server on each page load; load-more compares it with page
     * * size to decide whether another page exists.
     */
    private int count;
    private ImageView iv_no_data;

    /**
     * Appointment whose Change button was pressed; both popups and the reschedule body read it, so
     * it must be set before getDate is called.
     */
    private InsAppoint insAppoint;
    /**
     * Open dates for insAppoint's item, filled by getDate; requestData reads it to mark days in
     * the month grid.
     */
    private List<InsDate> insDate;
    /**
     * Time-slot groups for the chosen date, filled by getDateDetail; the slot popup shows entry 0
     * and, when present, entry 1.
     */
    private List<InsDateDetail> insDateDetail;

    public InspectionRecordFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Record type.
     * @return A new instance of fragment InspectionRecordFragment.
     */
    public static InspectionRecordFragment newInstance(int param1) {
        // The record type travels as a fragment argument so it is read back in onCreate.
        InspectionRecordFragment fragment = new InspectionRecordFragment();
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
        // Binds the list views, sets up the refresh header and footer, and gives the adapter a
        // type derived from mParam; listeners are attached later in doBusiness.
        swipeRefreshLayout = $(view, R.id.swipe_refresh_layout);
        mRecyclerView = $(view, R.id.recyclerView);
        iv_no_data = $(view, R.id.iv_no_data);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        swipeRefreshLayout.setRefreshHeader(new MaterialHeader(getContext()).setShowBezierWave(false));
        swipeRefreshLayout.setRefreshFooter(new BallPulseFooter(getContext()).setAnimatingColor(getResources().getColor(R.color.main_blue)));
        // Load-more is not offered when the rows do not fill the screen, so a short first page
        // cannot trigger a second request.
        swipeRefreshLayout.setEnableLoadMoreWhenContentNotFull(false);
        adapter = new InsRecordRcyAdapter(getContext());
        mRecyclerView.setAdapter(adapter);
        adapter.setType(mParam + 1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the record type; when no arguments were set mParam keeps its -1 default.
        if (getArguments() != null) {
            mParam = getArguments().getInt(ARG_PARAM1);
        }
    }

    @Override
    public void doBusiness(Context mContext) {
        // Wires the refresh and load-more gestures to getData and routes the row buttons to the
        // request methods below.
        swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {  //下拉刷新
                // A pull-down restarts paging, so the reply replaces the rows instead of
                // appending.
                page = 1;
                getData(page, size, false);
            }
        });
        swipeRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {  //上拉加载
                // With count 25 and size 10: page 1 gives 25 > 10 and loads page 2, page 2 gives
                // 25 > 20 and loads page 3, then page 3 gives 25 > 30 false and shows the no-more
                // toast.
                if (count > page * size) {
                    page++;
                    getData(page, size, true);
                } else {
                    // No request is sent on this branch, so the footer is finished here or its
                    // animation would keep running.
                    refreshlayout.finishLoadMore();
                    Toast.makeText(getContext(), "暂无更多数据", Toast.LENGTH_SHORT).show();
                }
            }
        });

        adapter.setItemBtnClick(new InsRecordRcyAdapter.ItemBtnClick() {
            @Override
            public void Del(Long id) {
                del(id);
            }

            @Override
            public void Change(InsAppoint appoint) {
                // Stored before the date fetch because the date popup, the slot popup and change()
                // all read this field later.
                insAppoint = appoint;
                getDate(appoint.getItemId());
            }

            @Override
            public void Refund(Long orderId) {
                refund(orderId);
            }

            @Override
            public void Cancel(Long orderId) {
                cancel(orderId);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads page 1 each time the fragment resumes, so changes made elsewhere show without a
        // manual refresh.
        page = 1;
        getData(page, size, false);
    }

    @Override
    public void getChildView(PopupWindow mPopupWindow, View view, int mLayoutResId) {
        // Fills whichever popup layout it is given: the month grid for date_popup, the morning and
        // afternoon slot lists for date_detail_popup; layouts matching neither are left untouched.
        if (mLayoutResId == R.layout.date_popup) {
            ImageView iv_close = view.findViewById(R.id.iv_close);
            TextView textview = view.findViewById(R.id.textview);
            GridView gv_data = view.findViewById(R.id.gv_data);

            // The header and the grid both use the current month only; requestData builds the same
            // month, so dates in other months returned by the server never appear.
            final Calendar calendar = Calendar.getInstance();
            int currYear = calendar.get(Calendar.YEAR);
            int currMouth = calendar.get(Calendar.MONTH) + 1;
            textview.setText(currYear + "年" + currMouth + "月");
            DateGvAdapter adapter = new DateGvAdapter(getContext());
            gv_data.setAdapter(adapter);
            adapter.setData(requestData());
            gv_data.setOnItemClickListener((parent, itemView, position, rowId) -> {
                // Only days whose status is 1 respond to a tap; any other day is ignored and the
                // popup stays open.
                if (adapter.getItem(position).getStatus() == 1) {
                    // Requests the slots for this item and date; the slot popup opens later, when
                    // DetailSuccess arrives.
                    getDateDetail(insAppoint.getItemId(), adapter.getItem(position).getDate());
                    mPopupWindow.dismiss();
                }

            });
            iv_close.setOnClickListener(v -> mPopupWindow.dismiss());
        } else if (mLayoutResId == R.layout.date_detail_popup) {
            ImageView iv_close = view.findViewById(R.id.iv_close);
            TextView textview = view.findViewById(R.id.textview);
            TextView tv_am = view.findViewById(R.id.tv_am);
            TextView tv_pm = view.findViewById(R.id.tv_pm);
            RecycleViewForScroll rcy_am = view.findViewById(R.id.rcy_am);
            RecycleViewForScroll rcy_pm = view.findViewById(R.id.rcy_pm);

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

            LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(getContext());
            linearLayoutManager2.setOrientation(LinearLayoutManager.VERTICAL);
            rcy_am.setLayoutManager(linearLayoutManager);
            rcy_pm.setLayoutManager(linearLayoutManager2);
            DateDetailRcyAdapter adapter = new DateDetailRcyAdapter(getContext());
            DateDetailRcyAdapter adapter2 = new DateDetailRcyAdapter(getContext());
            rcy_am.setAdapter(adapter);
            rcy_pm.setAdapter(adapter2);
            // Index 0 feeds rcy_am and tv_am; index 1, when present, feeds rcy_pm and tv_pm.
            adapter.setData(insDateDetail.get(0).getDetails());
            // With a single detail entry adapter2 gets no data, and its list and label are hidden
            // further down.
            if (insDateDetail.size() > 1) adapter2.setData(insDateDetail.get(1).getDetails());
            adapter.setDate(insDateDetail.get(0).getDate());
            if (insDateDetail.size() > 1) adapter2.setDate(insDateDetail.get(1).getDate());
            adapter.setId(insAppoint.getItemId());
            adapter2.setId(insAppoint.getItemId());
            adapter.setType(1);
            adapter2.setType(1);
            // A slot tap builds the reschedule body from the slot's resource and times plus the
            // member of the stored appointment; the date comes from detail entry 0 for this list.
            adapter.setItemClick(new DateDetailRcyAdapter.ItemClick() {
                @Override
                public void Change(InsDateDetail.DetailsBean bean) {
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("date", insDateDetail.get(0).getDate());
                    jsonObject.addProperty("itemResourceId", bean.getItemResourceId());
                    jsonObject.addProperty("startTime", bean.getStartTime());
                    jsonObject.addProperty("endTime", bean.getEndTime());
                    jsonObject.addProperty("memberId", insAppoint.getMemberId());
                    // The reschedule is keyed by the appointment's id, while the date and slot
                    // lookups used its item id.
                    change(insAppoint.getId(), jsonObject);
                    mPopupWindow.dismiss();
                }
            });
            // Same body as the first list, but the date comes from detail entry 1.
            adapter2.setItemClick(new DateDetailRcyAdapter.ItemClick() {
                @Override
                public void Change(InsDateDetail.DetailsBean bean) {
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("date", insDateDetail.get(1).getDate());
                    jsonObject.addProperty("itemResourceId", bean.getItemResourceId());
                    jsonObject.addProperty("startTime", bean.getStartTime());
                    jsonObject.addProperty("endTime", bean.getEndTime());
                    jsonObject.addProperty("memberId", insAppoint.getMemberId());
                    change(insAppoint.getId(), jsonObject);
                    mPopupWindow.dismiss();
                }
            });
            iv_close.setOnClickListener(v -> mPopupWindow.dismiss());
            textview.setText("预约时段");
            // Each label joins date, week and apm with spaces, read from the same detail entry as
            // its list.
            tv_am.setText(insDateDetail.get(0).getDate() + " " + insDateDetail.get(0).getWeek() + " " + insDateDetail.get(0).getApm());
            if (insDateDetail.size() > 1) {
                tv_pm.setText(insDateDetail.get(1).getDate() + " " + insDateDetail.get(1).getWeek() + " " + insDateDetail.get(1).getApm());
            } else {
                // With only one detail entry the second label and list are hidden, so only entry 0
                // is shown.
                tv_pm.setVisibility(View.GONE);
                rcy_pm.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Requests one page of appointments for memberId; isLoadingMore picks between replacing and
     * appending the rows and tells the failure paths whether to step page back.
     */
    private void getData(int Page, int Size, boolean isLoadingMore) {
        JsonObjectBuilder builder = new JsonObjectBuilder();
        JsonObject jsonObject2 = new JsonObject();
        // The member filter goes inside a nested params object, alongside pageNo and pageSize at
        // the top level.
        jsonObject2.addProperty("memberId", memberId);
        builder.append("pageNo", Page);
        builder.append("pageSize", Size);
        builder.append("params", jsonObject2);
        ComJsonBean comJsonBean = ComJsonBean.getInstance()
                .setBody(builder.get())
                .setUri(NetConstants.appointPage);
        // Like every request here, the JSON is encrypted by EncryptUtils.enData before upload, and
        // the token is sent in the Authorization header.
        OkGo.<String>post(Api)
                .headers("Authorization", PrefUtils.getInstance().getToken())
                .upJson(EncryptUtils.enData(comJsonBean.toString()))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JsonObject root = GsonUtils.getRootJsonObject(response.body());
                            int code = GsonUtils.getKeyValue(root, "code").getAsInt();
                            // Code 1 is success, 401 triggers re-login, and any other code, or any
                            // exception while parsing, counts as failure.
                            if (code == 1) {
                                // The page payload is read through EncryptUtils.deObject, unlike
                                // the other replies here, which are read straight from root.
                                JsonObject object = EncryptUtils.deObject(root, "object");
                                // Saved before the list is parsed, so the next load-more check
                                // uses the latest total.
                                count = GsonUtils.getKeyValue(object, "count").getAsInt();
                                if (object.has("list")) {
                                    JsonArray arr = GsonUtils.getKeyValue(object, "list").getAsJsonArray();
                                    mList = GsonUtils.JsonArrayToListBean(arr, InsAppoint.class);

                                } else {
                                    // A reply without a list still posts success with an empty
                                    // page, so a refresh clears the rows and the empty-state image
                                    // shows.
                                    mList = new ArrayList<>();
                                }
                                if (!isLoadingMore) {
                                    handlerForRefresh.sendEmptyMessage(refreshSuccess);
                                } else {
                                    handlerForRefresh.sendEmptyMessage(loadMorSuccess);
                                }
                            } else if (code == 401) {
                                // Sends no handler message, so the refresh or load-more animation
                                // is not finished on this path.
                                AppUtils.reLogin();
                            } else {
                                // roll back the page advanced by load-more
                                if (isLoadingMore) {
                                    page--;
                                }
                                handlerForRefresh.sendEmptyMessage(Fail);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Steps back the page advanced by load-more, so the next attempt asks
                            // for the same page again.
                            if (isLoadingMore) {
                                page--;
                            }
                            handlerForRefresh.sendEmptyMessage(Fail);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // Network or HTTP errors take the same rollback and failure path as a bad
                        // reply.
                        if (isLoadingMore) {
                            page--;
                        }
                        handlerForRefresh.sendEmptyMessage(Fail);
                    }

                });
    }

    /**
     * Deletes one appointment, with the id appended to the URI and no body; on success it reloads
     * page 1 so the row disappears.
     */
    private void del(long id) {
        ((BaseStatusAty) getHoldingActivity()).showLoadingDialog();
        ComJsonBean comJsonBean = ComJsonBean.getInstance()
                .setUri(NetConstants.delAppointment + id);
        OkGo.<String>post(Api)
                .headers("Authorization", PrefUtils.getInstance().getToken())
                .upJson(EncryptUtils.enData(comJsonBean.toString()))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JsonObject root = GsonUtils.getRootJsonObject(response.body());
                            int code = GsonUtils.getKeyValue(root, "code").getAsInt();

                            // On code 1 the list restarts at page 1; on other codes except 401 the
                            // server's message is shown as the toast.
                            if (code == 1) {
                                ToastUtils.showShortToastSafe("删除成功");
                                page = 1;
                                getData(page, size, false);
                            } else if (code == 401) {
                                AppUtils.reLogin();
                            } else {
                                String message = GsonUtils.getKeyValue(root, "message").getAsString();
                                ToastUtils.showShortToastSafe(message);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.showShortToastSafe("删除失败");
                        }
                    }

                    @Override
                    public void onFinish() {
                        // onFinish closes the loading dialog opened above on success and on error
                        // alike.
                        super.onFinish();
                        ((BaseStatusAty) getHoldingActivity()).closeLoadingDialog();
                    }

                });
    }

    /**
     * Posts the reschedule body built by a slot tap, with the appointment id appended to the URI;
     * success reloads page 1 to show the new time.
     */
    private void change(long id, JsonObject jsonObject) {
        ((BaseStatusAty) getHoldingActivity()).showLoadingDialog();
        ComJsonBean comJsonBean = ComJsonBean.getInstance()
                .setUri(NetConstants.reschedule + id)
                .setBody(jsonObject);
        OkGo.<String>post(Api)
                .headers("Authorization", PrefUtils.getInstance().getToken())
                .upJson(EncryptUtils.enData(comJsonBean.toString()))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JsonObject root = GsonUtils.getRootJsonObject(response.body());
                            int code = GsonUtils.getKeyValue(root, "code").getAsInt();

                            if (code == 1) {
                                page = 1;
                                getData(page, size, false);
                            } else if (code == 401) {
                                AppUtils.reLogin();
                            } else {
                                String message = GsonUtils.getKeyValue(root, "message").getAsString();
                                ToastUtils.showShortToastSafe(message);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.showShortToastSafe("修改失败");
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        ((BaseStatusAty) getHoldingActivity()).closeLoadingDialog();
                    }

                });
    }

    /**
     * Applies for a refund of the order, sending the order id in the body; success shows a toast
     * and reloads page 1.
     */
    private void refund(long orderId) {
        ((BaseStatusAty) getHoldingActivity()).showLoadingDialog();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("orderId", orderId);
        ComJsonBean comJsonBean = ComJsonBean.getInstance()
                .setUri(NetConstants.orapplyRefund)
                .setBody(jsonObject);
        OkGo.<String>post(Api)
                .headers("Authorization", PrefUtils.getInstance().getToken())
                .upJson(EncryptUtils.enData(comJsonBean.toString()))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JsonObject root = GsonUtils.getRootJsonObject(response.body());
                            int code = GsonUtils.getKeyValue(root, "code").getAsInt();
                            if (code == 1) {
                                ToastUtils.showShortToastSafe("取消成功");
                                page = 1;
                                getData(page, size, false);
                            } else if (code == 401) {
                                AppUtils.reLogin();
                            } else {
                                String message = GsonUtils.getKeyValue(root, "message").getAsString();
                                ToastUtils.showShortToastSafe(message);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        ((BaseStatusAty) getHoldingActivity()).closeLoadingDialog();
                    }

                });
    }

    /**
     * Cancels the order, with the order id appended to the URI; jsonObject is built but never
     * attached, so the request has no body.
     */
    private void cancel(long orderId) {
        ((BaseStatusAty) getHoldingActivity()).showLoadingDialog();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("orderId", orderId);
        ComJsonBean comJsonBean = ComJsonBean.getInstance()
                .setUri(NetConstants.orderCancel + orderId);
        OkGo.<String>post(Api)
                .headers("Authorization", PrefUtils.getInstance().getToken())
                .upJson(EncryptUtils.enData(comJsonBean.toString()))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JsonObject root = GsonUtils.getRootJsonObject(response.body());
                            int code = GsonUtils.getKeyValue(root, "code").getAsInt();
                            if (code == 1) {
                                ToastUtils.showShortToastSafe("取消成功");
                                page = 1;
                                getData(page, size, false);
                            } else if (code == 401) {
                                AppUtils.reLogin();
                            } else {
                                String message = GsonUtils.getKeyValue(root, "message").getAsString();
                                ToastUtils.showShortToastSafe(message);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        ((BaseStatusAty) getHoldingActivity()).closeLoadingDialog();
                    }

                });
    }

    /**
     * Sets the member whose records are listed and reloads from page 1.
     */
    public void setMemberId(long memberId) {
        this.memberId = memberId;
        page = 1;
        getData(page, size, false);
    }

    /**
     * Fetches the open dates for one item; on success it stores them in insDate and posts
     * DateSuccess, which opens the month popup.
     */
    private void getDate(long id) {
        JsonObjectBuilder builder = new JsonObjectBuilder();
        // itemId is sent as a one-element JSON array holding the id as a string.
        builder.append("itemId", GsonUtils.ListToJsonArray(Arrays.asList(id + "")));
        ComJsonBean comJsonBean = ComJsonBean.getInstance()
                .setUri(NetConstants.appointDate)
                .setParams(builder.get());
        OkGo.<String>post(Api)
                .headers("Authorization", PrefUtils.getInstance().getToken())
                .upJson(EncryptUtils.enData(comJsonBean.toString()))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            LogUtils.printJson("-->", response.body(), "appointDate");
                            JsonObject root = GsonUtils.getRootJsonObject(response.body());
                            int code = GsonUtils.getKeyValue(root, "code").getAsInt();
                            if (code == 1) {
                                // The reply's object field is converted into a list of InsDate
                                // before the popup is asked for, so requestData sees the fresh
                                // data.
                                insDate = GsonUtils.toList(root, "object", InsDate.class);
                                handlerForRefresh.sendEmptyMessage(DateSuccess);
                            } else if (code == 401) {
                                AppUtils.reLogin();
                            } else {
                                String message = GsonUtils.getKeyValue(root, "message").getAsString();
                                ToastUtils.showShortToastSafe(message);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Fetches the time slots for one item on one date, both sent as one-element string arrays; on
     * success it stores them and posts DetailSuccess.
     */
    private void getDateDetail(long id, String date) {
        JsonObjectBuilder builder = new JsonObjectBuilder();
        builder.append("itemId", GsonUtils.ListToJsonArray(Arrays.asList(id + "")));
        builder.append("date", GsonUtils.ListToJsonArray(Arrays.asList(date)));
        ComJsonBean comJsonBean = ComJsonBean.getInstance()
                .setUri(NetConstants.appointDateDetails)
                .setParams(builder.get());
        OkGo.<String>post(Api)
                .headers("Authorization", PrefUtils.getInstance().getToken())
                .upJson(EncryptUtils.enData(comJsonBean.toString()))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            LogUtils.printJson("-->", response.body(), "appointDateDetail");
                            JsonObject root = GsonUtils.getRootJsonObject(response.body());
                            int code = GsonUtils.getKeyValue(root, "code").getAsInt();
                            if (code == 1) {
                                // Stored before the popup message is sent, because the slot popup
                                // reads entries 0 and 1 from this list.
                                insDateDetail = GsonUtils.toList(root, "object", InsDateDetail.class);
                                handlerForRefresh.sendEmptyMessage(DetailSuccess);
                            } else if (code == 401) {
                                AppUtils.reLogin();
                            } else {
                                String message = GsonUtils.getKeyValue(root, "message").getAsString();
                                ToastUtils.showShortToastSafe(message);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    /**
     * Builds the current month's grid cells: InsDate(0) blanks to push day 1 under its weekday
     * column, then one cell per day, copying status, date and week fields from the matching
     * insDate entry; insDate must already be loaded.
     */
    public ArrayList<InsDate> requestData() {

        ArrayList<InsDate> datas = new ArrayList<>();
        final Calendar calendar = Calendar.getInstance();
        int currYear = calendar.get(Calendar.YEAR);
        int currMouth = calendar.get(Calendar.MONTH) + 1;
        int currDay = calendar.get(Calendar.DAY_OF_MONTH);
        // Day 0 makes Calendar resolve to the last day of the previous month, whose weekday fixes
        // how many blanks come before day 1.
        calendar.set(currYear, currMouth - 1, 0);          //把日期设置为上月最后一天
        int leadingBlanks = calendar.get(Calendar.DAY_OF_WEEK);    //DAY_OF_WEEK返回1表示周日
        // DAY_OF_WEEK runs 1 for Sunday to 7 for Saturday. If last month ended on Wednesday (4),
        // this month starts on Thursday and gets 4 blanks; if it ended on Saturday (7), this month
        // starts on Sunday and needs none, so the count is set to 0.
        if (leadingBlanks > 6) {
            leadingBlanks = 0;
        }
        for (int i = 0; i < leadingBlanks; i++) {
            datas.add(new InsDate(0));
        }
        // Cells are numbered 1 to the month's last day; a day with no matching entry keeps
        // InsDate's defaults, and only status 1 responds to taps.
        for (int i = 0; i < getMonthLastDay(currYear, currMouth); i++) {
            InsDate data = new InsDate(i + 1);
            for (int j = 0; j < insDate.size(); j++) {
                // Matching uses month and day only, so the first entry with the current month
                // number and that day fills the cell.
                if (insDate.get(j).getMonth() == currMouth && insDate.get(j).getDay() == (i + 1)) {
                    data.setStatus(insDate.get(j).getStatus());
                    data.setDate(insDate.get(j).getDate());
                    data.setWeek(insDate.get(j).getWeek());
                    data.setWeekStr(insDate.get(j).getWeekStr());
                    data.setMonth(insDate.get(j).getMonth());
                    break;

                }
            }
            datas.add(data);
        }
        return datas;
    }

    /**
     * Returns the number of days in the given month (1 to 12), by moving to its first day and
     * rolling one day back.
     */
    private int getMonthLastDay(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // roll changes only the day field and wraps inside the month, so day 1 rolled by -1
        // becomes the last day; for a 30-day month it yields 30.
        calendar.roll(Calendar.DAY_OF_MONTH, -1);
        int maxDate = calendar.get(Calendar.DAY_OF_MONTH);
        return maxDate;
    }
}
