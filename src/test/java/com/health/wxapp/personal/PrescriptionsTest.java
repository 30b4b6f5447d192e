/*
 * Checks the prescription list, one e-prescription and its delivery tracking against the backend
 * store. The list test waits for the default patient's name and then for the single row, and
 * follows its button to the e-prescription screen. The e-prescription test works on a copied
 * record under a new clinic id, so confirming receipt changes only the copy. One test leaves the
 * list screen before its patient list arrives and checks that no picker popup opens afterwards.
 */
package com.health.wxapp.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.health.wxapp.Backend;
import com.health.wxapp.personal.aty.EPrescribingActivity;
import com.health.wxapp.personal.aty.LogisticsActivity;
import com.health.wxapp.personal.aty.MyPrescriptionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import backend.BackendServer;

/** 我的处方, the e-prescription and its delivery. */
@RunWith(RobolectricTestRunner.class)
public class PrescriptionsTest {

    /**
     * Handle returned by Backend.start; used to copy a prescription record.
     */
    private BackendServer server;

    @Before
    public void start() {
        server = Backend.start();
    }

    @Test
    public void listsTheDefaultPatientsPrescriptionsAwaitingDelivery() {
        MyPrescriptionActivity screen = Screens.open(MyPrescriptionActivity.class);
        Screens.until(() -> "张晓明".equals(Screens.text(screen.getWindow().getDecorView(), R.id.tv_patient)));
        // The patient name must show first; the row count is only awaited after that.
        Screens.until(() -> Screens.count(Screens.page(screen)) == 1);
        View row = Screens.row(Screens.page(screen), 0);
        assertEquals("待收货", Screens.text(row, R.id.tv_pre_type));
        row.findViewById(R.id.btn_chufang).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(EPrescribingActivity.class.getName(), next.getComponent().getClassName());
        // The clinic id sent on comes from the row, here record 4.
        assertEquals(4L, next.getLongExtra("clinicId", 0));
    }

    @Test
    public void leavingBeforeThePatientListComesOpensNoPicker() {
        ActivityController<MyPrescriptionActivity> controller = Robolectric.buildActivity(MyPrescriptionActivity.class).setup();
        // The patient picker is requested before its list has come back.
        Screens.click(controller.get().getWindow().getDecorView(), R.id.tv_patient);
        controller.pause().stop().destroy();
        // Delivers the pending patient list after destroy; no popup window may be shown by it.
        Backend.drain();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    @Test
    public void showsAPrescriptionAndTakesDelivery() {
        // deepCopy keeps record 4 untouched; the copy, stored under clinic id 20, is the record
        // this test changes.
        JsonObject copy = server.store.find("prescriptions", 4).deepCopy();
        copy.addProperty("clinicId", 20);
        server.store.insert("prescriptions", copy);
        EPrescribingActivity screen = Screens.open(EPrescribingActivity.class, "clinicId", 20L);
        View root = screen.getWindow().getDecorView();
        Screens.until(() -> "订单状态：待收货".equals(Screens.text(root, R.id.tv_status)));
        assertEquals(2, Screens.count(screen, R.id.rcy_drugs));
        Screens.click(root, R.id.btn_go);
        assertEquals(LogisticsActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        Screens.click(root, R.id.btn_go1);
        Screens.until(() -> "订单状态：已完成".equals(Screens.text(root, R.id.tv_status)));
        // Reading the held copy only sees 8 if the store updated this same object when receipt was
        // confirmed.
        assertEquals(8, copy.get("statusCode").getAsInt());
    }

    @Test
    public void tracksTheDeliveryToTheReceiver() {
        // Both ids are passed as Long, so the screen reads them as long extras.
        LogisticsActivity screen = Screens.open(LogisticsActivity.class, "clinicId", 4L, "examineId", 104L);
        View root = screen.getWindow().getDecorView();
        Screens.until(() -> Screens.count(screen, R.id.recyclerView) == 2);
        assertEquals("13800138000", Screens.text(root, R.id.tv_receiverPhone));
        assertEquals("025-84561234", Screens.text(root, R.id.tv_pharmacyPhone));
        // With two delivery steps listed, the empty hint has to be gone.
        assertEquals(View.GONE, root.findViewById(R.id.tv_empty).getVisibility());
    }
}
