/*
 * Checks the two payment screens against the backend's payments records. PayActivity is reached
 * through the router with an order code, and the test flips the stored order's status field to 1
 * to see the screen finish with a success toast, then sets it back to 0. AdvancePaymentAty is
 * driven from a seeded GPS location through picking a pharmacy and a delivery type to starting
 * payment. The created payment record is then found by the order code the screen passes on.
 */
package com.health.wxapp.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.health.wxapp.Backend;
import com.health.wxapp.personal.aty.AdvancePaymentAty;
import com.health.wxapp.personal.aty.PayActivity;
import com.health.zc.commonlibrary.arouter.ARouterUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import backend.BackendServer;

/** Paying an order: the billing stand-in leaves every order unpaid. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    /**
     * Handle returned by Backend.start; used to find and edit payment records.
     */
    private BackendServer server;

    @Before
    public void start() {
        server = Backend.start();
    }

    @Test
    public void theOrderStaysUnpaidUntilTheBillingServiceSaysOtherwise() {
        Bundle bundle = new Bundle();
        bundle.putString("code", "GH202612010002");
        // Navigates through the router, so the intent built by the route is captured from the
        // application below rather than built by hand.
        ARouterUtils.navigation("/wxpersonal/PayActivity", bundle);
        ActivityController<PayActivity> pay = Robolectric.buildActivity(PayActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        // The test relies on this pause and resume cycle to start the order status check.
        pay.pause().resume();
        Screens.until(() -> {
            // Each poll advances the main looper clock by three seconds, so delayed work on the
            // screen gets to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            return "请耐心等待".equals(Screens.toast());
        });
        // With status 0 the screen must stay open.
        assertFalse(pay.get().isFinishing());

        // get(0) throws if no payment carries this order number.
        JsonObject order = server.store.where("payments", p -> p.get("orderNumber").getAsString().equals("GH202612010002")).get(0);
        order.addProperty("status", 1);
        // A new screen is built from the same intent, so it reads the status that was just
        // changed.
        ActivityController<PayActivity> again = Robolectric.buildActivity(PayActivity.class, pay.getIntent()).setup();
        again.pause().resume();
        // isFinishing serves as the BooleanSupplier, so the wait ends when the screen closes
        // itself.
        Screens.until(again.get()::isFinishing);
        assertEquals("支付成功", Screens.toast());
        // Puts the order back to status 0 once the check is done.
        order.addProperty("status", 0);
    }

    @Test
    public void paysAPrescriptionForDeliveryFromANearbyPharmacy() {
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(32.05);
        here.setLongitude(118.79);
        // The screen reads this last known position when it looks for pharmacies.
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        AdvancePaymentAty screen = Screens.open(AdvancePaymentAty.class, "clinicId", 3L);
        View root = screen.getWindow().getDecorView();
        // Waits for both drug rows of clinic 3.
        Screens.until(() -> Screens.count(screen, R.id.rcy_drugs) == 2);

        // One-element array, because the lambda below cannot assign a local variable.
        RecyclerView[] pharmacies = new RecyclerView[1];
        Screens.until(() -> {
            // The click is repeated on each poll, because the popup list may still be empty until
            // the pharmacies arrive.
            Screens.click(root, R.id.et_yaodian);
            pharmacies[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rcy_phy);
            return Screens.count(pharmacies[0]) == 2;
        });
        Screens.row(pharmacies[0], 0).performClick();
        assertEquals("仁心大药房（中山路店）", Screens.text(root, R.id.et_yaodian));
        Screens.click(root, R.id.et_type);
        // Item 1 is the second delivery choice; with it the total must read 44.50.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Screens.until(() -> "44.50".equals(Screens.text(root, R.id.tv_money)));
        // substring(9) drops the first nine characters of the field and compares only what
        // follows.
        assertEquals("中山路100号3单元502室", Screens.text(root, R.id.tv_address).substring(9));

        Screens.click(root, R.id.btn_pay);
        // peek leaves the intent in place, so the next line can still take it.
        Screens.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        String order = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("code");
        JsonObject payment = server.store.where("payments", p -> p.get("orderNumber").getAsString().equals(order)).get(0);
        // Starting payment creates the record but leaves it unpaid, status 0.
        assertEquals(0, payment.get("status").getAsInt());
        assertEquals(1, payment.get("addrId").getAsInt());
    }
}
