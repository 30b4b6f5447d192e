/*
 * Lists recommended doctors eight per page, with pull-to-refresh, load-more and an optional
 * keyword search box. Every text change, search key press and refresh resets page to 0 and calls
 * getData, which sends the trimmed keyword when it is not empty. Typing can start several requests
 * at once, so getData tags each one with an increasing requestSeq and drops callbacks that are no
 * longer the latest. Accepted results go into the shared doctors field and a message to
 * handlerForRefresh, which replaces or appends adapter rows, ends the animations and shows the
 * placeholder when the list is empty. The nested divider class draws the lines between rows.
 */
package com.health.wxapp.home.aty;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.health.wxapp.home.R;
import com.health.wxapp.home.adapter.DoctorRcyAdapter;
import com.health.wxapp.home.bean.DoctorBean;
import com.health.zc.commonlibrary.base.BaseStatusAty;
import com.health.zc.commonlibrary.config.ComJsonBean;
import com.health.zc.commonlibrary.config.PrefUtils;
import com.health.zc.commonlibrary.constants.NetConstants;
import com.health.zc.commonlibrary.utils.AppUtils;
import com.health.zc.commonlibrary.utils.EncryptUtils;
import com.health.zc.commonlibrary.utils.GsonUtils;
import com.health.zc.commonlibrary.utils.LogUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

/**
 * 专家医生列表
 */
public class ExpertDoctorActivity extends BaseStatusAty {
    private ImageView iv_back;
    private TextView tv_title;
    private EditText et_search;
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout swipeRefreshLayout;
    private ImageView iv_no_data;
    /**
     * Message codes posted to handlerForRefresh: 1 replaces the list, 2 appends to it, 3 reports a
     * failure.
     */
    private static final int refreshSuccess = 1, loadMorSuccess = 2, Fail = 3;
    private DoctorRcyAdapter adapter;
    /**
     * Handled on the looper of the thread that creates the activity. Each message reads doctors
     * when it is handled, so it relies on the callback assigning that field just before sending.
     */
    private Handler handlerForRefresh = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            //这里式刷新或加载更多结束后，要执行的操作
            switch (msg.what) {
                case refreshSuccess:
                    adapter.setData(doctors);
                    swipeRefreshLayout.finishRefresh();
                    swipeRefreshLayout.finishLoadMore();
                    break;
                case loadMorSuccess:
                    adapter.addData(doctors);
                    swipeRefreshLayout.finishRefresh();
                    swipeRefreshLayout.finishLoadMore();
                    break;
                case Fail:
                    swipeRefreshLayout.finishRefresh();
                    swipeRefreshLayout.finishLoadMore();
                    Toast.makeText(ExpertDoctorActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                    break;
            }
            // Checked after every message, failure included, so an empty result or a failed first
            // load shows the placeholder image instead of the list.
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
     * 0-based page index. Refresh, search and text edits reset it, load-more increments it before
     * requesting, and a failed load-more decrements it again.
     */
    private int page = 0;
    private int size = 8;

    /**
     * Last accepted page of results, written by the request callback and read by
     * handlerForRefresh.
     */
    private List<DoctorBean> doctors;
    private int count;
    /**
     * Counter of issued requests; only the response whose tag still equals this value is applied.
     */
    private int requestSeq;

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
        return R.layout.wxhome_activity_classic_case;
    }

    @Override
    protected void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(v -> finish());
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("医生列表");
        et_search = (EditText) findViewById(R.id.et_search);

