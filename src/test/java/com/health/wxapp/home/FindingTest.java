/*
 * Walks the ways a patient reaches a doctor. These are choosing a hospital from a located or
 * searched list, picking a department from two linked lists or by a name search, and browsing
 * registration dates. They also include searching doctors by keyword and arriving from a
 * consultation, a follow-up visit, a body part or the experts' list. Screens are opened either
 * from the launcher's home rows or directly with the extras a caller would send, and each click is
 * checked through the intent that Screens.next returns. The chosen hospital lives in PrefUtils,
 * which outlives a test, so it is reset to 1 on both sides of every test.
 */
package com.health.wxapp.home;

import static com.health.wxapp.home.Screens.next;
import static com.health.wxapp.home.Screens.open;
import static com.health.wxapp.home.Screens.row;
import static com.health.wxapp.home.Screens.rows;
import static com.health.wxapp.home.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.health.wxapp.Backend;
import com.health.wxapp.MainActivity;
import com.health.wxapp.home.aty.DeptDoctorActivity;
import com.health.wxapp.home.aty.DoctorInfoActivity;
import com.health.wxapp.home.aty.DoctorRecommendActivity;
import com.health.wxapp.home.aty.ExpertDoctorActivity;
import com.health.wxapp.home.aty.FindDoctorActivity;
import com.health.wxapp.home.aty.HomeHosActivity;
import com.health.wxapp.home.aty.SelectDeptActivity;
import com.health.wxapp.home.aty.SelectPositionActivity;
import com.health.zc.commonlibrary.config.PrefUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Finding a hospital, a department and doctors. */
@RunWith(RobolectricTestRunner.class)
public class FindingTest {

    /** The 首页 notice row of the launcher. */
    private static MainActivity launcher() {
        // Screens.launcher() yields a controller, and only the created activity is needed here.
        return Screens.launcher().get();
    }

    /**
     * Positions index the home list's sections: row 0 holds the appointment and search entries,
     * and row 3 holds the experts' more link.
     */
    private static View homeRow(MainActivity main, int position) {
        return row(main.findViewById(R.id.recyclerView), position);
    }

    /**
     * Grants both location permissions and enables the network provider before simulating the fix.
     * An activity asking for the location then finds the permission already given and a provider
     * to read from.
     */
    private static void locateAt(double latitude, double longitude) {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        shadowOf(manager).simulateLocation(location);
    }

    /** Prefs outlive a test here: each starts and ends at the patient's default hospital (1). */
    @Before
    public void defaultHospital() {
        PrefUtils.getInstance().setHospitalId(1L);
    }

    @After
    public void drain() {
        Screens.drain();
        // Reset again afterwards, because tests such as picking hospital 2 or loading the missing
        // hospital 99 change it.
        PrefUtils.getInstance().setHospitalId(1L);
    }

    @Test
    public void appointmentEntryChoosesAHospitalByKeywordAndGoesOnToItsDepartments() {
        MainActivity main = launcher();
        homeRow(main, 0).findViewById(R.id.ll_appointment).performClick();
        // The location is set after the tap but before the hospital list is built, so the list
        // starts with the fix in place.
        locateAt(39.91, 116.40);
        HomeHosActivity hos = open(HomeHosActivity.class, next(main, HomeHosActivity.class));
        RecyclerView list = hos.findViewById(R.id.recyclerView);
        // All three hospitals are listed, and tv_count shows the same number.
        assertTrue(rows(list, 3));
        assertEquals("3", text(hos, R.id.tv_count));

        ((EditText) hos.findViewById(R.id.et_search)).setText("中医");
        // The keyword narrows the list to one hospital.
        assertTrue(rows(list, 1));
        row(list, 0).performClick();
        // Picking it stores that hospital's id and name in the prefs before moving on.
        assertEquals(2L, (long) PrefUtils.getInstance().getHospitalId());
        assertEquals("市中医医院", PrefUtils.getInstance().getHospitalName());
        next(hos, SelectDeptActivity.class);
        // After starting the department picker, the hospital list finishes itself.
        assertTrue(hos.isFinishing());
    }

