/*
 * Completes a retried send: it clears the row's retry flag, marks its SDK message successful and
 * refreshes that single row, throwing UninitializedPropertyAccessException if the shared adapter
 * reference is still empty.
 */
package cn.beldarix.loveapp.module.chat

import com.hyphenate.chat.EMMessage

internal class ChatActivityInitChatRecyclerInitViewInlinedWithLambda1x13x1x1 internal constructor(private val retry: ChatActivityInitChatRecyclerInitViewInlinedWithLambda1x13) : Runnable {

    override fun run() {
        retry.info.isClickRetry = false
        retry.info.emMessage.status = EMMessage.Status.SUCCESS
        // mAdapter is a lateinit reference shared with the recycler setup
        val adapter = retry.outer.mAdapter.get()
                ?: throw UninitializedPropertyAccessException("lateinit property mAdapter has not been initialized")
        adapter.notifyItemChanged(retry.position)
    }
}
