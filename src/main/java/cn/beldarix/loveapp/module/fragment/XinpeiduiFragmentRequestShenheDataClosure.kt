/*
 * Handles the server reply to a review-status change for one item in the fragment's list. On
 * success it re-enables the text view and either ends loading (status 3) or goes on to send a chat
 * message to the item's user. It then writes the new status into the matching mList entry and
 * refreshes that row. On error it writes statusOld back into the entry in the same way, so the row
 * shows the status it had before the request.
 */
package cn.beldarix.loveapp.module.fragment

import android.widget.TextView

import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.BaseView
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.bean.DataInfoBean

class XinpeiduiFragmentRequestShenheDataClosure(private val fragment: XinpeiduiFragment, private val textview: TextView, private val status: Int, private val info: DataInfoBean, private val objectId:Int, private val statusOld:Int, activity: BaseActivity, view: BaseView) : HttpObserver<String>(activity, view){
    override fun next(t: BaseResponse<String>) {
        textview.isEnabled = true
        // Only status 3 stops loading here; for any other status the loading state is left on
        // while the chat message is sent.
        if (status == 3) {
            fragment.setLoading(false)
        } else {
            fragment.requestSendSixin(info.userInfo.id, info.userInfo.headIcon, info.userInfo.nickname)
        }
        fragment.mContext.runOnUiThread(object :Runnable{
            override fun run() {
                val size = fragment.mList.size
                // Linear scan by id that stops at the first match; if no entry matches, the list
                // and adapter are left unchanged.
                for (i in 0 until size) {
                    val item = fragment.mList[i]
                    if (item.id == objectId) {
                        item.status = status
                        val index = i
                        fragment.mContext.runOnUiThread(object :Runnable{
                            override fun run() {
                                // Only the matched row is redrawn, not the whole list.
                                fragment.mAdapter.notifyItemChanged(index)
                            }

                        })
                        break
                    }
                }
            }
        })
    }

    override fun error(errorInfo: String?) {
        super.error(errorInfo)
        textview.isEnabled = true
        // Put the item's previous status back after a failed request
        App.getExecutors(fragment.mContext).execute(object :Runnable{
            override fun run() {
                val size = fragment.mList.size
                for (i in 0 until size) {
                    val item = fragment.mList[i]
                    if (item.id == objectId) {
                        // For example, if statusOld was 1 and the request tried to set 3, the item
                        // goes back to 1.
                        item.status = statusOld
                        val index = i
                        fragment.mContext.runOnUiThread(object :Runnable{
                            override fun run() {
                                fragment.mAdapter.notifyItemChanged(index)
                            }

                        })
                        break
                    }
                }
            }
        })

    }


}
