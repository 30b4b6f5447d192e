package com.health.zc.commonlibrary.base;

import android.view.View;

public interface IViewDelegate {

    /**
     * @param path "/component_name/Page"
     * @return BaseFragment  or BaseFragment with 'ARouter navigation'
     */
    BaseFragment getFragment(String path);

    /**
     * @param path such as "/component_name/Page"
     * @return {@link View}
     */
    View getView(String path);
}
