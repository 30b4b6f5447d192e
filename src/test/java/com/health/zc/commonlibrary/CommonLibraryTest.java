/*
 * Exercises the common library under Robolectric, mostly inside the launcher MainActivity or a
 * minimal status screen: both CommonDialog modes, per-login preferences, the request envelope, the
 * loading dialog's lifetime, tab switching, pager visibility callbacks and route navigation. The
 * two nested subclasses supply the smallest concrete BaseStatusAty and ViewPagerFragment the tests
 * need. idle() drains the main looper after clicks, so posted fragment and pager work has run
 * before anything is asserted. The last three tests read the private ROUTES map by reflection, and
 * the final one also scans the app's own sources for literal navigation paths.
 */
package com.health.zc.commonlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.health.wxapp.MainActivity;
import com.health.wxapp.hos.HosFragment;
import com.health.wxapp.opd.OutPdFragment;
import com.health.zc.commonlibrary.adapter.ComPagerAdapter;
import com.health.zc.commonlibrary.arouter.ARouterUtils;
import com.health.zc.commonlibrary.base.BaseFragment;
import com.health.zc.commonlibrary.base.BaseStatusAty;
import com.health.zc.commonlibrary.base.ViewPagerFragment;
import com.health.zc.commonlibrary.config.ComJsonBean;
import com.health.zc.commonlibrary.config.PrefUtils;
import com.health.zc.commonlibrary.utils.EncryptUtils;
import com.health.zc.commonlibrary.utils.GsonUtils;
import com.health.zc.commonlibrary.utils.JsonObjectBuilder;
import com.health.zc.commonlibrary.widget.CommonDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

@RunWith(RobolectricTestRunner.class)
public class CommonLibraryTest {

    /** A status screen as the app's 60 BaseStatusAty screens are; none of them is in the build yet. */
    public static class StatusScreen extends BaseStatusAty {
        @Override public boolean isSetStatusBar() { return true; }
        @Override public boolean fitSystem() { return true; }
        @Override public boolean darkTheme() { return true; }
        /**
         * A platform layout, so the screen inflates without any layout of the app's own.
         */
        @Override protected int bindLayout() { return android.R.layout.simple_list_item_1; }
        @Override protected void initView() { }
        @Override protected void doBusiness(Bundle savedInstanceState) { }
    }

    /** A pager page that records its visibility changes. */
    public static class Page extends ViewPagerFragment {
        /**
         * Each onFragmentVisibleChange value in call order; the pager test compares the whole
         * list, so a repeated or missing callback fails it.
         */
        final List<Boolean> changes = new ArrayList<>();
        @Override public int bindLayout() { return android.R.layout.simple_list_item_1; }
        @Override public void initView(View view) { }
        @Override public void doBusiness(Context mContext) { }
        @Override protected void onFragmentVisibleChange(boolean isVisible) {
            // The base handling runs before the value is recorded, so the page behaves as any
            // ViewPagerFragment would.
            super.onFragmentVisibleChange(isVisible);
            changes.add(isVisible);
        }
    }

    private static void idle() {
        // Runs every task already posted to the main looper; tab clicks and pager changes commit
        // their fragment work this way, so state is read only after this.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void confirmDialogReportsTapsAndHintDialogClosesItself() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<String> taps = new ArrayList<>();
        // CONFIRM_TYPE takes a title plus the confirm and cancel texts.
        CommonDialog confirm = new CommonDialog(activity, "确认结束本次问诊？", "确定", "取消", CommonDialog.CONFIRM_TYPE);
        confirm.setOnClickListener(new CommonDialog.ClickListenerInterface() {
            @Override public void doCancel() { taps.add("cancel"); }
            @Override public void doConfirm() { taps.add("confirm"); }
        });
        confirm.show();
        assertEquals("确认结束本次问诊？", ((TextView) confirm.findViewById(R.id.ensure_title_text_view)).getText().toString());
        // In confirm mode the title is filled and the hint block is hidden.
        assertEquals(View.GONE, confirm.findViewById(R.id.hint_title_layout).getVisibility());
        TextView ok = confirm.findViewById(R.id.confirm_text_view);
        assertEquals("确定", ok.getText().toString());
        // Both taps reach the listener in order, yet the dialog is still showing afterwards, so
        // closing it is up to the listener in this mode.
        ok.performClick();
        confirm.findViewById(R.id.cancel_text_view).performClick();
        assertEquals(Arrays.asList("confirm", "cancel"), taps);
        assertTrue(confirm.isShowing());

        // HINT_TYPE takes a title and a content text and hides the confirm/cancel row.
        CommonDialog hint = new CommonDialog(activity, "系统定位服务已关闭", "请打开定位服务，以便准确查看附近药店", CommonDialog.HINT_TYPE);
        hint.show();
        assertEquals("请打开定位服务，以便准确查看附近药店", ((TextView) hint.findViewById(R.id.content_text_view)).getText().toString());
        assertEquals(View.GONE, hint.findViewById(R.id.confirm_layout).getVisibility());
        // Unlike confirm mode, the close icon dismisses the hint dialog by itself.
        hint.findViewById(R.id.cancel_image_view).performClick();
        assertFalse(hint.isShowing());
    }

