/*
 * Listens for layout changes on the chat list and, when its bottom edge moves up, scrolls to the
 * newest message after a short delay.
 */
package cn.beldarix.loveapp.module.chat

import android.view.View
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView
import cn.beldarix.loveapp.adapter.ChatRecyclerAdapter
import java.util.concurrent.atomic.AtomicReference

/**
 * 聊天列表布局高度变小（如弹出键盘）时滚动到最后一条消息
 */
class ChatActivityInitChatRecyclerClosure2(val mAdapter: AtomicReference<ChatRecyclerAdapter?>,
                                 val recyclerView: HeaderRecyclerView) : View.OnLayoutChangeListener {
    override fun onLayoutChange(v: View?, left: Int, top: Int, right: Int, bottom: Int,
                                oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
    ) {
        // Only a shrink from the bottom triggers the scroll; an equal or larger bottom is ignored.
        if (bottom < oldBottom) {
            if ((mAdapter.get() ?: throw UninitializedPropertyAccessException("lateinit property mAdapter has not been initialized")).itemCount > 0) {
                // The adapter is read again when the delayed task runs, so the target is the last
                // index at that moment, e.g. 12 items scroll to position 11; an empty reference
                // throws UninitializedPropertyAccessException here and in the check above.
                recyclerView.postDelayed({ recyclerView.smoothScrollToPosition((mAdapter.get() ?: throw UninitializedPropertyAccessException("lateinit property mAdapter has not been initialized")).itemCount - 1) }, 200)
            }
        }
    }
}
