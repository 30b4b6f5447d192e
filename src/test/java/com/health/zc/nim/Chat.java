package com.health.zc.nim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.health.wxapp.Backend;
import com.health.zc.commonlibrary.arouter.ARouterUtils;
import com.lzy.okgo.OkGo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import okhttp3.Dispatcher;

/** Helpers of the chat tests: open a screen through its route, find a message row, read texts. */
final class Chat {

    private Chat() {
    }

    static Bundle extras(Object... pairs) {
        Bundle bundle = new Bundle();
        for (int i = 0; i < pairs.length; i += 2) {
            Object value = pairs[i + 1];
            if (value instanceof Long) bundle.putLong((String) pairs[i], (Long) value);
            else if (value instanceof Integer) bundle.putInt((String) pairs[i], (Integer) value);
            else bundle.putString((String) pairs[i], (String) value);
        }
        return bundle;
    }

    /** Starts the screen of the route with the extras, as the app's callers do, and lets it load. */
    static <T extends Activity> ActivityController<T> route(Class<T> screen, String path, Bundle extras) {
        Backend.start();
        ARouterUtils.navigation(path, extras);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return open(screen, intent);
    }

    static <T extends Activity> ActivityController<T> open(Class<T> screen, Intent intent) {
        Backend.start();
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        settle();
        return controller;
    }

    /** Waits until no request is under way and the main looper has run what they posted. */
    static void settle() {
        Dispatcher requests = OkGo.getOkHttpClient().dispatcher();
        Backend.waitFor(() -> requests.runningCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
    }

    static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.messageListView);
    }

    /** The row of the message list showing the text (bound by scrolling to it), or null. */
    static View row(Activity activity, String text) {
        RecyclerView list = list(activity);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 800);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null && texts(holder.itemView).contains(text)) return holder.itemView;
        }
        return null;
    }

    static View bubble(Activity activity, String text) {
        View row = row(activity, text);
        assertNotNull("no message " + text, row);
        return row.findViewById(R.id.message_item_body);
    }

    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('|');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    static List<JsonObject> stored(String collection, String field, long value) {
        return Backend.start().store.where(collection, r -> r.has(field) && r.get(field).getAsLong() == value);
    }
}
