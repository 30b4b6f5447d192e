/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), which is not served: what the
 * layout tells a header or footer while it is pulled, running and done.
 */
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshInternal {

    View getView();

    /** percent is the pulled distance over the trigger distance (1 and more: release starts it). */
    void onMoving(float percent);

    /** The refresh or load-more has started. */
    void onStartAnimator();

    /** The refresh or load-more has ended. */
    void onFinish();
}
