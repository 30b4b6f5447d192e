/*
 * Base activity whose onCreate fixes the setup order: the layout from bindLayout is set, then
 * initView runs, then doBusiness runs with the saved state. Subclasses can find views in initView
 * because setContentView has already run, and doBusiness can rely on those views being ready. Each
 * fragment helper runs one transaction committed with commitAllowingStateLoss, so it does not
 * throw after state is saved, but the change may be lost on restore.
 */
package com.health.zc.commonlibrary.base;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

/**
 * 基类：setContentView(bindLayout())，然后 initView()，再 doBusiness(savedInstanceState)
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected abstract int bindLayout();

    protected abstract void initView();

    protected abstract void doBusiness(Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(bindLayout());
        initView();
        doBusiness(savedInstanceState);
    }

    /**
     * Shorthand for findViewById. The return type is inferred from the assignment target, so a
     * wrong type fails with a ClassCastException there.
     */
    public <T extends View> T $(int resId) {
        return findViewById(resId);
    }

    protected void addFragment(BaseFragment fragment, int containerViewId) {
        // The fragment is tagged and back-stacked under its simple class name, so two instances of
        // the same class share a tag.
        getSupportFragmentManager().beginTransaction()
                .add(containerViewId, fragment, fragment.getClass().getSimpleName())
                .addToBackStack(fragment.getClass().getSimpleName())
                .commitAllowingStateLoss();
    }

    protected void replaceFragment(BaseFragment fragment, int containerViewId) {
        getSupportFragmentManager().beginTransaction()
                .replace(containerViewId, fragment, fragment.getClass().getSimpleName())
                .addToBackStack(fragment.getClass().getSimpleName())
                .commitAllowingStateLoss();
    }

    protected void hideFragment(BaseFragment fragment) {
        getSupportFragmentManager().beginTransaction().hide(fragment).commitAllowingStateLoss();
    }

    protected void showFragment(BaseFragment fragment) {
        getSupportFragmentManager().beginTransaction().show(fragment).commitAllowingStateLoss();
    }

    protected void removeFragment(BaseFragment fragment) {
        getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
    }

    protected void popFragment() {
        FragmentManager manager = getSupportFragmentManager();
        // Pops only while more than one entry is stacked; otherwise it finishes the activity. For
        // example, after a single addFragment, popFragment closes the screen.
        if (manager.getBackStackEntryCount() > 1) {
            manager.popBackStack();
        } else {
            finish();
        }
    }
}
