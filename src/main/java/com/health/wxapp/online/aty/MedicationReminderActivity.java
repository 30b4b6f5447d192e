/*
 * Shows the user's medication reminders as a paged list that is reloaded from page 1 on every
 * onResume. Returning from the add screen therefore refreshes the list. Pull-to-refresh and
 * load-more use the same page/count rule through getData, and handlerForRefresh applies each
 * result on the UI side. Swipe-item callbacks from the adapter call delReminds or upDate. These
 * send their own encoded POSTs and, on success, reload by calling onResume directly. Responses are
 * applied in arrival order, with no check of which request is newest.
 */
package com.health.wxapp.online.aty;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.health.wxapp.online.R;
import com.health.wxapp.online.adapter.ReminderRcyAdapter;
import com.health.wxapp.online.bean.MedReminder;
import com.health.zc.commonlibrary.base.BaseStatusAty;
import com.health.zc.commonlibrary.config.ComJsonBean;
import com.health.zc.commonlibrary.config.PrefUtils;
import com.health.zc.commonlibrary.constants.NetConstants;
import com.health.zc.commonlibrary.utils.AppUtils;
import com.health.zc.commonlibrary.utils.EncryptUtils;
import com.health.zc.commonlibrary.utils.GsonUtils;
import com.health.zc.commonlibrary.utils.LogUtils;
import com.health.zc.commonlibrary.utils.ToastUtils;
import com.health.zc.commonlibrary.widget.SlideRecyclerView;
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

import java.util.List;

public class MedicationReminderActivity extends BaseStatusAty {
    private ImageView iv_back;
    private TextView tv_title;
    /**
     * Shown only while the adapter holds items; handlerForRefresh swaps it with iv_no_data.
     */
    private SlideRecyclerView mRecyclerView;//列表
    private SmartRefreshLayout swipeRefreshLayout; //刷新加载
    private Button btn_add;
    private ReminderRcyAdapter adapter;
    /**
     * Most recently parsed page of reminders, written by the network callback and read by
     * handlerForRefresh.
     */
    private List<MedReminder> evaluations;
    private static final int refreshSuccess = 1;
    private static final int loadMorSuccess = 2;
    private static final int Fail = 3;
    private int page=1;
    private int size=10;
    /**
     * Server-reported total number of reminders from the last successful page response.
     */
    private int count;
    private ImageView iv_no_data;
    @Override
    public boolean isSetStatusBar() {
        return true;
    }

    @Override
    public boolean fitSystem() {
        return false;
    }

    @Override
    public boolean darkTheme() {
        return true;
    }

    @Override
    protected int bindLayout() {
        return R.layout.wxonline_activity_medication_reminder;
    }

