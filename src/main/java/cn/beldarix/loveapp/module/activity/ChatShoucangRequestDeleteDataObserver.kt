/*
 * Responds to a successful delete of a favourite: it posts an AdapterRefreshEvent, hides the
 * loading state and removes the matching row from ChatShoucangActivity's list. The row is found by
 * comparing each item's userInfo.id with userId.
 */
package cn.beldarix.loveapp.module.activity

import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.BaseView
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.basebean.AdapterRefreshEvent
import cn.beldarix.baseframe.basebean.ResultBean

import org.greenrobot.eventbus.EventBus

/**
 * 聊天收藏删除请求观察者封装
 *
 */
class ChatShoucangRequestDeleteDataObserver(private val chatActivity: ChatShoucangActivity,
                                            private val userId: Int,
                                            activity: BaseActivity,
                                            view: BaseView)
    : HttpObserver<ResultBean>(activity, view) {

    override fun next(t: BaseResponse<ResultBean>) {
        val event = AdapterRefreshEvent()
        event.operateType = 5
        EventBus.getDefault().post(event)
        chatActivity.setLoading(false)
        // The iterator only locates the index. Removal goes through mList directly, which is why
        // the loop must stop right after it.
        val it = chatActivity.mList.listIterator()
        while (it.hasNext()) {
            val item = it.next()
            val userInfo = item.userInfo
            if (userInfo.id == userId) {
                // nextIndex() is one past the item just returned. A match on the third item gives
                // nextIndex 3 and position 2.
                val position = it.nextIndex() - 1
                chatActivity.mList.removeAt(position)
                chatActivity.mAdapter.notifyItemRemoved(position)
                if (chatActivity.mList.isEmpty()) {
                    chatActivity.setNoDataView()
                }
                // Only the first match is removed. Continuing to iterate after removeAt would
                // throw ConcurrentModificationException.
                break
            }
        }
    }
}
