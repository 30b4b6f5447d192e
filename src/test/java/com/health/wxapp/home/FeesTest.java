/*
 * Drives the clinic-fee screen from start to finish under Robolectric, against a local backend
 * whose store each test seeds or reads through server. Each test opens the screen the way a
 * message does, routing with member 1 and replaying the captured intent. It then works on one of
 * the two pager pages: page 0 holds pending fees to tick and pay, and page 1 holds the paid
 * records filtered by period. start gives records 1 to 3 payment dates relative to today, so the
 * three periods hold one, two and three of them. The detail test follows a record into its
 * itemised page.
 */
package com.health.wxapp.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.health.wxapp.Backend;
import com.health.wxapp.home.aty.PaymentClinicActivity;
import com.health.wxapp.home.aty.PaymentRecordsActivity;
import com.health.wxapp.home.fragment.PaymentClinicFragment;
import com.health.zc.commonlibrary.adapter.ComPagerAdapter;
import com.health.zc.commonlibrary.arouter.ARouterUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import backend.BackendServer;

/** Clinic fees of the member a message names (route /wxhome/PaymentClinicActivity). */
@RunWith(RobolectricTestRunner.class)
public class FeesTest {

    /**
     * Runs after every test, failed or not, before the next test's start seeds the store again.
     */
    @After
    public void drain() {
        Steps.drain();
    }

    /**
     * Set fresh in start; tests insert, edit and query backend rows through its store.
     */
    private BackendServer server;

    @Before
    public void start() {
        server = Backend.start();
        // Paid records of member 1: three days, twenty days and two months ago.
        int[] daysAgo = {3, 20, 60};
        for (int i = 0; i < 3; i++) {
            // The dates are computed from LocalDate.now(), so records 1, 2 and 3 stay 3, 20 and 60
            // days old whatever day the suite runs, which is what the one-two-three counts in
            // records() depend on.
            server.store.find("feeRecords", i + 1).addProperty("sfrq", LocalDate.now().minusDays(daysAgo[i]).toString());
        }
    }

    /**
     * Goes through the router rather than building the intent by hand, so the target and extras
     * come from the path a message takes. The intent is taken from the application's
     * started-activity queue and replayed with setup(), which creates, starts and resumes the
     * activity.
     */
    private static ActivityController<PaymentClinicActivity> openFromMessage() {
        Bundle bundle = new Bundle();
        bundle.putLong("memberId", 1);
        ARouterUtils.navigation("/wxhome/PaymentClinicActivity", bundle);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(PaymentClinicActivity.class, intent).setup();
    }

    /**
     * Reaches the fragment by index through the pager's adapter, so it must be called after
     * setup() has attached the adapter; index 0 is the pending page and 1 the records page.
     */
    private static PaymentClinicFragment page(PaymentClinicActivity activity, int index) {
        ViewPager pager = activity.findViewById(R.id.view_pager);
        return (PaymentClinicFragment) ((ComPagerAdapter) pager.getAdapter()).getItem(index);
    }

    private static RecyclerView list(PaymentClinicFragment page) {
        return page.getView().findViewById(R.id.recyclerView);
    }

