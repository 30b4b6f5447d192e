/*
 * Books a schedule slot from end to end. The path runs through the doctor's page, the booking
 * agreement, the slot popup, the booking screen with a chosen family member, and then the
 * booking's own page, paid and unpaid. Other tests cover an unknown doctor, a full slot, a booking
 * page reached from the appointments route, and a page left before its reply. Every test starts
 * the backend and records the places left on one seeded slot. @After drains pending steps before
 * restoring that count, because one test books a place and another sets the count to zero.
 * slotFromDoctorPage walks the first three screens and returns the booking screen's intent.
 */
package com.health.wxapp.home;

import static com.health.wxapp.home.Screens.next;
import static com.health.wxapp.home.Screens.open;
import static com.health.wxapp.home.Screens.row;
import static com.health.wxapp.home.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.health.wxapp.Backend;
import com.health.wxapp.home.aty.DoctorInfoActivity;
import com.health.wxapp.home.aty.GHTipsAty;
import com.health.wxapp.home.aty.YYGHDocActivity;
import com.health.wxapp.home.aty.YYGHSucInfoActivity;
import com.health.wxapp.home.bean.DoctorAppoint;
import com.health.zc.commonlibrary.arouter.ARouterUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** A place on the doctor's schedule, booked for a family member, and the booking's page. */
@RunWith(RobolectricTestRunner.class)
public class BookingTest {

    /**
     * Set in start before every test. The tests read and edit its store directly to set up cases
     * and to check what a booking saved.
     */
    private BackendServer server;
    /**
     * The tests read places left (sy) from this object and also write to it. For those checks to
     * see bookings and refusals, it has to be the store's own object, not a copy.
     */
    private JsonObject slot;
    /**
     * The slot's sy value when the test begins. It is used to check that a booking took exactly
     * one place and to restore the count afterwards.
     */
    private int places;

    @Before
    public void start() {
        server = Backend.start();
        // Dr 王建国's Monday morning (08:30, 50 元, pbmxid 1004); its places are put back afterwards.
        slot = server.store.find("schedules", 3).getAsJsonArray("ams").get(0).getAsJsonObject();
        places = slot.get("sy").getAsInt();
    }

    @After
    public void putPlacesBack() {
        Steps.drain();
        slot.addProperty("sy", places);
    }

