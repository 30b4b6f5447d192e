/*
 * Supplies the hospitalization screen: getFragment ignores its JSON and returns a new HosFragment,
 * and getView returns null.
 */
package com.health.wxapp.hos;

import android.view.View;

import com.health.zc.commonlibrary.base.BaseFragment;
import com.health.zc.commonlibrary.base.IViewDelegate;

public class MyViewDelegate implements IViewDelegate {
    @Override
    public BaseFragment getFragment(String jsonData) {
        return HosFragment.newInstance();
    }

    @Override
    public View getView(String jsonData) {
        return null;
    }
}
