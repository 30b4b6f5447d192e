/*
 * Robolectric tests that drive the clinic-card and health-card screens against a backend started
 * before each test, checking both what the screens show and what the backend's store holds
 * afterwards. Each test opens a screen through the Screens helpers, polls with Screens.until while
 * data loads, taps buttons and reads the latest toast. The setup also writes a hospital id and
 * name into PrefUtils, so every screen opened later runs with a hospital already selected.
 */
package com.health.wxapp.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;

import com.health.wxapp.Backend;
import com.health.wxapp.personal.aty.CardMangerActivity;
import com.health.wxapp.personal.aty.ClinicCardAty;
import com.health.wxapp.personal.aty.HealthCardActivity;
import com.health.wxapp.personal.aty.MyHCardAty;
import com.health.zc.commonlibrary.config.PrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

/** 就诊卡 and 居民健康卡. */
@RunWith(RobolectricTestRunner.class)
public class CardsTest {

    /**
     * Handle to the running backend, kept so assertions can query server.store directly.
     */
    private BackendServer server;

    @Before
    public void start() {
        server = Backend.start();
        // Runs before each test, so the hospital preferences are set before any screen is opened.
        PrefUtils.getInstance().setHospitalId(1L);
        PrefUtils.getInstance().setHospitalName("市第一人民医院");
    }

    @Test
    public void unbindsAndAddsAClinicCard() {
        ClinicCardAty screen = Screens.open(ClinicCardAty.class);
        // The list shows one row per stored member, so the wait ends once the row count matches
        // the members collection.
        Screens.until(() -> Screens.count(screen, R.id.recyclerView) == server.store.all("members").size());
        View row = Screens.row(screen.findViewById(R.id.recyclerView), 0);
        // The first member starts with exactly one bound card inside the row's card container.
        assertEquals(1, ((ViewGroup) row.findViewById(R.id.ll_card)).getChildCount());
        row.findViewById(R.id.btn_ubd).performClick();
        // Once the card is unbound, the row swaps to its add button; row 0 is expected to belong
        // to member 1, whose cards are then gone from the store.
        Screens.until(() -> Screens.row(screen.findViewById(R.id.recyclerView), 0).findViewById(R.id.btn_add).getVisibility() == View.VISIBLE);
        assertTrue(server.store.where("clinicCards", c -> c.get("memberId").getAsLong() == 1).isEmpty());
        Screens.row(screen.findViewById(R.id.recyclerView), 0).findViewById(R.id.btn_add).performClick();
        // Tapping add re-creates a card for member 1 in the store.
        Screens.until(() -> !server.store.where("clinicCards", c -> c.get("memberId").getAsLong() == 1).isEmpty());
    }

    @Test
    public void bindsACardNumberToAMember() {
        // The extra id 2 selects the member whose name is expected to start with 李芳.
        CardMangerActivity screen = Screens.open(CardMangerActivity.class, "id", 2L);
        Screens.until(() -> Screens.text(screen.getWindow().getDecorView(), R.id.tv_member).startsWith("李芳"));
        Screens.click(screen.getWindow().getDecorView(), R.id.btn_submit);
        // An empty card number is refused with a toast before anything is bound.
        assertEquals("请输入就诊卡号进行绑定", Screens.toast());
        Screens.type(screen, R.id.et_CardNo, "300001");
        Screens.click(screen.getWindow().getDecorView(), R.id.btn_submit);
        // The screen closes after a successful bind, and the stored card with patid 300001 belongs
        // to member 2.
        Screens.until(screen::isFinishing);
        assertEquals(2, server.store.where("clinicCards", c -> c.get("patid").getAsString().equals("300001")).get(0).get("memberId").getAsInt());
    }

    @Test
    public void appliesForAHealthCardAndListsIt() {
        MyHCardAty cards = Screens.open(MyHCardAty.class);
        // No health card exists before applying, so the list starts empty.
        Screens.until(() -> Screens.count(cards, R.id.recyclerView) == 0);
        Screens.click(cards.getWindow().getDecorView(), R.id.btn_apply);
        // The apply button only records an intent under Robolectric, so the form is then opened
        // directly.
        assertEquals(HealthCardActivity.class.getName(), shadowOf(cards).getNextStartedActivity().getComponent().getClassName());

        HealthCardActivity apply = Screens.open(HealthCardActivity.class);
        Screens.click(apply.getWindow().getDecorView(), R.id.btn_submit);
        assertEquals("请输入姓名", Screens.toast());
        Screens.type(apply, R.id.et_name, "张晓明");
        Screens.type(apply, R.id.et_idCard, "11010119920315123");
        Screens.type(apply, R.id.et_tel, "13800138000");
        Screens.click(apply.getWindow().getDecorView(), R.id.btn_submit);
        // The 17-digit number is rejected for its format, and the 18-digit one typed next is
        // accepted.
        assertEquals("证件号格式错误", Screens.toast());
        Screens.type(apply, R.id.et_idCard, "110101200001011232");
        Screens.click(apply.getWindow().getDecorView(), R.id.btn_submit);
        Screens.until(apply::isFinishing);
        assertEquals("申领成功", Screens.toast());

        MyHCardAty again = Screens.open(MyHCardAty.class);
        // Reopening the list shows the single card just applied for.
        Screens.until(() -> Screens.count(again, R.id.recyclerView) == 1);
    }
}
