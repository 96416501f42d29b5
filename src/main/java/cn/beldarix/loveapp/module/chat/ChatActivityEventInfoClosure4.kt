/*
 * Finds the first chat row whose fromId is "-2", sets its superType to 3 and refreshes only that
 * row on the UI thread; later matches are left untouched.
 */
package cn.beldarix.loveapp.module.chat

internal class ChatActivityEventInfoClosure4 internal constructor(private val activity: ChatActivity) : Runnable {

    override fun run() {
        for (i in 0 until activity.mList.size) {
            val item = activity.mList[i]
            if (item.fromId == "-2") {
                item.superType = 3
                val position = i
                activity.mContext.runOnUiThread { activity.mAdapter.notifyItemChanged(position) }
                break
            }
        }
    }
}
