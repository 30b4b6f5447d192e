/*
 * Lists medical articles in pages of six, with pull-to-refresh, load-more and keyword search,
 * fetching each page through an encrypted POST. getData builds the request from page, size and the
 * search box text, and tags it with a sequence number so only the newest request's response is
 * handled. The callback stores the parsed list and the total in the shared healthLectures and
 * count fields, then posts a message. The handler either replaces or appends adapter data and
 * switches between the list and the empty-state image. Refresh, search and text edits reset page
 * to 1; load-more advances it and failures roll it back.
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
import com.health.wxapp.home.adapter.HealthLectureRcyAdapter;
import com.health.wxapp.home.bean.HealthLecture;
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
import com.lzy.okgo.request.PostRequest;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

public class HealthLectureActivity extends BaseStatusAty {
    private ImageView iv_back;
    private TextView tv_title;
    private EditText et_search;
    private SmartRefreshLayout swipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private ImageView iv_no_data;
    private HealthLectureRcyAdapter adapter;
    /**
     * Holds the latest page parsed by the network callback. handlerForRefresh passes it to the
     * adapter, and the message is sent only after this field is assigned.
     */
    private List<HealthLecture> healthLectures;
    /**
     * Total number of matching articles reported by the server. Load-more uses it to decide
     * whether another page exists.
     */
    private int count;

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
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(view -> finish());
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("医学资讯");
        et_search = findViewById(R.id.et_search);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        mRecyclerView = findViewById(R.id.recyclerView);
        iv_no_data = findViewById(R.id.iv_no_data);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.addItemDecoration(new RecycleViewDivider(this, linearLayoutManager.getOrientation()));
        swipeRefreshLayout.setRefreshHeader(new MaterialHeader(this).setShowBezierWave(false));
        swipeRefreshLayout.setRefreshFooter(new BallPulseFooter(this).setAnimatingColor(getResources().getColor(R.color.green_26c)));
        // Load-more stays off while the list does not fill the screen, so a short first page does
        // not trigger paging.
        swipeRefreshLayout.setEnableLoadMoreWhenContentNotFull(false);
        swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A refresh restarts at page 1, and isLoadingMore false makes the handler replace
                // the list rather than append to it.
                page = 1;
                getData(page, size, false);
            }
        });
        swipeRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Another page exists only if the total exceeds the rows already requested.
                // Example with size 6 and count 14: on page 2, 14 > 12, so page 3 is loaded. On
                // page 3, 14 > 18 is false, so the indicator stops and the toast is shown.
                if (count > page * size) {
                    ++page;
                    getData(page, size, true);
                } else {
                    refreshlayout.finishLoadMore();
                    Toast.makeText(HealthLectureActivity.this, "暂无更多数据", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void doBusiness(Bundle savedInstanceState) {
        // The adapter is attached before the first getData so the handler has something to fill.
        // The first request asks for page 1, which is the field's initial value.
        adapter = new HealthLectureRcyAdapter(this);
        mRecyclerView.setAdapter(adapter);
        getData(page, size, false);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit, including clearing the box, reloads page 1 with the box's text.
                page = 1;
                getData(page, size, false);
            }
        });
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Reloads for the search action, or when a KeyEvent comes with the action.
                // Otherwise it returns false and the default editor handling runs.
                if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED || actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (event != null || actionId == EditorInfo.IME_ACTION_SEARCH) {
                        page = 1;
                        getData(page, size, false);
                        return true;
                    }
                }
                return false;
            }
        });

    }

    /**
     * Each message stops both the refresh and the load-more indicators, whichever one is running.
     * Refresh results replace the adapter data, and load-more results are appended to it.
     */
    private Handler handlerForRefresh = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case refreshSuccess:
                    adapter.setData(healthLectures);
                    swipeRefreshLayout.finishRefresh();
                    swipeRefreshLayout.finishLoadMore();
                    break;
                case loadMorSuccess:
                    adapter.addData(healthLectures);
                    swipeRefreshLayout.finishRefresh();
                    swipeRefreshLayout.finishLoadMore();
                    break;
                case Fail:
                    swipeRefreshLayout.finishRefresh();
                    swipeRefreshLayout.finishLoadMore();
                    Toast.makeText(HealthLectureActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                    break;
            }
            // Checked after every message, including Fail, so a failed first load that leaves no
            // rows shows the empty-state image.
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
    private static final int refreshSuccess = 1;
    private static final int loadMorSuccess = 2;
    private static final int Fail = 3;
    private int page = 1;
    private int size = 6;
    /**
     * Incremented for each request. A response whose captured seq no longer matches is ignored, so
     * a slow reply to an older keyword or page cannot overwrite a newer one.
     */
    private int requestSeq;

    private void getData(int Page, int Size, boolean isLoadingMore) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("pageNo", Page);
        jsonObject.addProperty("pageSize", Size);
        // A blank or whitespace-only search box adds no keyWord, so the request carries only the
        // paging fields.
        if (!"".equals(et_search.getText().toString().trim())) {
            jsonObject.addProperty("keyWord", et_search.getText().toString().trim());
        }
        ComJsonBean bean = ComJsonBean.getInstance().setUri(NetConstants.findWxArticlePage).setBody(jsonObject);
        final int seq = ++requestSeq;

        PostRequest<String> stringPostRequest = OkGo.<String>post("https://api.example/api").headers("Authorization", PrefUtils.getInstance().getToken());
        String json = bean.toString();
        stringPostRequest.upJson(EncryptUtils.enData(json))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (seq != requestSeq) {
                            return;
                        }
                        try {
                            LogUtils.printJson("-->", response.body(), "search");
                            JsonObject rootJson = GsonUtils.getRootJsonObject(response.body());
                            int code = GsonUtils.getKeyValue(rootJson, "code").getAsInt();
                            if (code == 1) {
                                JsonObject object = EncryptUtils.deObject(rootJson, "object");
                                // count is replaced on every successful response, so a new search
                                // also changes how far load-more can go.
                                count = GsonUtils.getKeyValue(object, "count").getAsInt();
                                JsonArray array = GsonUtils.getJsonArray(object, "list");
                                healthLectures = GsonUtils.JsonArrayToListBean(array, HealthLecture.class);
                                if (!isLoadingMore) {
                                    handlerForRefresh.sendEmptyMessage(refreshSuccess);
                                } else {
                                    handlerForRefresh.sendEmptyMessage(loadMorSuccess);
                                }
                            } else if (code == 401) {
                                AppUtils.reLogin();
                            } else {
                                // roll back the page that failed to load
                                if (isLoadingMore) {
                                    --page;
                                }
                                handlerForRefresh.sendEmptyMessage(Fail);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            // Same rollback as for a non-1 code, so a later load-more asks for the
                            // same page again.
                            if (isLoadingMore) {
                                --page;
                            }
                            handlerForRefresh.sendEmptyMessage(Fail);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // super.onError runs before the staleness check, so it also runs for
                        // responses to superseded requests.
                        if (seq != requestSeq) {
                            return;
                        }
                        if (isLoadingMore) {
                            --page;
                        }
                        handlerForRefresh.sendEmptyMessage(Fail);
                    }
                });
    }

    /**
     * Draws a divider under each child, or to its right in a horizontal list, and reserves
     * matching space through getItemOffsets. As a non-static inner class, it reads its paint
     * colour through the enclosing activity's getResources.
     */
    class RecycleViewDivider extends RecyclerView.ItemDecoration {
        private Paint mPaint;
        private int mOrientation = LinearLayoutManager.VERTICAL; //列表的方向：LinearLayoutManager.VERTICAL或LinearLayoutManager.HORIZONTAL
        private int mItemSize = 2; //分割线的宽度

        public RecycleViewDivider(Context context, int orientation) {
            // Orientation is stored before validation. Any value other than VERTICAL or HORIZONTAL
            // then throws IllegalArgumentException, so no divider is built.
            mOrientation = orientation;
            if (orientation != LinearLayoutManager.VERTICAL && orientation != LinearLayoutManager.HORIZONTAL) {
                throw new IllegalArgumentException("请传入正确的参数");
            }
            // Replaces the default of 2 with 1sp converted to pixels using the display's scaled
            // density; with a scaledDensity of 3.0 this gives 3 px.
            mItemSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 1, context.getResources().getDisplayMetrics());
            mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mPaint.setColor(getResources().getColor(R.color.color_bg));
            mPaint.setStyle(Paint.Style.FILL);
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            // Only VERTICAL is tested, so after validation any other value, which can only be
            // HORIZONTAL, draws vertical strips between columns.
            if (mOrientation == LinearLayoutManager.VERTICAL)
                drawVertical(c, parent);
            else
                drawHorizontal(c, parent);
        }

        private void drawVertical(Canvas c, RecyclerView parent) {
            final int left = parent.getPaddingLeft();
            final int right = parent.getMeasuredWidth() - parent.getPaddingRight();

            final int childSize = parent.getChildCount();
            for (int i = 0; i < childSize; i++) {
                final View child = parent.getChildAt(i);
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
                // The strip starts just below the child's bottom margin and spans the
                // RecyclerView's width inside its padding. It fills the gap that getItemOffsets
                // added.
                final int top = child.getBottom() + layoutParams.bottomMargin;
                final int bottom = top + mItemSize;
                c.drawRect(left, top, right, bottom, mPaint);
            }
        }

        private void drawHorizontal(Canvas c, RecyclerView parent) {
            final int top = parent.getPaddingTop();
            final int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();

            final int childSize = parent.getChildCount();
            for (int i = 0; i < childSize; i++) {
                final View child = parent.getChildAt(i);
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
                // Mirrors drawVertical: a strip starts right of each child's right margin and
                // spans the padded height.
                final int left = child.getRight() + layoutParams.rightMargin;
                final int right = left + mItemSize;
                c.drawRect(left, top, right, bottom, mPaint);
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (mOrientation == LinearLayoutManager.VERTICAL) {
                outRect.set(0, 0, 0, mItemSize);
            } else {
                outRect.set(0, 0, mItemSize, 0);
            }
        }
    }
}
