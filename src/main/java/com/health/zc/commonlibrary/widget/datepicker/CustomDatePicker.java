/*
 * Pops up a bottom dialog of five NumberPicker wheels for picking a time between two bounds. Every
 * wheel reads from and writes to the shared selected Calendar. Each scroll goes through select,
 * which writes one field and then calls update. update clamps selected into [begin, end] and
 * rebuilds every wheel's range and value from it. Confirm hands selected's milliseconds to the
 * Callback. Hiding hours and minutes also zeroes them in begin, end and selected.
 */
package com.health.zc.commonlibrary.widget.datepicker;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.health.zc.commonlibrary.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期（可选带时分）选择框，从屏幕底部弹出，只能选 [开始, 结束] 之间的时间；
 * 点“确定”把所选时刻的毫秒值交给 Callback。开始/结束为 yyyy-MM-dd HH:mm。
 */
public class CustomDatePicker {

    public interface Callback {
        void onTimeSelected(long timestamp);
    }

    /**
     * Order matters: update walks the wheels from year down to minute, and by position index 1
     * (MONTH) and indexes 3 and up (hour, minute) are treated specially.
     */
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE};
    private static final String[] UNITS = {"年", "月", "日", "时", "分"};

    private final Context context;
    private final Callback callback;
    private final Calendar begin;
    private final Calendar end;
    private final Calendar selected = Calendar.getInstance();
    private final NumberPicker[] pickers = new NumberPicker[FIELDS.length];
    private boolean cancelable = true;
    private boolean canShowPreciseTime = true;
    private boolean scrollLoop = true;
    private boolean canShowAnim = true;

    public CustomDatePicker(Context context, Callback callback, String beginTime, String endTime) {
        this.context = context;
        this.callback = callback;
        begin = parse(beginTime);
        end = parse(endTime);
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    /** 是否显示时和分 */
    public void setCanShowPreciseTime(boolean canShowPreciseTime) {
        this.canShowPreciseTime = canShowPreciseTime;
    }

    /** 滚到头后是否从另一头接着滚 */
    public void setScrollLoop(boolean scrollLoop) {
        this.scrollLoop = scrollLoop;
    }

    /** 弹出/收起时是否有动画 */
    public void setCanShowAnim(boolean canShowAnim) {
        this.canShowAnim = canShowAnim;
    }

    /** 打开选择框，初始为 date（yyyy-MM-dd 或 yyyy-MM-dd HH:mm，超出范围时取最近的边界） */
    public void show(String date) {
        selected.setTimeInMillis(parse(date).getTimeInMillis());
        // Zeroing begin and end as well keeps a date-only pick comparable with the bounds; since
        // they are fields, the change stays for later show calls.
        if (!canShowPreciseTime) {
            for (Calendar calendar : new Calendar[]{begin, end, selected}) {
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
            }
        }
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(context.getResources().getColor(R.color.white));
        LinearLayout bar = new LinearLayout(context);
        TextView cancel = button("取消", R.color.font_999);
        TextView confirm = button("确定", R.color.main_green);
        View space = new View(context);
        bar.addView(cancel);
        bar.addView(space, new LinearLayout.LayoutParams(0, 1, 1));
        bar.addView(confirm);
        root.addView(bar);

        LinearLayout wheels = new LinearLayout(context);
        wheels.setGravity(Gravity.CENTER);
        for (int i = 0; i < FIELDS.length; i++) {
            final int index = i;
            NumberPicker picker = new NumberPicker(context);
            // Keeps the wheel's inner text field from taking focus, so values are scrolled rather
            // than typed.
            picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            picker.setOnValueChangedListener((p, oldVal, newVal) -> select(index, newVal));
            pickers[i] = picker;
            wheels.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            TextView unit = new TextView(context);
            unit.setText(UNITS[i]);
            wheels.addView(unit);
            if (i >= 3 && !canShowPreciseTime) {
                picker.setVisibility(View.GONE);
                unit.setVisibility(View.GONE);
            }
        }
        root.addView(wheels);
        // Must run after the loop, since it sets the range and value of every entry in pickers.
        update();

        cancel.setOnClickListener(v -> dialog.dismiss());
        confirm.setOnClickListener(v -> {
            callback.onTimeSelected(selected.getTimeInMillis());
            dialog.dismiss();
        });
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (canShowAnim) window.setWindowAnimations(R.style.popup_style);
        }
        dialog.show();
    }

    private TextView button(String text, int color) {
        TextView view = new TextView(context);
        // 16dp in pixels: on a screen of density 2 this is 32.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setText(text);
        view.setTextSize(16);
        view.setTextColor(context.getResources().getColor(color));
        return view;
    }

    /** 滚动了第 index 个转轮：改所选时间（日不超过该月天数），再限制在范围内 */
    private void select(int index, int value) {
        // The month wheel shows 1 to 12, while Calendar.MONTH is 0-based.
        if (index == 1) value--;
        if (index <= 1) {
            int day = selected.get(Calendar.DAY_OF_MONTH);
            // Going to day 1 before changing the year or month stops a lenient roll-over. From Jan
            // 31, setting February directly would land in March. This path sets Feb 1 and then
            // clamps the day to min(31, 28) = 28 in a non-leap year.
            selected.set(Calendar.DAY_OF_MONTH, 1);
            selected.set(FIELDS[index], value);
            selected.set(Calendar.DAY_OF_MONTH, Math.min(day, selected.getActualMaximum(Calendar.DAY_OF_MONTH)));
        } else {
            selected.set(FIELDS[index], value);
        }
        update();
    }

    /** 把所选时间限制在范围内，并按它重设各转轮的可选范围和当前值 */
    private void update() {
        if (selected.before(begin)) selected.setTimeInMillis(begin.getTimeInMillis());
        if (selected.after(end)) selected.setTimeInMillis(end.getTimeInMillis());
        // atBegin (atEnd) stays true only while every higher field equals begin's (end's), and
        // only then is this field bounded by begin (end). Otherwise the field gets its calendar
        // range. With begin 2020-03-15 10:30 and selected 2020-03-20, the day wheel starts at 15
        // but the hour wheel runs from 0.
        boolean atBegin = true, atEnd = true;
        for (int i = 0; i < FIELDS.length; i++) {
            int field = FIELDS[i];
            int offset = i == 1 ? 1 : 0;
            int min = atBegin ? begin.get(field) : selected.getActualMinimum(field);
            // getActualMaximum uses selected's current year and month, so the day wheel ends at
            // that month's length.
            int max = atEnd ? end.get(field) : selected.getActualMaximum(field);
            NumberPicker picker = pickers[i];
            // Dropping the minimum to 0 first means the new maximum is never set while an older,
            // higher minimum is still in place.
            picker.setMinValue(0);
            picker.setMaxValue(max + offset);
            picker.setMinValue(min + offset);
            picker.setValue(selected.get(field) + offset);
            picker.setWrapSelectorWheel(scrollLoop);
            atBegin = atBegin && selected.get(field) == begin.get(field);
            atEnd = atEnd && selected.get(field) == end.get(field);
        }
    }

    private static Calendar parse(String text) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Tries the pattern with hours and minutes first, then the date-only one. A null or
        // unparseable text falls back to the current time, with seconds and milliseconds cleared.
        for (String pattern : new String[]{DateFormatUtils.DATE_TIME, DateFormatUtils.DATE}) {
            try {
                calendar.setTime(new SimpleDateFormat(pattern, Locale.CHINA).parse(text));
                return calendar;
            } catch (ParseException | NullPointerException ignored) {
                // 试下一种格式
            }
        }
        return calendar;
    }
}
