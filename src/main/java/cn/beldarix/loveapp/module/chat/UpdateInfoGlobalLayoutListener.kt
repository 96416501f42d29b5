/*
 * Waits for the first layout pass of ChatActivity's chat_edit field, then shows the soft keyboard
 * for that field 100 ms later.
 */
package cn.beldarix.loveapp.module.chat

import android.view.ViewTreeObserver

import cn.beldarix.baseframe.widget.MsgEditText
import cn.beldarix.loveapp.R

class UpdateInfoGlobalLayoutListener(private val outer: ChatActivity) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // The listener is removed first, so the keyboard is requested only once.
        outer.findViewById<MsgEditText>(R.id.chat_edit).viewTreeObserver.removeOnGlobalLayoutListener(this)
        outer.findViewById<MsgEditText>(R.id.chat_edit).postDelayed ({
            outer.showSoft(outer.findViewById<MsgEditText>(R.id.chat_edit))
        },100)
    }

}
