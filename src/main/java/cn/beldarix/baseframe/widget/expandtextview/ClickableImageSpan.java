package cn.beldarix.baseframe.widget.expandtextview;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;
import android.view.View;

/**
 * An image inside text that can take a tap; onClick does nothing unless overridden.
 */
public class ClickableImageSpan extends ImageSpan {

    public ClickableImageSpan(Drawable drawable) {
        super(drawable);
    }

    public void onClick(View view) {
    }
}
