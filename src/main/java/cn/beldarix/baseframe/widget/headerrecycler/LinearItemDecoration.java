/*
 * getItemOffsets reserves span pixels below each row, and above the first row when that is
 * enabled. onDraw paints rectangles of the paint colour into exactly those gaps. Both use the same
 * position rules, so the gaps and the lines stay matched.
 */
package cn.beldarix.baseframe.widget.headerrecycler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A divider line under the rows of a vertical list, with left/right insets; optionally also above
 * the first row and under the last.
 */
public class LinearItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();
    /**
     * Line thickness in pixels; it is also the gap reserved for each line.
     */
    private final int span;
    private final int leftPadding;
    private final int rightPadding;
    private final boolean showFirstLine;
    private final boolean showLastLine;

    private LinearItemDecoration(Builder b) {
        paint.setColor(b.color);
        span = b.span;
        leftPadding = b.leftPadding;
        rightPadding = b.rightPadding;
        showFirstLine = b.showFirstLine;
        showLastLine = b.showLastLine;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        // Bottom space goes to every row except the last, unless showLastLine is set. For example,
        // with 3 rows and showLastLine false, positions 0 and 1 get span and position 2 gets 0.
        outRect.set(0, position == 0 && showFirstLine ? span : 0, 0, position < count - 1 || showLastLine ? span : 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Lines are inset by the RecyclerView's own padding plus the extra left and right padding.
        int left = parent.getPaddingLeft() + leftPadding;
        int right = parent.getWidth() - parent.getPaddingRight() - rightPadding;
        int count = state.getItemCount();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == 0 && showFirstLine) {
                // Drawn in the gap above the child reserved by getItemOffsets.
                c.drawRect(left, child.getTop() - span, right, child.getTop(), paint);
            }
            if (position < count - 1 || showLastLine) {
                // Drawn in the gap below the child.
                c.drawRect(left, child.getBottom(), right, child.getBottom() + span, paint);
            }
        }
    }

    public static class Builder {
        private final Context context;
        /**
         * Stays 0, which is fully transparent, unless setColorResource is called.
         */
        private int color;
        /**
         * The default of 1 is raw pixels; only setSpan converts from a dimension resource.
         */
        private int span = 1;
        private int leftPadding;
        private int rightPadding;
        /**
         * By default, a line appears above the first row and not below the last.
         */
        private boolean showFirstLine = true;
        private boolean showLastLine;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setSpan(int dimenRes) {
            span = context.getResources().getDimensionPixelSize(dimenRes);
            return this;
        }

        public Builder setLeftPadding(int dimenRes) {
            leftPadding = context.getResources().getDimensionPixelSize(dimenRes);
            return this;
        }

        /**
         * Takes a dimension resource id. Passing an int literal picks this overload, not the pixel
         * one.
         */
        public Builder setRightPadding(int dimenRes) {
            rightPadding = context.getResources().getDimensionPixelSize(dimenRes);
            return this;
        }

        /**
         * Takes pixels directly; the value must be a float to select this overload.
         */
        public Builder setRightPadding(float px) {
            rightPadding = (int) px;
            return this;
        }

        public Builder setShowFirstLine(boolean show) {
            showFirstLine = show;
            return this;
        }

        public Builder setShowLastLine(boolean show) {
            showLastLine = show;
            return this;
        }

        public Builder setColorResource(int colorRes) {
            color = ContextCompat.getColor(context, colorRes);
            return this;
        }

        public LinearItemDecoration build() {
            return new LinearItemDecoration(this);
        }
    }
}
