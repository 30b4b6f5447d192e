/*
 * Robolectric tests for inspection booking and the remote clinic, each opening a screen straight
 * from an intent carrying its extras and checking both the screen and the backend store. Private
 * helpers find a fragment's list by class, build a bound row from an adapter, read text, reach the
 * latest popup window and look up an inspection slot by item, date and half-day. Asynchronous
 * loads are awaited with Backend.waitFor, or flushed with Backend.drain before a plain assertion.
 * Several tests read slot or booking JsonObjects taken from the store before acting, and expect
 * the backend's changes to show through those same objects afterwards.
 */
package com.health.wxapp.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.health.wxapp.Backend;
import com.health.wxapp.personal.aty.InsAppointInfoAty;
import com.health.wxapp.personal.aty.InsAppointSucInfoAty;
import com.health.wxapp.personal.aty.InsSelectInfoActivity;
import com.health.wxapp.personal.aty.InspectionActivity;
import com.health.wxapp.personal.aty.OptionPkgAdditionAty;
import com.health.wxapp.personal.aty.PayActivity;
import com.health.wxapp.personal.aty.RemoteClinicActivity;
import com.health.wxapp.personal.aty.RemoteClinicInfoActivity;
import com.health.wxapp.personal.bean.InsDate;
import com.health.wxapp.personal.fragment.InspectionAppointmentFragment;
import com.health.wxapp.personal.fragment.InspectionRecordFragment;
import com.health.wxapp.personal.fragment.RemoteClinicFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.List;

import backend.Store;

/** Inspection booking and remote clinic, from each screen's entry with its extras. */
@RunWith(RobolectricTestRunner.class)
public class InspectionTest {

    /**
     * Backend store, used to look up slots and bookings and to seed or remove data.
     */
    private Store store;

    @Before
    public void start() {
        store = Backend.start().store;
    }

