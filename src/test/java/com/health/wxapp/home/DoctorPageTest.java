/*
 * Checks a doctor's profile page, including following and unfollowing, the full evaluation list
 * with its average, a hospital's introduction, and the special-department pages. The
 * special-department pages are reached both from a hospital list and from the department picker.
 * The hospital pref is reset to 1 before every test, and Screens.drain runs after each one. The
 * icon helper reports which drawable resource an image view was given, so follow state is judged
 * by resource id. The web helper waits for the web view's loaded HTML and returns it, or returns
 * an empty string if none came, in which case the contains checks fail.
 */
package com.health.wxapp.home;

import static com.health.wxapp.home.Screens.next;
import static com.health.wxapp.home.Screens.open;
import static com.health.wxapp.home.Screens.row;
import static com.health.wxapp.home.Screens.rows;
import static com.health.wxapp.home.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RatingBar;

import androidx.recyclerview.widget.RecyclerView;

import com.health.wxapp.Backend;
import com.health.wxapp.home.aty.CharacteristicDeptInfoAcy;
import com.health.wxapp.home.aty.DoctorInfoActivity;
import com.health.wxapp.home.aty.EvaluateActivity;
import com.health.wxapp.home.aty.HomeHosDeptActivity;
import com.health.wxapp.home.aty.HospitalInfoAcy;
import com.health.wxapp.home.aty.SelectDeptActivity;

import com.health.zc.commonlibrary.config.PrefUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

/** A doctor's page and following, all evaluations, hospital and special departments. */
@RunWith(RobolectricTestRunner.class)
public class DoctorPageTest {

    private static int icon(ImageView view) {
        // Reads the resource id the view's drawable was created from.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static String web(android.app.Activity screen) {
        // The wait's result picks between the loaded page data and an empty string, so a page that
        // never loads fails at the caller's contains check, not here.
        return Backend.waitFor(() -> shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadDataWithBaseURL() != null)
                ? shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data : "";
    }

    /** Prefs outlive a test here: each starts at the patient's default hospital (1). */
    @Before
    public void defaultHospital() {
        PrefUtils.getInstance().setHospitalId(1L);
    }

    @After
    public void drain() {
        Screens.drain();
    }

    @Test
    public void doctorPageShowsProfilePricesEvaluationsAndTogglesFollowing() {
        BackendServer server = Backend.start();
        DoctorInfoActivity doctor = open(DoctorInfoActivity.class, new Intent().putExtra("id", 1L).putExtra("deptId", 1L));
        assertTrue(Backend.waitFor(() -> text(doctor, R.id.tv_doc_name).equals("王建国")));
        assertEquals("心血管内科", text(doctor, R.id.tv_doc_dept));
        assertEquals("22", text(doctor, R.id.tv_nianxian));
        // The price is awaited on its own, since it can arrive after the name. Then the
        // other-departments list must show, along with three evaluation rows.
        assertTrue(Backend.waitFor(() -> text(doctor, R.id.tv_price_tw).equals("30元/次")));
        assertEquals(View.VISIBLE, doctor.findViewById(R.id.rey_other_dept).getVisibility());
        assertTrue(rows(doctor.findViewById(R.id.rcy_pj), 3));

        ImageView follow = doctor.findViewById(R.id.iv_follow);
        assertEquals(R.mipmap.ic_yygh_shoucang, icon(follow));
        // Following switches the icon to ic_shoucang_p, while the unfollowed state uses
        // ic_yygh_shoucang, not the article heart's ic_shoucang. Each tap adds or removes one
        // follow of doctor 1.
        follow.performClick();
        assertTrue(Backend.waitFor(() -> icon(follow) == R.mipmap.ic_shoucang_p));
        assertEquals(1, server.store.where("follows", f -> f.get("doctorId").getAsLong() == 1).size());
        follow.performClick();
        assertTrue(Backend.waitFor(() -> icon(follow) == R.mipmap.ic_yygh_shoucang));
        assertEquals(0, server.store.where("follows", f -> f.get("doctorId").getAsLong() == 1).size());

        doctor.findViewById(R.id.tv_more_pl).performClick();
        // The more-comments link hands the doctor's id to the evaluation list.
        assertEquals(1L, next(doctor, EvaluateActivity.class).getLongExtra("doctorId", 0));
    }

    @Test
    public void allEvaluationsWithTheAverage() {
        EvaluateActivity evaluate = open(EvaluateActivity.class, new Intent().putExtra("doctorId", 1L));
        assertTrue(rows(evaluate.findViewById(R.id.recyclerView), 4));
        // Four evaluations must list with a 4.8 score. The rating bar is allowed 0.05 either way
        // for float rounding.
        assertTrue(Backend.waitFor(() -> text(evaluate, R.id.tv_score).equals("4.8分")));
        assertEquals(4.8f, ((RatingBar) evaluate.findViewById(R.id.ratingBar)).getRating(), 0.05f);
    }

    @Test
    public void hospitalIntroduction() {
        HospitalInfoAcy hospital = open(HospitalInfoAcy.class, new Intent().putExtra("id", 2L));
        // Hospital 2's introduction has to appear in the HTML the web view loaded.
        assertTrue(web(hospital).contains("市中医医院以中医特色专科见长"));
    }

    @Test
    public void specialDepartmentListsItsHospitalsAndOpensOne() {
        HomeHosDeptActivity hospitals = open(HomeHosDeptActivity.class, new Intent().putExtra("dictType", "XXGNK")
                .putExtra("deptName", "心血管内科"));
        assertEquals("心血管内科", text(hospitals, R.id.tv_title));
        RecyclerView list = hospitals.findViewById(R.id.recyclerView);
        // The XXGNK dictType lists two hospitals. Row 1 is 市中医医院, and its special department id,
        // 5, is what the next page receives.
        assertTrue(rows(list, 2));
        assertEquals("市中医医院", text(row(list, 1), R.id.tv_hosName));
        row(list, 1).performClick();
        Intent intent = next(hospitals, CharacteristicDeptInfoAcy.class);
        assertEquals(5L, intent.getLongExtra("id", 0));
        CharacteristicDeptInfoAcy info = open(CharacteristicDeptInfoAcy.class, intent);
        assertTrue(web(info).contains("心律失常、心力衰竭"));
        assertEquals("心血管内科", text(info, R.id.tv_title));

        // the special-department picker goes to the same page with the department's id and type
        SelectDeptActivity picker = open(SelectDeptActivity.class, new Intent().putExtra("from", "tsks").putExtra("kstype", 2));
        assertEquals("特色科室", text(picker, R.id.tv_title));
        android.widget.ListView right = picker.findViewById(R.id.lv_right);
        assertTrue(Backend.waitFor(() -> right.getAdapter().getCount() > 0));
        right.performItemClick(null, 0, 0);
        intent = next(picker, CharacteristicDeptInfoAcy.class);
        assertEquals(1L, intent.getLongExtra("id", 0));
        assertEquals("XXGNK", intent.getStringExtra("dictType"));
    }
}
