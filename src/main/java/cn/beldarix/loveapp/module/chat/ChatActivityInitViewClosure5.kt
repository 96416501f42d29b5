/*
 * Switches the chat input between voice and text mode, but only after the RECORD_AUDIO permission
 * is granted through StringUtil.requestPermissions. Either kind of denial shows the same dialog,
 * which tells the user to enable the recording permission in the app's permission settings.
 * Entering voice mode swaps chat_edit for the AudioRecorderButton, hides the keyboard, removes
 * flAction and collapses the send button. Leaving voice mode restores the text field and keyboard.
 * The yuyin_img selected flag holds the toggle state, and the add and emoji selections are cleared
 * in both directions.
 */
package cn.beldarix.loveapp.module.chat

import android.Manifest
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageButton

import cn.beldarix.baseframe.base.BasePermission
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.widget.MsgEditText
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.loveapp.R
import cn.beldarix.loveapp.widget.record.AudioRecorderButton

import com.github.florent37.viewanimator.AnimationListener
import com.github.florent37.viewanimator.ViewAnimator

class ChatActivityInitViewClosure5(private val activity: ChatActivity) : View.OnClickListener {

    override fun onClick(view: View?) {
        StringUtil.requestPermissions(activity.mContext, object : BasePermission {
            override fun grantPermission(name: String) {

                activity.findViewById<ImageButton>(R.id.add_img).isSelected = false
                activity.findViewById<ImageButton>(R.id.jianpan_emoji_img).isSelected = false
                // A selected yuyin_img means voice mode is on, so this branch turns it off.
                if (activity.findViewById<ImageButton>(R.id.yuyin_img).isSelected) {

                    activity.findViewById<ImageButton>(R.id.yuyin_img).isSelected = false
                    activity.findViewById<AudioRecorderButton>(R.id.voice_text).visibility = View.GONE
                    activity.findViewById<MsgEditText>(R.id.chat_edit).visibility = View.VISIBLE
                    activity.setHeightEmoji()
                    activity.findViewById<FrameLayout>(R.id.flAction).postDelayed(object : Runnable {
                        override fun run() {
                            activity.findViewById<FrameLayout>(R.id.flAction).visibility = View.INVISIBLE
                        }

                    }, 300)

                    activity.showSoft(activity.findViewById(R.id.chat_edit))
                    // This is called last, after chat_edit is visible again and the keyboard has
                    // been requested.
                    activity.isShowFasongText()
                } else {

                    activity.findViewById<ImageButton>(R.id.yuyin_img).isSelected = true
                    activity.findViewById<AudioRecorderButton>(R.id.voice_text).visibility = View.VISIBLE
                    activity.findViewById<MsgEditText>(R.id.chat_edit).visibility = View.GONE
                    AppUtil.hideInput(activity)
                    // Unlike the text branch, this sets the panel GONE, so it gives up its space
                    // once the 300 ms delay ends. setHeightEmoji is not called in this branch.
                    activity.findViewById<FrameLayout>(R.id.flAction).postDelayed(object : Runnable {
                        override fun run() {
                            activity.findViewById<FrameLayout>(R.id.flAction).visibility = View.GONE
                        }

                    }, 300)

                    // The send button is collapsed even if chat_edit still holds text, because the
                    // field is now hidden. The 200 ms width animation runs from the cached
                    // widthText down to 0. When it stops, it sets the button GONE and restores the
                    // add button's alpha to 1, which undoes the fade applied when text was typed.
                    if (activity.findViewById<TypeFaceTextView>(R.id.fasong_sixin).visibility == View.VISIBLE) {
                        ViewAnimator.animate(activity.findViewById<TypeFaceTextView>(R.id.fasong_sixin))
                                .width(activity.widthText.toFloat(), 0f)
                                .interpolator(LinearInterpolator())
                                .onStop(object : AnimationListener.Stop {
                                    override fun onStop() {

                                        activity.findViewById<TypeFaceTextView>(R.id.fasong_sixin).visibility = View.GONE
                                        activity.findViewById<ImageButton>(R.id.add_img).alpha = 1f
                                    }

                                })
                                .duration(200).start()
                    }
                }
            }

            // Both denial callbacks show the same message, so a one-time denial and a permanent
            // one look the same to the user.
            override fun deniedNoAskPermission(name: String) {
                activity.mContext.showPermissionDialog("需要访问 \"录音权限\", 请到 \"应用信息 -> 权限\" 中设置！")
            }

            override fun deniedAskPermission(name: String) {
                activity.mContext.showPermissionDialog("需要访问 \"录音权限\", 请到 \"应用信息 -> 权限\" 中设置！")
            }
        }, Manifest.permission.RECORD_AUDIO)
    }
}
