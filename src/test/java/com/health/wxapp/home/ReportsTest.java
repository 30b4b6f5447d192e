/*
 * Tests of the report list and report detail screens, run under Robolectric against the local
 * backend that Backend.start returns. Each test first shifts the report dates of seeded reports 1
 * to 3 relative to today, so the period filter gives the same row counts whatever day it runs.
 * Helpers reach each tab's list through the pager adapter's fragments. Tests wait on
 * Backend.waitFor for replies, then build the screen a click started from the captured intent.
 * After each test the requests it left running are drained.
 */
package com.health.wxapp.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.health.wxapp.Backend;
import com.health.wxapp.home.aty.InspectionReportActivity;
import com.health.wxapp.home.aty.ReportActivity;
import com.health.wxapp.home.fragment.ReportFragment;
import com.health.zc.commonlibrary.adapter.ComPagerAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.LocalDate;

import backend.BackendServer;

/** Lab and exam reports of the default patient (ReportActivity as the hospital list opens it). */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {

    /**
     * Runs after every test so a reply still in flight cannot land in the next test's screens.
     */
    @After
    public void drain() {
        Steps.drain();
    }

    @Before
    public void start() {
        // The server must be running before its store is edited, and the edits must come before
        // any screen asks for reports.
        BackendServer server = Backend.start();
        // Reports of member 1: lab two days and forty days ago, exam five days ago.
        int[] daysAgo = {2, 5, 40};
        // Index i writes record id i + 1, so report 1 gets today minus 2 days as an ISO date plus
        // " 10:30". With the default period only the two-day lab report and the five-day exam
        // report show, one row per tab.
        for (int i = 0; i < 3; i++) {
            server.store.find("reports", i + 1).addProperty("reportTime", LocalDate.now().minusDays(daysAgo[i]) + " 10:30");
        }
    }

    /**
     * Takes the fragment from the pager's adapter by position, where tab 0 is the lab list and tab
     * 1 the exam list. Its view exists only once the pager has created that page.
     */
    private static View page(ReportActivity activity, int tab) {
        ViewPager pager = activity.findViewById(R.id.view_pager);
        return ((ReportFragment) ((ComPagerAdapter) pager.getAdapter()).getItem(tab)).getView();
    }

    private static RecyclerView list(ReportActivity activity, int tab) {
        return page(activity, tab).findViewById(R.id.recyclerView);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Opens the report in the given row of the tab as its row does. */
    private static InspectionReportActivity open(ReportActivity activity, RecyclerView list, int row) {
        // The view holder exists only for a laid-out row, so callers wait for the row count first.
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        // Robolectric records a started activity but does not launch it. This pops the intent the
        // row click produced, and the patient extras below are checked on it.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("张晓明", intent.getStringExtra("name"));
        assertEquals(34, intent.getIntExtra("age", 0));
        // Builds the detail screen from that intent, as the system would.
        InspectionReportActivity report = Robolectric.buildActivity(InspectionReportActivity.class, intent).setup().get();
        // The report number fills in only when the detail reply arrives, so a non-empty number
        // marks the screen as loaded.
        assertTrue(Backend.waitFor(() -> !text(report.getWindow().getDecorView(), R.id.tv_no).isEmpty()));
        return report;
    }

    @Test
    public void listsFollowThePeriodForTheDefaultPatient() {
        ReportActivity activity = Robolectric.buildActivity(ReportActivity.class).setup().get();
        RecyclerView lab = list(activity, 0);
        RecyclerView exam = list(activity, 1);
        // Both tabs load on their own, and each should hold only its recent report under the
        // default period.
        assertTrue(Backend.waitFor(() -> lab.getAdapter().getItemCount() == 1 && exam.getAdapter().getItemCount() == 1));
        assertEquals("张晓明", text(activity.getWindow().getDecorView(), R.id.tv_patient));
        assertEquals("血常规", ((TextView) lab.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_reportName)).getText().toString());

        // The period tap goes through slowTap because the click guard drops a tap made too soon
        // after another. Widening the period takes in the forty-day lab report, so the lab count
        // goes from 1 to 2.
        Steps.slowTap(page(activity, 0).findViewById(R.id.tv_3));
        assertTrue(Backend.waitFor(() -> lab.getAdapter().getItemCount() == 2));
    }

    @Test
    public void leavingBeforeThePatientListComesOpensNoPicker() {
        // The patient tap sends the patient-list request, and the screen is destroyed before the
        // reply comes.
        ActivityController<ReportActivity> controller = Robolectric.buildActivity(ReportActivity.class).setup();
        controller.get().findViewById(R.id.tv_patient).performClick();
        controller.pause().stop().destroy();
        // Draining lets that late reply run after destruction. No popup window may be shown for a
        // screen that is gone.
        Steps.drain();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    @Test
    public void labReportShowsItsItemsAndExamReportItsFindings() {
        ReportActivity activity = Robolectric.buildActivity(ReportActivity.class).setup().get();
        RecyclerView lab = list(activity, 0);
        RecyclerView exam = list(activity, 1);
        // Both lists are loaded first so the row at position 0 can be clicked in each.
        assertTrue(Backend.waitFor(() -> lab.getAdapter().getItemCount() == 1 && exam.getAdapter().getItemCount() == 1));

        InspectionReportActivity report = open(activity, lab, 0);
        View root = report.getWindow().getDecorView();
        assertEquals("检验报告单", text(root, R.id.tv_reportName));
        assertEquals("JY20261214001", text(root, R.id.tv_no));
        assertEquals("静脉血", text(root, R.id.tv_checkType));
        // A lab report hides the exam-only section.
        assertEquals(View.GONE, root.findViewById(R.id.ll_jiancha).getVisibility());
        RecyclerView items = root.findViewById(R.id.rcy_pj);
        assertEquals(4, items.getAdapter().getItemCount());
        // The item list is measured and laid out by hand so a view holder exists for position 0.
        items.measure(0, 0);
        items.layout(0, 0, 1000, 2000);
        TextView high = items.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_itemValue);
        // The first item is above its range. It shows an up arrow after the value and takes the
        // red text colour.
        assertEquals("11.2↑", high.getText().toString());
        assertEquals(Color.parseColor("#e92f23"), high.getCurrentTextColor());

        // open pops the next started intent, so the second click's intent is read here and not the
        // first one again.
        report = open(activity, exam, 0);
        root = report.getWindow().getDecorView();
        assertEquals("检查报告单", text(root, R.id.tv_reportName));
        assertEquals("胸部CT平扫", text(root, R.id.tv_prj));
        assertEquals("右肺下叶少许炎症，建议治疗后复查。", text(root, R.id.tv_assessment));
        // An exam report hides the lab section and the results interpretation.
        assertEquals(View.GONE, root.findViewById(R.id.ll_jianyan).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.tv_resultsInterpretation).getVisibility());
    }
}
