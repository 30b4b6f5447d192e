package com.health.wxapp.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

/** 消息通知 and 门诊预约 (P9, P10). */
@RunWith(RobolectricTestRunner.class)
public class MessagesAndAppointmentsTest {

    private BackendServer server;

    @Before
    public void start() {
        server = Backend.start();
    }

    @Test
    public void readsAndDeletesAMessage() {
        JsonObject message = server.store.insert("messages", JsonParser.parseString("{title:'处方审核通过',body:'您的处方已审核通过',"
                + "date:'2026-12-31 08:00:00',msgType:1,iread:0,headUrl:'',serviceId:9,serviceType:1,memberId:1,doctorId:1}").getAsJsonObject());
        int total = server.store.all("messages").size();
        MsgBoxActivity screen = Screens.open(MsgBoxActivity.class);
        Screens.until(() -> Screens.count(screen, R.id.recyclerView) == total);
        View row = Screens.row(screen.findViewById(R.id.recyclerView), 0);
        assertEquals("处方审核通过", Screens.text(row, R.id.tv_msg_title));
        row.performClick();
        Screens.until(() -> message.get("iread").getAsInt() == 1);
        row.findViewById(R.id.iv_del).performClick();
        Screens.until(() -> Screens.count(screen, R.id.recyclerView) == total - 1);
        assertNull(server.store.find("messages", message.get("id").getAsLong()));
    }

    @Test
    public void opensOnTheRequestedTabAndReturnsARegistration() {
        MakeAppointActivity screen = Screens.open(MakeAppointActivity.class, "type", 1);
        assertEquals(1, ((ViewPager) screen.findViewById(R.id.view_pager)).getCurrentItem());
        Screens.until(() -> Screens.count(Screens.page(screen)) == 1);
        assertEquals("待支付", Screens.text(Screens.row(Screens.page(screen), 0), R.id.tv_status));

        ((ViewPager) screen.findViewById(R.id.view_pager)).setCurrentItem(2);
        Screens.until(() -> Screens.count(Screens.page(screen)) == 1);
        View row = Screens.row(Screens.page(screen), 0);
        assertEquals("待就诊", Screens.text(row, R.id.tv_status));
        row.findViewById(R.id.btn_tuihao).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.health.wxapp.R.id.confirm_text_view).performClick();
        Screens.until(() -> server.store.find("registrations", 1).get("status").getAsInt() == 5);
        server.store.find("registrations", 1).addProperty("status", 7);
    }
}
