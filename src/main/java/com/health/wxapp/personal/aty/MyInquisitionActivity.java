/*
 * Shows the user's inquiries as five swipeable tabs. initView builds one InquiryFragment per entry
 * of key, puts them in a ComPagerAdapter on the ViewPager, and then calls initMagicIndicator. That
 * method draws a tab strip titled from CHANNELS and binds it to the same pager. CHANNELS and key
 * are parallel arrays, so tab i shows CHANNELS[i] and holds the fragment for key[i]. mViewPager
 * must be assigned before the strip is built, because each title's click handler reads it.
 */
package com.health.wxapp.personal.aty;

import android.content.Context;
import android.os.Bundle;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.health.wxapp.personal.R;
import com.health.wxapp.personal.fragment.InquiryFragment;
import com.health.zc.commonlibrary.adapter.ComPagerAdapter;
import com.health.zc.commonlibrary.base.BaseStatusAty;
import com.health.zc.commonlibrary.widget.ScaleTransitionPagerTitleView;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * 我的问诊：每个标签一个 InquiryFragment。类型 5 为全部（列表显示状态），其余类型按同值的问诊状态筛选
 */
public class MyInquisitionActivity extends BaseStatusAty {

    /**
     * Tab titles. getCount returns this length, so it must match the number of fragments added
     * from key, or a title would point at a page that does not exist.
     */
    private static final String[] CHANNELS = new String[]{"全部", "待接诊", "问诊中", "已完成", "已退诊"};
    /**
     * Inquiry type passed to each tab's fragment, in CHANNELS order: the first tab (全部) gets 5,
     * then the others get 4, 1, 2 and 3.
     */
    private static final int[] key = {5, 4, 1, 2, 3};
    /**
     * Assigned in initView and read later by the tab title click listeners.
     */
    private ViewPager mViewPager;

    @Override
    public boolean isSetStatusBar() {
        return true;
    }

    @Override
    public boolean fitSystem() {
        return false;
    }

    @Override
    public boolean darkTheme() {
        return true;
    }

    @Override
    protected int bindLayout() {
        return R.layout.wxpersonal_aty_remote_clinic;
    }

    @Override
    protected void initView() {
        ImageView iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(view -> finish());
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText("我的问诊");
        mViewPager = findViewById(R.id.view_pager);
        // Behavior 1 is FragmentStatePagerAdapter's resume-only-current-fragment mode, so only the
        // visible tab's fragment reaches the resumed state.
        ComPagerAdapter viewPagerAdapter = new ComPagerAdapter(getSupportFragmentManager(), 1);
        // Fragments are added in key order, so page index equals tab index.
        for (int type : key) {
            viewPagerAdapter.addFragment(InquiryFragment.newInstance(type));
        }
        mViewPager.setAdapter(viewPagerAdapter);
        // Runs after setAdapter, so the indicator is bound to a pager that already has all five
        // pages.
        initMagicIndicator();
    }

    @Override
    protected void doBusiness(Bundle savedInstanceState) {
    }

    private void initMagicIndicator() {
        MagicIndicator magicIndicator = findViewById(R.id.magic_indicator);
        magicIndicator.setBackgroundColor(getResources().getColor(R.color.white));
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setScrollPivotX(0.65f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return CHANNELS.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
                simplePagerTitleView.setText(CHANNELS[index]);
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.font_555));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.black));
                simplePagerTitleView.setTextSize(17);
                // A minimum width of 75 dp, converted to pixels for this screen's density, keeps
                // short titles from packing tightly.
                simplePagerTitleView.setMinWidth(UIUtil.dip2px(context, 75));
                // Tapping a title moves the pager to the same index; index is final so the lambda
                // can capture it.
                simplePagerTitleView.setOnClickListener(v -> mViewPager.setCurrentItem(index));
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY makes the underline use the fixed 29 dp width set below instead of
                // the title's width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 3));
                indicator.setLineWidth(UIUtil.dip2px(context, 29));
                indicator.setRoundRadius(UIUtil.dip2px(context, 2));
                // Accelerating the leading edge and decelerating the trailing edge makes the line
                // stretch and then shrink as it slides between tabs.
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(getResources().getColor(R.color.main_green));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Feeds pager scroll events to the indicator so a swipe moves the underline; title clicks
        // drive the pager the other way through setCurrentItem.
        ViewPagerHelper.bind(magicIndicator, mViewPager);
    }
}
