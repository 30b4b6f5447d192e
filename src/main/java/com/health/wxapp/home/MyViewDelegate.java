/*
 * Supplies the home tab to the main screen: getFragment returns HomeFragment.newInstance()
 * whatever name is passed, and getView returns no view.
 */
package com.health.wxapp.home;

import android.view.View;

import com.health.zc.commonlibrary.base.BaseFragment;
import com.health.zc.commonlibrary.base.IViewDelegate;

public class MyViewDelegate implements IViewDelegate {

    @Override
    public BaseFragment getFragment(String name) {
        return HomeFragment.newInstance();
    }

    @Override
    public View getView(String name) {
        return null;
    }
}
