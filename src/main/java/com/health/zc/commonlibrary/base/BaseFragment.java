/*
 * Base fragment that inflates a layout chosen by the subclass and then passes the view and the
 * host activity to subclass hooks. It forwards add, replace, hide, show, remove and pop requests
 * to the host BaseActivity. The host is captured on attach and cast to BaseActivity, so these
 * fragments work only inside such an activity.
 */
package com.health.zc.commonlibrary.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.health.zc.commonlibrary.utils.Utils;

public abstract class BaseFragment extends Fragment {
    protected BaseActivity mActivity;
    private View view = null;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that is not a BaseActivity makes this cast throw ClassCastException at attach
        // time.
        mActivity = (BaseActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(bindLayout(), container, false);
        // initView runs before doBusiness so views are bound before business code uses them;
        // mActivity is already set because onAttach precedes onCreateView.
        initView(view);
        doBusiness(mActivity);
        return view;
    }

    public abstract int bindLayout();

    public abstract void initView(final View view);

    public abstract void doBusiness(Context mContext);

    protected BaseActivity getHoldingActivity() {
        return mActivity;
    }

    protected void addFragment(BaseFragment fragment, int containerViewId) {
        Utils.checkNotNull(fragment);
        getHoldingActivity().addFragment(fragment, containerViewId);
    }


    protected void replaceFragment(BaseFragment fragment, int containerViewId) {
        Utils.checkNotNull(fragment);
        getHoldingActivity().replaceFragment(fragment, containerViewId);
    }

    protected void hideFragment(BaseFragment fragment) {
        Utils.checkNotNull(fragment);
        getHoldingActivity().hideFragment(fragment);
    }

    protected void showFragment(BaseFragment fragment) {
        Utils.checkNotNull(fragment);
        getHoldingActivity().showFragment(fragment);
    }

    protected void removeFragment(BaseFragment fragment) {
        Utils.checkNotNull(fragment);
        getHoldingActivity().removeFragment(fragment);
    }

    /**
     * The return type is inferred from the assignment target, so a mismatched target type fails
     * with ClassCastException at the call site.
     */
    public <T extends View> T $(View view,int resId){
        return view.findViewById(resId);
    }

    protected void popFragment(){
        getHoldingActivity().popFragment();
    }
}
