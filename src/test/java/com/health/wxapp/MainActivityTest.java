/*
 * Drives the launcher activity under Robolectric to check four things: its five-tab bottom bar,
 * the fragment each tab brings up, a full stop-and-restart cycle, and the scrolling step guides on
 * the outpatient and inpatient tabs. The backend is started before every test. Each test reaches
 * the current tab through the static visible helper. After each tab click the main looper is
 * idled, so the tab's fragment work has run before that lookup. checkStepGuide holds the shared
 * scroll-and-tap checks, and the two guide tests differ only in the module resource ids they pass
 * in.
 */
package com.health.wxapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.health.wxapp.hos.HosFragment;
import com.health.wxapp.opd.OutPdFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Returns the first fragment in the manager's list that reports itself visible. Callers treat
     * that fragment as the current tab, so if two fragments were visible, whichever comes earlier
     * in the list would win.
     */
    static Fragment visible(MainActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible()) return fragment;
        }
        // A null result makes the instanceof asserts fail and makes the getView calls throw.
        return null;
    }

    /** The launcher opens on 首页, which asks the backend for its sections. */
    @Before
    public void backend() {
        Backend.start();
    }

    @Test
    public void launcherShowsFiveTabsAndSwitchesToOutpatientAndInpatient() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RadioGroup bar = activity.findViewById(R.id.rg_main);
        // The count is checked first, then each title in order, so a reordered bar fails even
        // though it still has five buttons.
        assertEquals(5, bar.getChildCount());
        String[] titles = {"首页", "门诊", "住院", "在线", "我的"};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], ((RadioButton) bar.getChildAt(i)).getText().toString());
        }

        ((RadioButton) activity.findViewById(R.id.rb_hos)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(visible(activity) instanceof HosFragment);
        // The title id is looked up in the inpatient module's own R class, because the view
        // belongs to that module's layout, not the app's.
        assertEquals("住院", ((TextView) visible(activity).getView().findViewById(com.health.wxapp.hos.R.id.tv_title)).getText().toString());

        ((RadioButton) activity.findViewById(R.id.rb_opd)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(visible(activity) instanceof OutPdFragment);
        // Opened as a launcher tab, the outpatient screen must hide its back arrow.
        assertEquals(View.GONE, visible(activity).getView().findViewById(com.health.wxapp.opd.R.id.iv_back).getVisibility());
    }

    /** Another screen covers the launcher and it comes back: its fragments stop and start again. */
    @Test
    public void launcherStopsAndComesBack() {
        org.robolectric.android.controller.ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class).setup();
        // The whole pause, stop, restart, start and resume sequence is run. Idling afterwards lets
        // queued fragment lifecycle work finish before isResumed is read.
        controller.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(visible(controller.get()).isResumed());
    }

    /** Scrolls the step guide past its first row, then taps each floating tab. */
    private void checkStepGuide(int tab, int ids_recyclerView, int ids_ll_tab, int[] ids_rb) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioButton) activity.findViewById(tab)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View root = visible(activity).getView();
        RecyclerView list = root.findViewById(ids_recyclerView);
        LinearLayoutManager manager = (LinearLayoutManager) list.getLayoutManager();
        // At the start the guide has five rows, the first row is on screen and the floating tab
        // bar is hidden.
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals(0, manager.findFirstVisibleItemPosition());
        assertEquals(View.GONE, root.findViewById(ids_ll_tab).getVisibility());

        // After a 400-pixel scroll the first visible row must be past position 0, and by then the
        // floating bar must show.
        list.scrollBy(0, 400);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(manager.findFirstVisibleItemPosition() >= 1);
        assertEquals(View.VISIBLE, root.findViewById(ids_ll_tab).getVisibility());

        // The tabs are tapped second, third, then first, so the list has to scroll both forward
        // and back. Tab i maps to adapter position 2 + i. For example, tapping tab 1 must leave
        // row 3 with its top, less its own top margin, 110 pixels below the list's top.
        for (int i : new int[]{1, 2, 0}) {
            root.findViewById(ids_rb[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            View section = manager.findViewByPosition(2 + i);
            assertEquals(110, section.getTop() - ((RecyclerView.LayoutParams) section.getLayoutParams()).topMargin);
        }
    }

    @Test
    public void outpatientGuideShowsFloatingTabsAndScrollsToSections() {
        checkStepGuide(R.id.rb_opd, com.health.wxapp.opd.R.id.recyclerView, com.health.wxapp.opd.R.id.ll_tab,
                new int[]{com.health.wxapp.opd.R.id.rb_0, com.health.wxapp.opd.R.id.rb_1, com.health.wxapp.opd.R.id.rb_2});
    }

    @Test
    public void inpatientGuideShowsFloatingTabsAndScrollsToSections() {
        checkStepGuide(R.id.rb_hos, com.health.wxapp.hos.R.id.recyclerView, com.health.wxapp.hos.R.id.ll_tab,
                new int[]{com.health.wxapp.hos.R.id.rb_0, com.health.wxapp.hos.R.id.rb_1, com.health.wxapp.hos.R.id.rb_2});
    }
}
