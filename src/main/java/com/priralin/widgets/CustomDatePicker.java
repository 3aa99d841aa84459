/*
 * Bottom dialog of five wheels (year, month, day, hour, minute) that keeps the selection between
 * the start and end times. The constructor parses the bounds and wires the wheels. show parses the
 * initial time, clamps it and calls refresh, which rebuilds each wheel's range. Turning a wheel
 * runs select, which rebuilds the Calendar from the wheel indexes, clamps it and refreshes again.
 * The confirm button formats selected with FORMAT.
 */
package com.priralin.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.priralin.R;
import com.priralin.widgets.wheelview.OnWheelChangedListener;
import com.priralin.widgets.wheelview.WheelView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 日期时间选择: 年月日(时分)滚轮, 只能选 startDate 到 endDate 之间的时间; 确定后回调 "yyyy-MM-dd HH:mm"
 */
public class CustomDatePicker {
    public static final String FORMAT = "yyyy-MM-dd HH:mm";
    /**
     * Sets the wheel order: index i in wheels and mins always refers to FIELDS[i].
     */
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE};

    public interface ResultHandler {
        void handle(String time);
    }

    private final SimpleDateFormat format = new SimpleDateFormat(FORMAT, Locale.ENGLISH);
    private final Calendar start = Calendar.getInstance(), end = Calendar.getInstance(), selected = Calendar.getInstance();
    private final Dialog dialog;
    private final WheelView[] wheels = new WheelView[FIELDS.length];
    /**
     * Holds the value shown at index 0 of each wheel; a wheel's value is mins[i] plus its current
     * index.
     */
    private final int[] mins = new int[FIELDS.length];
    /**
     * True while refresh rewrites the wheels, so change events raised then do not re-enter select.
     */
    private boolean updating;

    public CustomDatePicker(Context context, final ResultHandler handler, String startDate, String endDate) {
        // An unparseable or null bound falls back to the current time already held by the fresh
        // Calendar.
        start.setTime(parse(startDate, start));
        end.setTime(parse(endDate, end));
        dialog = new Dialog(context, R.style.comment_dialog);
        dialog.setContentView(R.layout.dialog_date_picker);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int[] ids = {R.id.year_pv, R.id.month_pv, R.id.day_pv, R.id.hour_pv, R.id.minute_pv};
        OnWheelChangedListener listener = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView view, int oldIndex, int newIndex) {
                if (!updating) {
                    select();
                }
            }
        };
        for (int i = 0; i < ids.length; i++) {
            wheels[i] = dialog.findViewById(ids[i]);
            wheels[i].setOnWheelChangedListener(listener);
        }
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.tv_select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.handle(format.format(selected.getTime()));
                dialog.dismiss();
            }
        });
    }

    //false: 只选日期
    public void showSpecificTime(boolean show) {
        wheels[3].setVisibility(show ? View.VISIBLE : View.GONE);
        wheels[4].setVisibility(show ? View.VISIBLE : View.GONE);
    }

    //滚轮不循环滚动, 无论设置与否
    public void setIsLoop(boolean isLoop) {
    }

    public void show(String time) {
        // An unparseable or null time opens the picker at the start bound.
        selected.setTime(parse(time, start));
        clamp();
        refresh();
        dialog.show();
    }

    private java.util.Date parse(String time, Calendar fallback) {
        try {
            return format.parse(time);
        } catch (ParseException | NullPointerException e) {
            return fallback.getTime();
        }
    }

    private void clamp() {
        if (selected.before(start)) {
            selected.setTime(start.getTime());
        } else if (selected.after(end)) {
            selected.setTime(end.getTime());
        }
    }

    //滚轮改变后重算选中时间
    private void select() {
        int[] values = new int[FIELDS.length];
        for (int i = 0; i < FIELDS.length; i++) {
            values[i] = mins[i] + wheels[i].getCurrentIndex();
        }
        // Sets day 1 first so that changing year or month cannot roll over; otherwise 31 January
        // moved to February would land in March.
        selected.set(Calendar.DAY_OF_MONTH, 1);
        selected.set(Calendar.YEAR, values[0]);
        selected.set(Calendar.MONTH, values[1]);
        // The day is cut to the new month's length; for example, day 31 chosen with February 2021
        // becomes 28.
        selected.set(Calendar.DAY_OF_MONTH, Math.min(values[2], selected.getActualMaximum(Calendar.DAY_OF_MONTH)));
        selected.set(Calendar.HOUR_OF_DAY, values[3]);
        selected.set(Calendar.MINUTE, values[4]);
        clamp();
        refresh();
    }

    //每个滚轮的可选范围取决于更高位是否已到开始/结束时间
    private void refresh() {
        updating = true;
        boolean atStart = true, atEnd = true;
        for (int i = 0; i < FIELDS.length; i++) {
            // Example with start 2020-03-15 10:00, end 2021-06-01 and selected 2020-03-20: years
            // run 2020-2021 and months March to December. Days run 15-31 because March matches the
            // start, and hours run 0-23 because day 20 leaves the start.
            int min = atStart ? start.get(FIELDS[i]) : selected.getActualMinimum(FIELDS[i]);
            int max = atEnd ? end.get(FIELDS[i]) : selected.getActualMaximum(FIELDS[i]);
            List<String> entries = new ArrayList<>();
            for (int value = min; value <= max; value++) {
                // Calendar months are 0-based, so the label adds 1 while mins and indexes keep the
                // raw value.
                entries.add(String.format(Locale.ENGLISH, "%02d", FIELDS[i] == Calendar.MONTH ? value + 1 : value));
            }
            mins[i] = min;
            wheels[i].setEntries(entries);
            wheels[i].setCurrentIndex(selected.get(FIELDS[i]) - min);
            // Once one field differs from a bound, every lower field gets its full range on that
            // side.
            atStart &= selected.get(FIELDS[i]) == start.get(FIELDS[i]);
            atEnd &= selected.get(FIELDS[i]) == end.get(FIELDS[i]);
        }
        updating = false;
    }
}
