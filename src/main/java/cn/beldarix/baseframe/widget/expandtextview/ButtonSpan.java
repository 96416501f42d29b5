/*
 * Resolves the colour once from a resource at construction. Each draw applies that colour and
 * clears the underline, and a tap is forwarded to the listener, which must not be null.
 */
package cn.beldarix.baseframe.widget.expandtextview;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A tappable word ("expand"/"collapse") in the given colour, without underline.
 */
public class ButtonSpan extends ClickableSpan {

    private final View.OnClickListener listener;
    private final int color;

    public ButtonSpan(Context context, View.OnClickListener listener, int colorRes) {
        this.listener = listener;
        // Resolved here, so the context is not kept by the span.
        this.color = ContextCompat.getColor(context, colorRes);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(color);
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(View widget) {
        listener.onClick(widget);
    }
}
