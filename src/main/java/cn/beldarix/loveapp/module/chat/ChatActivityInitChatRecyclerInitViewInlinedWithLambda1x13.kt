/*
 * Handles a click on a video message row, either playing a video that is already on disk or
 * downloading its attachment first. If no usable local file exists, it registers a status callback
 * on the message, marks the message INPROGRESS, refreshes the row and starts the download through
 * the Hyphenate chat manager. The info.isClickRetry flag stays set while that download is pending;
 * the error callback clears it. On success the downloaded path is copied into info.vodPath before
 * a follow-up listener is posted with runOnUiThread.
 */
package cn.beldarix.loveapp.module.chat

import android.support.v7.widget.RecyclerView
import android.view.View
import cn.beldarix.baseframe.bean.DataInfoBean
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.loveapp.widget.record.FileUtils
import com.hyphenate.EMCallBack
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMMessage
import com.hyphenate.chat.EMVideoMessageBody
import java.io.File

internal class ChatActivityInitChatRecyclerInitViewInlinedWithLambda1x13(val outer: ChatActivityInitChatRecyclerClosure, val info: MessageBean, val position: Int, val holder: RecyclerView.ViewHolder) : View.OnClickListener {
    override fun onClick(it: View) {
        // Ignores the click while an earlier download is still pending (flag set below) or when
        // FastClickUtil reports a rapid repeat click.
        if (info.isClickRetry || FastClickUtil.isFastClick()) {
            return
        }
        // A download is needed when no path is stored or the stored path no longer exists. For
        // example, a null vodPath short-circuits here and skips the file check.
        if (info.vodPath.isNullOrEmpty() || !FileUtils.isFileExists(info.vodPath)) {
            info.isClickRetry = true
            info.emMessage.setMessageStatusCallback(object : EMCallBack {
                override fun onSuccess() {
                    val body = info.emMessage.body
                    if (body is EMVideoMessageBody) {
                        LogUtil.show("=视频===onSuccess==${body.localUrl}===setMessageStatusCallback===", "环信")
                        // Stores the downloaded local path, so the next click passes the check
                        // above and takes the playback branch.
                        info.vodPath = body.localUrl
                        LogUtil.show("==视频==onSuccess==${info.vodPath}==${File(info.vodPath).exists()}====setMessageStatusCallback===", "环信")
                    }
                    outer.outer.runOnUiThread(ChatActivityInitChatRecyclerInitViewInlinedWithLambda1x13x1x1(this@ChatActivityInitChatRecyclerInitViewInlinedWithLambda1x13))
                }

                override fun onProgress(progress: Int, status: String?) {

                    LogUtil.show("====onProgress=====setMessageStatusCallback==${progress}=", "环信")
                }

                override fun onError(code: Int, error: String?) {
                    LogUtil.show("====onError======setMessageStatusCallback====${error}=", "环信")
                    // Clearing isClickRetry and setting FAIL lets the user click the row again to
                    // retry. The row refresh runs on the UI thread.
                    outer.outer.runOnUiThread {
                        info.isClickRetry = false
                        info.emMessage.status = EMMessage.Status.FAIL
                        // A null adapter reference throws here instead of skipping the refresh.
                        val adapter = outer.mAdapter.get()
                                ?: throw UninitializedPropertyAccessException("lateinit property mAdapter has not been initialized")
                        adapter.notifyItemChanged(position)
                    }
                }
            })
            // The status is set before notifyItemChanged so that the rebound row shows the
            // in-progress state.
            info.emMessage.status = EMMessage.Status.INPROGRESS
            val adapter = outer.mAdapter.get()
                    ?: throw UninitializedPropertyAccessException("lateinit property mAdapter has not been initialized")
            adapter.notifyItemChanged(position)
            EMClient.getInstance().chatManager().downloadAttachment(info.emMessage)
        } else {
            info.isClickRetry = false
            // Playback receives the thumbnail path as photo and the local video file as url.
            val videoInfo = DataInfoBean()
            videoInfo.photo = info.vodThumbPath
            videoInfo.url = info.vodPath
            VideoPlayActivity.newInstance(outer.mContext, videoInfo, 0)
        }
    }
}