    @Override
    protected void initView() {
        iv_back=findViewById(R.id.iv_back);
        iv_back.setOnClickListener(v -> finish());
        tv_title=findViewById(R.id.tv_title);
        tv_title.setText("用药提醒");
        swipeRefreshLayout=findViewById(R.id.swipe_refresh_layout);
        mRecyclerView = findViewById(R.id.recyclerView);
        iv_no_data=findViewById(R.id.iv_no_data);
        btn_add=findViewById(R.id.btn_add);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        swipeRefreshLayout.setRefreshHeader(new MaterialHeader(this).setShowBezierWave(false));
        swipeRefreshLayout.setRefreshFooter(new BallPulseFooter(this).setAnimatingColor(getResources().getColor(R.color.green_26c)));
        swipeRefreshLayout.setEnableLoadMoreWhenContentNotFull(false);
        swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                page = 1;
                getData(page,size, false);
            }
        });
        swipeRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                // Example with count 12 and size 10: from page 1, 12 > 10 loads page 2; from page
                // 2, 12 > 20 fails and the toast shows.
                if (count > page * size)
                    getData(++page,size, true);
                else {
                    refreshlayout.finishLoadMore();
                    Toast.makeText(MedicationReminderActivity.this, "暂无更多数据", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void doBusiness(Bundle savedInstanceState) {
        adapter=new ReminderRcyAdapter(this);
        mRecyclerView.setAdapter(adapter);
        // After the add screen closes, onResume reloads page 1, so the new reminder appears
        // without a manual refresh.
        btn_add.setOnClickListener(v -> startActivity(new Intent(this,AddMedRemindAty.class)));
        // The adapter reports each deletion or switch change with the reminder's id; both end in a
        // reload on success.
        adapter.setOnItemClick(new ReminderRcyAdapter.OnItemClick() {
            @Override
            public void del(Long id) {
                delReminds(id);
            }

            @Override
            public void check(Long id,boolean isChecked) {
                upDate(id,isChecked);
            }
        });
    }

    /**
     * Besides the lifecycle, delReminds and upDate call this method to reload. Each call resets to
     * page 1 and replaces the whole list.
     */
    @Override
    protected void onResume() {
        super.onResume();
        page=1;
        getData(page,size,false);
    }

    /**
     * Only pageNo and pageSize are sent; the endpoint is findMRemindDtoByUid and takes no search
     * key.
     */
    private void getData(int Page, int Size,final boolean isLoadingMore) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("pageNo", Page);
        jsonObject.addProperty("pageSize", Size);
        ComJsonBean token = ComJsonBean.getInstance()
                .setUri(NetConstants.findMRemindDtoByUid)
                .setBody(jsonObject);
        PostRequest<String> req = (PostRequest<String>) OkGo.<String>post("https://hospital.example/api")
                .headers("Authorization",PrefUtils.getInstance().getToken())
                .upJson(EncryptUtils.enData(token.toString()));
        req.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    LogUtils.printJson("-->", response.body(), "search");
                    JsonObject rootJsonObject = GsonUtils.getRootJsonObject(response.body());
                    int code = GsonUtils.getKeyValue(rootJsonObject, "code").getAsInt();
                    if (code == 1) {
                        // The "count" field is required here; if it is missing, getAsInt throws
                        // and the catch reports a failure.
                        JsonObject object = EncryptUtils.deObject(rootJsonObject, "object");
                        count = GsonUtils.getKeyValue(object, "count").getAsInt();
                        JsonArray jsonArray = GsonUtils.getJsonArray(object, "list");
                        evaluations = GsonUtils.JsonArrayToListBean(jsonArray, MedReminder.class);
                        if (!isLoadingMore) {
                            handlerForRefresh.sendEmptyMessage(refreshSuccess);

                        } else {
                            handlerForRefresh.sendEmptyMessage(loadMorSuccess);
                        }
                    } else if (code == 401) {
                        AppUtils.reLogin();
                    }else {
                        // Restoring page keeps the next load-more asking for the same page that
                        // just failed.
                        if (isLoadingMore) --page;
                        handlerForRefresh.sendEmptyMessage(Fail);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    if (isLoadingMore) --page;
                    handlerForRefresh.sendEmptyMessage(Fail);
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // Transport failures also undo the load-more increment before the failure toast.
                if (isLoadingMore) --page;
                handlerForRefresh.sendEmptyMessage(Fail);
            }
        });
    }

    /**
     * refreshSuccess replaces the adapter data with evaluations, loadMorSuccess appends it, and
     * Fail only toasts. In every case both indicators are stopped and the empty-state views are
     * updated.
     */
    @SuppressLint("HandlerLeak")
    private Handler handlerForRefresh = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case refreshSuccess:
                    adapter.setData(evaluations);
                    swipeRefreshLayout.finishRefresh();
                    swipeRefreshLayout.finishLoadMore();
                    break;
                case loadMorSuccess:
                    adapter.addData(evaluations);
                    swipeRefreshLayout.finishRefresh();
                    swipeRefreshLayout.finishLoadMore();
                    break;
                case Fail:
                    swipeRefreshLayout.finishRefresh();
                    swipeRefreshLayout.finishLoadMore();
                    Toast.makeText(MedicationReminderActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                    break;

            }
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
     * The id is sent under the key "medicneId" as spelled. On code 1 the list is reloaded through
     * onResume, which also discards any pages loaded beyond the first.
     */
    private void delReminds(Long id) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("medicneId", id);
        ComJsonBean token = ComJsonBean.getInstance().setUri(NetConstants.delMedicineRemind).setBody(jsonObject);
        PostRequest<String> req = (PostRequest<String>) OkGo.<String>post("https://hospital.example/api")
                .headers("Authorization",PrefUtils.getInstance().getToken())
                .upJson(EncryptUtils.enData(token.toString()));
        req.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JsonObject rootJsonObject = GsonUtils.getRootJsonObject(response.body());
                    int code = GsonUtils.getKeyValue(rootJsonObject, "code").getAsInt();
                    if (code == 1) {
                        onResume();
                    } else if (code == 401) {
                        AppUtils.reLogin();
                    }else {
                        // Codes other than 1 and 401 show the server's message text. If reading it
                        // fails, the 删除失败 toast appears and the list is reloaded.
                        String message = GsonUtils.getKeyValue(rootJsonObject, "message").getAsString();
                        ToastUtils.showShortToastSafe(message);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    ToastUtils.showShortToastSafe("删除失败");
                    onResume();
                }
            }
        });
    }

    /**
     * Only the id is sent; isChecked affects nothing but which toast is shown after success.
     */
    private void upDate(Long id,boolean isChecked){
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("medicneId", id);
        ComJsonBean token = ComJsonBean.getInstance().setUri(NetConstants.updateStatus).setBody(jsonObject);
        PostRequest<String> req = (PostRequest<String>) OkGo.<String>post("https://hospital.example/api")
                .headers("Authorization",PrefUtils.getInstance().getToken())
                .upJson(EncryptUtils.enData(token.toString()));
        req.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JsonObject rootJsonObject = GsonUtils.getRootJsonObject(response.body());
                    int code = GsonUtils.getKeyValue(rootJsonObject, "code").getAsInt();
                    if (code == 1) {
                        if (isChecked){
                            ToastUtils.showShortToastSafe("提醒已开启");
                        }else {
                            ToastUtils.showShortToastSafe("提醒已关闭");
                        }
                        // The reload brings the list back in line with the server after the switch
                        // change.
                        onResume();
                    } else if (code == 401) {
                        AppUtils.reLogin();
                    }else {
                        String message = GsonUtils.getKeyValue(rootJsonObject, "message").getAsString();
                        ToastUtils.showShortToastSafe(message);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });
    }
}
