/*
 * Robolectric test of the collections screen, whose three pager tabs list collected lectures,
 * followed doctors and collected articles. For each tab it compares the visible page's row count
 * with the backend store, then taps the one followed doctor and builds the started doctor page
 * from its intent to check the name shown.
 */
package com.health.wxapp.personal;

import static org.robolectric.Shadows.shadowOf;

import androidx.viewpager.widget.ViewPager;

import com.health.wxapp.Backend;
import com.health.wxapp.home.aty.DoctorInfoActivity;
import com.health.wxapp.personal.aty.MyCollectionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

/** 我的收藏: collected lectures, followed doctors and collected articles. */
@RunWith(RobolectricTestRunner.class)
public class CollectionsTest {

    @Test
    public void listsWhatThePatientCollected() {
        BackendServer server = Backend.start();
        MyCollectionActivity screen = Screens.open(MyCollectionActivity.class);
        ViewPager pager = screen.findViewById(R.id.view_pager);
        String[] kinds = {"lecture", "doctor", "article"};
        for (int tab = 0; tab < kinds.length; tab++) {
            pager.setCurrentItem(tab);
            // Tab 1 counts follows; the other tabs count collections whose type matches the tab's
            // kind, for example tab 2 gives "article".
            int expected = tab == 1 ? server.store.all("follows").size()
                    : server.store.where("collections", c -> c.get("type").getAsString().equals(kinds[pager.getCurrentItem()])).size();
            Screens.until(() -> Screens.count(Screens.page(screen)) == expected);
        }

        // a followed doctor's row opens that doctor's page
        pager.setCurrentItem(1);
        Screens.until(() -> Screens.count(Screens.page(screen)) == 1);
        Screens.row(Screens.page(screen), 0).performClick();
        // The click only records the intent, so the doctor page is built from that intent to
        // follow the navigation.
        DoctorInfoActivity doctor = Robolectric.buildActivity(DoctorInfoActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        Screens.until(() -> Screens.text(doctor.getWindow().getDecorView(), com.health.wxapp.home.R.id.tv_doc_name).equals("李秀英"));
    }
}