    private static <T extends Activity> T open(Class<T> type, Intent extras) {
        // setClass makes the extras intent explicit for the requested activity, and setup drives
        // it through create, start and resume before returning it.
        return Robolectric.buildActivity(type, extras.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    private static RecyclerView list(Fragment fragment) {
        // Valid only once the fragment's view exists; it reads the shared recyclerView id from
        // that view.
        return fragment.getView().findViewById(R.id.recyclerView);
    }

    private static <T extends Fragment> T fragment(Activity activity, Class<T> type) {
        // Returns the first fragment of the requested class held by the activity's support
        // fragment manager, or null if there is none.
        for (Fragment f : ((androidx.fragment.app.FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        return null;
    }

    /** Row i of an adapter, bound and ready to tap. */
    private static View row(RecyclerView list, int i) {
        // A new holder is created and bound on each call, so the row carries whatever text and
        // click listeners the adapter sets while binding.
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
        adapter.bindViewHolder(holder, i);
        return holder.itemView;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static View popup() {
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Yields null both when no popup was ever shown and when the latest one is dismissed, so
        // waits can poll until a popup is up.
        return window == null || !window.isShowing() ? null : window.getContentView();
    }

    private JsonObject slot(long itemId, String date, String apm) {
        // Returns the first slot matching the item, date and half-day label; get(0) throws if none
        // matches.
        return store.where("inspectionSlots", s -> s.get("itemId").getAsLong() == itemId
                && s.get("date").getAsString().equals(date) && s.get("apm").getAsString().equals(apm)).get(0);
    }

    @Test
    public void hubShowsItemsOfItsTypeAndTheDefaultPatientsRecords() {
        // Type "2" with home 0 opens the hub titled 检查预约 on its first tab, the items list.
        InspectionActivity activity = open(InspectionActivity.class, new Intent().putExtra("type", "2").putExtra("home", 0));
        TextView patient = activity.findViewById(R.id.tv_patient);
        RecyclerView items = list(fragment(activity, InspectionAppointmentFragment.class));
        // Waits for both the items and the default patient's name, since they load separately.
        assertTrue(Backend.waitFor(() -> items.getAdapter().getItemCount() > 0 && patient.getText().toString().equals("张晓明")));
        assertEquals("检查预约", text(activity, R.id.tv_title));
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.view_pager)).getCurrentItem());
        assertEquals(1, items.getAdapter().getItemCount());
        assertEquals("腹部彩超", text(row(items, 0), R.id.tv_itemName));
        row(items, 0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(InsAppointInfoAty.class.getName(), next.getComponent().getClassName());
        // The single listed item has id 3, which is passed on to the item page.
        assertEquals(3L, next.getLongExtra("id", 0));
    }

    @Test
    public void itemPageOffersTodayAndItsSlotsThenOpensTheBookingForm() {
        InsAppointInfoAty activity = open(InsAppointInfoAty.class, new Intent().putExtra("id", 1L));
        assertTrue(Backend.waitFor(() -> text(activity, R.id.tv_itemName).equals("血常规检查")));
        activity.findViewById(R.id.btn_appoint).performClick();
        assertEquals(OptionPkgAdditionAty.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Reporting RESULT_OK from the package-addition screen is what brings up the date popup.
        shadowOf(activity).receiveResult(new Intent(activity, OptionPkgAdditionAty.class), Activity.RESULT_OK, null);
        assertTrue(Backend.waitFor(() -> popup() != null && popup().findViewById(R.id.gv_data) != null));

        GridView days = popup().findViewById(R.id.gv_data);
        String today = LocalDate.now().toString();
        int cell = 0;
        while (!today.equals(((InsDate) days.getAdapter().getItem(cell)).getDate())) cell++;
        // A null view is enough here; the position and id passed are both the found cell index.
        days.performItemClick(null, cell, cell);
        assertTrue(Backend.waitFor(() -> popup() != null && popup().findViewById(R.id.rcy_am) != null));

        RecyclerView am = popup().findViewById(R.id.rcy_am);
        // The "星期." pattern accepts any weekday character after today's date.
        assertTrue(text(popup(), R.id.tv_am).matches(today + " 星期. 上午"));
        View first = row(am, 0);
        assertTrue(((TextView) first).getText().toString().startsWith("08:00-09:00  剩余 "));
        first.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(InsSelectInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(today, next.getStringExtra("date"));
        // The booking form receives the slot's id as ItemResourceId, and the end time of the
        // 08:00-09:00 slot, 09:00.
        assertEquals(slot(1, today, "上午").get("id").getAsString(), next.getStringExtra("ItemResourceId"));
        assertEquals("09:00", next.getStringExtra("etime"));
    }

    private Intent form(JsonObject slot) {
        // Builds the extras the booking form reads from a slot: item id, date, slot id, start and
        // end times, and size 0.
        return new Intent().putExtra("id", slot.get("itemId").getAsLong()).putExtra("date", slot.get("date").getAsString())
                .putExtra("ItemResourceId", slot.get("id").getAsString()).putExtra("stime", slot.get("startTime").getAsString())
                .putExtra("etime", slot.get("endTime").getAsString()).putExtra("size", 0);
    }

    @Test
    public void bookingForTheChosenPatientTakesTheSlotOfTheChosenDay() {
        // Tomorrow afternoon's slot of item 3; its remaining count is recorded to check the
        // decrement afterwards.
        JsonObject slot = slot(3, LocalDate.now().plusDays(1).toString(), "下午");
        int remain = slot.get("remainCount").getAsInt();
        InsSelectInfoActivity activity = open(InsSelectInfoActivity.class, form(slot));
        GridView members = activity.findViewById(R.id.gv_jzr);
        // Waits for three member cells and the item name before choosing a patient.
        assertTrue(Backend.waitFor(() -> members.getAdapter().getCount() == 3 && text(activity, R.id.tv_itemName).equals("腹部彩超")));
        // Position 1 is the member expected to be 李芳 in the stored booking.
        members.performItemClick(null, 1, 1);
        activity.findViewById(R.id.btn_yuyue).performClick();
        assertTrue(Backend.waitFor(() -> activity.isFinishing()));

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(InsAppointSucInfoAty.class.getName(), next.getComponent().getClassName());
        JsonObject booking = store.find("inspectionBookings", next.getLongExtra("id", 0));
        assertEquals("李芳", booking.get("memberName").getAsString());
        assertEquals(slot.get("date").getAsString(), booking.get("date").getAsString());
        assertEquals(1, booking.get("curStatus").getAsInt());
        // Booking takes one place from the chosen slot, read through the slot object fetched
        // before booking.
        assertEquals(remain - 1, slot.get("remainCount").getAsInt());
    }

    @Test
    public void bookingWithNoPatientAsksForOne() {
        // The member list is captured before deletion so the finally block can insert every member
        // back.
        List<JsonObject> saved = store.all("members");
        saved.forEach(m -> store.delete("members", m.get("id").getAsLong()));
        try {
            JsonObject slot = slot(1, LocalDate.now().toString(), "下午");
            int remain = slot.get("remainCount").getAsInt();
            InsSelectInfoActivity activity = open(InsSelectInfoActivity.class, form(slot));
            GridView members = activity.findViewById(R.id.gv_jzr);
            assertTrue(Backend.waitFor(() -> text(activity, R.id.tv_itemName).equals("血常规检查")));
            Backend.drain();
            // With no members stored, the grid still holds exactly one cell.
            assertEquals(1, members.getAdapter().getCount());
            activity.findViewById(R.id.btn_yuyue).performClick();
            Backend.drain();
            // Without a chosen patient a toast asks for one, no screen is started and the slot
            // keeps its count.
            assertEquals("请选择就诊人", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(activity).getNextStartedActivity());
            assertEquals(remain, slot.get("remainCount").getAsInt());
        } finally {
            // Restores the deleted members even when an assertion above fails.
            saved.forEach(m -> store.insert("members", m));
        }
    }

    @Test
    public void bookingFormForAnItemTheServerLacksBooksNothing() {
        JsonObject slot = slot(1, LocalDate.now().toString(), "下午");
        int remain = slot.get("remainCount").getAsInt();
        // Item id 99 is not in the store, so loading the item fails with 项目不存在 while members still
        // load.
        InsSelectInfoActivity activity = open(InsSelectInfoActivity.class, form(slot).putExtra("id", 99L));
        GridView members = activity.findViewById(R.id.gv_jzr);
        assertTrue(Backend.waitFor(() -> members.getAdapter().getCount() == 3 && ShadowToast.showedToast("项目不存在")));
        activity.findViewById(R.id.btn_yuyue).performClick();
        // The tap is answered at once with 获取数据失败, before any drain, and books nothing.
        assertEquals("获取数据失败", ShadowToast.getTextOfLatestToast());
        Backend.drain();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(remain, slot.get("remainCount").getAsInt());
    }

    @Test
    public void bookedInspectionShowsItsCodeStatusAndPaysByTheCode() {
        // Booking 3 is unpaid, so its status reads 未支付 and the pay button is visible.
        InsAppointSucInfoAty activity = open(InsAppointSucInfoAty.class, new Intent().putExtra("id", 3L));
        assertTrue(Backend.waitFor(() -> text(activity, R.id.tv_pay_status).equals("未支付")));
        assertEquals("JC000003", text(activity, R.id.tv_yym));
        // The member line joins name, gender and age with " | ".
        assertEquals("李芳 | 女 | 61岁", text(activity, R.id.tv_member));
        assertEquals(LocalDate.now().plusDays(2).toString(), text(activity, R.id.tv_date));
        assertNotNull(((ImageView) activity.findViewById(R.id.iv_qrCode)).getDrawable());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_pay).getVisibility());
        activity.findViewById(R.id.btn_pay).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), next.getComponent().getClassName());
        // Payment is started with the booking code shown on screen.
        assertEquals("JC000003", next.getStringExtra("code"));
    }

    @Test
    public void bookedInspectionTheServerLacksShowsItsMessageAndLeadsNowhere() {
        InsAppointSucInfoAty activity = open(InsAppointSucInfoAty.class, new Intent().putExtra("id", 99L));
        // For unknown booking 99 the server's message is toasted, and tapping the info area starts
        // nothing.
        assertTrue(Backend.waitFor(() -> "预约不存在".equals(ShadowToast.getTextOfLatestToast())));
        activity.findViewById(R.id.rl_info).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void recordsRescheduleAPaidBookingAndCancelAnUnpaidOne() {
        String today = LocalDate.now().toString();
        // Both slots belong to item 3 today; bookings start in the morning one and are moved to
        // the afternoon one.
        JsonObject from = slot(3, today, "上午"), to = slot(3, today, "下午");
        int fromRemain = from.get("remainCount").getAsInt(), toRemain = to.get("remainCount").getAsInt();
        JsonObject unpaid = new JsonObject(), paid = new JsonObject();
        for (JsonObject b : new JsonObject[]{unpaid, paid}) {
            b.addProperty("itemId", 3);
            b.addProperty("itemName", "腹部彩超");
            b.addProperty("memberId", 1);
            b.addProperty("date", today);
            // curStatus 1 marks the unpaid booking and 2 the paid one.
            b.addProperty("curStatus", b == paid ? 2 : 1);
            b.addProperty("itemResourceId", from.get("id").getAsString());
            store.insert("inspectionBookings", b);
            // orderId copies the id the store set on the object during insert.
            b.addProperty("orderId", b.get("id").getAsLong());
        }
        // Without the home extra the hub opens on its second tab, the records list.
        InspectionActivity activity = open(InspectionActivity.class, new Intent().putExtra("type", "2"));
        RecyclerView records = list(fragment(activity, InspectionRecordFragment.class));
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.view_pager)).getCurrentItem());
        // Row 0 is expected to be the paid booking, inserted last.
        assertTrue(Backend.waitFor(() -> records.getAdapter().getItemCount() > 2 && text(row(records, 0), R.id.tv_pre_type).equals("已支付")));

        row(records, 0).findViewById(R.id.btn_change).performClick();
        assertTrue(Backend.waitFor(() -> popup() != null && popup().findViewById(R.id.gv_data) != null));
        GridView days = popup().findViewById(R.id.gv_data);
        int cell = 0;
        while (!today.equals(((InsDate) days.getAdapter().getItem(cell)).getDate())) cell++;
        days.performItemClick(null, cell, cell);
        assertTrue(Backend.waitFor(() -> popup() != null && popup().findViewById(R.id.rcy_pm) != null));
        row(popup().findViewById(R.id.rcy_pm), 0).performClick();
        // startTime appears on the paid booking once the reschedule has been stored.
        assertTrue(Backend.waitFor(() -> paid.get("startTime") != null));
        assertEquals(to.get("id").getAsString(), paid.get("itemResourceId").getAsString());
        // The paid booking now points at the afternoon slot, which lost one place.
        assertEquals(toRemain - 1, to.get("remainCount").getAsInt());

        View second = row(records, 1);
        // The unpaid booking offers no reschedule, only cancel.
        assertEquals(View.GONE, second.findViewById(R.id.btn_change).getVisibility());
        second.findViewById(R.id.btn_cancel).performClick();
        assertTrue(Backend.waitFor(() -> unpaid.get("curStatus").getAsInt() == 0));
        // Both bookings were inserted without taking places, and each then released one from the
        // morning slot, moving and cancelling, so a count of 5 becomes 7.
        assertEquals(fromRemain + 2, from.get("remainCount").getAsInt());
    }

