/*
 * Shows the outpatient appointment screen: a ViewPager of five AppointFragment pages, one per
 * label in CHANNELS, with a MagicIndicator title strip above it. initView looks up the views,
 * fills the pager through setupViewPager and only then builds the strip in initMagicIndicator,
 * which binds to the already assigned mViewPager. doBusiness reads mViewPager, so it relies on
 * initView having run first, and it may switch to the page named by the intent's "type" extra.
 * Tapping a title and swiping the pager both move the same selection.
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
import com.health.wxapp.personal.fragment.AppointFragment;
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
 * 门诊预约
 */
public class MakeAppointActivity extends BaseStatusAty {

    /**
     * Created in setupViewPager and holds the five pages in label order.
     */
    private ComPagerAdapter viewPagerAdapter;
    private ImageView iv_back;
    private TextView tv_title;
    private ViewPager mViewPager;
    /**
     * Tab labels. Their length sets both the number of pages built in setupViewPager and, through
     * mDataList, the number of titles, so title i always belongs to page i.
     */
    private static final String[] CHANNELS = new String[]{"全部", "待支付", "待就诊", "待评价", "待随访"};
    /**
     * A fixed-size list view over CHANNELS that is never reassigned, so the null check in getCount
     * always yields 5 here.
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
        // The layout must supply every id looked up in this class: iv_back, tv_title, view_pager
        // and magic_indicator.
        return R.layout.wxpersonal_aty_remote_clinic;
    }

    @Override
    protected void initView() {
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(view -> finish());
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("门诊预约");

        mViewPager = findViewById(R.id.view_pager);
        mViewPager = findViewById(R.id.view_pager);
        // The pager gets its adapter before initMagicIndicator runs, because that method binds the
        // strip to mViewPager.
        setupViewPager(mViewPager);
        initMagicIndicator();

    }

    @Override
    protected void doBusiness(Bundle savedInstanceState) {
        // If extras exist but lack "type", getIntExtra falls back to 0, the first tab; for example
        // type 2 opens the third page. ViewPager clamps an index outside 0 to 4 to the nearest
        // end.
        if (getIntent().getExtras() != null) {
            mViewPager.setCurrentItem(getIntent().getIntExtra("type", 0));
        }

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
                SimplePagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
                // The index passed in comes from getCount's range 0 to 4, so it always falls
                // within mDataList.
                simplePagerTitleView.setText(mDataList.get(index));
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.font_555));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.black));
                simplePagerTitleView.setTextSize(17);
                // Each title is at least 75dp wide, converted to pixels for the device's screen
                // density.
                simplePagerTitleView.setMinWidth(UIUtil.dip2px(context, 75));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // index is captured per title, so each click selects the page at that
                        // title's own position.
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
                // The underline is a fixed 29dp long and 3dp thick with 2dp rounded corners, drawn
                // in main_green.
                indicator.setLineWidth(UIUtil.dip2px(context, 29));
                indicator.setRoundRadius(UIUtil.dip2px(context, 2));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(getResources().getColor(R.color.main_green));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Swipes on the pager are forwarded to the strip, while title clicks move the pager, so
        // the two stay in step in both directions.
        ViewPagerHelper.bind(magicIndicator, mViewPager);
    }

    private void setupViewPager(ViewPager viewPager) {
        viewPagerAdapter = new ComPagerAdapter(getSupportFragmentManager(), 1);
        // One fragment for each label, each created with its own position i from 0 to 4, so page i
        // matches CHANNELS[i].
        for (int i = 0; i < CHANNELS.length; i++) {
            viewPagerAdapter.addFragment(AppointFragment.newInstance(i));
        }
        viewPager.setAdapter(viewPagerAdapter);
    }

}
