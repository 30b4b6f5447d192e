/*
 * Opens the launcher, switches to the personal tab and checks its entries, the settings screen and
 * logging out. The @Before finds the tab's view through the fragment manager and waits until the
 * profile name field shows the phone number, so every test starts with the profile loaded. Entry
 * checks only read the intent each click starts and do not run the target screens. The settings
 * test is the exception: it builds SetActivity from the captured intent and clicks its entries in
 * turn.
 */
package com.health.wxapp.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;

import com.health.wxapp.Backend;
import com.health.wxapp.MainActivity;
import com.health.wxapp.personal.aty.ClinicCardAty;
import com.health.wxapp.personal.aty.FamilyMemberActivity;
import com.health.wxapp.personal.aty.MakeAppointActivity;
import com.health.wxapp.personal.aty.MsgBoxActivity;
import com.health.wxapp.personal.aty.MyCollectionActivity;
import com.health.wxapp.personal.aty.MyHCardAty;
import com.health.wxapp.personal.aty.MyInquisitionActivity;
import com.health.wxapp.personal.aty.MyPrescriptionActivity;
import com.health.wxapp.personal.aty.SatisfactionSurveyActivity;
import com.health.wxapp.personal.aty.SetActivity;
import com.health.wxapp.personal.aty.SetFragmentActivity;
import com.health.zc.commonlibrary.config.PrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The 我的 tab of the launcher: profile, its entries, settings and logging out. */
@RunWith(RobolectricTestRunner.class)
public class PersonalTabTest {

    private MainActivity main;
    /**
     * Root view of the personal fragment; it stays null if no PersonalFragment is attached.
     */
    private View tab;

    @Before
    public void openTab() {
        Backend.start();
        // The tab has to be clicked after setup, so its fragment exists before the lookup below.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioButton) main.findViewById(com.health.wxapp.R.id.rb_personal)).performClick();
        for (androidx.fragment.app.Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PersonalFragment) tab = fragment.getView();
        }
        // The profile request has to finish before any test; the name field shows the phone
        // number.
        Screens.until(() -> "13800138000".equals(Screens.text(tab, R.id.tv_name)));
    }

    @Test
    public void profileEntriesOpenTheirScreens() {
        // Parallel to the screens array below: entry i must start screens[i].
        int[] entries = {R.id.ll_family_members, R.id.ll_inq, R.id.ll_prescription, R.id.ll_collection, R.id.ll_jzk, R.id.ll_msg,
                R.id.ll_appointment, R.id.ll_satisfaction, R.id.tv_healthCard};
        Class<?>[] screens = {FamilyMemberActivity.class, MyInquisitionActivity.class, MyPrescriptionActivity.class, MyCollectionActivity.class,
                ClinicCardAty.class, MsgBoxActivity.class, MakeAppointActivity.class, SatisfactionSurveyActivity.class, MyHCardAty.class};
        for (int i = 0; i < entries.length; i++) {
            Screens.click(tab, entries[i]);
            // getNextStartedActivity removes the intent it returns, so each pass sees only the one
            // its click started.
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void settingsOpenWithTheProfileAndOpenTheirPages() {
        // The click is repeated until an intent appears, because the settings entry starts nothing
        // while the profile is not ready.
        Screens.until(() -> {
            Screens.click(tab, R.id.iv_set);
            return shadowOf(main).peekNextStartedActivity() != null;
        });
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals("13800138000", intent.getStringExtra("telephone"));
        SetActivity set = Robolectric.buildActivity(SetActivity.class, intent).setup().get();
        // Only the last four digits of the shown number are checked.
        assertTrue(Screens.text(set.getWindow().getDecorView(), R.id.tv_tel).endsWith("8000"));
        int[] entries = {R.id.ll_feedback, R.id.ll_address, R.id.ll_agreement};
        for (int i = 0; i < entries.length; i++) {
            set.findViewById(entries[i]).performClick();
            Intent page = shadowOf(set).getNextStartedActivity();
            assertEquals(SetFragmentActivity.class.getName(), page.getComponent().getClassName());
            // The three entries pass type 1, 2 and 3 in that order to the same activity.
            assertEquals(i + 1, page.getIntExtra("type", 0));
        }
    }

    @Test
    public void logOutEndsTheSession() {
        // Set first, so the assertion below shows that logging out cleared it.
        PrefUtils.getInstance().setLogin(true);
        Screens.click(tab, R.id.btn_exit);
        assertFalse(PrefUtils.getInstance().isLogin());
        assertTrue(main.isFinishing());
    }
}
