/*
 * wheel makes non-wrapping NumberPickers that share a horizontal row evenly; show wraps a row of
 * them in a titleless white dialog held at the bottom at full width. Confirm runs the callback and
 * then dismisses; cancel only dismisses.
 */
package cn.beldarix.baseframe.widget.wheelview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import cn.beldarix.baseframe.R;

/**
 * The bottom sheet the pickers share: "取消" and "确定" above a row of wheels.
 */
class PickerDialog {

    static NumberPicker wheel(Context context) {
        NumberPicker wheel = new NumberPicker(context);
        // Blocking descendant focus keeps the wheel's text field from taking focus, so values
        // can't be typed.
        wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        wheel.setWrapSelectorWheel(false);
        // Width 0 with weight 1 means three wheels get a third of the row each.
        wheel.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        return wheel;
    }

    static void show(Context context, LinearLayout wheels, View.OnClickListener onConfirm) {
        Dialog dialog = new Dialog(context);
        LinearLayout bar = new LinearLayout(context);
        TextView cancel = button(context, R.id.cancel_text, "取消");
        TextView confirm = button(context, R.id.confirm_text, "确定");
        View space = new View(context);
        bar.addView(cancel);
        // The weighted spacer pushes confirm to the right edge.
        bar.addView(space, new LinearLayout.LayoutParams(0, 1, 1f));
        bar.addView(confirm);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.addView(bar);
        root.addView(wheels);
        cancel.setOnClickListener(v -> dialog.dismiss());
        confirm.setOnClickListener(v -> {
            // The callback receives the wheel row, not the tapped button.
            onConfirm.onClick(wheels);
            dialog.dismiss();
        });
        // Window features must be requested before setContentView, or the dialog throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }

    private static TextView button(Context context, int id, String text) {
        TextView view = new TextView(context);
        view.setId(id);
        view.setText(text);
        view.setTextSize(16);
        // 14 dp in pixels, for example 42 at density 3.
        int pad = (int) (context.getResources().getDisplayMetrics().density * 14);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }
}
