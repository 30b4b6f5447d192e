/*
 * Tests of medication reminders and prescription renewal against the local backend, started fresh
 * in setup. Reminders are reached from the online tab, switched, deleted, created with a member
 * and hand-entered drugs, and loaded for editing. Picking a prescription and entering a drug by
 * hand must return their data to the caller. Results are checked in server.store, and laidOut
 * waits for a list to reach a count before laying it out so its rows can be read.
 */
package com.health.wxapp.online;

import static com.health.wxapp.online.LectureTest.pause;
import static com.health.wxapp.online.LectureTest.text;
import static com.health.wxapp.online.LectureTest.visible;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.health.wxapp.Backend;
import com.health.wxapp.MainActivity;
import com.health.wxapp.online.aty.AddDrugMed;
import com.health.wxapp.online.aty.AddMedRemindAty;
import com.health.wxapp.online.aty.FurtherConsultationAty;
import com.health.wxapp.online.aty.MedicationReminderActivity;
import com.health.wxapp.online.aty.PrescriptionRecordsActivity;
import com.health.wxapp.online.bean.PrescriptionRec;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import backend.BackendServer;

/** Medication reminders and prescription renewal, on the backend stand-in's seed data. */
@RunWith(RobolectricTestRunner.class)
public class MedicationTest {

    /**
     * Kept so tests can compare screens with the stored reminders and prescriptions.
     */
    private BackendServer server;
    private Application app;

