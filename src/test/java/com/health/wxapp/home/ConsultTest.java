/*
 * Drives the online-consultation form, run with native graphics so that real PNG files can be
 * written for the pictures. The form is exercised through choosing a member, writing the
 * complaint, attaching pictures through the image picker, and submitting. A health consultation
 * opened through the router must save a consultation with its uploaded files and then go on to the
 * doctor list. A consultation with a named doctor must create a payment of 80 and close the form
 * only after that payment's status is set to 1. The @After hook drains pending steps so that no
 * reply reaches a later test.
 */
package com.health.wxapp.home;

import static com.health.wxapp.home.Screens.next;
import static com.health.wxapp.home.Screens.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.GridView;

import com.google.gson.JsonObject;
import com.health.wxapp.Backend;
import com.health.wxapp.home.aty.FindDoctorActivity;
import com.health.wxapp.home.aty.OnlineConsultActivity;
import com.health.zc.commonlibrary.arouter.ARouterUtils;
import com.netease.nim.uikit.picker.ImageGridActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import backend.BackendServer;

/** Describing the illness, with pictures, to start a consultation. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConsultTest {

    @After
    public void drain() {
        Steps.drain();
    }

    /** A small picture file, as the picker hands back. */
    private static String picture(String name) throws Exception {
        // Writes an 8 by 8 PNG into the app's cache dir and returns its path, which is what the
        // picker result carries.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    @Test
    public void healthConsultWithPicturesGoesOnToTheRecommendedDoctors() throws Exception {
        BackendServer server = Backend.start();
        Bundle bundle = new Bundle();
        bundle.putInt("inquiryType", 0);
        bundle.putInt("type", 0);
        ARouterUtils.navigation("/wxhome/OnlineConsultActivity", bundle);
        // The intent the router started is built only to create(), so the next button can be tried
        // before the screen has started.
        ActivityController<OnlineConsultActivity> controller = Robolectric.buildActivity(OnlineConsultActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).create();
        OnlineConsultActivity consult = controller.get();
        assertEquals("健康咨询", Screens.text(consult, R.id.tv_title));
        // before the members have come
        consult.findViewById(R.id.btn_next).performClick();
        assertEquals("请选择问诊人", ShadowToast.getTextOfLatestToast());
        controller.start().resume().visible();

        GridView members = consult.findViewById(R.id.gv_jzr);
        assertTrue(Backend.waitFor(() -> members.getAdapter().getCount() == 3));
        consult.findViewById(R.id.btn_next).performClick();
        // Once the members have loaded, the same button rejects the empty description instead.
        assertEquals("请填写病情描述", ShadowToast.getTextOfLatestToast());

        // The picture cell opens the picker; it hands back the chosen paths.
        GridView pictures = consult.findViewById(R.id.gv_pic);
        // Cell 0 opens the picker, which is asked for at most 9 pictures.
        pictures.performItemClick(null, 0, 0);
        Intent picker = next(consult, ImageGridActivity.class);
        assertEquals(9, picker.getIntExtra("selectMax", 0));
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(picture("tongue.png"));
        chosen.add(picture("rash.png"));
        // The two paths come back under extra_result_items_path. The grid then holds three cells
        // for two pictures, so one cell besides the pictures remains.
        shadowOf(consult).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("extra_result_items_path", chosen));
        Backend.drain();
        assertEquals(3, pictures.getAdapter().getCount());

        // Grid position 1 is member id 2, which the doctor list receives as memberId.
        members.performItemClick(null, 1, 1);
        ((EditText) consult.findViewById(R.id.et_mainSuit)).setText("反复咳嗽一周");
        consult.findViewById(R.id.btn_next).performClick();
        assertTrue(Backend.waitFor(() -> shadowOf(consult).peekNextStartedActivity() != null));
        Intent doctors = next(consult, FindDoctorActivity.class);
        assertEquals(2L, doctors.getLongExtra("memberId", 0));
        JsonObject consultation = server.store.find("consultations", doctors.getLongExtra("serviceId", 0));
        // The saved complaint has text before 】 and ends with the typed words. The file urls keep
        // the order the pictures were picked in, so index 1 is rash.png.
        assertTrue(consultation.get("mainsuit").getAsString().endsWith("】反复咳嗽一周"));
        assertEquals(2, consultation.getAsJsonArray("fileUrls").size());
        String url = consultation.getAsJsonArray("fileUrls").get(1).getAsString();
        // Splitting on / puts the upload id at index 2. This holds for a url that starts with a
        // slash and has one path segment before the id.
        JsonObject upload = server.store.find("uploads", Long.parseLong(url.split("/")[2]));
        assertEquals("rash.png", upload.get("fileName").getAsString());
        assertEquals("30", upload.get("urlCode").getAsString());
    }

    @Test
    public void consultWithADoctorOrdersUnpaidAndOpensTheChatOnlyOncePaid() {
        BackendServer server = Backend.start();
        // A doctorId together with inquiryType 2 titles the screen 在线问诊. Submitting then puts a
        // payment of 80 in the store.
        Intent intent = new Intent().putExtra("doctorId", 1L).putExtra("inquiryType", 2).putExtra("type", 0);
        ActivityController<OnlineConsultActivity> controller = Robolectric.buildActivity(OnlineConsultActivity.class, intent).setup();
        OnlineConsultActivity consult = controller.get();
        assertEquals("在线问诊", Screens.text(consult, R.id.tv_title));
        GridView members = consult.findViewById(R.id.gv_jzr);
        assertTrue(Backend.waitFor(() -> members.getAdapter().getCount() == 3));
        ((EditText) consult.findViewById(R.id.et_mainSuit)).setText("血压偏高，想咨询用药");
        consult.findViewById(R.id.btn_next).performClick();
        assertTrue(Backend.waitFor(() -> !server.store.where("payments", p -> p.get("amount").getAsDouble() == 80).isEmpty()));
        JsonObject order = server.store.where("payments", p -> p.get("amount").getAsDouble() == 80).get(0);

        // Back from the payment page while unpaid: the screen stays.
        controller.pause().resume();
        // Draining lets any reply set off by the resume land before the test asserts that the form
        // is still open.
        Backend.drain();
        assertTrue(!consult.isFinishing());
        // With the payment's status set to 1, the next resume must finish the form, and the latest
        // toast must read 正在跳转.
        order.addProperty("status", 1);
        controller.pause().resume();
        assertTrue(Backend.waitFor(consult::isFinishing));
        assertEquals("正在跳转", ShadowToast.getTextOfLatestToast());
    }
}
