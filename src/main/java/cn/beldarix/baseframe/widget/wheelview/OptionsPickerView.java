/*
 * Wheel 0 shows list1, wheel 1 shows list2 at wheel 0's index, and wheel 2 shows list3 at both
 * earlier indices; fill keeps this true after every change. Until setPicker is called, items
 * returns null for every level and show adds no wheels. show passes the three wheel values, plus
 * 0, to the listener.
 */
package cn.beldarix.baseframe.widget.wheelview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.List;

/**
 * One to three linked wheels (for example province, city, district); "确定" reports the selected
 * index of each wheel.
 */
public class OptionsPickerView {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, int options4, View v);
    }

    private final Context context;
    private final OnOptionsSelectListener listener;
    private final NumberPicker[] wheels = new NumberPicker[3];
    private List<String> list1;
    private List<List<String>> list2;
    private List<List<List<String>>> list3;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener) {
        this.context = context;
        this.listener = listener;
        for (int i = 0; i < 3; i++) wheels[i] = PickerDialog.wheel(context);
        // NumberPicker.setValue does not fire these listeners, so setSelectOptions refills the
        // later wheels itself.
        wheels[0].setOnValueChangedListener((p, o, n) -> fill(1));
        wheels[1].setOnValueChangedListener((p, o, n) -> fill(2));
    }

    public void setPicker(List<String> list1, List<List<String>> list2, List<List<List<String>>> list3) {
        this.list1 = list1;
        this.list2 = list2;
        this.list3 = list3;
        fill(0);
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        int[] options = {option1, option2, option3};
        // Each wheel's range has just been refilled from its parent, so options are checked in
        // order; an out-of-range option leaves that wheel as it is.
        for (int i = 0; i < 3; i++) {
            if (options[i] >= wheels[i].getMinValue() && options[i] <= wheels[i].getMaxValue()) {
                wheels[i].setValue(options[i]);
            }
            fill(i + 1);
        }
    }

    // Refills wheel level and those after it from the current choices before it.
    private void fill(int level) {
        for (int i = level; i < 3; i++) {
            List<String> items = items(i);
            // Clearing the displayed values first keeps the old array from being indexed under the
            // new range.
            wheels[i].setDisplayedValues(null);
            wheels[i].setMinValue(0);
            // An empty list gives the range 0..0 with no text, so the wheel shows the number 0.
            wheels[i].setMaxValue(items == null || items.isEmpty() ? 0 : items.size() - 1);
            if (items != null && !items.isEmpty()) {
                wheels[i].setDisplayedValues(items.toArray(new String[0]));
            }
        }
    }

    private List<String> items(int level) {
        if (level == 0) return list1;
        int a = wheels[0].getValue();
        if (level == 1) return list2 == null || a >= list2.size() ? null : list2.get(a);
        int b = wheels[1].getValue();
        if (list3 == null || a >= list3.size() || b >= list3.get(a).size()) return null;
        return list3.get(a).get(b);
    }

    public void show() {
        LinearLayout layout = new LinearLayout(context);
        for (int i = 0; i < 3; i++) {
            // A view can have only one parent, so a wheel left over from an earlier show is
            // detached first.
            if (wheels[i].getParent() instanceof ViewGroup) ((ViewGroup) wheels[i].getParent()).removeView(wheels[i]);
            if (items(i) != null) layout.addView(wheels[i]);
        }
        PickerDialog.show(context, layout, v -> listener.onOptionsSelect(wheels[0].getValue(), wheels[1].getValue(), wheels[2].getValue(), 0, v));
    }
}