    /**
     * A row counts as ticked only when its image came from the ic_cbx_f mipmap. The row must
     * already be laid out, since findViewHolderForAdapterPosition returns null for a position with
     * no view holder.
     */
    private static boolean ticked(RecyclerView list, int row) {
        ImageView box = list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.image);
        return shadowOf(box.getDrawable()).getCreatedFromResId() == R.mipmap.ic_cbx_f;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void pendingFeeIsChosenAndOrderedUnpaidThenRecordsTabOpens() {
        ActivityController<PaymentClinicActivity> controller = openFromMessage();
        PaymentClinicActivity activity = controller.get();
        PaymentClinicFragment pending = page(activity, 0);
        View root = pending.getView();
        // The pages load for member 0 until the patient's reply sets the member, and the two replies
        // may come in either order: once the patient is set, a resume loads the pages for them.
        Steps.drain();
        controller.pause().resume();
        Steps.drain();
        // Once both replies have landed, member 1 has two pending fees.
        assertEquals(2, list(pending).getAdapter().getItemCount());
        assertEquals("张晓明", text(activity.getWindow().getDecorView(), R.id.tv_patient));

        root.findViewById(R.id.btn_pay).performClick();
        // Paying with nothing ticked raises this toast.
        assertEquals("请选择待缴费项目", ShadowToast.getTextOfLatestToast());

        root.findViewById(R.id.cbx_all).performClick();
        Backend.drain();
        // Select-all ticks both rows, whose fees add up to 176.50.
        assertEquals("176.50", text(root, R.id.tv_money));
        assertTrue(ticked(list(pending), 0) && ticked(list(pending), 1));
        list(pending).findViewHolderForAdapterPosition(1).itemView.performClick();
        Backend.drain();
        // Clicking row 1 leaves only that row ticked, so the total falls to its own 120.00. The
        // row that was dropped accounted for 56.50 (176.50 − 120.00).
        assertEquals("120.00", text(root, R.id.tv_money));
        assertTrue(!ticked(list(pending), 0) && ticked(list(pending), 1));
        root.findViewById(R.id.btn_pay).performClick();
        // The order number appears only after the pay request returns, so the test waits for it
        // before looking the order up.
        assertTrue(Backend.waitFor(() -> pending.getOrderNumber() != null));
        JsonObject query = new JsonObject();
        query.addProperty("orderNumber", pending.getOrderNumber());
        // The backend's row for that order number must carry the ticked amount and status 0, the
        // unpaid state named in the test.
        JsonObject order = server.store.match("payments", query, "orderNumber").get(0);
        assertEquals(120.0, order.get("amount").getAsDouble(), 0);
        assertEquals(0, order.get("status").getAsInt());

        // Back from the payment page, the screen shows the records tab.
        controller.pause().resume();
        // Index 1 is the records page.
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.view_pager)).getCurrentItem());
    }

    /** Opens the records tab, widening the period from a week to three months. */
    private static PaymentClinicFragment records(PaymentClinicActivity activity) {
        PaymentClinicFragment records = page(activity, 1);
        // The default week holds only record 1, which is three days old.
        assertTrue(Backend.waitFor(() -> list(records).getAdapter().getItemCount() == 1));
        View root = records.getView();
        Steps.slowTap(root.findViewById(R.id.tv_2));
        // The second period also takes in the 20-day record.
        assertTrue(Backend.waitFor(() -> list(records).getAdapter().getItemCount() == 2));
        Steps.slowTap(root.findViewById(R.id.tv_3));
        // The widest period adds the 60-day record, for three in all.
        assertTrue(Backend.waitFor(() -> list(records).getAdapter().getItemCount() == 3));
        return records;
    }

    @Test
    public void paidRecordsFollowThePeriodAndOpenTheirDetail() {
        PaymentClinicActivity activity = openFromMessage().get();
        PaymentClinicFragment records = records(activity);
        // ll_total is hidden on the records page.
        assertEquals(View.GONE, records.getView().findViewById(R.id.ll_total).getVisibility());

        list(records).findViewHolderForAdapterPosition(0).itemView.performClick();
        // The detail receives the receipt number under sjh, the member id and the patient name
        // under jzr.
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(PaymentRecordsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("SJ202612150001", detail.getStringExtra("sjh"));
        assertEquals(1, detail.getLongExtra("memberId", 0));
        assertEquals("张晓明", detail.getStringExtra("jzr"));
    }

    @Test
    public void paidRecordsLoadTheirNextPageWhenPulledUp() {
        // The ten copies share record 1's date of three days ago, so the week holds eleven
        // records: a first page of ten, then one more on the next page.
        for (int i = 0; i < 10; i++) {
            server.store.insert("feeRecords", server.store.find("feeRecords", 1).deepCopy());
        }
        PaymentClinicFragment records = page(openFromMessage().get(), 1);
        assertTrue(Backend.waitFor(() -> list(records).getAdapter().getItemCount() == 10));
        // A negative drag pulls the list up, which asks for the next page.
        Screens.drag(records.getView().findViewById(R.id.swipe_refresh_layout), -600);
        assertTrue(Backend.waitFor(() -> list(records).getAdapter().getItemCount() == 11));
    }

    @Test
    public void feeRecordDetailListsItsItems() {
        PaymentClinicActivity activity = openFromMessage().get();
        PaymentClinicFragment records = records(activity);
        // This taps the detail link inside the row rather than the row itself.
        list(records).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_detail).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();

        PaymentRecordsActivity detail = Robolectric.buildActivity(PaymentRecordsActivity.class, intent).setup().get();
        RecyclerView items = detail.findViewById(R.id.recyclerView);
        // The record has two fee items.
        assertTrue(Backend.waitFor(() -> items.getAdapter().getItemCount() == 2));
        View root = detail.getWindow().getDecorView();
        assertEquals("就诊人：张晓明", text(root, R.id.tv_jzr));
        assertEquals("¥86.00", text(root, R.id.tv_money));
        assertEquals("交易流水号：SJ202612150001", text(root, R.id.tv_orderNum));
        // The pay button stays hidden for an already-paid record.
        assertEquals(View.GONE, root.findViewById(R.id.btn_pay).getVisibility());
        // Measuring and laying out the list in a 1000-pixel frame gives position 1 a view holder
        // to read.
        items.measure(0, 0);
        items.layout(0, 0, 1000, 1000);
        assertEquals("静脉采血（检验科）",
                ((TextView) items.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_pay_name)).getText().toString());
    }
}
