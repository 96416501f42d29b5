/*
 * Handles taps on grid adapter rows: it returns early when the adapter's activity reports a fast
 * click, otherwise it opens chat with the row user's nickname and string id.
 */
package cn.beldarix.loveapp.module.activity

import android.view.View

import cn.beldarix.baseframe.bean.DataInfoBean
import cn.beldarix.loveapp.module.chat.ChatActivity

/**
 * 描述: item点击事件
 */
internal class MainRecyclerItemClickListener(private val adapter: MainRecyclerAdapter, private val position: Int, private val info: DataInfoBean) : View.OnClickListener {

    override fun onClick(it: View) {
        if (adapter.chatActivity.isFastClick()) return
        //跳转到聊天页
        ChatActivity.newInstance(adapter.chatActivity.mContext, info.userInfo.nickname, info.userInfo.id.toString())

    }
}