        swipeRefreshLayout = (SmartRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        iv_no_data = (ImageView) findViewById(R.id.iv_no_data);

        // The divider added below is this class's nested RecycleViewDivider, 1 sp thick and
        // coloured from color_bg.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        //添加分割线
        mRecyclerView.addItemDecoration(new RecycleViewDivider(this, linearLayoutManager.getOrientation()));

        swipeRefreshLayout.setRefreshHeader(new MaterialHeader(this).setShowBezierWave(false));
        swipeRefreshLayout.setRefreshFooter(new BallPulseFooter(this).setAnimatingColor(getResources().getColor(R.color.green_26c)));
        //是否在列表不满一页时候开启上拉加载功能
        swipeRefreshLayout.setEnableLoadMoreWhenContentNotFull(false);
        swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page = 0;
                getData(page, size, false);
            }
        });
        swipeRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            // There is no total count here, so every pull requests the next page without checking
            // whether one exists.
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                //这里执行加载更多的数据要操作
                page++;
                getData(page, size, true);
            }
        });
    }

    @Override
    protected void doBusiness(Bundle savedInstanceState) {
        // The adapter must exist before the first getData, because the handler calls into it when
        // the reply arrives.
        adapter = new DoctorRcyAdapter(this);
        mRecyclerView.setAdapter(adapter);
        getData(page, size, false);
        //输入框监听
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Fires on every edit, so each keystroke starts a fresh first-page search; requestSeq
            // stops an earlier, slower reply from overwriting a later one.
            @Override
            public void afterTextChanged(Editable s) {
                page = 0;
                getData(page, size, false);
            }
        });
        //键盘键监听
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handles the search action, or an unspecified action that carries a KeyEvent.
                // Anything else returns false and leaves the editor's default handling.
                if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED || actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (event != null || actionId == EditorInfo.IME_ACTION_SEARCH) {
                        page = 0;
                        getData(page, size, false);
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Posts pageNo, pageSize and an optional keyWord for the findHomeRecommendDoctor URI,
     * encrypted by EncryptUtils.enData, with the stored token as Authorization. isLoadingMore
     * decides whether success appends or replaces, and whether failure rolls page back.
     */
    private void getData(int Page, int Size, boolean isLoadingMore) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("pageNo", Page);
        jsonObject.addProperty("pageSize", Size);
        // keyWord is sent only when the trimmed text has characters; for example, "  heart " is
        // sent as "heart".
        if (!"".equals(et_search.getText().toString().trim())) {
            jsonObject.addProperty("keyWord", et_search.getText().toString().trim());
        }
        ComJsonBean comJsonBean = ComJsonBean.getInstance()
                .setUri(NetConstants.findHomeRecommendDoctor)
                .setBody(jsonObject);
        // Tagged before the request is sent. If the user types "a" then "ab", seq 1 and seq 2 are
        // issued, and any reply to seq 1 that arrives afterwards is dropped, whatever order the
        // replies come in.
        final int seq = ++requestSeq;
        OkGo.<String>post("https://api.example/api")
                .headers("Authorization", PrefUtils.getInstance().getToken())
                .upJson(EncryptUtils.enData(comJsonBean.toString()))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // A superseded reply is ignored before parsing, so it neither changes
                        // doctors nor rolls back page.
                        if (seq != requestSeq) {
                            return;
                        }
                        try {
                            LogUtils.printJson("-->", response.body(), "Page");
                            JsonObject jsonRootBean = GsonUtils.getRootJsonObject(response.body());
                            int code = GsonUtils.getKeyValue(jsonRootBean, "code").getAsInt();
                            if (code == 1) {
                                // Here "object" decrypts straight to the array of doctors, with no
                                // count field.
                                JsonArray list = EncryptUtils.deArray(jsonRootBean, "object");
                                doctors = GsonUtils.JsonArrayToListBean(list, DoctorBean.class);
                                if (!isLoadingMore) {
                                    handlerForRefresh.sendEmptyMessage(refreshSuccess);
                                } else {
                                    handlerForRefresh.sendEmptyMessage(loadMorSuccess);
                                }
                            } else if (code == 401) {
                                AppUtils.reLogin();
                            } else {
                                // Undoes the load-more increment, so the next pull asks for the
                                // same page again.
                                if (isLoadingMore) {
                                    page--;
                                }
                                handlerForRefresh.sendEmptyMessage(Fail);
                            }
                        } catch (Exception e) {
                            // Parsing or decryption errors are treated like a failure code.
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
                        // Stale errors are dropped too, but only after the base class has handled
                        // them.
                        if (seq != requestSeq) {
                            return;
                        }
                        if (isLoadingMore) {
                            page--;
                        }
                        handlerForRefresh.sendEmptyMessage(Fail);
                    }
                });
    }

    /**
     * 分割线
     */
    class RecycleViewDivider extends RecyclerView.ItemDecoration {
        /**
         * Fill paint coloured from color_bg through the activity's getResources, which this inner
         * class reaches through its enclosing instance.
         */
        private Paint mPaint;
        private int mOrientation = LinearLayoutManager.VERTICAL;

        /**
         * Divider thickness in pixels. The initial 2 is replaced in the constructor by 1 sp
         * converted and truncated to int; at a scaled density of 2.75 it becomes 2.
         */
        private int mItemSize = 2;

        public RecycleViewDivider(Context context, int orientation) {
            mOrientation = orientation;

            // Only the two LinearLayoutManager orientations are accepted; any other value throws
            // IllegalArgumentException.
            if (orientation != LinearLayoutManager.VERTICAL && orientation != LinearLayoutManager.HORIZONTAL) {
                throw new IllegalArgumentException("请传入正确的参数");
            }

            mItemSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 1, context.getResources().getDisplayMetrics());
            mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mPaint.setColor(getResources().getColor(R.color.color_bg));
            mPaint.setStyle(Paint.Style.FILL);
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            // Paints into the gap that getItemOffsets reserves, choosing the direction from the
            // orientation fixed at construction.
            if (mOrientation == LinearLayoutManager.VERTICAL) {
                drawVertical(c, parent);
            } else {
                drawHorizontal(c, parent);
            }
        }

        //竖直方向的分割线
        private void drawVertical(Canvas canvas,
                                  RecyclerView parent) {
            // Each line spans the parent's width inside its padding and starts just below the
            // child's bottom margin, mItemSize tall. Every attached child gets one, the last
            // included.
            final int left = parent.getPaddingLeft();
            final int right = parent.getMeasuredWidth() - parent.getPaddingRight();
            final int childSize = parent.getChildCount();
            for (int i = 0; i < childSize; i++) {
                final View child = parent.getChildAt(i);
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
                final int top = child.getBottom() + layoutParams.bottomMargin;
                final int bottom = top + mItemSize;
                canvas.drawRect(left, top, right, bottom, mPaint);
            }
        }

        //水平方向的分割线
        private void drawHorizontal(Canvas canvas,
                                    RecyclerView parent) {
            // Each line spans the parent's height inside its padding and starts just right of the
            // child's right margin, mItemSize wide.
            final int top = parent.getPaddingTop();
            final int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();
            final int childSize = parent.getChildCount();
            for (int i = 0; i < childSize; i++) {
                final View child = parent.getChildAt(i);
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
                final int left = child.getRight() + layoutParams.rightMargin;
                final int right = left + mItemSize;
                canvas.drawRect(left, top, right, bottom, mPaint);
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            // Reserves mItemSize below each item when vertical, or to its right when horizontal,
            // so rows never cover the painted line.
            if (mOrientation == LinearLayoutManager.VERTICAL) {
                outRect.set(0, 0, 0, mItemSize);
            } else {
                outRect.set(0, 0, mItemSize, 0);
            }
        }
    }
}