    /** From the doctor's page: the Monday, the agreement, then its morning slot. */
    private Intent slotFromDoctorPage() {
        DoctorInfoActivity doctor = open(DoctorInfoActivity.class, new Intent().putExtra("id", 1L).putExtra("deptId", 1L));
        GridView days = doctor.findViewById(R.id.gv_data);
        // Both the filled day grid and the department name must have arrived before the grid is
        // searched for the schedule's date.
        assertTrue(Backend.waitFor(() -> days.getAdapter() != null && days.getAdapter().getCount() > 0
                && text(doctor, R.id.tv_doc_dept).equals("心血管内科")));
        Steps.drain(); // the agreement has come too
        // monday stays -1 when no day in the grid carries schedule 3's date, and the click below
        // then goes to position -1. If several days matched, the last one would be used.
        int monday = -1;
        for (int i = 0; i < days.getAdapter().getCount(); i++) {
            DoctorAppoint day = (DoctorAppoint) days.getAdapter().getItem(i);
            if (day.getDate().equals(server.store.find("schedules", 3).get("date").getAsString())) monday = i;
        }
        // Tapping a day first leads to the agreement screen, not straight to the slots.
        days.performItemClick(null, monday, 0);
        Intent tips = next(doctor, GHTipsAty.class);
        GHTipsAty agreement = open(GHTipsAty.class, tips);
        assertTrue(text(agreement, R.id.tv_content).contains("预约挂号须知"));
        // Agreeing sets RESULT_OK and finishes the agreement. Here the result is handed back to
        // the doctor page by receiveResult, and only then does the slot popup show.
        agreement.findViewById(R.id.btn_agree).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(agreement).getResultCode());
        assertTrue(agreement.isFinishing());
        shadowOf(doctor).receiveResult(tips, Activity.RESULT_OK, null);

        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        RecyclerView morning = popup.getContentView().findViewById(R.id.rcy_am);
        // Monday's morning list holds a single slot, and tapping its row opens the booking screen.
        assertEquals(1, morning.getAdapter().getItemCount());
        row(morning, 0).performClick();
        return next(doctor, YYGHDocActivity.class);
    }

    @Test
    public void scheduleSlotNeedsTheAgreementAndOpensBookingWithItsDetails() {
        Intent booking = slotFromDoctorPage();
        // The doctor id travels as a long, while the fee and the department id travel as strings,
        // so each getter must match its type.
        assertEquals(1L, booking.getLongExtra("doctorId", 0));
        assertEquals("08:30", booking.getStringExtra("stime"));
        assertEquals("1004", booking.getStringExtra("pbmxid"));
        assertEquals("50", booking.getStringExtra("fee"));
        assertEquals("心血管内科", booking.getStringExtra("deptName"));
        assertEquals("1", booking.getStringExtra("deptId"));
    }

    @Test
    public void bookingTakesAPlaceForTheChosenMemberAndOpensItsPage() {
        // Built with create() only, the screen has not yet started or resumed. That is the window
        // in which the first press is made, before the screen is brought fully up.
        ActivityController<YYGHDocActivity> controller = Robolectric.buildActivity(YYGHDocActivity.class, slotFromDoctorPage()).create();
        YYGHDocActivity booking = controller.get();
        // before the members have come
        booking.findViewById(R.id.btn_yuyue).performClick();
        assertEquals("请选择就诊人", ShadowToast.getTextOfLatestToast());
        controller.start().resume().visible();

        GridView members = booking.findViewById(R.id.gv_jzr);
        assertTrue(Backend.waitFor(() -> members.getAdapter().getCount() == 3 && text(booking, R.id.tv_doc_name).equals("王建国")));
        assertEquals("¥50", text(booking, R.id.tv_cost));
        ((EditText) booking.findViewById(R.id.et_disc)).setText("胸闷两周，活动后加重");
        // The 10 that tv_has shows matches the length of the description just typed, comma
        // included.
        assertEquals("10", text(booking, R.id.tv_has));
        // 李芳 has no card at this hospital yet: the first press asks to sync, which adds one
        members.performItemClick(null, 1, 1);
        booking.findViewById(R.id.btn_yuyue).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.health.zc.commonlibrary.R.id.confirm_text_view).performClick();
        assertTrue(Backend.waitFor(() -> !server.store.where("clinicCards", c -> c.get("memberId").getAsLong() == 2).isEmpty()));
        Steps.drain();
        booking.findViewById(R.id.btn_yuyue).performClick();
        assertTrue(Backend.waitFor(() -> booking.isFinishing()));
        Intent page = next(booking, YYGHSucInfoActivity.class);
        // One place fewer on the slot shows the booking reached the server. The registration id
        // carried on the next page's intent finds the saved row.
        assertEquals(places - 1, slot.get("sy").getAsInt());
        JsonObject registration = server.store.find("registrations", page.getLongExtra("id", 0));
        assertEquals("李芳", registration.get("memberName").getAsString());
        assertEquals("胸闷两周，活动后加重", registration.get("description").getAsString());

        YYGHSucInfoActivity info = open(YYGHSucInfoActivity.class, page);
        // Unpaid, the page reads 待支付, shows the pay button and hides the records button. Its price
        // has two decimals, ¥50.00, where the booking screen showed ¥50.
        assertTrue(Backend.waitFor(() -> text(info, R.id.tv_status).equals("待支付")));
        assertEquals("李芳 | 女 | 61岁", text(info, R.id.tv_member));
        assertEquals("¥50.00", text(info, R.id.tv_price));
        assertEquals(registration.get("orderNumber").getAsString(), text(info, R.id.tv_ghm));
        assertEquals(View.VISIBLE, info.findViewById(R.id.btn_pay).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.btn_record).getVisibility());

        // once the billing service has the order paid, the booking stands
        server.store.where("payments", p -> p.get("orderNumber").equals(registration.get("orderNumber"))).get(0).addProperty("status", 1);
        YYGHSucInfoActivity paid = open(YYGHSucInfoActivity.class, page);
        assertTrue(Backend.waitFor(() -> text(paid, R.id.tv_status).equals("预约成功")));
    }

    @Test
    public void allScheduleLinkAfterAFailedLoadShowsAnEmptyMonth() {
        DoctorInfoActivity doctor = open(DoctorInfoActivity.class, new Intent().putExtra("id", 99L).putExtra("deptId", 1L));
        // the server has no doctor 99, so the page never asks for the schedule
        assertTrue(Backend.waitFor(() -> ShadowToast.showedToast("获取数据失败")));
        // Even with no schedule loaded, the all-schedule link must open a month grid of at least
        // 28 days, none of them holding morning slots.
        doctor.findViewById(R.id.tv_all_pb).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        GridView month = popup.getContentView().findViewById(R.id.gv_data);
        assertTrue(month.getAdapter().getCount() >= 28);
        for (int i = 0; i < month.getAdapter().getCount(); i++) {
            assertNull(((DoctorAppoint) month.getAdapter().getItem(i)).getAms());
        }
    }

    @Test
    public void bookingWithADoctorTheServerLacksSaysItFailedAndTakesNoPlace() {
        // The intent carries no department fields and names doctor 99, whom the server lacks, so
        // the page warns 医生不存在 while still listing members.
        YYGHDocActivity booking = open(YYGHDocActivity.class, new Intent().putExtra("doctorId", 99L).putExtra("pbmxid", "1004")
                .putExtra("fee", "50").putExtra("stime", "08:30").putExtra("etime", "09:00"));
        GridView members = booking.findViewById(R.id.gv_jzr);
        assertTrue(Backend.waitFor(() -> members.getAdapter().getCount() == 3 && ShadowToast.showedToast("医生不存在")));
        // 张晓明, the first member, has a card at this hospital: the press goes straight to booking
        booking.findViewById(R.id.btn_yuyue).performClick();
        // The booking request fails with 获取数据失败. After draining, no screen has been started and
        // the slot still holds its starting count.
        assertTrue(Backend.waitFor(() -> "获取数据失败".equals(ShadowToast.getTextOfLatestToast())));
        Steps.drain();
        assertNull(shadowOf(booking).getNextStartedActivity());
        assertEquals(places, slot.get("sy").getAsInt());
    }

    @Test
    public void fullSlotIsRefusedByTheServer() {
        Intent intent = slotFromDoctorPage();
        // Setting sy to 0 after the intent is made leaves the booking screen's own data unchanged,
        // but the server then refuses with 该时段号源已约满.
        slot.addProperty("sy", 0);
        YYGHDocActivity booking = open(YYGHDocActivity.class, intent);
        GridView members = booking.findViewById(R.id.gv_jzr);
        assertTrue(Backend.waitFor(() -> members.getAdapter().getCount() == 3 && text(booking, R.id.tv_doc_name).equals("王建国")));
        booking.findViewById(R.id.btn_yuyue).performClick();
        assertTrue(Backend.waitFor(() -> "该时段号源已约满".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void bookingPageFromMyAppointmentsOffersTheRecords() {
        JsonObject done = new JsonObject();
        done.addProperty("doctorName", "王建国");
        done.addProperty("memberName", "张晓明");
        done.addProperty("appointmentTime", "2026-12-10");
        done.addProperty("timeEnd", "09:00");
        done.addProperty("registrationFee", 20.0);
        done.addProperty("status", 0);
        done.addProperty("orderNumber", "GH20261201000009");
        // A registration with status 0 is inserted directly and opened through the appointments
        // route. This checks the page as reached from the user's appointment list, where it reads
        // 预约成功 with no pay button.
        long id = server.store.insert("registrations", done).get("id").getAsLong();
        Bundle bundle = new Bundle();
        bundle.putLong("id", id);
        ARouterUtils.navigation("/wxhome/YYGHSucInfoActivity", bundle);
        YYGHSucInfoActivity info = open(YYGHSucInfoActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(Backend.waitFor(() -> text(info, R.id.tv_status).equals("预约成功")));
        // The take-number hint joins appointmentTime and timeEnd with a space before 前.
        assertTrue(text(info, R.id.tv_qhts).startsWith("取号提示：请于 2026-12-10 09:00 前"));
        assertEquals(View.GONE, info.findViewById(R.id.btn_pay).getVisibility());
        // On this page the records button only has to finish the page.
        info.findViewById(R.id.btn_record).performClick();
        assertTrue(info.isFinishing());
    }

    @Test
    public void leavingTheBookingPageBeforeItsDetailsComeIsQuiet() {
        // the page asks for its details as it comes up, and is left before they come
        ActivityController<YYGHSucInfoActivity> controller = Robolectric.buildActivity(YYGHSucInfoActivity.class,
                new Intent().putExtra("id", 1L)).create().start().resume();
        // Tearing the screen down before the details arrive must not throw. After draining, the
        // order-number view must still be empty, so no late reply is applied to the destroyed
        // page.
        controller.pause().stop().destroy();
        Steps.drain();
        assertTrue(controller.get().isDestroyed());
        assertEquals("", text(controller.get(), R.id.tv_ghm));
    }
}
