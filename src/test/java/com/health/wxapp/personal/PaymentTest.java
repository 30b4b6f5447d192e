package com.health.wxapp.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.health.wxapp.Backend;
import com.health.wxapp.personal.aty.PayActivity;
import com.health.zc.commonlibrary.arouter.ARouterUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import backend.BackendServer;

/** Paying an order (P13, P15): the billing stand-in leaves every order unpaid. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    private BackendServer server;

    @Before
    public void start() {
        server = Backend.start();
    }

    @Test
    public void theOrderStaysUnpaidUntilTheBillingServiceSaysOtherwise() {
        Bundle bundle = new Bundle();
        bundle.putString("code", "GH202612010002");
        ARouterUtils.navigation("/wxpersonal/PayActivity", bundle);
        ActivityController<PayActivity> pay = Robolectric.buildActivity(PayActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        pay.pause().resume();
        Screens.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            return "请耐心等待".equals(Screens.toast());
        });
        assertFalse(pay.get().isFinishing());

        JsonObject paid = new JsonObject();
        paid.addProperty("orderNumber", "GH202612010002");
        paid.addProperty("status", 1);
        server.store.insert("payments", paid);
        ActivityController<PayActivity> again = Robolectric.buildActivity(PayActivity.class, pay.getIntent()).setup();
        again.pause().resume();
        Screens.until(again.get()::isFinishing);
        assertEquals("支付成功", Screens.toast());
        server.store.delete("payments", paid.get("id").getAsLong());
    }
}
