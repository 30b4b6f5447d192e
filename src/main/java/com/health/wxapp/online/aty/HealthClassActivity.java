/*
 * Shows the health lecture screen as five channel pages in a ViewPager, switched through a
 * MagicIndicator tab strip and a search box that opens HealthSearchAty. initView reads an optional
 * "ilive" extra before building the pager, so every HealthClassFragment is created with its
 * channel index and that value. doBusiness then binds the tab strip to the pager that initView has
 * already given its adapter. The titles and the fragments come from the same CHANNELS array, so
 * tab index and page index always match.
 */
package com.health.wxapp.online.aty;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.health.wxapp.online.R;
import com.health.wxapp.online.fragment.HealthClassFragment;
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
 * 健康讲堂
 *
 */

public class HealthClassActivity extends BaseStatusAty {

    private ImageView iv_back;
    private TextView tv_title;
    private TextView et_search;
    private ViewPager mViewPager;
    private ComPagerAdapter viewPagerAdapter;
    /**
     * One fragment is created per title, with the title's array index as its channel index.
     */
    private final static String[] CHANNELS = new String[]{"限时一元", "热播生活", "幼儿保健", "生活健康", "慢病讲堂"};
    /**
     * The navigator reads this view over CHANNELS for its tab count and tab text.
     */
    private List<String> mDataList = Arrays.asList(CHANNELS);
    /**
     * Stays -1 unless the starting intent carries an "ilive" int; every fragment receives the same
     * value.
     */
    private int ilive = -1;


    @Override
    protected int bindLayout() {
        return R.layout.wxonline_aty_lecture_room;
    }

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
    protected void initView() {
        if (getIntent().getExtras() != null) {
            // getIntExtra also returns -1 when extras exist but hold no "ilive" key.
            ilive = getIntent().getIntExtra("ilive", -1);
        }
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(view -> {
            finish();
        });
        tv_title = findViewById(R.id.tv_title);
        et_search = findViewById(R.id.et_search);
        tv_title.setText("健康讲堂");

        mViewPager = findViewById(R.id.view_pager);
        // Built here rather than in doBusiness because ilive must be read first and the indicator
        // binding needs the adapter in place.
        setupViewPager(mViewPager);
    }

    @Override
    protected void doBusiness(Bundle savedInstanceState) {
        // Relies on initView having already given mViewPager its adapter.
        initMagicIndicator();
        et_search.setOnClickListener(v -> {
            startActivity(new Intent(this, HealthSearchAty.class));
        });
    }

    /**
     * 配置MagicIndicator ，用于切换ViewPager
     */
    private void initMagicIndicator() {
        MagicIndicator magicIndicator = findViewById(R.id.magic_indicator);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Sets the horizontal pivot the navigator uses when it scrolls the selected title into
        // view in the strip.
        commonNavigator.setScrollPivotX(0.65f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mDataList == null ? 0 : mDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
                simplePagerTitleView.setText(mDataList.get(index));
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.font_555));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.black));
                simplePagerTitleView.setTextSize(17);
                // Each title is at least 85dp wide, so the five tabs can be wider than the screen
                // and the strip scrolls.
                simplePagerTitleView.setMinWidth(UIUtil.dip2px(context, 85d));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clicking a tab moves the pager; the bind below carries pager swipes back
                        // to the indicator.
                        mViewPager.setCurrentItem(index);

                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the line at the fixed 39dp width set below instead of
                // matching the title width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 3));
                indicator.setLineWidth(UIUtil.dip2px(context, 39));
                indicator.setRoundRadius(UIUtil.dip2px(context, 2));
                // Different interpolators for the line's start and end make it stretch and then
                // shrink as it moves between tabs.
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(getResources().getColor(R.color.main_green));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Connects pager scroll and selection events to the indicator so the two stay in step.
        ViewPagerHelper.bind(magicIndicator, mViewPager);
    }

    /**
     * 配置ViewPager
     * <p>
     * 这里要注意  要用 getSupportFragmentManager()
     */
    private void setupViewPager(ViewPager viewPager) {
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets only the visible page reach the resumed
        // state, while the other fragments stop at started.
        viewPagerAdapter = new ComPagerAdapter(getSupportFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        for (int i = 0; i < CHANNELS.length; i++) {
            // Fragments are added in CHANNELS order, so page i shows channel i.
            viewPagerAdapter.addFragment(HealthClassFragment.newInstance(i, ilive));
        }
        viewPager.setAdapter(viewPagerAdapter);

    }

}
