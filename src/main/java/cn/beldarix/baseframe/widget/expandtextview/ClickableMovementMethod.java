/*
 * One shared instance is created lazily on first request. For each down or up touch, the position
 * is turned into a character offset, and the spans covering that offset are looked up. The span is
 * only clicked on the up event.
 */
package cn.beldarix.baseframe.widget.expandtextview;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Taps on text spans: a ClickableSpan or ClickableImageSpan under the finger gets the click; a tap
 * elsewhere is left to the TextView, so its own click still works.
 */
public class ClickableMovementMethod extends LinkMovementMethod {

    private static ClickableMovementMethod instance;

    public static ClickableMovementMethod getInstance() {
        if (instance == null) instance = new ClickableMovementMethod();
        return instance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        // Moves, cancels and other actions return false and are left unconsumed.
        if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN) return false;
        Layout layout = widget.getLayout();
        // Converts the touch to layout coordinates: subtract the text's top and left padding, then
        // add the current scroll.
        int line = layout.getLineForVertical((int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY());
        int off = layout.getOffsetForHorizontal(line, event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX());
        ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);
        ClickableImageSpan[] images = buffer.getSpans(off, off, ClickableImageSpan.class);
        // Returning false here lets the TextView's own click handling run.
        if (links.length == 0 && images.length == 0) return false;
        // The down event is consumed so that the up event arrives here. If both kinds of span
        // cover the offset, the ClickableSpan gets the click.
        if (action == MotionEvent.ACTION_UP) {
            if (links.length > 0) links[0].onClick(widget);
            else images[0].onClick(widget);
        }
        return true;
    }
}