    @Test
    public void refusedLocationLeavesTheListEmptyAndPointsToTheSettings() {
        // Opened directly with type 1; the first permission it asks for is the coarse location.
        HomeHosActivity hos = open(HomeHosActivity.class, new Intent().putExtra("type", 1));
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, shadowOf(hos).getLastRequestedPermission().requestedPermissions[0]);
        // Both permissions are refused in the result delivered back, which raises a prompt titled
        // with permissions_check_warn.
        hos.onRequestPermissionsResult(10005, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(hos.getString(R.string.permissions_check_warn), shadowOf(dialog).getTitle().toString());
        Backend.drain();
        // With no location and no answer to the prompt, nothing is listed.
        assertEquals(0, ((RecyclerView) hos.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        // typing still searches, without a location
        ((EditText) hos.findViewById(R.id.et_search)).setText("中医");
        // The keyword search still runs without a location and finds the one hospital.
        assertTrue(rows(hos.findViewById(R.id.recyclerView), 1));
    }

    @Test
    public void cancellingTheSettingsPromptListsTheHospitalsWithoutALocation() {
        HomeHosActivity hos = open(HomeHosActivity.class, new Intent().putExtra("type", 1));
        hos.onRequestPermissionsResult(10005, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Cancelling the prompt lists all three hospitals even though no location was given.
        assertTrue(rows(hos.findViewById(R.id.recyclerView), 3));
    }

    @Test
    public void departmentPickerListsLevelOneAndTheirDepartmentsAndSearchesByName() {
        SelectDeptActivity dept = open(SelectDeptActivity.class, new Intent());
        ListView left = dept.findViewById(R.id.lv_left), right = dept.findViewById(R.id.lv_right);
        // The left list holds three level-one entries and the right the two departments of the
        // first, for the default hospital 1 named in tv_hospital.
        assertTrue(Backend.waitFor(() -> left.getAdapter().getCount() == 3 && right.getAdapter().getCount() == 2));
        assertEquals("市第一人民医院", text(dept, R.id.tv_hospital));
        // Picking the third level-one entry (position 2) reloads the right list with its single
        // department.
        left.performItemClick(null, 2, 2);
        assertTrue(Backend.waitFor(() -> right.getAdapter().getCount() == 1));
        right.performItemClick(null, 0, 0);
        // That department's id 4 and its dictType XEK are passed on to the doctor list.
        Intent intent = next(dept, DoctorRecommendActivity.class);
        assertEquals(4L, intent.getLongExtra("id", 0));
        assertEquals("XEK", intent.getStringExtra("dictType"));

        // A fresh picker for the search path.
        dept = open(SelectDeptActivity.class, new Intent());
        ((EditText) dept.findViewById(R.id.et_search)).setText("骨");
        // Typing a name hides both lists and shows the matches as tags; "骨" matches one
        // department, id 3.
        assertEquals(View.GONE, dept.findViewById(R.id.ll_list).getVisibility());
        com.zhy.view.flowlayout.TagFlowLayout tags = dept.findViewById(R.id.tag_flowLayout);
        assertTrue(Backend.waitFor(() -> tags.getChildCount() == 1));
        tags.getChildAt(0).performClick();
        assertEquals(3L, next(dept, DoctorRecommendActivity.class).getLongExtra("id", 0));
    }

    @Test
    public void departmentPickerOfAHospitalTheServerLacksKeepsItsIntroductionLinkInert() {
        // Hospital 99 has no row on the backend, so loading it raises the 医院不存在 toast.
        PrefUtils.getInstance().setHospitalId(99L);
        SelectDeptActivity dept = open(SelectDeptActivity.class, new Intent());
        assertTrue(Backend.waitFor(() -> ShadowToast.showedToast("医院不存在")));
        Screens.drain();
        // With no hospital loaded, the introduction link starts nothing and the name stays empty.
        dept.findViewById(R.id.tv_info).performClick();
        assertNull(shadowOf(dept).getNextStartedActivity());
        assertEquals("", text(dept, R.id.tv_hospital));
    }

    @Test
    public void registrationDatesShowTheDoctorsSeeingPatientsThatDay() {
        // Opened with department 1 and its dictType, the screen lists seven registration dates.
        DoctorRecommendActivity doctors = open(DoctorRecommendActivity.class,
                new Intent().putExtra("id", 1L).putExtra("dictType", "XXGNK"));
        RecyclerView dates = doctors.findViewById(R.id.recyclerView_date);
        RecyclerView list = doctors.findViewById(R.id.recyclerView);
        assertTrue(rows(dates, 7));
        boolean sawDoctors = false, sawNone = false;
        for (int i = 0; i < 7; i++) {
            row(dates, i).performClick();
            // Each date click shows a loading dialog, and the loop waits for it to close before
            // reading the doctor list.
            Backend.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            // a day with places lists a doctor to book; on a full day any doctor listed is 约满
            boolean open = text(row(dates, i), R.id.tv_haoYuan).equals("有号");
            boolean bookable = false;
            for (int j = 0; j < list.getAdapter().getItemCount(); j++) {
                bookable |= text(row(list, j), R.id.btn_yuyue).equals("预 约");
            }
            // A date marked 有号 must list at least one doctor whose button reads 预 约; any other
            // date must list none.
            assertEquals(open, bookable);
            if (open) sawDoctors = true;
            else sawNone = true;
        }
        // The seven dates must include both kinds, so the loop cannot pass on data where every day
        // is alike.
        assertTrue(sawDoctors && sawNone);
    }

    @Test
    public void keywordSearchFindsDoctorsAndAnEmptySearchShowsNoData() {
        MainActivity main = launcher();
        homeRow(main, 0).findViewById(R.id.et_search).performClick();
        // The home search field opens the doctor search, which lists six doctors while the keyword
        // is empty.
        FindDoctorActivity find = open(FindDoctorActivity.class, next(main, FindDoctorActivity.class));
        RecyclerView list = find.findViewById(R.id.recyclerView);
        assertTrue(rows(list, 6));
        EditText search = find.findViewById(R.id.et_search);
        search.setText("心血管");
        // "心血管" matches three doctors, and tv_count shows the same number.
        assertTrue(rows(list, 3));
        assertEquals("3", text(find, R.id.tv_count));
        search.setText("没有这个医生");
        // A keyword with no match empties the list and shows the no-data image; clearing the text
        // lists all six again.
        assertTrue(rows(list, 0));
        assertEquals(View.VISIBLE, find.findViewById(R.id.iv_no_data).getVisibility());
        search.setText("");
        assertTrue(rows(list, 6));
        row(list, 0).performClick();
        // The first row of the unfiltered list is doctor 1.
        assertEquals(1L, next(find, DoctorInfoActivity.class).getExtras().getLong("id"));

        // 更多医生 opens registration without a department (it used to fail on the missing "id")
        find.findViewById(R.id.tv_more_doctor).performClick();
        // Seven dates show that the screen built its page from the intent the search screen sent.
        DoctorRecommendActivity all = open(DoctorRecommendActivity.class, next(find, DoctorRecommendActivity.class));
        assertTrue(rows(all.findViewById(R.id.recyclerView_date), 7));
    }

    @Test
    public void consultationRecommendsOnlineDoctorsAndKeepsThemOnRefresh() {
        // With a serviceId, the search opens as the 推荐医生 list of four doctors.
        FindDoctorActivity find = open(FindDoctorActivity.class, new Intent().putExtra("serviceId", 5L).putExtra("memberId", 1L));
        assertEquals("推荐医生", text(find, R.id.tv_title));
        RecyclerView list = find.findViewById(R.id.recyclerView);
        assertTrue(rows(list, 4));
        // A downward drag of 800 triggers a refresh, and afterwards the count stays at four, so
        // refreshing replaces rows rather than appending them.
        Screens.drag(find.findViewById(R.id.smart_refresh_layout), 800);
        Backend.drain();
        assertEquals(4, list.getAdapter().getItemCount());
        row(list, 0).performClick();
        // The chosen doctor's page receives the same serviceId and memberId that the list was
        // opened with.
        Intent intent = next(find, DoctorInfoActivity.class);
        assertEquals(5L, intent.getExtras().getLong("serviceId"));
        assertEquals(1L, intent.getExtras().getLong("memberId"));
    }

    @Test
    public void followUpListsTheVisitsDoctorFirstThenTheDepartmentsOthers() {
        JsonObject clinic = new JsonObject();
        clinic.addProperty("memberId", 1);
        clinic.addProperty("doctorId", 1);
        // A clinic record of member 1 with doctor 1 is inserted, and the list is opened with the
        // id the store generated for it.
        long clinicId = Backend.start().store.insert("clinics", clinic).get("id").getAsLong();
        FindDoctorActivity find = open(FindDoctorActivity.class, new Intent().putExtra("clinicId", clinicId).putExtra("memberId", 1L));
        RecyclerView list = find.findViewById(R.id.recyclerView);
        // Two doctors: the visit's doctor first, then the other doctor of the department.
        assertTrue(rows(list, 2));
        assertEquals("王建国", text(row(list, 0), R.id.tv_doc_name));
        assertEquals("赵敏", text(row(list, 1), R.id.tv_doc_name));
    }

    @Test
    public void bodyPartAndSymptomLeadToTheDoctorsSkilledInIt() {
        SelectPositionActivity position = open(SelectPositionActivity.class, new Intent());
        ListView left = position.findViewById(R.id.lv_left), right = position.findViewById(R.id.lv_right);
        // Four body parts on the left, and the three symptoms of the first part on the right.
        assertTrue(Backend.waitFor(() -> left.getAdapter().getCount() == 4 && right.getAdapter().getCount() == 3));
        left.performItemClick(null, 1, 1);
        // The second part has four symptoms.
        assertTrue(Backend.waitFor(() -> right.getAdapter().getCount() == 4));
        right.performItemClick(null, 0, 0);
        Intent intent = next(position, DoctorRecommendActivity.class);
        // The symptom's name, not an id, is sent as beAdeptAt.
        assertEquals("胸痛", intent.getStringExtra("beAdeptAt"));
        DoctorRecommendActivity doctors = open(DoctorRecommendActivity.class, intent);
        // With only beAdeptAt and no department id, the doctor list must stay open and show its
        // seven dates.
        assertFalse(doctors.isFinishing());
        assertTrue(rows(doctors.findViewById(R.id.recyclerView_date), 7));
    }

    @Test
    public void onlineConsultationDepartmentListsItsDoctors() {
        DeptDoctorActivity dept = open(DeptDoctorActivity.class, new Intent().putExtra("id", 1L)
                .putExtra("dictType", "XXGNK").putExtra("type", 1));
        RecyclerView list = dept.findViewById(R.id.recyclerView);
        // Opened with department 1, its dictType and type 1, the screen lists two doctors.
        assertTrue(rows(list, 2));
        row(list, 1).performClick();
        Intent intent = next(dept, DoctorInfoActivity.class);
        // The second doctor is id 6. No serviceId was passed in, so it reads 0, the default
        // Bundle.getLong gives when no value is stored, and type 1 is forwarded.
        assertEquals(6L, intent.getExtras().getLong("id"));
        assertEquals(0L, intent.getExtras().getLong("serviceId"));
        assertEquals(1, intent.getExtras().getInt("type"));
    }

    @Test
    public void expertListFromTheHomeTabSearchesByKeyword() {
        MainActivity main = launcher();
        // Row 3 of the home list holds the experts and their more link.
        homeRow(main, 3).findViewById(R.id.iv_more).performClick();
        ExpertDoctorActivity experts = open(ExpertDoctorActivity.class, next(main, ExpertDoctorActivity.class));
        RecyclerView list = experts.findViewById(R.id.recyclerView);
        assertTrue(rows(list, 4));
        ((EditText) experts.findViewById(R.id.et_search)).setText("儿");
        // "儿" narrows the four experts to one.
        assertTrue(rows(list, 1));
        assertEquals("陈丽", text(row(list, 0), R.id.tv_doc_name));
    }
}
