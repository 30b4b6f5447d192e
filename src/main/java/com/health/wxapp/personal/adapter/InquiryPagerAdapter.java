/*
 * Configures the shared pager adapter so only the visible fragment reaches resumed, while the
 * others stay at started.
 */
package com.health.wxapp.personal.adapter;

import androidx.fragment.app.FragmentManager;

import com.health.zc.commonlibrary.adapter.ComPagerAdapter;

/**
 * 分页标签的 ViewPager 适配器：按加入顺序排列各页，只有当前页进入 resume。
 */
public class InquiryPagerAdapter extends ComPagerAdapter {

    public InquiryPagerAdapter(FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }
}
