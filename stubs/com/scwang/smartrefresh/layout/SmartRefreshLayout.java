/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.SmartRefreshLayout), which
 * is not served (2.x is, under other package names and on the old support library). A small
 * ViewGroup around one content child: pulling the content down past the header's height and
 * letting go calls onRefresh; pulling it up at its end, or scrolling a full list to its end,
 * calls onLoadMore (a list that does not fill the layout loads more only when
 * setEnableLoadMoreWhenContentNotFull allows it). finishRefresh/finishLoadMore end them.
 */
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ScrollView;

import androidx.core.view.ScrollingView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshInternal;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private static final int IDLE = 0, REFRESHING = 1, LOADING = 2;

    private final int extent;      // header/footer height, also the distance that triggers them
    private final int touchSlop;

    private View content;
    private RefreshHeader header;
    private RefreshFooter footer;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;

    private boolean enableRefresh = true;
    private boolean enableLoadMore;
    private boolean manualLoadMore;
    private boolean loadMoreWhenContentNotFull = true;

    private int state = IDLE;
    private float offset;          // > 0: header pulled out, < 0: footer pulled out
    private int dragDirection;     // 1 pulling down, -1 pulling up, 0 not dragging
    private float downY;
    private boolean autoLoadArmed; // a gesture since the last automatic load-more
    private ValueAnimator animator;

    private View watched;          // the scrolling view whose scroll is watched for its end
    private final OnScrollChangeListener scrollListener = new OnScrollChangeListener() {
        @Override
        public void onScrollChange(View v, int x, int y, int oldX, int oldY) {
            // A full list scrolled by the user to its end loads more, as if pulled up.
            if (autoLoadArmed && state == IDLE && dragDirection == 0 && canLoadMore()
                    && !canScroll(1) && canScroll(-1)) {
                autoLoadArmed = false;
                startLoadMore();
            }
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        extent = Math.round(60 * context.getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child instanceof RefreshHeader) {
            header = (RefreshHeader) child;
        } else if (child instanceof RefreshFooter) {
            footer = (RefreshFooter) child;
            if (!manualLoadMore) {
                enableLoadMore = true;
            }
        } else if (content == null) {
            content = child;
        }
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        if (child == content) {
            content = null;
        }
    }

    @Override
    public SmartRefreshLayout setRefreshHeader(RefreshHeader header) {
        if (this.header != null) {
            removeView(this.header.getView());
        }
        addView(header.getView(), 0, new LayoutParams(LayoutParams.MATCH_PARENT, extent));
        return this;
    }

    public SmartRefreshLayout setRefreshFooter(RefreshFooter footer) {
        if (this.footer != null) {
            removeView(this.footer.getView());
        }
        addView(footer.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, extent));
        return this;
    }

    public SmartRefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    public SmartRefreshLayout setEnableLoadMore(boolean enabled) {
        manualLoadMore = true;
        enableLoadMore = enabled;
        return this;
    }

    public SmartRefreshLayout setEnableLoadMoreWhenContentNotFull(boolean enabled) {
        loadMoreWhenContentNotFull = enabled;
        return this;
    }

    @Override
    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    public SmartRefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        if (!manualLoadMore && listener != null) {
            enableLoadMore = true;
        }
        return this;
    }

    @Override
    public SmartRefreshLayout finishRefresh() {
        if (state == REFRESHING) {
            state = IDLE;
            if (header != null) {
                header.onFinish();
            }
            // The content rebounds at once here, whereas the library first waits for the delay
            // that the header's onFinish returns, so that a header can show its finished state.
            animateTo(0);
        }
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadMore() {
        if (state == LOADING) {
            state = IDLE;
            if (footer != null) {
                footer.onFinish();
            }
            // As in finishRefresh, the rebound starts at once, whereas the library first waits for
            // the delay that the footer's onFinish returns.
            animateTo(0);
        }
        return this;
    }

    // ---- measuring and layout

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int contentWidth = 0, contentHeight = 0;
        int hPad = getPaddingLeft() + getPaddingRight(), vPad = getPaddingTop() + getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == content) {
                LayoutParams lp = child.getLayoutParams();
                child.measure(getChildMeasureSpec(widthMeasureSpec, hPad, lp.width),
                        getChildMeasureSpec(heightMeasureSpec, vPad, lp.height));
                contentWidth = child.getMeasuredWidth();
                contentHeight = child.getMeasuredHeight();
            }
        }
        int width = resolveSize(contentWidth + hPad, widthMeasureSpec);
        int height = resolveSize(contentHeight + vPad, heightMeasureSpec);
        setMeasuredDimension(width, height);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != content) {
                child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(extent, MeasureSpec.EXACTLY));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == content) {
                child.layout(getPaddingLeft(), getPaddingTop(),
                        getPaddingLeft() + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
            } else if (header != null && child == header.getView()) {
                child.layout(0, -extent, child.getMeasuredWidth(), 0);
            } else {
                child.layout(0, height, child.getMeasuredWidth(), height + extent);
            }
        }
        applyOffset();
        View target = findScrollable(content);
        if (target != watched && target != null) {
            target.setOnScrollChangeListener(scrollListener);
            watched = target;
        }
    }

    // ---- dragging

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            autoLoadArmed = true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragDirection = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                tryStartDrag(ev.getY() - downY);
                break;
            default:
                break;
        }
        return dragDirection != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragDirection = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (dragDirection == 0) {
                    tryStartDrag(dy);
                }
                if (dragDirection != 0) {
                    // Half the finger's travel, never past the other side nor beyond three extents.
                    float moved = (dy - dragDirection * touchSlop) / 2;
                    // Here the pull stops flat at three extents, whereas in the library a pull
                    // past the header height grows ever slower as it nears its maximum rather than
                    // stopping hard.
                    setOffset(dragDirection > 0 ? Math.max(0, Math.min(moved, extent * 3))
                            : Math.min(0, Math.max(moved, -extent * 3)));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragDirection != 0) {
                    endDrag();
                }
                return true;
            default:
                return true;
        }
    }

    private void tryStartDrag(float dy) {
        if (state != IDLE || Math.abs(dy) <= touchSlop) {
            return;
        }
        if (dy > 0 && enableRefresh && !canScroll(-1)) {
            dragDirection = 1;
        } else if (dy < 0 && canLoadMore() && !canScroll(1)) {
            dragDirection = -1;
        }
        if (dragDirection != 0 && animator != null) {
            animator.cancel();
        }
    }

    private void endDrag() {
        int direction = dragDirection;
        dragDirection = 0;
        if (direction > 0 && offset >= extent) {
            startRefresh();
        } else if (direction < 0 && -offset >= extent) {
            autoLoadArmed = false;
            startLoadMore();
        } else {
            animateTo(0);
        }
    }

    private boolean canLoadMore() {
        return enableLoadMore && (loadMoreWhenContentNotFull || canScroll(-1) || canScroll(1));
    }

    private void startRefresh() {
        state = REFRESHING;
        animateTo(extent);
        if (header != null) {
            header.onStartAnimator();
        }
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    private void startLoadMore() {
        state = LOADING;
        animateTo(-extent);
        if (footer != null) {
            footer.onStartAnimator();
        }
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore(this);
        }
    }

    // ---- the scrolling view inside the content

    private boolean canScroll(int direction) {
        View target = findScrollable(content);
        return target != null && target.canScrollVertically(direction);
    }

    private static View findScrollable(View view) {
        if (view == null || view.getVisibility() != VISIBLE) {
            return null;
        }
        if (view instanceof AbsListView || view instanceof ScrollView || view instanceof ScrollingView
                || view instanceof WebView || !(view instanceof ViewGroup)) {
            return view;
        }
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            View found = findScrollable(group.getChildAt(i));
            if (found instanceof AbsListView || found instanceof ScrollView || found instanceof ScrollingView
                    || found instanceof WebView) {
                return found;
            }
        }
        return view;
    }

    // ---- moving the content

    private void animateTo(float target) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(offset, target);
        animator.setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    private void setOffset(float value) {
        offset = value;
        applyOffset();
        RefreshInternal moving = offset > 0 ? header : offset < 0 ? footer : null;
        if (moving != null && state == IDLE) {
            moving.onMoving(Math.abs(offset) / extent);
        }
    }

    private void applyOffset() {
        if (content != null) {
            content.setTranslationY(offset);
        }
        if (header != null) {
            header.getView().setTranslationY(Math.max(offset, 0));
        }
        if (footer != null) {
            footer.getView().setTranslationY(Math.min(offset, 0));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