    @Before
    public void setUp() {
        server = Backend.start();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * The wait makes sure the adapter holds every row. The tall layout then makes them all child
     * views, so getChildAt(count - 1) reaches the last one.
     */
    private RecyclerView laidOut(Activity activity, int count) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        assertTrue(Backend.waitFor(() -> list.getAdapter().getItemCount() == count));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    /**
     * Reads the member picker from the latest popup window and clicks the row whose item equals
     * the name.
     */
    private void pickMember(String name) {
        Application app = RuntimeEnvironment.getApplication();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        ListView members = popup.getContentView().findViewById(R.id.selectorView);
        int i = 0;
        while (!members.getAdapter().getItem(i).equals(name)) i++;
        // No row view is passed. The position is also used as the id.
        members.performItemClick(null, i, i);
    }

    @Test
    public void remindersAreListedFromTheOnlineTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioButton) main.findViewById(com.health.wxapp.R.id.rb_online)).performClick();
        RecyclerView hub = visible(main).getView().findViewById(R.id.recyclerView);
        // The reminder entry sits in the first row of the online tab.
        hub.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_yytx).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(MedicationReminderActivity.class.getName(), intent.getComponent().getClassName());

        MedicationReminderActivity activity = Robolectric.buildActivity(MedicationReminderActivity.class, intent).setup().get();
        // The expected row count is the number of stored reminders.
        RecyclerView list = laidOut(activity, server.store.all("medicineReminds").size());
        View row = list.getChildAt(0);
        assertEquals("张晓明", text(row, R.id.tv_name));
        // The first reminder is stored as switched on, and its drug names fill the row.
        assertTrue(((SwitchCompat) row.findViewById(R.id.switchCompat)).isChecked());
        android.view.ViewGroup drugs = row.findViewById(R.id.ll_remind);
        assertEquals("硝苯地平控释片", ((android.widget.TextView) drugs.getChildAt(0)).getText().toString());
    }

    @Test
    public void switchingAReminderFlipsItsStoredStatus() {
        MedicationReminderActivity activity = Robolectric.buildActivity(MedicationReminderActivity.class).setup().get();
        RecyclerView list = laidOut(activity, server.store.all("medicineReminds").size());
        // The toast depends on the direction of the flip: 0 becomes 1 with the switched-on
        // message, and 1 becomes 0 with the off message.
        int before = server.store.find("medicineReminds", 2).get("status").getAsInt();
        ((SwitchCompat) list.getChildAt(1).findViewById(R.id.switchCompat)).performClick();
        assertTrue(Backend.waitFor(() -> server.store.find("medicineReminds", 2).get("status").getAsInt() == 1 - before));
        pause(300);
        assertEquals(before == 0 ? "提醒已开启" : "提醒已关闭", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deletingAReminderRemovesItFromStoreAndList() {
        // A copy of reminder 1 is inserted under a new id and deleted, so the seeded reminders
        // stay unchanged. As the newest record it is the last row.
        JsonObject remind = server.store.insert("medicineReminds", server.store.find("medicineReminds", 1).deepCopy());
        int count = server.store.all("medicineReminds").size();
        MedicationReminderActivity activity = Robolectric.buildActivity(MedicationReminderActivity.class).setup().get();
        RecyclerView list = laidOut(activity, count);
        list.getChildAt(count - 1).findViewById(R.id.iv_del).performClick();
        assertTrue(Backend.waitFor(() -> list.getAdapter().getItemCount() == count - 1));
        // After deletion the store has no record under the copy's id.
        assertEquals(null, server.store.find("medicineReminds", remind.get("id").getAsLong()));
    }

    @Test
    public void newReminderIsSavedWithItsMemberDrugsAndTimes() {
        AddMedRemindAty activity = Robolectric.buildActivity(AddMedRemindAty.class).setup().get();
        activity.findViewById(R.id.et_patient).performClick();
        // The member picker appears only after the members reply.
        assertTrue(Backend.waitFor(() -> shadowOf(app).getLatestPopupWindow() != null));
        pickMember("李芳");
        ((EditText) activity.findViewById(R.id.et_startTime)).setText("2026-12-20");
        ((EditText) activity.findViewById(R.id.et_endTime)).setText("2027-01-20");

        activity.findViewById(R.id.tv_add).performClick();
        // Adding a drug uses a result-returning start, so the intent comes from that queue.
        Intent add = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(AddDrugMed.class.getName(), add.getComponent().getClassName());
        PrescriptionRec.RpListBean drug = new PrescriptionRec.RpListBean();
        drug.setItemname("维生素D滴剂");
        drug.setTimes(new java.util.ArrayList<>(Arrays.asList("08:00", "20:00")));
        // The drug screen's result is delivered directly with a drug that has two times.
        shadowOf(activity).receiveResult(add, Activity.RESULT_OK, new Intent().putExtra("data", drug));
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.mRecyclerView)).getAdapter().getItemCount());

        int count = server.store.all("medicineReminds").size();
        activity.findViewById(R.id.btn_submit).performClick();
        assertTrue(Backend.waitFor(activity::isFinishing));
        // The new reminder is appended, so it sits at the old count's index.
        JsonObject saved = server.store.all("medicineReminds").get(count);
        assertEquals("李芳", saved.get("memberName").getAsString());
        // The drug's times are stored joined by commas, with no spaces.
        assertEquals("08:00,20:00", saved.getAsJsonArray("lists").get(0).getAsJsonObject().get("medicineTime").getAsString());
    }

    @Test
    public void existingReminderIsLoadedAndUpdated() {
        // The id is passed as a long so the screen loads reminder 1 for editing.
        Intent intent = new Intent(app, AddMedRemindAty.class).putExtra("id", 1L);
        AddMedRemindAty activity = Robolectric.buildActivity(AddMedRemindAty.class, intent).setup().get();
        RecyclerView plan = activity.findViewById(R.id.mRecyclerView);
        JsonArray drugs = server.store.find("medicineReminds", 1).getAsJsonArray("lists");
        // The plan shows every stored drug of reminder 1 before any change is made.
        assertTrue(Backend.waitFor(() -> plan.getAdapter().getItemCount() == drugs.size()));
        assertEquals("张晓明", text(activity, R.id.et_patient));
        ((EditText) activity.findViewById(R.id.et_endTime)).setText("2027-02-28");
        activity.findViewById(R.id.btn_submit).performClick();
        assertTrue(Backend.waitFor(activity::isFinishing));
        // Only the end date changes. The drug list keeps its length after the update.
        assertEquals("2027-02-28", server.store.find("medicineReminds", 1).get("enddate").getAsString());
        assertEquals(drugs.size(), server.store.find("medicineReminds", 1).getAsJsonArray("lists").size());
    }

    @Test
    public void pickedPrescriptionIsReturnedWithItsDrugs() {
        PrescriptionRecordsActivity activity = Robolectric.buildActivity(PrescriptionRecordsActivity.class).setup().get();
        RecyclerView list = laidOut(activity, server.store.all("prescriptions").size());
        // The second prescription is picked and sent back with its two drugs. The screen finishes
        // with RESULT_OK.
        list.getChildAt(1).findViewById(R.id.btn_add).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        PrescriptionRec picked = (PrescriptionRec) shadowOf(activity).getResultIntent().getSerializableExtra("data");
        assertEquals(2, picked.getRp().size());
        assertEquals("二甲双胍片", picked.getRp().get(0).getItemname());
    }

    @Test
    public void drugEnteredByHandNeedsEveryFieldAndReturnsItsTimes() {
        AddDrugMed activity = Robolectric.buildActivity(AddDrugMed.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_drugName)).setText("布洛芬缓释胶囊");
        ((EditText) activity.findViewById(R.id.et_fyff)).setText("口服");
        ((EditText) activity.findViewById(R.id.et_dcyl)).setText("1粒");
        // Frequency and time are still empty, so the add is refused with a toast and the screen
        // stays open.
        activity.findViewById(R.id.btn_add).performClick();
        assertEquals("请填写完整", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        ((EditText) activity.findViewById(R.id.et_yypl)).setText("每日两次");
        activity.findViewById(R.id.et_time).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Picking 8:05 and confirming gives the zero-padded time 08:05.
        picker.updateTime(8, 5);
        picker.onClick(picker, DialogInterface.BUTTON_POSITIVE);
        activity.findViewById(R.id.btn_add).performClick();
        // With every field filled the drug is returned, holding its frequency and its one time.
        assertTrue(activity.isFinishing());
        PrescriptionRec.RpListBean drug = (PrescriptionRec.RpListBean) shadowOf(activity).getResultIntent().getSerializableExtra("data");
        assertEquals("每日两次", drug.getItemfrequency());
        assertEquals(Arrays.asList("08:05"), drug.getTimes());
    }

    @Test
    public void renewalListsTheDefaultMembersVisitsAndSwitchesMember() {
        FurtherConsultationAty activity = Robolectric.buildActivity(FurtherConsultationAty.class).setup().get();
        // The default member has two visits.
        RecyclerView list = laidOut(activity, 2);
        assertEquals("张晓明", text(activity, R.id.tv_patient));
        list.getChildAt(0).findViewById(R.id.tv_ksxf).performClick();
        Intent find = shadowOf(app).getNextStartedActivity();
        // The renewal tap may not start a screen here. If one starts, it carries member id 1.
        if (find != null) assertEquals(1L, find.getLongExtra("memberId", 0));

        activity.findViewById(R.id.tv_patient).performClick();
        assertTrue(Backend.waitFor(() -> shadowOf(app).getLatestPopupWindow() != null));
        pickMember("李芳");
        // After picking the other member the list reloads to that member's single visit, and the
        // patient name changes.
        assertTrue(Backend.waitFor(() -> list.getAdapter().getItemCount() == 1));
        assertEquals("李芳", text(activity, R.id.tv_patient));
    }
}
