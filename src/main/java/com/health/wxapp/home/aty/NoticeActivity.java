/*
 * Shows the current hospital's notices in pages of 10, with pull-to-refresh and load-more. getData
 * posts pageNo, pageSize and hospitalId to findNewsEntityPage, and the callback stores the total
 * count and the page's notices. It then messages the handler, which replaces the rows on refresh,
 * appends them on load-more, or shows a toast on failure. The handler also ends both refresh
 * animations and shows the empty image when the adapter has no rows.
 */
package com.health.wxapp.home.aty;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.health.wxapp.home.R;
import com.health.wxapp.home.adapter.NoticeRcyAdapter;
import com.health.wxapp.home.bean.Notice;
import com.health.zc.commonlibrary.base.BaseStatusAty;
import com.health.zc.commonlibrary.config.ComJsonBean;
import com.health.zc.commonlibrary.config.PrefUtils;
import com.health.zc.commonlibrary.constants.NetConstants;
import com.health.zc.commonlibrary.utils.AppUtils;
import com.health.zc.commonlibrary.utils.EncryptUtils;
import com.health.zc.commonlibrary.utils.GsonUtils;
import com.health.zc.commonlibrary.utils.LogUtils;
import com.health.zc.commonlibrary.utils.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;
import com.scwang.smartrefresh.header.MaterialHeader;

import java.util.ArrayList;
import java.util.List;

/**
 * 医院公告列表（当前医院），下拉刷新、上拉加载；点击一条打开公告详情
 */
public class NoticeActivity extends BaseStatusAty {

    private SmartRefreshLayout smartRefreshLayout;
    private RecyclerView mRecyclerView;
    private ImageView iv_no_data;
    private NoticeRcyAdapter adapter;
    /**
     * Holds only the latest page. Each successful response replaces this reference, and the
     * handler passes it to the adapter.
     */
    private List<Notice> notices = new ArrayList<>();
    /**
     * 1-based number of the last page requested.
     */
    private int page = 1;
    private int size = 10;
    /**
     * Total number of notices reported by the server. Load-more requests another page only while
     * this exceeds page * size.
     */
    private int count;
    private static final int refreshSuccess = 1, loadMorSuccess = 2, Fail = 3;
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case refreshSuccess:
                    adapter.setData(notices);
                    break;
                case loadMorSuccess:
                    adapter.addData(notices);
                    break;
                case Fail:
                    ToastUtils.showShortToast("获取数据失败");
                    break;
            }
            // Both are finished whatever the message, so neither animation keeps running after a
            // success or a failure.
            smartRefreshLayout.finishRefresh();
            smartRefreshLayout.finishLoadMore();
            // Runs after the adapter update, so the empty image matches the rows now shown.
            iv_no_data.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
            return true;
        }
    });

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
        return R.layout.wxhome_activity_notice;
    }

    @Override
    protected void initView() {
        ImageView iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(view -> finish());
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText("医院公告");
        iv_no_data = findViewById(R.id.iv_no_data);
        smartRefreshLayout = findViewById(R.id.smart_refresh_layout);
        mRecyclerView = findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        smartRefreshLayout.setRefreshHeader(new MaterialHeader(this).setShowBezierWave(false));
        smartRefreshLayout.setRefreshFooter(new BallPulseFooter(this).setAnimatingColor(getResources().getColor(R.color.main_blue)));
        // Turns load-more off while the list does not fill the screen.
        smartRefreshLayout.setEnableLoadMoreWhenContentNotFull(false);
    }

    @Override
    protected void doBusiness(Bundle savedInstanceState) {
        adapter = new NoticeRcyAdapter(this);
        mRecyclerView.setAdapter(adapter);
        // Refresh resets page to 1 before the request, so a later load-more continues from page 2.
        smartRefreshLayout.setOnRefreshListener(refreshLayout -> getData(page = 1, false));
        smartRefreshLayout.setOnLoadMoreListener(refreshLayout -> {
            // Example with count 25 and size 10: at page 1, 25 > 10, so page 2 is requested. At
            // page 2, 25 > 20, so page 3 is requested. At page 3, 25 > 30 is false, so the
            // no-more-data toast shows.
            if (count > page * size) {
                // The pre-increment makes page equal to the page being requested; it is
                // decremented again if that request fails.
                getData(++page, true);
            } else {
                refreshLayout.finishLoadMore();
                ToastUtils.showShortToast("暂无更多数据");
            }
        });
        getData(page, false);
    }

    /**
     * Page is the page to fetch. isLoadingMore decides whether a success appends or replaces the
     * rows, and whether page is rolled back on failure.
     */
    private void getData(int Page, boolean isLoadingMore) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("pageNo", Page);
        jsonObject.addProperty("pageSize", size);
        jsonObject.addProperty("hospitalId", PrefUtils.getInstance().getHospitalId());
        ComJsonBean comJsonBean = ComJsonBean.getInstance().setUri(NetConstants.findNewsEntityPage).setBody(jsonObject);
        OkGo.<String>post("https://service.example/api")
                .headers("Authorization", PrefUtils.getInstance().getToken())
                .upJson(EncryptUtils.enData(comJsonBean.toString()))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            LogUtils.printJson("-->", response.body(), "notice");
                            JsonObject rootJson = GsonUtils.getRootJsonObject(response.body());
                            int code = GsonUtils.getKeyValue(rootJson, "code").getAsInt();
                            if (code == 1) {
                                JsonObject object = EncryptUtils.deObject(rootJson, "object");
                                count = GsonUtils.getKeyValue(object, "count").getAsInt();
                                notices = GsonUtils.JsonArrayToListBean(GsonUtils.getJsonArray(object, "list"), Notice.class);
                                // Hands the UI update to the handler, which runs on the main
                                // thread.
                                handler.sendEmptyMessage(isLoadingMore ? loadMorSuccess : refreshSuccess);
                            } else if (code == 401) {
                                // Code 401 sends the user to log in again.
                                AppUtils.reLogin();
                            } else {
                                // Only a failed load-more rolls page back; a failed refresh leaves
                                // page at 1.
                                if (isLoadingMore) page--;
                                handler.sendEmptyMessage(Fail);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (isLoadingMore) page--;
                            handler.sendEmptyMessage(Fail);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        if (isLoadingMore) page--;
                        handler.sendEmptyMessage(Fail);
                    }
                });
    }
}
