/*
 * Checks the satisfaction survey and the inquiry list. The survey test sets the hospital before
 * opening, answers and submits, then opens a new screen to see the stored answers loaded back with
 * submitting hidden. The inquiry test waits for three rows and follows the unpaid one to the
 * payment screen.
 */
package com.health.wxapp.personal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.RadioGroup;

import com.health.wxapp.Backend;
import com.health.wxapp.personal.aty.MyInquisitionActivity;
import com.health.wxapp.personal.aty.PayActivity;
import com.health.wxapp.personal.aty.SatisfactionSurveyActivity;
import com.health.zc.commonlibrary.config.PrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 满意度问卷 and 我的问诊. */
@RunWith(RobolectricTestRunner.class)
public class SurveyAndInquiriesTest {

    @Before
    public void start() {
        // Only starts the backend; these tests use no direct store handle.
        Backend.start();
    }

    @Test
    public void answersTheSurveyOnceAndShowsTheAnswers() {
        // Set before opening, because the survey screen looks up the current hospital.
        PrefUtils.getInstance().setHospitalId(3L);
        SatisfactionSurveyActivity screen = Screens.open(SatisfactionSurveyActivity.class);
        // The submit button shows once the questions have loaded.
        Screens.until(() -> screen.findViewById(R.id.btn_submit).getVisibility() == View.VISIBLE);
        RadioGroup first = screen.findViewById(R.id.rg_1);
        // Picks the second option, which is what the reopened screen must show as checked.
        first.check(first.getChildAt(1).getId());
        Screens.type(screen, R.id.et_opinion, "候诊区座位偏少");
        Screens.click(screen.getWindow().getDecorView(), R.id.btn_submit);
        // A hidden submit button marks the survey as answered.
        Screens.until(() -> screen.findViewById(R.id.btn_submit).getVisibility() == View.GONE);

        SatisfactionSurveyActivity again = Screens.open(SatisfactionSurveyActivity.class);
        Screens.until(() -> "候诊区座位偏少".equals(Screens.text(again.getWindow().getDecorView(), R.id.et_opinion)));
        RadioGroup answered = again.findViewById(R.id.rg_1);
        // The checked option must be the second child, index 1, as answered above.
        assertEquals(1, answered.indexOfChild(answered.findViewById(answered.getCheckedRadioButtonId())));
        assertEquals(View.GONE, again.findViewById(R.id.btn_submit).getVisibility());
    }

    @Test
    public void listsInquiriesAndPaysTheUnpaidOne() {
        MyInquisitionActivity screen = Screens.open(MyInquisitionActivity.class);
        // Waits for all three inquiries; the second row is the unpaid one.
        Screens.until(() -> Screens.count(Screens.page(screen)) == 3);
        View unpaid = Screens.row(Screens.page(screen), 1);
        assertEquals("待付款", Screens.text(unpaid, R.id.tv_status));
        unpaid.performClick();
        assertEquals(PayActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
