/*
 * After a delete request succeeds, removes the first mList entry whose userInfo.id equals userId.
 * It tells mAdapter about that single position and shows the empty view when nothing is left.
 */
package cn.beldarix.loveapp.module.activity

import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.BaseView
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.basebean.ResultBean

class ChatLikeActivityRequestDeleteDataClosure(val chatActivity: ChatLikeActivity, val userId: Int,
                            baseActivity: BaseActivity, baseView: BaseView
) : HttpObserver<ResultBean>(baseActivity, baseView) {
    override fun next(t: BaseResponse<ResultBean>) {
        chatActivity.setLoading(false)
        for (i in chatActivity.mList.indices) {
            if (chatActivity.mList[i].userInfo.id == userId) {
                chatActivity.mList.removeAt(i)
                chatActivity.mAdapter.notifyItemRemoved(i)
                if (chatActivity.mList.isEmpty()) {//无数据页面
                    chatActivity.setNoDataView()
                }
                // The indices range is fixed before the loop, so continuing after removeAt could
                // index past the shortened list.
                break
            }
        }
    }

}
