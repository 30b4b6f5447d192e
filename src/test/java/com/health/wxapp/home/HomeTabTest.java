/*
 * Checks the launcher's home tab against the seeded backend. It covers the five section rows, the
 * notice row's unread badge and ticker, its consultation shortcut driven by a menu row, the banner
 * shortcuts and pages, and the notice list with its detail. The launcher is opened before each
 * test with hospital 1 in the prefs. Its controller is kept so tests can pause and resume it after
 * editing the store. Tests that change backend rows put them back in a finally block.
 */
package com.health.wxapp.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.health.wxapp.Backend;
import com.health.wxapp.MainActivity;
import com.health.wxapp.home.aty.NoticeActivity;
import com.health.wxapp.home.aty.NoticeInfoAcy;
import com.health.wxapp.home.aty.PhysicalExaminationAcy;
import com.health.zc.commonlibrary.config.PrefUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import backend.BackendServer;

/** The 首页 tab from the launcher: dashboard, banner pages, notices. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

    private BackendServer server;
    /**
     * Kept so a test can pause and resume the launcher, letting the tab reload after a store edit.
     */
    private org.robolectric.android.controller.ActivityController<MainActivity> controller;
    private MainActivity main;
    private RecyclerView list;

    @Before
    public void openLauncher() {
        // Set before the launcher is built so that it reads this id when it is created.
        PrefUtils.getInstance().setHospitalId(1L);
        server = Backend.start();
        controller = Screens.launcher();
        main = controller.get();
        list = main.findViewById(R.id.recyclerView);
    }

    /** The section row at the position, scrolled into view. */
    private View row(int position) {
        return Screens.row(list, position);
    }

    private static String ticker(View notice) {
        // The switcher's current child is the line on show.
        android.widget.TextSwitcher switcher = notice.findViewById(R.id.customTextSwitcher);
        return ((TextView) switcher.getCurrentView()).getText().toString();
    }

    private static int count(View row) {
        // Counts the items of the list nested inside a section row.
        return ((RecyclerView) row.findViewById(R.id.recyclerView)).getAdapter().getItemCount();
    }

    @After
    public void drain() {
        Screens.drain();
    }

    @Test
    public void dashboardShowsBannerUnreadNoticesDoctorsArticlesAndMenuShortcut() {
        assertEquals(5, list.getAdapter().getItemCount());
        View notice = row(0);
        TextView dot = notice.findViewById(R.id.tv_red_dot);
        // Two messages are unread, so the badge shows 2.
        assertTrue(Backend.waitFor(() -> "2".equals(dot.getText().toString())));
        assertEquals(View.VISIBLE, dot.getVisibility());
        assertTrue(Backend.waitFor(() -> "复诊提醒：请于本周五前往呼吸内科复诊".equals(ticker(notice))));
        // hospital 2's menu holds id 7 (健康咨询)
        assertEquals(View.VISIBLE, notice.findViewById(R.id.ll_healthInq).getVisibility());
        assertEquals(4, count(row(3)));
        assertEquals(5, count(row(4)));

        // without menu 7 the shortcut hides on the next resume
        server.store.delete("menus", 7);
        try {
            // Resuming reloads the menus, and the shortcut hides once menu 7 is gone.
            controller.pause().resume();
            assertTrue(Backend.waitFor(() -> row(0).findViewById(R.id.ll_healthInq).getVisibility() == View.GONE));
        } finally {
            // The menu is rebuilt with the same fields and reinserted whether or not the wait
            // passed, so the deletion does not carry past this test.
            com.google.gson.JsonObject menu = new com.google.gson.JsonObject();
            menu.addProperty("hospitalId", 2);
            menu.addProperty("menuId", 7);
            menu.addProperty("menuName", "健康咨询");
            server.store.insert("menus", menu);
        }
    }

    @Test
    public void withEveryMessageReadTheBadgeHidesAndTheTickerHoldsOneBlankLine() {
        Screens.drain();
        java.util.List<com.google.gson.JsonObject> unread = server.store.match("messages", new com.google.gson.JsonObject(), "iread");
        // All messages, narrowed to the unread ones; keeping them lets finally mark exactly these
        // unread again.
        unread.removeIf(m -> m.get("iread").getAsInt() != 0);
        com.google.gson.JsonObject read = new com.google.gson.JsonObject();
        read.addProperty("iread", 1);
        try {
            // With each one marked read and the tab resumed, the ticker has no message and shows
            // only its "：" separator, and the badge hides.
            for (com.google.gson.JsonObject m : unread) server.store.update("messages", m.get("id").getAsLong(), read);
            controller.pause().resume();
            assertTrue(Backend.waitFor(() -> "：".equals(ticker(row(0)))));
            assertEquals(View.GONE, row(0).findViewById(R.id.tv_red_dot).getVisibility());
        } finally {
            // The same object, now set to iread 0, restores the unread state.
            read.addProperty("iread", 0);
            for (com.google.gson.JsonObject m : unread) server.store.update("messages", m.get("id").getAsLong(), read);
        }
    }

    @Test
    public void bannerShortcutsOpenTheirWebPages() {
        // The physical-exam shortcut opens a page titled 体检预约 whose WebView loads the url_tj
        // address.
        row(1).findViewById(R.id.riv_jktj).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(PhysicalExaminationAcy.class.getName(), intent.getComponent().getClassName());
        PhysicalExaminationAcy page = Robolectric.buildActivity(PhysicalExaminationAcy.class, intent).setup().get();
        assertEquals("体检预约", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        ShadowWebView web = shadowOf((android.webkit.WebView) page.findViewById(R.id.webView));
        assertEquals(page.getString(R.string.url_tj), web.getLastLoadedUrl());

        // of hospital 2's two banners only the one with a link opens a page
        androidx.viewpager.widget.ViewPager pager = (androidx.viewpager.widget.ViewPager)
                ((android.view.ViewGroup) row(1).findViewById(R.id.banner_guide)).getChildAt(0);
        // The pager is the first child of banner_guide, and both its adapter and its laid-out
        // children must reach two before clicking.
        assertTrue(Backend.waitFor(() -> pager.getAdapter().getCount() == 2 && pager.getChildCount() == 2));
        java.util.List<String> opened = new java.util.ArrayList<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            pager.getChildAt(i).performClick();
            Intent started = shadowOf(main).getNextStartedActivity();
            // A banner without a link starts nothing, so only started intents add their Url extra.
            if (started != null) opened.add(started.getStringExtra("Url"));
        }
        assertEquals(java.util.Collections.singletonList("https://hospital.example/h5/guide.html"), opened);
    }

    @Test
    public void moreNoticesListsTheHospitalsNoticesAndOpensOne() {
        row(0).findViewById(R.id.iv_more).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        NoticeActivity notices = Robolectric.buildActivity(NoticeActivity.class, intent).setup().get();
        RecyclerView rows = notices.findViewById(R.id.recyclerView);
        // The notice list shows the hospital's three notices.
        assertTrue(Backend.waitFor(() -> rows.getAdapter().getItemCount() == 3));
        View first = Screens.row(rows, 0);
        assertEquals("关于调整元旦假期门诊安排的通知", ((TextView) first.findViewById(R.id.tv_title_name)).getText().toString());
        first.performClick();
        Intent open = shadowOf(notices).getNextStartedActivity();
        assertEquals(NoticeInfoAcy.class.getName(), open.getComponent().getClassName());
        NoticeInfoAcy info = Robolectric.buildActivity(NoticeInfoAcy.class, open).setup().get();
        // The notice body is loaded as HTML data with a base URL rather than by URL, so its text
        // is read from the last data load.
        String html = shadowOf((android.webkit.WebView) info.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("元旦期间门诊照常开放"));
    }
}
