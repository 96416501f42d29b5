/*
 * Click handler for a right-side voice bubble that toggles playback. When audio is playing and
 * this bubble's view is the activity's mLastAnimViewRight, the tap pauses it, clears that record
 * and returns. Otherwise it plays this message's audio with the right voice animation, using the
 * local file and falling back to the remote path. mLastAnimViewRight is tagged with the playing
 * path and is the state shared across bubbles that drives the toggle. An unread message is marked
 * read and the SDK's listened receipt is sent, but no unread-dot view is changed here.
 */
package cn.beldarix.loveapp.module.chat

import android.graphics.drawable.AnimationDrawable
import android.support.v7.widget.RecyclerView
import android.view.View

import cn.beldarix.loveapp.R
import cn.beldarix.loveapp.widget.record.FileUtils

import com.hyphenate.chat.EMClient

internal class ChatActivityInitChatRecyclerInitViewInlinedWithLambda1x12 internal constructor(private val parentView: View, private val handler: ChatActivityInitChatRecyclerClosure, private val info: MessageBean, private val position: Int, private val holder: RecyclerView.ViewHolder) : View.OnClickListener {

    override fun onClick(v: View) {
        if (handler.activity.isFastClick()) {
            return
        }
        handler.activity.stopPlay()
        // Without a media manager the tap does nothing beyond stopPlay.
        val voiceTool = handler.activity.mFragment.getMediaManager() ?: return
        if (voiceTool.isPlaying) {
            voiceTool.pause()
            if (parentView.findViewById<View>(R.id.voice_view_chat_right) == handler.activity.mLastAnimViewRight) {
                handler.activity.mLastAnimViewRight?.tag = null
                handler.activity.mLastAnimViewRight = null
                return
            }
        }
        if (!FileUtils.isFileExists(info.voicePath)) {
            // 语音文件不存在，则使用网络语音地址
            info.voicePath = info.remoteVoicePath
        }
        parentView.findViewById<View>(R.id.voice_view_chat_right).setBackgroundResource(R.drawable.anim_chat_voice_right)
        val animation = parentView.findViewById<View>(R.id.voice_view_chat_right).background as AnimationDrawable
        animation.start()
        voiceTool.playSound(info.voicePath)
        handler.activity.mLastAnimViewRight = parentView.findViewById(R.id.voice_view_chat_right)
        handler.activity.mLastAnimViewRight?.tag = info.voicePath
        // 右侧的语音未读状态清除
        if (info.isReadedVoice() == 0) {
            info.setReadedVoice(1)
            // 发送语音已读回执
            if (info.emMessage != null) {
                val client = EMClient.getInstance().chatManager()
                client.setVoiceMessageListened(info.emMessage)
            }
        }
    }
}
