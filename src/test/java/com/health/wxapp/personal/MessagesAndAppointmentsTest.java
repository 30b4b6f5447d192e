/*
 * Drives the message box and the appointment screens under Robolectric against a backend started
 * before each test. Each test checks what the screen shows and what the backend's store holds
 * afterwards. The message tests seed or count rows in the store, open the screen, and poll with
 * Screens.until until the list matches. They then click and poll again for the store to change.
 * Two tests break the normal flow: one sets the okgo.server property to a local address on port 1
 * in the middle of a pull to refresh, and the other destroys the appointment screen while its list
 * requests are still pending.
 */
package com.health.wxapp.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.health.wxapp.Backend;
import com.health.wxapp.personal.aty.MakeAppointActivity;
import com.health.wxapp.personal.aty.MsgBoxActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

/** 消息通知 and 门诊预约. */
@RunWith(RobolectricTestRunner.class)
public class MessagesAndAppointmentsTest {

    /**
     * Handle returned by Backend.start; the tests seed and read its store directly.
     */
    private BackendServer server;

    @Before
    public void start() {
        server = Backend.start();
    }

    @Test
    public void readsAndDeletesAMessage() {
        // The check after the click polls this returned object for iread, so it passes only if the
        // store updates this same object.
        JsonObject message = server.store.insert("messages", JsonParser.parseString("{title:'处方审核通过',body:'您的处方已审核通过',"
                + "date:'2026-12-31 08:00:00',msgType:1,iread:0,headUrl:'',serviceId:9,serviceType:1,memberId:1,doctorId:1}").getAsJsonObject());
        // Counted after the insert, so the total includes the new message.
        int total = server.store.all("messages").size();
        MsgBoxActivity screen = Screens.open(MsgBoxActivity.class);
        // Screens.count gives -1 until the adapter is set, so this also waits for the list to be
        // bound.
        Screens.until(() -> Screens.count(screen, R.id.recyclerView) == total);
        // The title check expects the inserted message in the first row.
        View row = Screens.row(screen.findViewById(R.id.recyclerView), 0);
        assertEquals("处方审核通过", Screens.text(row, R.id.tv_msg_title));
        // Opening a row is what marks the message read, with iread going from 0 to 1.
        row.performClick();
        Screens.until(() -> message.get("iread").getAsInt() == 1);
        row.findViewById(R.id.iv_del).performClick();
        Screens.until(() -> Screens.count(screen, R.id.recyclerView) == total - 1);
        // The row must be gone from the store too, not only from the list.
        assertNull(server.store.find("messages", message.get("id").getAsLong()));
    }

    @Test
    public void refreshWithTheBackendDownEndsInAFailureAndCanBePulledAgain() {
        int total = server.store.all("messages").size();
        MsgBoxActivity screen = Screens.open(MsgBoxActivity.class);
        Screens.until(() -> Screens.count(screen, R.id.recyclerView) == total);
        // Must be set after the first load has finished, so only the refresh below meets the
        // unreachable address.
        System.setProperty("okgo.server", "http://127.0.0.1:1"); // the backend is down
        Screens.drag(screen.findViewById(R.id.swipe_refresh_layout), 800);
        Screens.until(() -> "获取数据失败".equals(Screens.toast()));
        // A failed refresh keeps the rows that were already shown.
        assertEquals(total, Screens.count(screen, R.id.recyclerView));

        Backend.start(); // back up, with one message more: the pull has ended, so a second one shows it
        // Copying an existing message guarantees a valid row; deleting it in the finally block
        // keeps the message count unchanged after the test.
        JsonObject added = server.store.insert("messages", server.store.all("messages").get(0).deepCopy());
        try {
            Screens.drag(screen.findViewById(R.id.swipe_refresh_layout), 800);
            Screens.until(() -> Screens.count(screen, R.id.recyclerView) == total + 1);
        } finally {
            server.store.delete("messages", added.get("id").getAsLong());
        }
    }

    @Test
    public void opensOnTheRequestedTabAndReturnsARegistration() {
        // Extra type 1 must select pager item 1, which the next line checks.
        MakeAppointActivity screen = Screens.open(MakeAppointActivity.class, "type", 1);
        assertEquals(1, ((ViewPager) screen.findViewById(R.id.view_pager)).getCurrentItem());
        // Screens.page gives null until the page fragment has a view, so the count stays -1 until
        // then.
        Screens.until(() -> Screens.count(Screens.page(screen)) == 1);
        assertEquals("待支付", Screens.text(Screens.row(Screens.page(screen), 0), R.id.tv_status));

        ((ViewPager) screen.findViewById(R.id.view_pager)).setCurrentItem(2);
        Screens.until(() -> Screens.count(Screens.page(screen)) == 1);
        View row = Screens.row(Screens.page(screen), 0);
        assertEquals("待就诊", Screens.text(row, R.id.tv_status));
        // The cancel button only opens a confirmation dialog; the change happens on confirm.
        row.findViewById(R.id.btn_tuihao).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.health.wxapp.R.id.confirm_text_view).performClick();
        // Status 5 is what the cancel request leaves on registration 1.
        Screens.until(() -> server.store.find("registrations", 1).get("status").getAsInt() == 5);
        // Overwrites the status with 7 after the cancel is seen, so the record does not stay at 5
        // after the test.
        server.store.find("registrations", 1).addProperty("status", 7);
    }

    @Test
    public void leavingTheAppointmentsBeforeTheirListsComeIsQuiet() {
        // setup runs create, start and resume, which sends the first list requests.
        ActivityController<MakeAppointActivity> controller = Robolectric.buildActivity(MakeAppointActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MakeAppointActivity.class).putExtra("type", 1)).setup();
        // Lets those first requests finish before the screen is paused and resumed.
        Backend.drain();
        // back on the screen, its lists are asked for again; it is left before they come
        controller.pause().resume();
        // The screen is destroyed before the second round of responses is delivered.
        controller.pause().stop().destroy();
        // Delivers the pending responses after destroy; the test passes only if handling them does
        // not throw.
        Backend.drain();
        assertTrue(controller.get().isDestroyed());
    }
}
