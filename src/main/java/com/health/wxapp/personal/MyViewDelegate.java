/*
 * Supplies the personal page to the shared IViewDelegate contract: getFragment returns a new
 * PersonalFragment whatever the title is, and getView returns null.
 */
package com.health.wxapp.personal;

import android.view.View;

import com.health.zc.commonlibrary.base.BaseFragment;
import com.health.zc.commonlibrary.base.IViewDelegate;

public class MyViewDelegate implements IViewDelegate {

    @Override
    public BaseFragment getFragment(String title) {
        return PersonalFragment.newInstance();
    }

    @Override
    public View getView(String title) {
        return null;
    }
}
