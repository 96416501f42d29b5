/*
 * Wraps the content view at construction, then switches states by changing what sits above the
 * content in the frame; the content is only hidden or shown. The state field remembers the last
 * shown state, so each view setter can swap a view while that state is visible, and the is-methods
 * report it. Retry taps reach the listener only through the built-in text views.
 */
package cn.beldarix.baseframe.base;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Puts a screen's content view in a frame that shows one state at a time: the content, loading,
 * empty (image, text, optional title) or error; a tap on the empty or error view asks to retry.
 * Own loading, empty and error views may replace the plain ones.
 */
public class EmptyLayout {

    public interface onRetryListener {
        void retry();
    }

    private static final int CONTENT = 0, LOADING = 1, EMPTY = 2, ERROR = 3;

    private final Context context;
    private final View content;
    private final FrameLayout frame;
    private View loadingView, emptyView, errorView;
    private onRetryListener retryListener;
    private int state = CONTENT;
    private boolean whiteBg = true;
    private boolean nest;

    /**
     * The content must already have a parent for the frame to take its place at the same index
     * with its layout params; without one, this class attaches the frame nowhere.
     */
    public EmptyLayout(Context context, View content, int relativeWho) {
        this.context = context;
        this.content = content;
        frame = new FrameLayout(context);
        ViewGroup parent = (ViewGroup) content.getParent();
        if (parent != null) {
            int index = parent.indexOfChild(content);
            ViewGroup.LayoutParams params = content.getLayoutParams();
            parent.removeView(content);
            parent.addView(frame, index, params);
        }
        // -1 is MATCH_PARENT and -2 is WRAP_CONTENT, so the content fills the frame while the
        // spinner keeps its own size, centred.
        frame.addView(content, new FrameLayout.LayoutParams(-1, -1));
        ProgressBar bar = new ProgressBar(context);
        FrameLayout box = new FrameLayout(context);
        box.addView(bar, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        loadingView = box;
        emptyView = text();
        errorView = text();
    }

    /**
     * The listener is read at tap time, so a retry listener set later still works.
     */
    private TextView text() {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.GRAY);
        view.setOnClickListener(v -> {
            if (retryListener != null) retryListener.retry();
        });
        return view;
    }

    public void setmRetryListener(onRetryListener listener) {
        retryListener = listener;
    }

    /**
     * A view set while its state is showing is displayed at once; otherwise it is used on the next
     * matching show.
     */
    public void setLoadingView(View view) {
        loadingView = view;
        if (state == LOADING) show(LOADING);
    }

    public void setEmptyView(View view) {
        emptyView = view;
        if (state == EMPTY) show(EMPTY);
    }

    public void setErrorView(View view) {
        errorView = view;
        if (state == ERROR) show(ERROR);
    }

    public void setWhiteBg(boolean whiteBg) {
        this.whiteBg = whiteBg;
    }

    public boolean isWhiteBg() {
        return whiteBg;
    }

    // In a nested scroll the state views sit at the top instead of the middle.
    public void setIsNest(boolean nest) {
        this.nest = nest;
    }

    public void showLoading() {
        show(LOADING);
    }

    public void showContent() {
        show(CONTENT);
    }

    public void showError(String errorText) {
        // Text is set only when the error view is a TextView, and null text uses the built-in
        // message.
        if (errorView instanceof TextView) ((TextView) errorView).setText(errorText == null ? "加载失败，点击重试" : errorText);
        show(ERROR);
    }

    public void showEmpty() {
        showEmpty(0, "暂无数据", null, 0);
    }

    public void showEmpty(int resource) {
        showEmpty(resource, "暂无数据", null, 0);
    }

    public void showEmpty(int resource, String text) {
        showEmpty(resource, text, null, 0);
    }

    public void showEmpty(int resource, String text, String title) {
        showEmpty(resource, text, title, 0);
    }

    public void showEmpty(int resource, String text, int bgColor) {
        showEmpty(resource, text, null, bgColor);
    }

    /**
     * A title goes on a line above the text, so title T and text X show as T, then X below it. A
     * resource of 0 clears the top drawable, and a bgColor of 0 leaves the background as it is.
     */
    private void showEmpty(int resource, String text, String title, int bgColor) {
        if (emptyView instanceof TextView) {
            TextView view = (TextView) emptyView;
            view.setText(title == null ? text : title + "\n" + text);
            view.setCompoundDrawablesWithIntrinsicBounds(0, resource, 0, 0);
            if (bgColor != 0) view.setBackgroundColor(bgColor);
        }
        show(EMPTY);
    }

    public boolean isShowLoading() {
        return state == LOADING;
    }

    public boolean isShowContent() {
        return state == CONTENT;
    }

    public boolean isShowEmpty() {
        return state == EMPTY;
    }

    private void show(int newState) {
        // State is recorded first; children above index 0 are then removed, so at most one state
        // view covers the content, which is always child 0.
        state = newState;
        while (frame.getChildCount() > 1) frame.removeViewAt(1);
        View view = newState == LOADING ? loadingView : newState == EMPTY ? emptyView : newState == ERROR ? errorView : null;
        // INVISIBLE, not GONE, keeps the content's layout size while a state view covers it.
        content.setVisibility(view == null ? View.VISIBLE : View.INVISIBLE);
        if (view == null) return;
        // A view can have only one parent, so a custom view still inside another layout is
        // detached first.
        if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
        // White is set only on a view with no background and is never removed, so turning whiteBg
        // off later does not undo it.
        if (view.getBackground() == null && whiteBg) view.setBackgroundColor(Color.WHITE);
        frame.addView(view, new FrameLayout.LayoutParams(-1, nest ? -2 : -1, nest ? Gravity.TOP : Gravity.CENTER));
    }
}
