/*
 * Shows the user's message notices in a pull-to-refresh list that loads more items page by page
 * from the server and lets single items be deleted. getData posts an encrypted page request; its
 * callbacks do not touch the list themselves but store the results in count and msgs and post a
 * code to handlerForRefresh, which replaces or appends adapter data, stops the refresh indicators
 * and switches between the list and the empty image. The page counter is shared by the refresh and
 * load-more listeners, onResume and the callbacks, which roll it back when a load-more fails. A
 * successful delete goes through the same handler and restarts the list from page 1.
 */
package com.health.wxapp.personal.aty;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.health.wxapp.personal.R;
import com.health.wxapp.personal.adapter.MsgBoxRcyAdapter;
import com.health.wxapp.personal.bean.MsgBox;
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
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息通知
 */
public class MsgBoxActivity extends BaseStatusAty {
    /**
     * Message codes for handlerForRefresh: 1 replaces the list with msgs, 2 appends msgs, 3
     * reports a failure and 4 reloads from page 1 after a delete.
     */
    private static final int refreshSuccess = 1;
    private static final int loadMorSuccess = 2;
    private static final int Fail = 3;
    private static final int DelSuccess = 4;
    /**
     * Created as a field, so it uses the looper of the thread that constructs the activity. After
     * every case it also recomputes whether the empty image or the list is shown.
     */
    private Handler handlerForRefresh = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case refreshSuccess:
                    adapter.setData(msgs);
                    // Both indicators are stopped whatever gesture started the request, since the
                    // same codes serve refresh and load-more.
                    swipeRefreshLayout.finishRefresh();
                    swipeRefreshLayout.finishLoadMore();
                    break;
                case loadMorSuccess:
                    adapter.addData(msgs);
                    swipeRefreshLayout.finishRefresh();
                    swipeRefreshLayout.finishLoadMore();
                    break;
                // On failure the items already shown stay as they are; only the indicators stop
                // and a toast appears.
                case Fail:
                    swipeRefreshLayout.finishRefresh();
                    swipeRefreshLayout.finishLoadMore();
                    Toast.makeText(MsgBoxActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                    break;
                case DelSuccess:
                    // No views change yet: the list is re-requested from page 1, and the
                    // visibility check below runs on the old items until refreshSuccess arrives.
                    page = 1;
                    getData(page, size, false);
                    break;
            }
            // An adapter with no items hides the list and shows iv_no_data; any item reverses
            // that.
            if (adapter.getItemCount() == 0) {
                iv_no_data.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
            } else {
                iv_no_data.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
            }
            // Returning true marks the message as handled by this callback.
            return true;
        }
    });


    private SmartRefreshLayout swipeRefreshLayout;
    private SlideRecyclerView mRecyclerView;
    private ImageView iv_back, iv_no_data;
    private TextView tv_title;

    private MsgBoxRcyAdapter adapter;

    /**
     * page is 1-based and is the last page requested; count is the total number of messages
     * reported by the server; size is the fixed page size of 20.
     */
    private int page = 1;
    private int count;
    private int size = 20;
    /**
     * Holds only the most recently fetched page; each successful response overwrites it before the
     * handler hands it to the adapter.
     */
    private List<MsgBox> msgs;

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
        return R.layout.wxpersonal_activity_my_msg;

    }

    @Override
    protected void initView() {
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(view -> finish());
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("消息通知");

        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        mRecyclerView = findViewById(R.id.recyclerView);
        iv_no_data = findViewById(R.id.iv_no_data);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        swipeRefreshLayout.setRefreshHeader(new MaterialHeader(this).setShowBezierWave(false));
        swipeRefreshLayout.setRefreshFooter(new BallPulseFooter(this).setAnimatingColor(getResources().getColor(R.color.green_26c)));
        // Pull-up loading is not offered while the items do not fill the screen.
        swipeRefreshLayout.setEnableLoadMoreWhenContentNotFull(false);
        swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A pull-down always restarts from the first page, and the result replaces the
                // whole list.
                page = 1;
                getData(page, size, false);
            }
        });
        swipeRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // More pages exist while count exceeds the items already requested. With count 45:
                // after page 1, 45 > 20 loads page 2; after page 2, 45 > 40 loads page 3; after
                // page 3, 45 > 60 fails and the no-more toast shows.
                if (count > (page * size)) {
                    // page moves forward before the request; every failure path in getData steps
                    // it back so the next pull-up asks for the same page again.
                    page++;
                    getData(page, size, true);
                } else {
                    refreshlayout.finishLoadMore();
                    Toast.makeText(MsgBoxActivity.this, "暂无更多数据", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    @Override
    protected void doBusiness(Bundle savedInstanceState) {
        adapter = new MsgBoxRcyAdapter(MsgBoxActivity.this);
        mRecyclerView.setAdapter(adapter);
        // Deletes by conversation id when the item carries a non-null chatId, otherwise by its
        // message id and type; both paths end in a reload on success.
        adapter.setOnClick(new MsgBoxRcyAdapter.onClick() {
            @Override
            public void del(long id, int messageType, Long chatId) {
                if (chatId != null) {
                    delMsg(chatId);
                } else {
                    delMsg(id, messageType);
                }

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume, including the first display, reloads page 1 and replaces whatever the list
        // showed.
        page = 1;
        getData(page, size, false);
    }

    /**
     * isLoadingMore selects whether a successful result is appended (code 2) or replaces the list
     * (code 1), and whether a failure rolls back page.
     */
    private void getData(int Page, int Size, boolean isLoadingMore) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("pageNo", Page);
        jsonObject.addProperty("pageSize", Size);

        // The body is wrapped together with the endpoint uri, serialized, encrypted by
        // EncryptUtils.enData and posted as JSON with the stored token in the Authorization
        // header.
        ComJsonBean comJsonBean = ComJsonBean.getInstance()
                .setBody(jsonObject)
                .setUri(NetConstants.findMyMessBoxPage);

        OkGo.<String>post("https://hospital.example/api")
                .headers("Authorization", PrefUtils.getInstance().getToken())
                .upJson(EncryptUtils.enData(comJsonBean.toString()))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            LogUtils.printJson("-->", response.body(), "msgBox");
                            JsonObject root = GsonUtils.getRootJsonObject(response.body());
                            int code = GsonUtils.getKeyValue(root, "code").getAsInt();
                            if (code == 1) {
                                // The payload under "object" must be decrypted before count and
                                // list can be read from it.
                                JsonObject object = EncryptUtils.deObject(root, "object");
                                // Refreshed on every successful page, so onLoadMore always
                                // compares against the latest total.
                                count = GsonUtils.getKeyValue(object, "count").getAsInt();
                                if (object.has("list")) {
                                    JsonArray arr = GsonUtils.getKeyValue(object, "list").getAsJsonArray();
                                    msgs = GsonUtils.JsonArrayToListBean(arr, MsgBox.class);
                                } else {
                                    // A response without "list" gives an empty page: on refresh
                                    // this clears the adapter and shows the empty image.
                                    msgs = new ArrayList<>();
                                }
                                if (!isLoadingMore) {
                                    handlerForRefresh.sendEmptyMessage(refreshSuccess);
                                } else {
                                    handlerForRefresh.sendEmptyMessage(loadMorSuccess);
                                }
                            } else if (code == 401) {
                                // No handler message is sent for 401, so the list is left
                                // unchanged while AppUtils.reLogin takes over.
                                AppUtils.reLogin();
                            } else {
                                if (isLoadingMore) {
                                    // Undoes the increment made in onLoadMore before this request
                                    // was sent.
                                    page--;
                                }
                                handlerForRefresh.sendEmptyMessage(Fail);
                            }
                        } catch (Exception e) {
                            // Any exception while reading or decrypting the response is handled
                            // like a failed request, including the page rollback.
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
                        // Network or HTTP errors take the same rollback and failure path as a bad
                        // response.
                        if (isLoadingMore) {
                            page--;
                        }
                        handlerForRefresh.sendEmptyMessage(Fail);
                    }

                });
    }

    /**
     * 删除消息
     *
     * @param opsId
     */
    private void delMsg(long opsId, int messageType) {
        // Only code 1 triggers a reload. Code 0 shows the server's message, other codes do
        // nothing, and exceptions show 删除失败 and reload the list.
        JsonObject jsonObject = new JsonObject();
        // opsId together with messageType identifies the single message to remove.
        jsonObject.addProperty("opsId", opsId);
        jsonObject.addProperty("messageType", messageType);

        ComJsonBean comJsonBean = ComJsonBean.getInstance()
                .setBody(jsonObject)
                .setUri(NetConstants.deleteMess);
        // Sent in the same encrypted form and with the same token header as getData, to the
        // deleteMess uri.
        OkGo.<String>post("https://hospital.example/api")
                .headers("Authorization", PrefUtils.getInstance().getToken())
                .upJson(EncryptUtils.enData(comJsonBean.toString()))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JsonObject root = GsonUtils.getRootJsonObject(response.body());
                            int code = GsonUtils.getKeyValue(root, "code").getAsInt();
                            if (code == 1) {
                                handlerForRefresh.sendEmptyMessage(DelSuccess);
                            } else if (code == 401) {
                                AppUtils.reLogin();
                            } else if (code == 0) {
                                String message = GsonUtils.getKeyValue(root, "message").getAsString();
                                ToastUtils.showShortToastSafe(message);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.showShortToastSafe("删除失败");
                            handlerForRefresh.sendEmptyMessage(DelSuccess);
                        }
                    }
                });
    }


    /**
     * 按会话 id 删除消息
     *
     * @param id
     */
    private void delMsg(long id) {
        JsonObject jsonObject = new JsonObject();
        // Only the conversation id is sent; the server resolves which messages belong to it
        // through the deleteMessByChatId uri.
        jsonObject.addProperty("id", id);

        ComJsonBean comJsonBean = ComJsonBean.getInstance()
                .setBody(jsonObject)
                .setUri(NetConstants.deleteMessByChatId);
        OkGo.<String>post("https://hospital.example/api")
                .headers("Authorization", PrefUtils.getInstance().getToken())
                .upJson(EncryptUtils.enData(comJsonBean.toString()))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JsonObject root = GsonUtils.getRootJsonObject(response.body());
                            int code = GsonUtils.getKeyValue(root, "code").getAsInt();
                            // The response codes are handled as in the opsId overload: 1 reloads
                            // from page 1, 401 re-logs in, 0 shows the server's message.
                            if (code == 1) {
                                handlerForRefresh.sendEmptyMessage(DelSuccess);
                            } else if (code == 401) {
                                AppUtils.reLogin();
                            } else if (code == 0) {
                                String message = GsonUtils.getKeyValue(root, "message").getAsString();
                                ToastUtils.showShortToastSafe(message);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.showShortToastSafe("删除失败");
                            // Even after an exception the list is reloaded, so it reflects the
                            // server's state whether or not the delete went through.
                            handlerForRefresh.sendEmptyMessage(DelSuccess);
                        }
                    }
                });
    }

}