    @Test
    public void remoteClinicTabsListBookedAndFinishedApplications() {
        RemoteClinicActivity activity = open(RemoteClinicActivity.class, new Intent());
        RecyclerView booked = list(fragment(activity, RemoteClinicFragment.class));
        assertTrue(Backend.waitFor(() -> booked.getAdapter().getItemCount() == 2));
        assertEquals("待确认", text(row(booked, 0), R.id.tv_status));
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(1);
        // Drain lets the second tab's fragment load before the search below.
        Backend.drain();
        RecyclerView finished = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // The finished tab's list is the one in a resumed fragment that is not the booked
            // list.
            if (f.isResumed() && list(f) != booked) finished = list(f);
        }
        // Copied to an effectively final local so the lambda below can use it.
        RecyclerView done = finished;
        assertTrue(Backend.waitFor(() -> done.getAdapter().getItemCount() == 1));
        View row = row(done, 0);
        assertEquals("已完成", text(row, R.id.tv_status));
        row.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RemoteClinicInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3L, next.getLongExtra("id", 0));
    }

    @Test
    public void remoteClinicApplicationShowsPatientSlotAndCasePictures() {
        RemoteClinicInfoActivity activity = open(RemoteClinicInfoActivity.class, new Intent().putExtra("id", 1L));
        assertTrue(Backend.waitFor(() -> text(activity, R.id.tv_memberName).equals("张晓明")));
        // The remote slot is three days ahead, shown with its time range.
        assertEquals(LocalDate.now().plusDays(3) + " 09:00-09:30", text(activity, R.id.tv_remoteDateTime));
        assertEquals("175.0cm", text(activity, R.id.tv_height));
        assertEquals("省人民医院", text(activity, R.id.tv_remoteHospitalName));
        // Application 1 carries two case pictures.
        assertEquals(2, ((GridView) activity.findViewById(R.id.gv_pic)).getAdapter().getCount());
    }
}
