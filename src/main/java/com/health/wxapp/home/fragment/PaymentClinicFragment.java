/*
 * Shows a patient's outpatient payment records in one of two modes set by the "type" argument.
 * Mode 0 lists unpaid items that can be checked and paid together; any other value lists a paged,
 * date-filtered history with pull-to-refresh and load-more. getData posts an encrypted request,
 * stores the parsed rows in mList and posts a message to handlerForRefresh, which updates the
 * adapter, ends the refresh animations and toggles the empty view. Checking rows fills checkIndex
 * and checkOrder, from which the total, ids and orderNums are rebuilt. The pay button turns
 * orderNums into an order through createOrder, whose result routes to the pay screen. setMemberId
 * must run after initView, because it uses the adapter.
 */
package com.health.wxapp.home.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.health.wxapp.home.R;
import com.health.wxapp.home.adapter.PaymentClinicRcyAdapter;
import com.health.wxapp.home.bean.PaymentClinic;
import com.health.zc.commonlibrary.arouter.ARouterUtils;
import com.health.zc.commonlibrary.base.BaseFragment;
import com.health.zc.commonlibrary.base.BaseStatusAty;
import com.health.zc.commonlibrary.config.ComJsonBean;
import com.health.zc.commonlibrary.config.PrefUtils;
import com.health.zc.commonlibrary.constants.NetConstants;
import com.health.zc.commonlibrary.utils.AppUtils;
import com.health.zc.commonlibrary.utils.Arith;
import com.health.zc.commonlibrary.utils.EncryptUtils;
import com.health.zc.commonlibrary.utils.FormatUtils;
import com.health.zc.commonlibrary.utils.GsonUtils;
import com.health.zc.commonlibrary.utils.JsonObjectBuilder;
import com.health.zc.commonlibrary.utils.LogUtils;
import com.health.zc.commonlibrary.utils.TimeUtils;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 门诊缴费
public class PaymentClinicFragment extends BaseFragment {

