/*
 * Shows or hides the send button next to the chat input as the text goes from empty to non-empty
 * and back. It animates the button's width and fades the add button over 200 ms. The button's full
 * width is measured once and cached in activity.widthText, which the voice-mode handler also uses
 * when it collapses the button. A toast appears when the text reaches 500 characters.
 */
package cn.beldarix.loveapp.module.chat

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageButton

import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.loveapp.R

import com.github.florent37.viewanimator.ViewAnimator

class ChatActivityInitViewClosure12(val activity: ChatActivity) : TextWatcher {
    override fun afterTextChanged(s: Editable?) {
        s?.let {

            // widthText stays 0 until a usable width is found. A view that has not been laid out
            // yet reports width 0, so measure(0, 0), which asks for an unspecified size, supplies
            // its natural width instead. If that is also 0, this check runs again on the next
            // edit.
            if (activity.widthText == 0) {
                var fasongSixinWidth = activity.findViewById<TypeFaceTextView>(R.id.fasong_sixin).width
                if (fasongSixinWidth == 0) {
                    activity.findViewById<TypeFaceTextView>(R.id.fasong_sixin).measure(0, 0)
                    fasongSixinWidth = activity.findViewById<TypeFaceTextView>(R.id.fasong_sixin).measuredWidth
                }
                activity.widthText = fasongSixinWidth
            }
            if (it.isEmpty()) {

                // The visibility checks make each animation run once per switch between empty and
                // non-empty text, not on every keystroke. For example, typing a second character
                // finds the button already visible, so nothing happens.
                if (activity.findViewById<TypeFaceTextView>(R.id.fasong_sixin).visibility == View.VISIBLE) {
                    // This collapses the button from the cached width to 0. The 12x1 closure,
                    // which receives this watcher, handles what happens when the animation stops.
                    ViewAnimator.animate(activity.findViewById<TypeFaceTextView>(R.id.fasong_sixin))
                            .width(activity.widthText.toFloat(), 0f)
                            .interpolator(LinearInterpolator())
                            .onStop(ChatActivityInitViewAfterTextChangedClosure12x1(this@ChatActivityInitViewClosure12))
                            .duration(200).start()
                }
            } else {

                if (activity.findViewById<TypeFaceTextView>(R.id.fasong_sixin).visibility != View.VISIBLE) {
                    activity.findViewById<TypeFaceTextView>(R.id.fasong_sixin).visibility = View.VISIBLE
                    // The add button fades out while the send button grows into its place, and
                    // both run in one 200 ms linear animation.
                    ViewAnimator.animate(activity.findViewById<ImageButton>(R.id.add_img)).alpha(1.0f, 0f)
                            .andAnimate(activity.findViewById<TypeFaceTextView>(R.id.fasong_sixin))
                            .width(0f, activity.widthText.toFloat())
                            .interpolator(LinearInterpolator())
                            .duration(200).start()
                }
            }

            // The length is compared by equality, so the toast shows each time an edit leaves
            // exactly 500 characters.
            if (s.length == 500) {

                activity.showToast("最多输入500字")
            }
        }
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

}
