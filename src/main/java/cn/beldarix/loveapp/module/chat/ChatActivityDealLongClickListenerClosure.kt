/*
 * Handles a long press on a chat message bubble by placing a message-action dialog beside the
 * bubble and acting on the choice made when it closes. The type code from the dialog picks copy,
 * recall, delete, media download or share, each working on the captured message bean, the
 * activity's adapter and the shared message list.
 */
package cn.beldarix.loveapp.module.chat

import android.content.ClipboardManager
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.ImageDownloadUtil
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.widget.download.DownloadAppUtils2
import com.hyphenate.EMCallBack
import com.hyphenate.chat.EMClient

class ChatActivityDealLongClickListenerClosure(
        private val activity: ChatActivity
        , private val view: View
        , private val isLeft: Boolean
        , private val dpSpace: Int
        , private val dp100: Int
        , private val info: MessageBean
        , private val holder: RecyclerView.ViewHolder
        , private val list: ArrayList<MessageBean>) : View.OnLongClickListener {

    override fun onLongClick(v: View?): Boolean {
        val posArray = IntArray(2)
        view.getLocationOnScreen(posArray)
        // Puts the dialog to the right of a left-side bubble and to the left of a right-side one,
        // offset by dpSpace plus dp100; for example, a left bubble at screen x 40 and width 300
        // with dpSpace 10 and dp100 200 gives 550, while a right bubble at x 600 gives 390.
        val x = if (isLeft) posArray[0] + view.width + dpSpace + dp100
        else posArray[0] - dpSpace - dp100
        // Screen y of the bubble minus the value AppUtil.getStatusBar returns for this context.
        val y = posArray[1] - AppUtil.getStatusBar(activity.mContext)
        // The last three flags tell the dialog whether the message has an image path, a video of
        // positive length or a voice clip of positive length; the third argument is always false
        // here.
        MessageMoreDialogFragment.newInstance(
                x
                , y
                , false
                , !info.imagePath.isNullOrEmpty()
                , info.vodSeconds > 0
                , info.voiceSeconds > 0).also {
            it.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                override fun onDismissClick(type: Int) {
                    // Type codes are 1 copy, 2 recall, 3 delete, 4 save media and 6 share; any
                    // other code, including 5, does nothing.
                    when (type) {
                        // copy
                        1 -> {
                            val cmb = activity.mContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                            // The stored text goes through StringUtil.decode first, so the
                            // clipboard receives the decoded form.
                            cmb.text = StringUtil.decode(info.lastMessage)
                            activity.mContext.showToast("已复制")
                        }
                        // recall
                        2 -> {
                            try {
                                if (info.emMessage != null) {
                                    // The status callback is attached before recallMessage so the
                                    // outcome is reported, but success, progress and errors are
                                    // only logged and the list is left unchanged.
                                    info.emMessage.setMessageStatusCallback(object : EMCallBack {
                                        override fun onSuccess() {
                                            LogUtil.show("========撤回====onSuccess==", "环信")
                                        }

                                        override fun onProgress(progress: Int, status: String?) {
                                            LogUtil.show("========撤回====onProgress===="
                                                    + progress + "=========" + status + "===", "环信")
                                        }

                                        override fun onError(code: Int, error: String?) {
                                            LogUtil.show("========撤回=onError===="
                                                    + code + "=========" + error + "=", "环信")
                                        }
                                    })
                                    EMClient.getInstance().chatManager().recallMessage(info.emMessage)
                                }
                            } catch (e: Exception) {
                                // Any exception from the recall path is printed and answered with
                                // a toast rather than escaping the dismiss callback.
                                e.printStackTrace()
                                activity.showToast("功能开发中")
                            }

                        }
                        // delete
                        3 -> {
                            // Removes the message from the local conversation and then from the
                            // list and adapter; nothing happens when the conversation or the
                            // message's emMessage is null.
                            val emConversation = EMClient.getInstance().chatManager().getConversation(activity.conversationId)
                            if (emConversation != null && info.emMessage != null) {
                                val emMessage = info.emMessage
                                emConversation.removeMessage(emMessage.msgId)
                                // The row position is read from the holder when the dialog closes,
                                // not captured when the listener was built.
                                val pos = activity.mAdapter.getRealPosition(holder)
                                list.removeAt(pos)
                                activity.mAdapter.notifyItemRemoved(pos)
                            }
                        }
                        // download image or video
                        4 -> {
                            // An image path takes priority; a video is saved only when it has
                            // positive length and a non-empty remote path.
                            if (!info.imagePath.isNullOrEmpty()) {
                                ImageDownloadUtil.saveImageToGallery(activity.mContext, info.imagePath)
                            } else if (info.vodSeconds > 0 && !info.remoteVodPath.isNullOrEmpty()) {
                                DownloadAppUtils2.downloadVod(activity.mContext, info.remoteVodPath)
                            }
                        }
                        // share
                        6 -> {
                            activity.shareTextToWx(StringUtil.decode(info.lastMessage))
                        }
                    }
                }
            })
        }.show(activity.supportFragmentManager, MessageMoreDialogFragment::class.java.name)
        // Returning true consumes the long press, so no ordinary click is delivered after it.
        return true
    }
}
