/*
 * Toggles the emoji panel in flAction based on the emoji button's selected state. It first clears
 * the voice and add selections and refreshes the send button through isShowFasongText. Opening the
 * panel hides the keyboard and the fragment's video layout, while closing it shows the keyboard on
 * chat_edit and hides the panel 300 ms later.
 */
package cn.beldarix.loveapp.module.chat

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton

import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.loveapp.R

class ChatActivityInitViewClosure4(private val activity: ChatActivity) : View.OnClickListener {

    override fun onClick(view: View?) {

        activity.findViewById<ImageButton>(R.id.yuyin_img).isSelected = false
        activity.isShowFasongText()
        activity.findViewById<ImageButton>(R.id.add_img).isSelected = false
        if (activity.findViewById<ImageButton>(R.id.jianpan_emoji_img).isSelected) {

            activity.findViewById<ImageButton>(R.id.jianpan_emoji_img).isSelected = false
            activity.setHeightEmoji()
            activity.findViewById<FrameLayout>(R.id.flAction).postDelayed(object : Runnable {
                override fun run() {
                    activity.findViewById<FrameLayout>(R.id.flAction).visibility = View.INVISIBLE
                }

            }, 300)

            activity.showSoft(activity.findViewById(R.id.chat_edit))
        } else {

            activity.findViewById<ImageButton>(R.id.jianpan_emoji_img).isSelected = true
            activity.setHeightEmoji()
            activity.findViewById<FrameLayout>(R.id.flAction).visibility = View.VISIBLE
            AppUtil.hideInput(activity)
            // The emoji panel shares flAction with the add panel. This handler therefore hides the
            // fragment's video layout, while the add button's handler shows it.
            activity.mFragment.setShipinLayoutGone()
        }
    }

}
