package com.health.wxapp.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.health.wxapp.Backend;
import com.health.wxapp.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** Small steps the home tests share: open a screen, read its list, follow where it went. */
final class Screens {

    private Screens() {
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        Backend.start();
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * The launcher on its 首页 tab. Its first replies can come before the list has made its rows
     * (here frames wait for the clock), so once the rows are there the tab is resumed and asks again.
     */
    static ActivityController<MainActivity> launcher() {
        Backend.start();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        row(controller.get().findViewById(R.id.recyclerView), 0);
        controller.pause().resume();
        return controller;
    }

    /** The screen the activity started last, checked to be the expected class. */
    static Intent next(Activity activity, Class<?> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(expected.getName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " but started " + intent);
        }
        return intent;
    }

    /** Waits until the list holds the count of rows. */
    static boolean rows(RecyclerView list, int count) {
        return Backend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
    }

    /** The row at the position, scrolled into view (frames run as the clock moves on). */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        for (int i = 0; i < 50 && list.getLayoutManager().findViewByPosition(position) == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        return list.getLayoutManager().findViewByPosition(position);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** Lets the requests a test started end inside it, so no reply lands in the next test. */
    static void drain() {
        Backend.waitFor(() -> com.lzy.okgo.OkGo.getOkHttpClient().dispatcher().runningCallsCount() == 0);
    }

    /** Drags a finger over the view by dy pixels (down pulls to refresh, up loads more). */
    static void drag(View view, float dy) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = dy > 0 ? 10 : view.getHeight() - 10;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y + dy / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, y + dy, 0));
    }
}
