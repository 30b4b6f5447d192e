/*
 * Helpers the tests share: opening an activity with extras, waiting for a state, and reading lists
 * and text off views. until wraps Backend.waitFor, so every wait in the tests goes through the
 * backend's polling and fails with one AssertionError. count gives -1 when there is no list or no
 * adapter yet, so a wait for any count of zero or more keeps polling until the list is bound. row
 * forces a fixed-size layout before asking the layout manager for a row's view.
 */
package com.health.wxapp.personal;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.health.wxapp.Backend;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/** Opens the 我的 screens and reads what they show. */
final class Screens {

    private Screens() {
    }

    /**
     * extras alternate key and value, for example "type", 1, "from", 1; an odd length throws
     * ArrayIndexOutOfBoundsException, and a value that is not a Long, Integer or String throws
     * ClassCastException.
     */
    static <T extends Activity> T open(Class<T> type, Object... extras) {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), type);
        for (int i = 0; i < extras.length; i += 2) {
            // Long and Integer are kept apart, because a screen reading a long extra does not see
            // a value stored as an int.
            if (extras[i + 1] instanceof Long) intent.putExtra((String) extras[i], (Long) extras[i + 1]);
            else if (extras[i + 1] instanceof Integer) intent.putExtra((String) extras[i], (Integer) extras[i + 1]);
            else intent.putExtra((String) extras[i], (String) extras[i + 1]);
        }
        // Returns the activity already created, started and resumed.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static void until(BooleanSupplier condition) {
        // Turns a false result from Backend.waitFor into a test failure.
        if (!Backend.waitFor(condition)) throw new AssertionError("the screen did not reach the expected state");
    }

    static String toast() {
        // Null when no toast has been shown.
        return ShadowToast.getTextOfLatestToast();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static void click(View root, int id) {
        root.findViewById(id).performClick();
    }

    /** Row position of a list, laid out. */
    static View row(RecyclerView list, int position) {
        // Measures and lays out at exactly 1080 by 4000 pixels, so rows get views; a row that
        // falls below 4000 pixels has no view and comes back null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** The list of the page the pager shows. */
    static RecyclerView page(Activity activity) {
        androidx.viewpager.widget.ViewPager pager = activity.findViewById(R.id.view_pager);
        // Returns null while the fragment for the current page has no view yet.
        View page = ((androidx.fragment.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
        return page == null ? null : page.findViewById(R.id.recyclerView);
    }

    static int count(RecyclerView list) {
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    static int count(Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        // Unlike the overload above, a missing view here throws instead of giving -1.
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /** Drags a finger down the view by dy pixels, as a pull to refresh. */
    static void drag(View view, float dy) {
        // All four events share down time t and are 10 ms apart; the finger starts 10 px from the
        // top at mid width and ends dy lower, with one step halfway.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, 10 + dy / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, 10 + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, 10 + dy, 0));
    }
}
