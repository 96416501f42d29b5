/*
 * Waits for the phone-number screen's first layout pass, then hides the agreement row and opens
 * the soft keyboard on the phone field.
 */
package cn.beldarix.loveapp.module.guide

import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import cn.beldarix.baseframe.widget.TypeFaceEditText
import cn.beldarix.loveapp.R

/**
 * 布局完成后隐藏协议栏并弹出手机号输入键盘
 */
internal class PhoneEditLayoutListener(private val activity: BindPhoneActivity) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // The listener removes itself first, so this runs only once even though global layout
        // fires many times.
        activity.findViewById<TypeFaceEditText>(R.id.phone_edit).viewTreeObserver.removeOnGlobalLayoutListener(this)
        // The 100 ms delay lets the layout settle before the keyboard is requested.
        activity.findViewById<TypeFaceEditText>(R.id.phone_edit).postDelayed({
            activity.findViewById<LinearLayout>(R.id.xieyi_layout).visibility = View.GONE
            activity.showSoft(activity.findViewById<TypeFaceEditText>(R.id.phone_edit))
        }, 100)
    }

}