    @Test
    public void prefsKeepEachLoginsValuesApart() {
        Robolectric.buildActivity(MainActivity.class).setup();
        PrefUtils prefs = PrefUtils.getInstance();
        prefs.setLoginPhone("13800000001");
        // A phone with nothing stored yet reads hospital id 1.
        assertEquals(1L, (long) prefs.getHospitalId());
        prefs.setToken("token-a");
        prefs.setHospitalId(7L);
        // Switching to another phone hides the first phone's values: its token reads empty and its
        // hospital id falls back to 1.
        prefs.setLoginPhone("13800000002");
        assertEquals("", prefs.getToken());
        assertEquals(1L, (long) prefs.getHospitalId());
        // Going back to the first phone restores both values, so they are kept per phone, not
        // overwritten.
        prefs.setLoginPhone("13800000001");
        assertEquals("token-a", prefs.getToken());
        assertEquals(7L, (long) prefs.getHospitalId());
        // Leaves the shared singleton with no phone selected.
        prefs.setLoginPhone("");
    }

    @Test
    public void envelopeCarriesUriAndBodyAndPassesThroughUnencrypted() {
        // setUri and setBody return the bean, so the envelope is built in one chain and toString
        // gives the JSON text checked below.
        String envelope = ComJsonBean.getInstance().setUri("/weixinappapi/remote/findPage")
                .setBody(new JsonObjectBuilder().append("pageNo", 1).append("ids", GsonUtils.ListToJsonArray(Arrays.asList(3L, 4L))).get())
                .toString();
        // enData returns its input unchanged, so the envelope stays plain JSON.
        assertEquals(envelope, EncryptUtils.enData(envelope));
        JsonObject root = GsonUtils.getRootJsonObject(envelope);
        // Besides uri and body the envelope carries version 2 and method POST; params is absent
        // when only a body was set.
        assertEquals(2, root.get("version").getAsInt());
        assertEquals("POST", root.get("method").getAsString());
        assertEquals("/weixinappapi/remote/findPage", root.get("uri").getAsString());
        // The list of longs becomes a JSON number array, and the builder keeps append order in the
        // body.
        assertEquals("{\"pageNo\":1,\"ids\":[3,4]}", root.get("body").toString());
        assertFalse(root.has("params"));
    }

    @Test
    public void statusScreenShowsLoadingUntilClosedOrTimedOut() {
        ActivityController<StatusScreen> controller = Robolectric.buildActivity(StatusScreen.class).setup();
        StatusScreen screen = controller.get();
        screen.showLoadingDialog();
        // The latest dialog ShadowDialog reports is the loading dialog; closing hides that same
        // instance.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        screen.closeLoadingDialog();
        assertFalse(loading.isShowing());

        screen.showLoadingDialog();
        // Left open, the dialog is gone after 15 seconds of looper time, so its timeout is at or
        // below that.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(15));
        assertFalse(loading.isShowing());

        screen.showLoadingDialog();
        // Destroying the screen while the dialog shows also closes it.
        controller.pause().stop().destroy();
        assertFalse(loading.isShowing());
    }

