/*
 * Shows the user's saved items as three tabbed pages in a ViewPager, with a MagicIndicator title
 * strip above it built from the labels in CHANNELS. The pages are HealthClassFragment,
 * DoctorFragment and ArticleFragment, added in that order with positions 0, 1 and 2, so title i
 * must line up with page i. initView looks up the views, fills the pager and then builds and binds
 * the strip, which needs mViewPager already assigned. doBusiness does nothing, so the screen
 * always opens on the first tab.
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
import com.health.wxapp.personal.fragment.ArticleFragment;
import com.health.wxapp.personal.fragment.DoctorFragment;
import com.health.wxapp.personal.fragment.HealthClassFragment;
import com.health.zc.commonlibrary.adapter.ComPagerAdapter;
import com.health.zc.commonlibrary.base.BaseStatusAty;
import com.health.zc.commonlibrary.widget.ScaleTransitionPagerTitleView;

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

/**
 * 我的收藏
 */
public class MyCollectionActivity extends BaseStatusAty {
    /**
     * Created in setupViewPager and holds the three pages in the order they are added.
     */
    private ComPagerAdapter viewPagerAdapter;
    private ImageView iv_back, iv_add, iv_more;
    private TextView tv_title, tv_status;
    private ViewPager mViewPager;
    /**
     * The order of these labels must match the order of the addFragment calls in setupViewPager,
     * because the strip shows title i above page i.
     */
    private static final String[] CHANNELS = new String[]{"课堂", "医生", "文章"};
    private static final int[] key = new int[]{0, 1, 2};
    /**
     * A fixed-size list view over CHANNELS that is never reassigned, so getCount always yields 3.
     */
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
        // The layout must supply the ids used here: iv_back, tv_title, view_pager and
        // magic_indicator.
        return R.layout.wxpersonal_aty_my_collection;

    }

    @Override
    protected void initView() {
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(view -> finish());
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("我的收藏");

        mViewPager = findViewById(R.id.view_pager);
        mViewPager = findViewById(R.id.view_pager);
        // The adapter is set on the pager before initMagicIndicator, which binds the strip to
        // mViewPager.
        setupViewPager(mViewPager);
        initMagicIndicator();

    }

    /**
     * No start tab is read from the intent, so the pager stays on page 0.
     */
    @Override
    protected void doBusiness(Bundle savedInstanceState) {

    }

    private void initMagicIndicator() {
        MagicIndicator magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setScrollPivotX(0.65f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mDataList == null ? 0 : mDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
                // index runs from 0 to 2 as given by getCount, so it always falls within
                // mDataList.
                simplePagerTitleView.setText(mDataList.get(index));
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.font_555));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.black));
                simplePagerTitleView.setTextSize(17);
                // Each title is at least 105dp wide, converted to pixels for the device's screen
                // density.
                simplePagerTitleView.setMinWidth(UIUtil.dip2px(context, 105));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // index is captured per title, so a tap selects the page at that title's
                        // own position.
                        mViewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(2);
                indicator.setLineHeight(UIUtil.dip2px(context, 3));
                // The underline is 39dp long and 3dp thick with 2dp rounded corners, drawn in
                // main_green.
                indicator.setLineWidth(UIUtil.dip2px(context, 39));
                indicator.setRoundRadius(UIUtil.dip2px(context, 2));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(getResources().getColor(R.color.main_green));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Swipes on the pager move the strip's selection, while title taps move the pager, keeping
        // both in step.
        ViewPagerHelper.bind(magicIndicator, mViewPager);
    }

    private void setupViewPager(ViewPager viewPager) {
        viewPagerAdapter = new ComPagerAdapter(getSupportFragmentManager(), 1);
        // Each fragment gets the same position number as its label's index in CHANNELS: 0, 1 and
        // 2.
        viewPagerAdapter.addFragment(HealthClassFragment.newInstance(0));
        viewPagerAdapter.addFragment(DoctorFragment.newInstance(1));
        viewPagerAdapter.addFragment(ArticleFragment.newInstance(2));

        // Setting the adapter last means the pager starts out with all three pages already in
        // place.
        viewPager.setAdapter(viewPagerAdapter);
    }
}
