/*
 * Reports page visibility to subclasses through onFragmentVisibleChange, recomputing it whenever
 * one of its three inputs changes: the resume state kept in resumed, the hidden flag, and the
 * user-visible hint. setUserVisibleHint, onHiddenChanged, onResume and onPause each update their
 * input and then call updateVisible.
 */
package com.health.zc.commonlibrary.base;

/**
 * ViewPager 中的页面：页面对用户可见或不再可见时回调 onFragmentVisibleChange。
 * 可见 = 已 resume、未隐藏且是 ViewPager 的当前页（BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT 下只有当前页
 * 会 resume；旧方式下由 setUserVisibleHint 告知）。
 */
public abstract class ViewPagerFragment extends BaseFragment {

    private boolean fragmentVisible;
    private boolean resumed;

    /** 可见状态变化时调用 */
    protected void onFragmentVisibleChange(boolean isVisible) {
    }

    private void updateVisible() {
        boolean visible = resumed && !isHidden() && getUserVisibleHint();
        // Comparing with the cached fragmentVisible drops repeats, so onResume followed by
        // setUserVisibleHint(true) yields a single true callback.
        if (visible != fragmentVisible) {
            fragmentVisible = visible;
            onFragmentVisibleChange(visible);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        updateVisible();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updateVisible();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        updateVisible();
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        updateVisible();
    }
}
