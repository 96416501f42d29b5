/*
 * Click handler for a list item that calls the activity's fast-click check and does nothing
 * further with its result.
 */
package cn.beldarix.loveapp.module.chat

import android.view.View

import cn.beldarix.baseframe.bean.DataInfoBean

class VideoPlayActivityInitMainRecyclerAdapterInitViewInlinedWithLambda1x3(private val baseActivity: VideoPlayMainAdapter, private val info: DataInfoBean) :
    View.OnClickListener {
    override fun onClick(it: View?) {
        if (baseActivity.videoActivity.isFastClick()) {

        }
    }
}
