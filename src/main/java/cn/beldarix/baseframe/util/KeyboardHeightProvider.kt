/*
 * Call start once the activity's content view is attached, set an observer, and call close on
 * teardown. The popup lives in its own window, so its visible frame follows the keyboard whatever
 * the activity's own soft-input mode.
 */
package cn.beldarix.baseframe.util

import android.app.Activity
import android.content.res.Configuration
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow

/**
 * An invisible full-height popup over the activity that resizes with the soft keyboard; each
 * change of its visible height is reported as the keyboard height to the observer.
 */
class KeyboardHeightProvider(private val activity: Activity) : PopupWindow(activity) {

    private var observer: KeyboardHeightObserver? = null
    private val popupView = View(activity)

    init {
        contentView = popupView
        // ADJUST_RESIZE makes the popup window shrink when the keyboard shows, which is what moves
        // rect.bottom.
        softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
        inputMethodMode = INPUT_METHOD_NEEDED
        // Zero width means the popup covers no screen area.
        width = 0
        height = ViewGroup.LayoutParams.MATCH_PARENT
        setBackgroundDrawable(ColorDrawable(0))
        popupView.viewTreeObserver.addOnGlobalLayoutListener {
            val rect = Rect()
            popupView.getWindowVisibleDisplayFrame(rect)
            // Screen height minus the visible frame's bottom, e.g. 2340 − 1500 gives 840 px.
            val keyboardHeight = activity.resources.displayMetrics.heightPixels - rect.bottom
            // An orientation of 0 (undefined) is reported as portrait.
            observer?.onKeyboardHeightChanged(keyboardHeight, activity.resources.configuration.orientation.takeIf { it != 0 } ?: Configuration.ORIENTATION_PORTRAIT)
        }
    }

    fun start() {
        val parent = activity.findViewById<View>(android.R.id.content)
        // The guard makes start a no-op while already showing or before the content view has a
        // window token, since showAtLocation needs that token.
        if (!isShowing && parent.windowToken != null) showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0)
    }

    fun close() {
        // The observer is cleared first, so layout passes during dismissal report nothing.
        observer = null
        dismiss()
    }

    fun setKeyboardHeightObserver(observer: KeyboardHeightObserver?) {
        this.observer = observer
    }
}
