/*
 * Tests of the online tab and its health lectures: the tab's sections, the lecture room by
 * category, search, and the lecture detail screen with buying, playing, comments, live chat,
 * collecting and sharing. Setup starts the local backend and grants the permissions the screens
 * check. Tests then read or change server.store to set up data and to see what a request stored.
 * open waits until a detail screen has its title, button and comment count, and MedicationTest
 * reuses its static helpers text, visible and pause.
 */
package com.health.wxapp.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.health.wxapp.Backend;
import com.health.wxapp.MainActivity;
import com.health.wxapp.online.aty.HealthClassActivity;
import com.health.wxapp.online.aty.HealthClassInfoActivity;
import com.health.wxapp.online.aty.HealthSearchAty;
import com.health.wxapp.online.aty.ShareLBActivity;
import com.health.wxapp.online.fragment.HealthClassFragment;
import com.health.wxapp.personal.aty.PayActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** The 在线 tab and its health lectures, on the backend stand-in's seed data. */
@RunWith(RobolectricTestRunner.class)
public class LectureTest {

    /**
     * Kept so tests can look up and edit the backend's records directly.
     */
    private BackendServer server;
    private Application app;

    @Before
    public void setUp() {
        server = Backend.start();
        app = RuntimeEnvironment.getApplication();
        // Granting these up front makes the permission checks pass without a request dialog that
        // would stop the flow.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * Returns the inner list inside an outer row; the outer row must already be bound.
     */
    static RecyclerView nested(RecyclerView list, int row) {
        return list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.recyclerView);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(android.app.Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /**
     * The four extras pick the lecture, its doctor, its type and its live form. The wait ends only
     * when the title, the action button and the comment count are all filled in; the "(" appears
     * only once the count has been written.
     */
    static HealthClassInfoActivity open(long id, long doctorId, int lectureType, int liveForm) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HealthClassInfoActivity.class)
                .putExtra("id", id).putExtra("doctorId", doctorId).putExtra("lectureType", lectureType).putExtra("liveForm", liveForm);
        HealthClassInfoActivity activity = Robolectric.buildActivity(HealthClassInfoActivity.class, intent).setup().get();
        assertTrue(Backend.waitFor(() -> text(activity, R.id.tv_tit).length() > 0 && text(activity, R.id.btn_go).length() > 0
                && text(activity, R.id.tv_pinglun).contains("(")));
        // Later replies such as collect status and the live room come after the visible fields, so
        // a short pause lets them be handled too.
        pause(300);
        return activity;
    }

    /** Lets the replies still on their way (collect status, live room) be handled. */
    static void pause(long millis) {
        // The condition turns true only after millis of wall-clock time, so waitFor serves as a
        // timed wait here and its result is not used.
        long end = System.currentTimeMillis() + millis;
        Backend.waitFor(() -> System.currentTimeMillis() > end);
    }

    /**
     * Counts stored lecture collections for this id, so 0 means not collected and 1 means
     * collected.
     */
    private int collected(long lecture) {
        return server.store.where("collections", c -> c.get("type").getAsString().equals("lecture")
                && c.get("targetId").getAsLong() == lecture).size();
    }

