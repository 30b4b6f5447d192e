/*
 * Pager adapter backed by a list: addFragment appends and notifies the pager, getItem returns the
 * fragment at a position, and getCount returns the list size.
 */
package com.health.zc.commonlibrary.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager 的页面依次为 addFragment 加入的 Fragment
 */
public class ComPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Page order is insertion order; there is no remove, so the page count only grows.
     */
    private final List<Fragment> fragments = new ArrayList<>();

    public ComPagerAdapter(FragmentManager fm, int behavior) {
        super(fm, behavior);
    }

    public void addFragment(Fragment fragment) {
        fragments.add(fragment);
        // Tells an attached ViewPager that the count changed; without it, a pager that is already
        // set would not see the new page.
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
