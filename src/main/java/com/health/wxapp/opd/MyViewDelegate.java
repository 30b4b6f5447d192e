/*
 * Supplies the outpatient screen to the common library: every tag returns a new OutPdFragment, and
 * no plain View is provided.
 */
package com.health.wxapp.opd;

import android.view.View;

import com.health.zc.commonlibrary.base.BaseFragment;
import com.health.zc.commonlibrary.base.IViewDelegate;

public class MyViewDelegate implements IViewDelegate {

    @Override
    public BaseFragment getFragment(String tag) {
        return OutPdFragment.newInstance();
    }

    @Override
    public View getView(String tag) {
        return null;
    }
}