    private SmartRefreshLayout swipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private PaymentClinicRcyAdapter adapter;
    /**
     * Message codes for handlerForRefresh. Network callbacks post these instead of touching views,
     * and the handler then reads mList or orderNumber as the callback left them.
     */
    private static final int refreshSuccess = 1;
    private static final int loadMorSuccess = 2;
    private static final int Fail = 3;
    private static final int orderPay = 4;
    /**
     * Holds only the rows of the latest response. Refresh replaces the adapter data with it and
     * load-more appends it, so it never holds earlier pages.
     */
    private List<PaymentClinic> mList;
    /**
     * Handler(Callback) binds to the looper of the thread that builds the fragment, so the view
     * updates below run on that thread.
     */
    private Handler handlerForRefresh = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case refreshSuccess:
                    // A refresh drops every selection: the adapter check state, the select-all box
                    // and all four selection collections. The total therefore restarts at 0 and
                    // matches the new rows.
                    adapter.setCheck(-1);
                    adapter.setData(mList);
                    swipeRefreshLayout.finishRefresh();
                    swipeRefreshLayout.finishLoadMore();
                    cbx_all.setChecked(false);
                    totalPrice = 0;
                    ids.clear();
                    checkIndex.clear();
                    orderNums.clear();
                    checkOrder.clear();
                    tv_money.setText("0");
                    break;
                case loadMorSuccess:
                    // Load-more keeps the existing selection and total; only the adapter check
                    // marker is reset before the new page is appended.
                    adapter.setCheck(-1);
                    adapter.addData(mList);
                    swipeRefreshLayout.finishRefresh();
                    swipeRefreshLayout.finishLoadMore();
                    break;
                case Fail:
                    // Both animations are ended on failure too, so neither the header nor the
                    // footer is left spinning.
                    swipeRefreshLayout.finishRefresh();
                    swipeRefreshLayout.finishLoadMore();
                    ToastUtils.showShortToastSafe("获取数据失败");
                    break;
                case orderPay:
                    // Posted by createOrder once the server returns an order number, which travels
                    // to the pay screen under the key "code".
                    Bundle bundle = new Bundle();
                    bundle.putString("code", orderNumber);
                    ARouterUtils.navigation("/wxpersonal/PayActivity", bundle);
                    break;
            }
            // Runs after every message, including Fail and orderPay, so the empty picture shows
            // whenever the adapter holds no rows. The total bar is touched only in mode 0, because
            // the other modes keep it hidden from initView onward.
            if (adapter.getItemCount() == 0) {//如果没有数据的时候
                if (mParam == 0) {
                    ll_total.setVisibility(View.GONE);
                }
                iv_no_data.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
            } else {
                if (mParam == 0) {
                    ll_total.setVisibility(View.VISIBLE);
                }
                iv_no_data.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
            }
            return true;
        }
    });
    private ImageView iv_no_data;//暂无数据
    private static final String ARG_PARAM1 = "type";
    /**
     * Read from the "type" argument in onCreate. It stays -1 when no arguments were given, which
     * takes the paged-history path everywhere the code tests for 0.
     */
    private int mParam = -1;// 0 为待缴费列表，可勾选缴费
    /**
     * page is the last page requested, counting from 1, and size is the page length. count is an
     * estimate of the total rows, built in getData, which onLoadMore compares with page * size.
     */
    private int page = 1;
    private int size = 10;
    private int count;

    /**
     * Stores the mode in the arguments bundle so onCreate can read it back into mParam, also when
     * the system recreates the fragment.
     */
    public static PaymentClinicFragment newInstance(int param1) {
        PaymentClinicFragment fragment = new PaymentClinicFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    private LinearLayout ll_total;//合计多少钱以及按钮
    private CheckBox cbx_all;// 全选
    private TextView tv_money, tv_1, tv_2, tv_3;// 合计金额、日期筛选
    private LinearLayout ll_date;
    private Button btn_pay;
    /**
     * Keyed by the row id as a string, so checking the same row again overwrites its amount rather
     * than duplicating it. ids and orderNums below are rebuilt from these maps after each change,
     * and the pay button uses them.
     */
    private Map<String, Double> checkIndex = new HashMap<>();// 选中此条信息的金额和id
    private Map<String, String> checkOrder = new HashMap<>();// 处方号
    private double totalPrice = 0;
    private List<String> ids = new ArrayList<>();
    private List<String> orderNums = new ArrayList<>();
    /**
     * Start of the history date window, sent as "ksrq". Its initial offset is the same one the
     * tv_1 filter sets.
     */
    private String fromTime = TimeUtils.dateAfterNum(TimeUtils.getDataNow(), -6);

    @Override
    public int bindLayout() {
        return R.layout.wxhome_fragment_payment_clinic;
    }

    @Override
    public void initView(View view) {
        swipeRefreshLayout = $(view, R.id.swipe_refresh_layout);
        mRecyclerView = $(view, R.id.recyclerView);
        iv_no_data = $(view, R.id.iv_no_data);
        ll_total = $(view, R.id.ll_total);
        cbx_all = $(view, R.id.cbx_all);
        tv_money = $(view, R.id.tv_money);
        btn_pay = $(view, R.id.btn_pay);
        tv_1 = $(view, R.id.tv_1);
        tv_2 = $(view, R.id.tv_2);
        tv_3 = $(view, R.id.tv_3);
        ll_date = $(view, R.id.ll_date);

        tv_money.setText("0");

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        swipeRefreshLayout.setRefreshHeader(new MaterialHeader(getContext()).setShowBezierWave(false));
        swipeRefreshLayout.setRefreshFooter(new BallPulseFooter(getContext()).setAnimatingColor(getResources().getColor(R.color.main_blue)));
        // A first page shorter than the screen offers no load-more gesture at all.
        swipeRefreshLayout.setEnableLoadMoreWhenContentNotFull(false);
        adapter = new PaymentClinicRcyAdapter(getContext());
        mRecyclerView.setAdapter(adapter);
        // The adapter mode is set before any data arrives. Mode 0 also turns off both swipe
        // gestures and hides the date filters, so its list reloads only through onResume or
        // setMemberId.
        adapter.setType(mParam);
        if (mParam == 0) {
            ll_total.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setEnableRefresh(false);
            swipeRefreshLayout.setEnableLoadMore(false);
            ll_date.setVisibility(View.GONE);
        } else {
            ll_total.setVisibility(View.GONE);
            swipeRefreshLayout.setEnableRefresh(true);
            swipeRefreshLayout.setEnableLoadMore(true);
            ll_date.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void doBusiness(Context mContext) {

        swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Restarts at page 1 and passes isLoadingMore false, so the reply goes through
                // refreshSuccess and replaces the list.
                page = 1;
                getData(page, size, false);
            }
        });

        swipeRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // page is advanced before the request and stepped back in getData if the request
                // fails. Example: a full first page of 10 gives count 11, and 11 > 1 * 10, so page
                // 2 is requested. A second page of 4 rows gives count 14, and 14 > 2 * 10 is
                // false, so the next swipe only shows the no-more toast.
                if (count > page * size) {
                    getData(++page, size, true);
                } else {
                    refreshlayout.finishLoadMore();
                    Toast.makeText(getContext(), "暂无更多数据", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // 全选
        cbx_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            }
        });

        // This is handled on click, not on checked change, because checkItem calls setChecked on
        // this box. setChecked fires checked-change listeners but not click listeners, so tapping
        // a row never selects the whole list.
        cbx_all.setOnClickListener(v -> {
            if (cbx_all.isChecked()) {
                // 选中
                adapter.checkAll();
                // Every adapter row, across all loaded pages, goes into both maps, and rows
                // already checked are overwritten with the same values. The total is then summed
                // afresh from the maps, so no amount is counted twice.
                for (int i = 0; i < adapter.getData().size(); i++) {
                    checkIndex.put(adapter.getData().get(i).getTechnologyId() + "", adapter.getData().get(i).getAmt());
                    checkOrder.put(adapter.getData().get(i).getTechnologyId() + "", adapter.getData().get(i).getOrderNum());
                }
                totalPrice = 0;
                ids.clear();
                orderNums.clear();
                for (Map.Entry<String, Double> entry : checkIndex.entrySet()) {
                    totalPrice = Arith.add(totalPrice, entry.getValue());
                    ids.add(entry.getKey());
                }
                for (Map.Entry<String, String> entry : checkOrder.entrySet()) {
                    orderNums.add(entry.getValue());
                }
                tv_money.setText(FormatUtils.money_CN(totalPrice).replace("¥", ""));
            } else {
                // 取消
                adapter.unCheckAll();
                checkIndex.clear();
                checkOrder.clear();
                totalPrice = 0;
                ids.clear();
                orderNums.clear();
                tv_money.setText(FormatUtils.money_CN(totalPrice).replace("¥", ""));
            }
        });

        adapter.setOnClick(new PaymentClinicRcyAdapter.onClick() {
            @Override
            public void checkItem(String id, double amt, String orderNum) {
                checkIndex.clear();
                checkOrder.clear();
                if (checkIndex.containsKey(id)) {
                    checkIndex.remove(id);
                    checkOrder.remove(id);
                } else {
                    checkIndex.put(id, amt);
                    checkOrder.put(id, orderNum);
                }
                if (checkIndex.size() > 0 && checkIndex.size() == mList.size()) {
                    cbx_all.setChecked(true);
                } else {
                    cbx_all.setChecked(false);
                }
                // The total, ids and orderNums are recomputed from the maps rather than adjusted,
                // so they always agree with checkIndex and checkOrder. HashMap iteration order is
                // unspecified, so the order of ids and orderNums can differ from the list order.
                totalPrice = 0;
                ids.clear();
                orderNums.clear();
                for (Map.Entry<String, Double> entry : checkIndex.entrySet()) {
                    totalPrice = Arith.add(totalPrice, entry.getValue());
                    ids.add(entry.getKey());
                }
                for (Map.Entry<String, String> entry : checkOrder.entrySet()) {
                    orderNums.add(entry.getValue());
                }
                tv_money.setText(FormatUtils.money_CN(totalPrice).replace("¥", ""));
            }

            @Override
            public void RefundItem(Long id,String order) {
                //申请退费
                CommonDialog dialog = new CommonDialog(getContext(), "您是否申请退费？", "确认", "取消", 1);
                // The refund request is sent only from doConfirm, after the dialog closes;
                // cancelling sends nothing.
                dialog.setOnClickListener(new CommonDialog.ClickListenerInterface() {
                    @Override
                    public void doConfirm() {
                        dialog.cancel();
                        requestRefund(id,order);
                    }

                    @Override
                    public void doCancel() {
                        dialog.cancel();
                    }
                });
                dialog.show();
            }
        });

        btn_pay.setOnClickListener(v -> {
            // ids is filled only by the check handlers, so an empty list means nothing is selected
            // and no order request is made.
            if (ids.size() == 0) {
                ToastUtils.showShortToastSafe("请选择待缴费项目");
                return;
            }
            createOrder(ids);
        });

        tv_1.setOnClickListener(v -> {
            // isFastClick drops rapid repeat taps, so one filter choice does not fire several
            // requests. Each filter highlights its own label, resets fromTime from today with its
            // own offset, and reloads from page 1 as a refresh.
            if (AppUtils.isFastClick()) return;
            tv_1.setTextColor(getResources().getColor(R.color.green_26c));
            tv_2.setTextColor(getResources().getColor(R.color.font_333));
            tv_3.setTextColor(getResources().getColor(R.color.font_333));
            fromTime = TimeUtils.dateAfterNum(TimeUtils.getDataNow(), -6);
            page = 1;
            getData(page, size, false);
        });

        tv_2.setOnClickListener(v -> {
            // Same steps as tv_1, with a -30 offset.
            if (AppUtils.isFastClick()) return;
            tv_1.setTextColor(getResources().getColor(R.color.font_333));
            tv_2.setTextColor(getResources().getColor(R.color.green_26c));
            tv_3.setTextColor(getResources().getColor(R.color.font_333));
            fromTime = TimeUtils.dateAfterNum(TimeUtils.getDataNow(), -30);
            page = 1;
            getData(page, size, false);
        });

        tv_3.setOnClickListener(v -> {
            // Same steps as tv_1, with a -90 offset.
            if (AppUtils.isFastClick()) return;
            tv_1.setTextColor(getResources().getColor(R.color.font_333));
            tv_2.setTextColor(getResources().getColor(R.color.font_333));
            tv_3.setTextColor(getResources().getColor(R.color.green_26c));
            fromTime = TimeUtils.dateAfterNum(TimeUtils.getDataNow(), -90);
            page = 1;
            getData(page, size, false);
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // initView reads mParam to choose the visible controls and the adapter type, so it is
            // set here, before the view is built.
            mParam = getArguments().getInt(ARG_PARAM1);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only when no row is checked. Returning to the screen with a pending selection
        // therefore keeps the checked rows and total, which refreshSuccess would otherwise clear.
        if (checkIndex.size() == 0) {
            page = 1;
            getData(page, size, false);
        }
    }

    /**
     * Shows the loading dialog, which onFinish closes whether the call succeeds or fails. Results
     * reach the views only through handlerForRefresh messages.
     */
    private void getData(int Page, int Size, boolean isLoadingMore) {
        ((BaseStatusAty) getActivity()).showLoadingDialog();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("memberId", memberId);
        jsonObject.addProperty("hospitalId", PrefUtils.getInstance().getHospitalId());
        // Mode 0 sends no paging or date fields, and its reply is taken as the whole list. The
        // other modes ask for one page covering fromTime through today.
        if (mParam != 0) {
            jsonObject.addProperty("pageNo", Page);
            jsonObject.addProperty("pageSize", Size);
            jsonObject.addProperty("ksrq", fromTime);
            jsonObject.addProperty("jsrq", TimeUtils.getDataNow());
        }
        // The endpoint depends on the mode. The body is wrapped in ComJsonBean, encrypted by
        // EncryptUtils.enData and posted with the stored token as Authorization.
        ComJsonBean comJsonBean = ComJsonBean.getInstance()
                .setBody(jsonObject)
                .setUri(mParam == 0 ? NetConstants.findOfficePaymnt : NetConstants.findWxReipPage);
        PostRequest<String> stringPostRequest = OkGo.<String>post("https://api.clinic.example/api")
                .headers("Authorization", PrefUtils.getInstance().getToken())
                .upJson(EncryptUtils.enData(comJsonBean.toString()));
        stringPostRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JsonObject root = GsonUtils.getRootJsonObject(response.body());
                    int code = GsonUtils.getKeyValue(root, "code").getAsInt();
                    // Only code 1 counts as success. Code 401 sends the user to log in again and
                    // posts no message. Any other code, a parse error or a network error posts
                    // Fail.
                    if (code == 1) {
                        if (mParam == 0) {
                            JsonArray arr = EncryptUtils.deArray(root, "object");
                            mList = GsonUtils.JsonArrayToListBean(arr, PaymentClinic.class);
                        } else {
                            // A reply without "object" counts as an empty page rather than an
                            // error.
                            if (root.has("object")) {
                                JsonArray object = EncryptUtils.deArray(root, "object");
                                mList = GsonUtils.JsonArrayToListBean(object, PaymentClinic.class);
                            } else {
                                mList = new ArrayList<>();
                            }
                            // The paged reply gives no total, so a full page counts one row more
                            // than it holds, which lets the next load-more ask again.
                            count = (Page - 1) * Size + mList.size() + (mList.size() == Size ? 1 : 0);
                        }

                        if (!isLoadingMore) {
                            handlerForRefresh.sendEmptyMessage(refreshSuccess);
                        } else {
                            handlerForRefresh.sendEmptyMessage(loadMorSuccess);
                        }
                    } else if (code == 401) {
                        // 登录失效,重新登录
                        AppUtils.reLogin();
                    } else {
                        // A failed load-more undoes the page++ from onLoadMore, so the next swipe
                        // asks for the same page again.
                        if (isLoadingMore) {
                            page--;
                        }
                        handlerForRefresh.sendEmptyMessage(Fail);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (isLoadingMore) {
                        page--;
                    }
                    handlerForRefresh.sendEmptyMessage(Fail);
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (isLoadingMore) {
                    page--;
                }
                handlerForRefresh.sendEmptyMessage(Fail);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // The fragment may already be detached when the call ends, and then getActivity
                // returns null.
                if (getActivity() != null) {
                    ((BaseStatusAty) getActivity()).closeLoadingDialog();
                }
            }
        });
    }

    /**
     * Sends orderNums, the order numbers of the checked rows, as "cfxhs", together with reipsType
     * 0 and the current patient and hospital ids.
     */
    private void createOrder(List<String> ids) {
        ((BaseStatusAty) getHoldingActivity()).showLoadingDialog();
        JsonObjectBuilder builder = new JsonObjectBuilder();
        builder.append("cfxhs", GsonUtils.ListToJsonArray(orderNums));
        builder.append("reipsType", 0);
        builder.append("memberId", memberId);
        builder.append("hospitalId", PrefUtils.getInstance().getHospitalId());
        ComJsonBean comJsonBean = ComJsonBean.getInstance()
                .setBody(builder.get())
                .setUri(NetConstants.reipeCreateOrder);
        PostRequest<String> stringPostRequest = OkGo.<String>post("https://api.clinic.example/api")
                .headers("Authorization", PrefUtils.getInstance().getToken())
                .upJson(EncryptUtils.enData(comJsonBean.toString()));
        stringPostRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    LogUtils.printJson("-->", response.body(), "创建订单");
                    JsonObject root = GsonUtils.getRootJsonObject(response.body());
                    int code = GsonUtils.getKeyValue(root, "code").getAsInt();
                    String message = GsonUtils.getKeyValue(root, "message").getAsString();
                    if (code == 1) {
                        // The number is stored in the field before orderPay is posted, because the
                        // handler reads it from there. A success reply without "object" does
                        // nothing.
                        if (root.has("object")) {
                            JsonObject object = EncryptUtils.deObject(root, "object");
                            orderNumber = GsonUtils.getKeyValue(object, "orderNumber").getAsString();
                            handlerForRefresh.sendEmptyMessage(orderPay);
                        }
                    } else if (code == 2 || code == 3) {
                        ToastUtils.showShortToastSafe(message);
                    } else if (code == 401) {
                        // 登录失效,重新登录
                        AppUtils.reLogin();
                    } else {
                        ToastUtils.showShortToastSafe(message);
                    }
                } catch (Exception e) {
                    // Parse errors are only logged; onFinish still closes the loading dialog.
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
     * Set by createOrder and read by the orderPay handler and getOrderNumber. It is null until an
     * order succeeds.
     */
    private String orderNumber;
    /**
     * Patient id sent with every list and order request; it is 0 until setMemberId is called.
     */
    private long memberId;

    /**
     * 设置就诊人信息
     *
     * @param memberId 就诊人id
     * @param name     就诊人姓名
     */
    public void setMemberId(long memberId, String name) {
        // Must be called after initView, since it uses the adapter. It reloads from page 1 as a
        // refresh, which on success also clears any selection made for the previous patient.
        this.memberId = memberId;
        page = 1;
        adapter.setMemberId(memberId);
        adapter.setMemberName(name);
        getData(page, size, false);
    }

    /**
     * 申请退款
     * @param id    业务id
     * @param order 订单号
     * */
    private void requestRefund(long id,String order) {
        ((BaseStatusAty) getHoldingActivity()).showLoadingDialog();
        // Carries the row's business id and its order number. Only the server's message is shown
        // afterwards; the list is not reloaded.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("businessId", id);
        jsonObject.addProperty("orderNumber", order);
        ComJsonBean comJsonBean = ComJsonBean.getInstance().setUri(NetConstants.applyRefund).setBody(jsonObject);
        PostRequest<String> stringPostRequest = OkGo.<String>post("https://api.clinic.example/api")
                .headers("Authorization", PrefUtils.getInstance().getToken())
                .upJson(EncryptUtils.enData(comJsonBean.toString()));
        stringPostRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JsonObject root = GsonUtils.getRootJsonObject(response.body());
                    int code = GsonUtils.getKeyValue(root, "code").getAsInt();
                    String message = GsonUtils.getKeyValue(root, "message").getAsString();
                    if (code == 1) {
                        ToastUtils.showShortToastSafe(message);
                    } else if (code == 401) {
                        //用户失效
                        AppUtils.reLogin();
                    } else {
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

    //缴费下单成功后获取订单号
    public String getOrderNumber() {
        // Returns the last number set by createOrder, or null if no order has succeeded.
        return orderNumber;
    }
}