    @Test
    @Config(qualifiers = "h1600dp")
    public void onlineTabShowsLecturesClassesAndUnreadDot() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioButton) main.findViewById(com.health.wxapp.R.id.rb_online)).performClick();
        View root = visible(main).getView();
        RecyclerView list = root.findViewById(R.id.recyclerView);
        // Row 1 and row 2 each fill an inner list of three lectures. Row 0 shows the unread dot
        // once its reply is in.
        assertTrue(Backend.waitFor(() -> nested(list, 1).getAdapter().getItemCount() == 3
                && nested(list, 2).getAdapter().getItemCount() == 3
                && list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_red_dot).getVisibility() == View.VISIBLE));
        assertEquals("在线", text(root, R.id.tv_title));
        // Called again only to idle the main looper, so the inner list lays out its children
        // before getChildAt reads one.
        visible(main);
        assertEquals("主讲人：王建国", text(nested(list, 1).getChildAt(0), R.id.tv_doc));

        // The more link of the lecture row starts the lecture room with ilive set to 1.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_more).performClick();
        Intent more = shadowOf(app).getNextStartedActivity();
        assertEquals(HealthClassActivity.class.getName(), more.getComponent().getClassName());
        assertEquals(1, more.getIntExtra("ilive", -1));
    }

    /**
     * Idling the main looper first runs pending fragment transactions. It then returns the first
     * fragment that is both resumed and visible, or null if none is.
     */
    static Fragment visible(androidx.fragment.app.FragmentActivity activity) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.isResumed() && fragment.isVisible()) return fragment;
        }
        return null;
    }

    @Test
    public void lectureRoomFiltersEachTabByCategory() {
        // With ilive 0 the room opens on its first page, where one lecture is expected.
        Intent intent = new Intent(app, HealthClassActivity.class).putExtra("ilive", 0);
        HealthClassActivity activity = Robolectric.buildActivity(HealthClassActivity.class, intent).setup().get();
        // A one-element array lets the lambda store the list it found. The lookup repeats on every
        // poll because the visible fragment and its view may not exist yet.
        RecyclerView[] list = new RecyclerView[1];
        assertTrue(Backend.waitFor(() -> (list[0] = visible(activity).getView().findViewById(R.id.recyclerView)).getAdapter().getItemCount() == 1));
        // A manual layout creates the row views that getChildAt reads.
        list[0].layout(0, 0, 1000, 2000);
        assertEquals("春季过敏性鼻炎防治", text(list[0].getChildAt(0), R.id.tv_live_name));
        assertEquals("¥1.00", text(list[0].getChildAt(0), R.id.tv_discountPrice));

        ((androidx.viewpager.widget.ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(4);
        // Switching pages is asynchronous, so the wait also checks that the visible fragment
        // carries type 4 in its arguments, which ties the page to its category.
        assertTrue(Backend.waitFor(() -> visible(activity) instanceof HealthClassFragment
                && ((RecyclerView) visible(activity).getView().findViewById(R.id.recyclerView)).getAdapter().getItemCount() == 1
                && visible(activity).getArguments().getInt("type") == 4));
    }

    @Test
    public void searchFiltersByKeyAndShowsNoDataWithoutMatch() {
        HealthSearchAty activity = Robolectric.buildActivity(HealthSearchAty.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // With no key all six lectures show. A key narrows the list to its match, and a key with
        // no match empties it and shows the no-data image.
        assertTrue(Backend.waitFor(() -> list.getAdapter().getItemCount() == 6));
        ((EditText) activity.findViewById(R.id.et_search)).setText("颈椎");
        assertTrue(Backend.waitFor(() -> list.getAdapter().getItemCount() == 1));
        ((EditText) activity.findViewById(R.id.et_search)).setText("不存在的讲堂");
        assertTrue(Backend.waitFor(() -> list.getAdapter().getItemCount() == 0
                && activity.findViewById(R.id.iv_no_data).getVisibility() == View.VISIBLE));
    }

    @Test
    public void detailShowsLectureCommentsAndBuyButton() {
        // Lecture 2 is paid and not yet bought, so the button offers purchase and the comment
        // count is zero.
        HealthClassInfoActivity activity = open(2, 4, 1, 1);
        assertEquals("宝宝辅食添加指南", text(activity, R.id.tv_tit));
        assertEquals("购买", text(activity, R.id.btn_go));
        assertEquals("互动评论(0)", text(activity, R.id.tv_pinglun));
        // The doctor's name comes with its own reply, so it is waited for apart from open's
        // checks.
        assertTrue(Backend.waitFor(() -> text(activity, R.id.tv_doc_name).equals("陈丽  主任医师")));
        assertEquals("市第一人民医院 小儿内科", text(activity, R.id.tv_hospital));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_share).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_preview).getVisibility());
    }

    @Test
    public void buyingPaidLectureOpensPaymentAndStaysUnpaidWhileFreeOneJoinsTheRoom() {
        HealthClassInfoActivity paid = open(2, 4, 1, 1);
        paid.findViewById(R.id.btn_go).performClick();
        // The buy tap stores one order for lecture 2. The short pause then lets the screen handle
        // the reply and start payment.
        assertTrue(Backend.waitFor(() -> server.store.where("lectureOrders", o -> o.get("opsId").getAsLong() == 2).size() == 1));
        pause(300);
        JsonObject order = server.store.where("lectureOrders", o -> o.get("opsId").getAsLong() == 2).get(0);
        // A new order stays at status 0 until it is paid.
        assertEquals(0, order.get("status").getAsInt());
        Intent pay = shadowOf(app).getNextStartedActivity();
        // The cashier is started with the stored order number as its code extra.
        assertEquals(order.get("orderNumber").getAsString(), pay.getStringExtra("code"));
        // the cashier knows the order and waits for its payment
        Robolectric.buildActivity(PayActivity.class, pay).setup().pause().resume();
        // Each poll moves the paused clock on three seconds so the payment check runs. It ends
        // when the check reports the order as still unpaid.
        assertTrue(Backend.waitFor(() -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
            return "请耐心等待".equals(ShadowToast.getTextOfLatestToast());
        }));
        // Reopening the detail shows the lecture still unbought.
        assertEquals("购买", text(open(2, 4, 1, 1), R.id.btn_go));
        JsonObject billing = server.store.where("payments", p -> p.get("orderNumber").equals(order.get("orderNumber"))).get(0);
        // Setting the payment record to paid makes a fresh detail screen show the lecture as
        // bought. The seeded value is put back after the check.
        billing.addProperty("status", 1);
        assertEquals("已购买", text(open(2, 4, 1, 1), R.id.btn_go));
        billing.addProperty("status", 0);

        // Lecture 1 is free, so the button joins the room at once: the chat menu and the player
        // appear.
        HealthClassInfoActivity free = open(1, 1, 1, 1);
        free.findViewById(R.id.btn_go).performClick();
        assertTrue(Backend.waitFor(() -> free.findViewById(R.id.ll_menu_im).getVisibility() == View.VISIBLE));
        assertEquals(View.VISIBLE, free.findViewById(R.id.rl_play).getVisibility());
        // Reopening shows the free lecture as bought after joining.
        assertEquals("已购买", text(open(1, 1, 1, 1), R.id.btn_go));
    }

    @Test
    public void boughtOnDemandLecturePlays() {
        // Lecture 3 is on demand and already bought. A live form of -1 marks it as not live, so
        // the player shows in place of the preview.
        HealthClassInfoActivity activity = open(3, 1, 0, -1);
        assertEquals("已购买", text(activity, R.id.btn_go));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_play).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rl_preview).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mediacontroller_play_pause).getVisibility());
        // Moving the clock on lets the player report a one-minute length.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertEquals("00:01:00", text(activity, R.id.mediacontroller_time_total));

        // A call stops the player (its timeline is gone); when the call ends it plays again.
        for (String state : new String[]{TelephonyManager.EXTRA_STATE_RINGING, TelephonyManager.EXTRA_STATE_IDLE}) {
            // Each state is broadcast in turn. Ringing clears the total time to dashes, and idle
            // brings the one-minute length back.
            app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state));
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
            assertEquals(state.equals(TelephonyManager.EXTRA_STATE_IDLE) ? "00:01:00" : "--:--:--",
                    text(activity, R.id.mediacontroller_time_total));
        }
    }

    @Test
    public void commentIsPostedAndBlankCommentIgnored() {
        HealthClassInfoActivity activity = open(3, 1, 0, -1);
        // Opening the comments part shows a count equal to the stored comments for lecture 3.
        activity.findViewById(R.id.ll_menu_right).performClick();
        int count = server.store.where("lectureComments", c -> c.get("lectureDemandId").getAsLong() == 3).size();
        assertEquals("互动评论(" + count + ")", text(activity, R.id.tv_pinglun));

        activity.findViewById(R.id.tv_right).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText content = dialog.findViewById(R.id.et_content);
        // Text that is only spaces is not sent, so the dialog stays open.
        content.setText("   ");
        dialog.findViewById(R.id.btn_send).performClick();
        assertTrue(dialog.isShowing());

        content.setText("讲得很实用");
        dialog.findViewById(R.id.btn_send).performClick();
        // The posted comment raises the count by one. The new comment appears first in the list.
        assertTrue(Backend.waitFor(() -> text(activity, R.id.tv_pinglun).equals("互动评论(" + (count + 1) + ")")));
        RecyclerView comments = activity.findViewById(R.id.mRecyclerView);
        comments.layout(0, 0, 1000, 2000);
        assertEquals("讲得很实用", text(comments.getChildAt(0), R.id.tv_content));
    }

    @Test
    public void liveRoomChatShowsHistoryAndSendsAMessage() {
        // More comments than chat words: the chat history must not be read by the comment count.
        for (int i = 0; i < 5; i++) {
            JsonObject comment = new JsonObject();
            comment.addProperty("lectureDemandId", 5);
            comment.addProperty("content", "第" + i + "条评论");
            server.store.insert("lectureComments", comment);
        }
        // Lecture 5 is live and uses chat room 3005.
        HealthClassInfoActivity activity = open(5, 4, 1, 2);
        assertTrue(Backend.waitFor(() -> activity.findViewById(R.id.ll_menu_im).getVisibility() == View.VISIBLE));
        activity.findViewById(R.id.ll_menu_im).performClick();
        RecyclerView chat = activity.findViewById(R.id.recyclerView);
        int words = server.store.where("chatRoomWords", w -> w.get("chatRoomId").getAsLong() == 3005).size();
        // The chat history shows at most ten words. With 4 stored words it shows 4, and with 12 it
        // shows 10.
        assertTrue(Backend.waitFor(() -> chat.getAdapter().getItemCount() == Math.min(words, 10)));

        activity.findViewById(R.id.et_input).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("跟大家聊聊", ((EditText) dialog.findViewById(R.id.et_content)).getHint().toString());
        ((EditText) dialog.findViewById(R.id.et_content)).setText("老师讲得好");
        dialog.findViewById(R.id.btn_send).performClick();
        assertTrue(Backend.waitFor(() -> server.store.where("chatRoomWords", w -> w.get("chatRoomId").getAsLong() == 3005).size() == words + 1));
        // The room's push reaches the open chat at once.
        assertTrue(Backend.waitFor(() -> chat.getAdapter().getItemCount() == Math.min(words, 10) + 1));
        // Reopening the chat reloads the history, which is capped at ten again.
        activity.findViewById(R.id.ll_menu_im).performClick();
        assertTrue(Backend.waitFor(() -> chat.getAdapter().getItemCount() == Math.min(words + 1, 10)));

        // An unsent chat draft stays with the chat box and does not show up in the comment box.
        activity.findViewById(R.id.et_input).performClick();
        ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.et_content)).setText("草稿");
        // The draft is left unsent. The comment dialog opened next must start empty.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        activity.findViewById(R.id.tv_right).performClick();
        assertEquals("", ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.et_content)).getText().toString());
    }

    @Test
    public void collectingTogglesTheStoredStatusAndIcon() {
        HealthClassInfoActivity activity = open(4, 4, 0, -1);
        // Collecting is a toggle, so the stored count goes from 0 to 1 or from 1 to 0 depending on
        // the seed.
        int before = collected(4);
        activity.findViewById(R.id.ll_shoucang).performClick();
        assertTrue(Backend.waitFor(() -> collected(4) == 1 - before));
        pause(300);
        ImageView icon = activity.findViewById(R.id.iv_shoucang);
        // The icon must match the new state, both on this screen and on a freshly opened one that
        // loads it from the server.
        assertEquals(before == 0 ? R.mipmap.ic_shoucang_p : R.mipmap.ic_shoucang, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals(before == 0 ? R.mipmap.ic_shoucang_p : R.mipmap.ic_shoucang,
                shadowOf(((ImageView) open(4, 4, 0, -1).findViewById(R.id.iv_shoucang)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void liveLectureIsSharedAsAnImage() {
        HealthClassInfoActivity activity = open(5, 4, 1, 2);
        activity.findViewById(R.id.ll_share).performClick();
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(ShareLBActivity.class.getName(), share.getComponent().getClassName());
        ShareLBActivity card = Robolectric.buildActivity(ShareLBActivity.class, share).setup().get();
        assertEquals("产后康复直播课", text(card, R.id.tv_share_title));
        assertEquals("陈丽", text(card, R.id.tv_share_doc_name));

        // A made-up share target for images lets the share lookup find a handler.
        ResolveInfo chat = new ResolveInfo();
        chat.activityInfo = new ActivityInfo();
        chat.activityInfo.packageName = "com.example.chat";
        chat.activityInfo.name = "com.example.chat.Share";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/*"), chat);
        // A long press on the QR code shares the card image through a chooser.
        card.findViewById(R.id.iv_share_qrCode).performLongClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        // The chooser wraps the send intent, and its stream points at the app's file provider. A
        // non-null type shows that the provider resolves the uri.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.health.wxapp.fileProvider", image.getAuthority());
        assertNotNull(app.getContentResolver().getType(image));
    }

    @Test
    public void lectureWithoutAnIntroductionIsSharedWithAnEmptyOne() {
        JsonObject lecture = server.store.find("lectures", 5);
        // The introduction is removed for this test only and put back in finally, even if an
        // assertion fails.
        JsonElement introduce = lecture.remove("introduce");
        try {
            HealthClassInfoActivity activity = open(5, 4, 1, 2);
            activity.findViewById(R.id.ll_share).performClick();
            ShareLBActivity card = Robolectric.buildActivity(ShareLBActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
            assertEquals("产后康复直播课", text(card, R.id.tv_share_title));
            // A missing introduction shows as empty text on the share card.
            assertEquals("", text(card, R.id.tv_share_des));
        } finally {
            lecture.add("introduce", introduce);
        }
    }
}