    /** The launcher's tab fragments (image loading adds one of its own). */
    private static java.util.List<androidx.fragment.app.Fragment> tabs(MainActivity activity) {
        java.util.List<androidx.fragment.app.Fragment> tabs = new java.util.ArrayList<>();
        for (androidx.fragment.app.Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BaseFragment) tabs.add(fragment);
        }
        return tabs;
    }

    @Test
    public void launcherKeepsTabFragmentsAndSwitchesByHidingThem() {
        com.health.wxapp.Backend.start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the launcher opens on 首页 (fragment 0)
        ((RadioButton) activity.findViewById(com.health.wxapp.R.id.rb_opd)).performClick();
        idle();
        // The fragment manager lists the tab fragments as home, outpatient, hospital, so indices 1
        // and 2 pick the last two.
        OutPdFragment opd = (OutPdFragment) tabs(activity).get(1);
        // Kept to prove below that switching back reuses this view instead of building a new one.
        View opdView = opd.getView();
        ((RadioButton) activity.findViewById(com.health.wxapp.R.id.rb_hos)).performClick();
        idle();
        HosFragment hos = (HosFragment) tabs(activity).get(2);
        // Switching tabs hides the previous fragment rather than removing it.
        assertTrue(opd.isHidden());
        assertFalse(hos.isHidden());
        ((RadioButton) activity.findViewById(com.health.wxapp.R.id.rb_opd)).performClick();
        idle();
        // Still three tab fragments after the round trip: none was added again.
        assertEquals(3, tabs(activity).size());
        assertFalse(opd.isHidden());
        assertTrue(hos.isHidden());
        assertSame(opdView, opd.getView());
    }

    @Test
    public void pagerPageIsToldWhenItBecomesVisibleAndHidden() {
        StatusScreen screen = Robolectric.buildActivity(StatusScreen.class).setup().get();
        ViewPager pager = new ViewPager(screen);
        // FragmentStatePagerAdapter adds its pages into the pager's container by id, so the pager
        // must have one.
        pager.setId(View.generateViewId());
        screen.setContentView(pager);
        Page first = new Page(), second = new Page();
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the current page is resumed; its
        // neighbour is created but not resumed.
        ComPagerAdapter adapter = new ComPagerAdapter(screen.getSupportFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        adapter.addFragment(first);
        adapter.addFragment(second);
        pager.setAdapter(adapter);
        idle();
        // Only the current page has been told it is visible; the second page, though already
        // created, has heard nothing.
        assertEquals(Arrays.asList(true), first.changes);
        assertEquals(Arrays.asList(), second.changes);
        // Jumping without animation hides the first page and shows the second, each reported
        // exactly once.
        pager.setCurrentItem(1, false);
        idle();
        assertEquals(Arrays.asList(true, false), first.changes);
        assertEquals(Arrays.asList(true), second.changes);
    }

    @Test
    public void pathsWithNoClassInTheBuildOpenNothing() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putLong("serviceId", 5L);
        // A login path and a path with no route start nothing, with or without a bundle.
        ARouterUtils.navigation("/login/LoginActivity");
        ARouterUtils.navigation("/home/ConsultSuggestActivity", bundle);
        assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());
        // The for-result form starts nothing either for an unrouted path.
        ARouterUtils.navigation("/wxlogin/WebActivity", bundle, activity, 100);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void knownPathOpensItsActivityWithTheBundleAndEveryRouteNamesAClass() throws Exception {
        com.health.wxapp.Backend.start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putLong("doctorId", 3L);
        // A routed path starts its activity with the bundle's extras copied into the intent.
        ARouterUtils.navigation("/wxhome/DoctorInfoActivity", bundle);
        Intent started = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals("com.health.wxapp.home.aty.DoctorInfoActivity", started.getComponent().getClassName());
        assertEquals(3L, started.getLongExtra("doctorId", 0));
        // The for-result form passes the request code through unchanged.
        ARouterUtils.navigation("/uiKit/ImageGridActivity", bundle, activity, 7);
        assertEquals(7, shadowOf(activity).getNextStartedActivityForResult().requestCode);

        // ROUTES is a private static map from path to class name; Class.forName throws for any
        // name not on the classpath, failing the test.
        Field field = ARouterUtils.class.getDeclaredField("ROUTES");
        field.setAccessible(true);
        for (Object className : ((Map<?, ?>) field.get(null)).values()) Class.forName((String) className);
    }

    /** Every path the app navigates to is routed, except those that have no class in this app. */
    @Test
    public void routeTableHoldsEveryPathTheAppOpens() throws Exception {
        Field field = ARouterUtils.class.getDeclaredField("ROUTES");
        field.setAccessible(true);
        Map<?, ?> routes = (Map<?, ?>) field.get(null);
        // Paths the app opens whose screens are not in this app; the check after the scan makes
        // sure they really stay unrouted.
        List<String> elsewhere = Arrays.asList("/home/ConsultSuggestActivity", "/home/ConsultInfoActivity", "/home/AssessmentActivity",
                "/home/HealthEducationActivity", "/home/PerformanceServicesActivity", "/nim/LiveStreamingActivity");
        // Matches only a string literal as first argument, e.g. navigation( "/a/B", b) yields
        // /a/B; paths passed through variables or constants are not seen.
        Pattern call = Pattern.compile("navigation\\(\\s*\"([^\"]+)\"");
        List<String> unrouted = new ArrayList<>();
        // The path is relative to the working directory, which for Gradle unit tests is the module
        // directory.
        try (Stream<Path> files = Files.walk(Paths.get("src/main/java"))) {
            // Casting the stream's iterator method to Iterable lets the filtered stream feed a
            // for-each loop.
            for (Path file : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".java"))::iterator) {
                Matcher m = call.matcher(new String(Files.readAllBytes(file), "UTF-8"));
                while (m.find()) {
                    String path = m.group(1);
                    // Every /login/ path is exempt, as the earlier test shows such paths open
                    // nothing.
                    if (!routes.containsKey(path) && !elsewhere.contains(path) && !path.startsWith("/login/")) unrouted.add(path);
                }
            }
        }
        // Comparing with an empty list makes a failure print every unrouted path at once.
        assertEquals(new ArrayList<String>(), unrouted);
        // Keeps the exemption list honest: each listed path must truly have no route.
        for (String path : elsewhere) assertFalse(path, routes.containsKey(path));
        // EPrescribingActivity, though under /home/ like the exempt paths, must have a route.
        assertNotNull(routes.get("/home/EPrescribingActivity"));
    }
}
