/*
 * Holds the on/off state in one field that both drawing and tapping read. setChecked only stores
 * the value and redraws; it never calls the listener. Only a tap calls the listener, and it does
 * so after the state has flipped.
 */
package cn.beldarix.baseframe.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A switch: a track with a round knob, on at the right; a tap toggles it and tells the listener.
 */
public class ToggleButton extends View {

    public interface OnToggleChanged {
        void onToggle(boolean on);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean checked;
    private OnToggleChanged listener;

    public ToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> {
            // The flip happens first, so the listener receives the new value.
            setChecked(!checked);
            if (listener != null) listener.onToggle(checked);
        });
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    public void setOnToggleChanged(OnToggleChanged listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        paint.setColor(checked ? Color.parseColor("#FF5A7E") : Color.parseColor("#E1E1E1"));
        // Using a corner radius of half the height gives the track fully round ends.
        canvas.drawRoundRect(new RectF(0, 0, getWidth(), h), h / 2, h / 2, paint);
        paint.setColor(Color.WHITE);
        // The knob sits half a height in from the chosen end, with a radius 2 px smaller than
        // that, which leaves a ring of track around it. For example, at height 40 the radius is 18
        // and the centre x is 20 or width−20.
        canvas.drawCircle(checked ? getWidth() - h / 2 : h / 2, h / 2, h / 2 - 2, paint);
    }
}
