/*
 * Runs a paged, searchable list of lecture items. Typing, the keyboard search action and
 * pull-to-refresh all reset to page 1 and call getData. Load-more asks for the next page only
 * while the server's total exceeds what has been loaded. getData sends the page, size and trimmed
 * search text as an encoded POST. Its callback drops any response that is not from the newest
 * request, parses the total and list into shared fields, and posts a message. handlerForRefresh
 * then replaces or appends adapter data, stops the refresh indicators and swaps between the list
 * and the no-data image.
 */
package com.health.wxapp.online.aty;

import android.annotation.SuppressLint;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.health.wxapp.online.R;
import com.health.wxapp.online.adapter.HealthClassRcyAdapter;
import com.health.wxapp.online.bean.HealthClass;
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

import java.util.ArrayList;
import java.util.List;

/**
 * 健康讲堂搜索
 */
public class HealthSearchAty extends BaseStatusAty {
    private ImageView iv_back;
    private TextView tv_title;
    private EditText et_search;
    /**
     * Shown only while the adapter holds at least one item; handlerForRefresh hides it otherwise.
     */
    private RecyclerView mRecyclerView;//列表
    private SmartRefreshLayout swipeRefreshLayout; //刷新加载
    private HealthClassRcyAdapter adapter;
    private List<HealthClass> classicList;
    /**
     * 1-based number of the last page requested. Load-more increments it before the request, and
     * failure paths decrement it back.
     */
    private int page=1;
    private int size=10;
    /**
     * Total item count reported by the server in the latest successful response; load-more
     * compares it against page*size.
     */
    private int count;
    /**
     * Incremented once per getData call. Each callback compares its captured copy against it, so
     * only the most recent request's response is applied.
     */
    private int requestSeq;
    private static final int refreshSuccess = 1;
    private static final int loadMorSuccess = 2;
    private static final int Fail = 3;
    private ImageView iv_no_data;
    @Override
    protected int bindLayout() {
        return R.layout.wxonline_activity_health_search;
    }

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
    protected void doBusiness(Bundle savedInstanceState) {
        // The adapter must exist before getData runs, because the handler reads its item count on
        // every message.
        adapter=new HealthClassRcyAdapter(this);
        mRecyclerView.setAdapter(adapter);
        // The search box is empty at this point, so the first request carries no searchKey.
        getData(page,size,false);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit, including each typed character, issues a fresh page-1 request.
                // Earlier in-flight requests are then ignored through requestSeq.
                page=1;
                getData(page,size,false);
            }
        });
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 0 and 3 are EditorInfo.IME_ACTION_UNSPECIFIED and IME_ACTION_SEARCH. The search
                // action is consumed even without a key event; action 0 only with one.
                if ((actionId == 0 || actionId == 3) && (event != null || actionId == 3)) {
                    page=1;
                    getData(page,size,false);
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void initView() {
        iv_back=findViewById(R.id.iv_back);
        iv_back.setOnClickListener(v -> finish());
        tv_title=findViewById(R.id.tv_title);
        tv_title.setText("健康讲堂");
        et_search=findViewById(R.id.et_search);
        swipeRefreshLayout=findViewById(R.id.swipe_refresh_layout);
        mRecyclerView = findViewById(R.id.recyclerView);
        iv_no_data=findViewById(R.id.iv_no_data);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        swipeRefreshLayout.setRefreshHeader(new MaterialHeader(this).setShowBezierWave(false));
        swipeRefreshLayout.setRefreshFooter(new BallPulseFooter(this).setAnimatingColor(getResources().getColor(R.color.gray_dc)));
        swipeRefreshLayout.setEnableLoadMoreWhenContentNotFull(false);
        swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                page=1;
                getData(page,size,false);
            }
        });
        swipeRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                // Example with count 25 and size 10: from page 1, 25 > 10 loads page 2; from page
                // 2, 25 > 20 loads page 3; from page 3, 25 > 30 fails and the "no more data" toast
                // shows.
                if (count>page*size)
                    getData(++page,size,true);
                else {
                    refreshlayout.finishLoadMore();
                    Toast.makeText(HealthSearchAty.this,"暂无更多数据",Toast.LENGTH_SHORT).show();
                }

            }
        });
    }
    /**
     * Built with the Handler(Callback) constructor, so messages are handled on the looper of the
     * thread that creates the activity. refreshSuccess replaces the adapter contents with
     * classicList, loadMorSuccess appends it, and Fail only toasts.
     */
    @SuppressLint("HandlerLeak")
    private Handler handlerForRefresh = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case refreshSuccess:
                    adapter.setData(classicList);
                    swipeRefreshLayout.finishRefresh();
                    swipeRefreshLayout.finishLoadMore();
                    break;
                case loadMorSuccess:
                    adapter.addData(classicList);
                    swipeRefreshLayout.finishRefresh();
                    swipeRefreshLayout.finishLoadMore();
                    break;
                case Fail:
                    swipeRefreshLayout.finishRefresh();
                    swipeRefreshLayout.finishLoadMore();
                    Toast.makeText(HealthSearchAty.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                    break;

            }
            // Runs after every message, failures included, so an empty adapter always shows the
            // no-data image instead of the list.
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
     * Page and Size go into the body as pageNo and pageSize. searchKey is added only when the
     * trimmed box text is non-empty, so whitespace-only input is sent without a key.
     */
    private void getData(int Page, int Size,final boolean isLoadingMore) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("pageNo", Page);
        jsonObject.addProperty("pageSize", Size);
        if (!"".equals(et_search.getText().toString().trim())){
            jsonObject.addProperty("searchKey", et_search.getText().toString().trim());
        }

        // The body and endpoint constant are wrapped in ComJsonBean. Its string form is passed
        // through EncryptUtils.enData before being uploaded as JSON, with the stored token in the
        // Authorization header.
        ComJsonBean token = ComJsonBean.getInstance().setBody(jsonObject)
                .setUri(NetConstants.findLectureDemandPage);
        PostRequest<String> req = (PostRequest<String>) OkGo.<String>post("https://hospital.example/api")
                .headers("Authorization",PrefUtils.getInstance().getToken())
                .upJson(EncryptUtils.enData(token.toString()));
        // The sequence is taken just before execute, so a request started later always has a
        // higher number.
        final int seq = ++requestSeq;
        req.execute(new StringCallback() {
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // A stale failure is dropped before touching page, leaving the newer request's
                // state alone. For a current load-more, the decrement undoes the ++page done in
                // onLoadMore.
                if (seq != requestSeq) return;
                if (isLoadingMore) --page;
                handlerForRefresh.sendEmptyMessage(Fail);
            }

            @Override
            public void onSuccess(Response<String> response) {
                if (seq != requestSeq) return;
                try {
                    LogUtils.printJson("-->", response.body(), "search");
                    JsonObject rootJsonObject = GsonUtils.getRootJsonObject(response.body());
                    int code = GsonUtils.getKeyValue(rootJsonObject, "code").getAsInt();
                    // Code 1 is success and 401 triggers AppUtils.reLogin. Any other code is a
                    // failure, and for load-more it restores the previous page number.
                    if (code == 1) {
                        // The payload comes from the response's "object" field through
                        // EncryptUtils.deObject. Its "count" must be present, or getAsInt throws
                        // into the catch below.
                        JsonObject object = EncryptUtils.deObject(rootJsonObject, "object");
                        count = GsonUtils.getKeyValue(object, "count").getAsInt();
                        // With no "list" field an empty list is used. A refresh then clears the
                        // adapter and shows the no-data image, while a load-more appends nothing.
                        if (object.has("list")){
                            JsonArray jsonArray = GsonUtils.getKeyValue(object, "list").getAsJsonArray();
                            classicList = GsonUtils.JsonArrayToListBean(jsonArray, HealthClass.class);
                        }else {
                            classicList=new ArrayList<>();
                        }
                        if (!isLoadingMore) {
                            handlerForRefresh.sendEmptyMessage(refreshSuccess);

                        } else {
                            handlerForRefresh.sendEmptyMessage(loadMorSuccess);
                        }
                    } else if (code == 401) {
                        AppUtils.reLogin();
                    }else {
                        if (isLoadingMore) --page;
                        handlerForRefresh.sendEmptyMessage(Fail);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    if (isLoadingMore) --page;
                    handlerForRefresh.sendEmptyMessage(Fail);
                }
            }
        });

    }

    /**
     * Item decoration that reserves a strip after each child and fills it with the color_bg color.
     * In vertical mode the strip sits below each child, in horizontal mode to its right.
     */
    class RecycleViewDivider extends RecyclerView.ItemDecoration {
        private int mOrientation = RecyclerView.VERTICAL;
        //分隔线大小
        private int mItemSize = 2;
        private Paint mPaint;

        /**
         * The orientation is stored before it is checked; any value other than VERTICAL or
         * HORIZONTAL throws.
         */
        public RecycleViewDivider(Context context, int orientation) {

            mOrientation = orientation;
            if (orientation != RecyclerView.VERTICAL && orientation != RecyclerView.HORIZONTAL) {
                throw new IllegalArgumentException("请传入正确的参数");
            }
            //分隔线宽度为1sp换算后的像素值
            mItemSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 1, context.getResources().getDisplayMetrics());
            //为分隔线添加画笔
            mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            //这里给画笔添加一个默认颜色
            mPaint.setColor(getResources().getColor(R.color.color_bg));
            //给画笔添加类型，这里是填充类型
            mPaint.setStyle(Paint.Style.FILL);
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            if (mOrientation == RecyclerView.VERTICAL) {
                drawVertical(c, parent);
            } else {
                drawHorizontal(c, parent);
            }
        }

        //画垂直方向分割线
        private void drawVertical(Canvas canvas, RecyclerView parent) {
            // Each line spans the parent's width between its left and right padding.
            int left = parent.getPaddingLeft();
            int right = parent.getMeasuredWidth() - parent.getPaddingRight();
            final int childSize = parent.getChildCount();
            for (int i = 0; i < childSize; i++) {
                final View child = parent.getChildAt(i);
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
                //这里的top就是分隔线的顶部进行绘制
                int top = child.getBottom() + layoutParams.bottomMargin;
                int bottom = top + mItemSize;
                canvas.drawRect(left, top, right, bottom, mPaint);
            }
        }

        //画水平方向分割线
        private void drawHorizontal(Canvas canvas, RecyclerView parent) {
            // Each vertical line spans the parent's height between its top and bottom padding.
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
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (mOrientation == RecyclerView.VERTICAL) {
                outRect.set(0, 0, 0, mItemSize);
            } else {
                outRect.set(0, 0, mItemSize, 0);
            }
        }
    }
}
