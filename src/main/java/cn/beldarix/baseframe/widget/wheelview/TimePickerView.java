/*
 * Each show builds new year, month and day wheels seeded from selected and places them in the
 * shared bottom dialog. Whenever year or month changes, the day range is recomputed for that
 * month.
 */
package cn.beldarix.baseframe.widget.wheelview;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;

/**
 * A date picker of year, month and day wheels (up to today), opened on the given date; "确定"
 * reports the chosen date.
 */
public class TimePickerView {

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private final Context context;
    private final OnTimeSelectListener listener;
    private final Calendar selected;

    public TimePickerView(Context context, OnTimeSelectListener listener, Calendar selected) {
        this.context = context;
        this.listener = listener;
        this.selected = selected;
    }

    public void show() {
        NumberPicker year = PickerDialog.wheel(context), month = PickerDialog.wheel(context), day = PickerDialog.wheel(context);
        year.setMinValue(1900);
        year.setMaxValue(Calendar.getInstance().get(Calendar.YEAR));
        month.setMinValue(1);
        month.setMaxValue(12);
        year.setValue(selected.get(Calendar.YEAR));
        // Calendar months are 0-based; the wheel shows 1 to 12.
        month.setValue(selected.get(Calendar.MONTH) + 1);
        NumberPicker.OnValueChangeListener days = (p, o, n) -> {
            Calendar c = Calendar.getInstance();
            // Day 1 keeps the current day of the month from rolling the date into the next month;
            // February 2020 gives 29 days.
            c.set(year.getValue(), month.getValue() - 1, 1);
            day.setMinValue(1);
            day.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
        };
        // Run once by hand so the day range exists before the day is set.
        days.onValueChange(null, 0, 0);
        day.setValue(selected.get(Calendar.DAY_OF_MONTH));
        year.setOnValueChangedListener(days);
        month.setOnValueChangedListener(days);
        LinearLayout wheels = new LinearLayout(context);
        wheels.addView(year);
        wheels.addView(month);
        wheels.addView(day);
        PickerDialog.show(context, wheels, v -> {
            Calendar calendar = Calendar.getInstance();
            calendar.set(year.getValue(), month.getValue() - 1, day.getValue());
            // Only year, month and day are set, so the time of day is the moment of confirmation;
            // a later date is replaced by now.
            if (calendar.after(Calendar.getInstance())) calendar = Calendar.getInstance();
            listener.onTimeSelect(calendar.getTime(), v);
        });
    }
}
