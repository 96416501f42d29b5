/*
 * Handles a successful delete response: clears the fragment's loading state, removes the post
 * whose id matches objectId from the fragment's list and adapter, then shows or hides the
 * empty-data layout.
 */
package cn.beldarix.loveapp.module.fragment

import android.view.View
import android.widget.LinearLayout
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.BaseView
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.loveapp.R

class CircleFragmentRequestDeleteDataClosure(
    private val fragment: CircleFragment,
    private val objectId: Int,
    activity: BaseActivity, view: BaseView
) : HttpObserver<String>(
    activity, view
) {

    override fun next(t: BaseResponse<String>) {
        fragment.setLoading(false)
        for (i in 0 until fragment.mList.size) {
            val infoBean = fragment.mList[i]
            if (infoBean.getId() == objectId) {
                fragment.mList.removeAt(i)
                // Uses the same index as removeAt so the adapter stays in step with the list; for
                // example, removing index 2 of 5 items leaves 4.
                fragment.mAdapter.notifyItemRemoved(i)
                //如果数据为空
                if (fragment.mList.size == 0) {
                    fragment.mViewTop.findViewById<LinearLayout>(R.id.no_data_layout).visibility = View.VISIBLE
                } else {
                    fragment.mViewTop.findViewById<LinearLayout>(R.id.no_data_layout).visibility = View.GONE
                }
                // Required because the loop range was fixed before removeAt, so continuing could
                // index past the shortened list.
                break
            }
        }
    }
}
