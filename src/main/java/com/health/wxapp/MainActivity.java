package com.health.wxapp;

import android.os.Bundle;
import android.widget.RadioGroup;

import com.health.zc.commonlibrary.base.BaseActivity;
import com.health.zc.commonlibrary.base.BaseFragment;
import com.health.zc.commonlibrary.base.IViewDelegate;

/**
 * 主页：底部五个标签 首页 门诊 住院 在线 我的，每个标签的页面来自其模块的 MyViewDelegate
 */
public class MainActivity extends BaseActivity {

    private final IViewDelegate[] delegates = {
            new com.health.wxapp.home.MyViewDelegate(),
            new com.health.wxapp.opd.MyViewDelegate(),
            new com.health.wxapp.hos.MyViewDelegate(),
            new com.health.wxapp.online.MyViewDelegate(),
            null
    };
    private final int[] tabIds = {R.id.rb_home, R.id.rb_opd, R.id.rb_hos, R.id.rb_online, R.id.rb_personal};
    private final BaseFragment[] fragments = new BaseFragment[tabIds.length];
    private BaseFragment current;

    @Override
    protected int bindLayout() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        RadioGroup rg_main = $(R.id.rg_main);
        rg_main.setOnCheckedChangeListener((group, checkedId) -> {
            for (int i = 0; i < tabIds.length; i++) {
                if (tabIds[i] == checkedId) {
                    showTab(i);
                }
            }
        });
    }

    @Override
    protected void doBusiness(Bundle savedInstanceState) {
        RadioGroup rg_main = $(R.id.rg_main);
        rg_main.check(delegates[0] != null ? R.id.rb_home : R.id.rb_opd);
    }

    private void showTab(int index) {
        if (delegates[index] == null) return;
        if (fragments[index] == null) {
            fragments[index] = delegates[index].getFragment("main");
            getSupportFragmentManager().beginTransaction().add(R.id.fl_content, fragments[index]).commitNow();
        }
        if (current != null && current != fragments[index]) {
            hideFragment(current);
        }
        showFragment(fragments[index]);
        current = fragments[index];
    }
}
