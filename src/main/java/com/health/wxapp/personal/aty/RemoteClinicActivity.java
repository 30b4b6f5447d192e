/*
 * Shows remote clinic appointments on two tabs. A ViewPager holds one RemoteClinicFragment per
 * CHANNELS entry, and a MagicIndicator tab bar built from the same titles is bound to it. initView
 * finds the pager, fills it through setupViewPager, then builds and binds the indicator;
 * doBusiness does nothing.
 */
package com.health.wxapp.personal.aty;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.health.wxapp.personal.R;
import com.health.wxapp.personal.adapter.InquiryPagerAdapter;
import com.health.wxapp.personal.fragment.RemoteClinicFragment;
import com.health.zc.commonlibrary.base.BaseStatusAty;
import com.health.zc.commonlibrary.widget.ColorFlipPagerTitleView;

import java.util.Arrays;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class RemoteClinicActivity extends BaseStatusAty {

    private TextView tv_title;
    private ImageView iv_back;
    private ViewPager mViewPager;
    private InquiryPagerAdapter viewPagerAdapter;
    /**
     * Tab titles. The fragment count in setupViewPager and the tab count from mDataList both come
     * from this array, which keeps titles and pages matched by index.
     */
    private static final String[] CHANNELS = new String[]{"已预约", "已完成"};
    private List<String> mDataList = Arrays.asList(CHANNELS);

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
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(v -> finish());
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("远程门诊预约信息");

        // mViewPager must be set before setupViewPager and initMagicIndicator: the adapter is
        // attached to it, and the indicator binds to it and selects pages through it.
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);

        setupViewPager(mViewPager);
        initMagicIndicator();
    }

    @Override
    protected void doBusiness(Bundle savedInstanceState) {

    }

    private void initMagicIndicator() {
        MagicIndicator magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        magicIndicator.setBackgroundColor(getResources().getColor(R.color.white));

        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setScrollPivotX(0.65f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                return mDataList == null ? 0 : mDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ColorFlipPagerTitleView(context);
                simplePagerTitleView.setText(mDataList.get(index));
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.font_666));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.main_blue));
                simplePagerTitleView.setTextSize(14);
                simplePagerTitleView.setMinWidth(UIUtil.dip2px(context, 65));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mViewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // MODE_EXACTLY draws the underline at the fixed 22 dp width set below. Every size
                // passes through dip2px, so the line looks the same at any screen density.
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 4));
                indicator.setLineWidth(UIUtil.dip2px(context, 22));
                indicator.setRoundRadius(UIUtil.dip2px(context, 2));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(getResources().getColor(R.color.main_blue));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Binding forwards the pager's scroll and page-change events to the indicator, so the
        // underline and title colours follow swipes.
        ViewPagerHelper.bind(magicIndicator, mViewPager);
    }

    private void setupViewPager(ViewPager viewPager) {
        viewPagerAdapter = new InquiryPagerAdapter(getSupportFragmentManager());

        for (int i = 0; i < CHANNELS.length; i++) {
            // Each fragment receives its tab index in CHANNELS order: 0 for the first title, 1 for
            // the second.
            RemoteClinicFragment longTextFragment = RemoteClinicFragment.newInstance(i);
            viewPagerAdapter.addFragment(longTextFragment);
        }
        viewPager.setAdapter(viewPagerAdapter);
    }
}
