/*
 * Click handler that builds a share dialog from the item id and its owner's user id, then shows it
 * on the activity's fragment manager.
 */
package cn.beldarix.loveapp.module.chat

import android.view.View

import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.bean.DataInfoBean
import cn.beldarix.loveapp.dialog.AppShareDialogFragment

class VideoPlayActivityInitMainRecyclerAdapterInitViewInlinedWithLambda1x4(
    private val baseActivity: VideoPlayMainAdapter,
    private val info: DataInfoBean
) :
    View.OnClickListener {
    override fun onClick(it: View?) {
        val dialog = AppShareDialogFragment.newInstance(info.id, info.userInfo.id)
        // When the dialog reports that it was dismissed, its int code goes straight to the
        // activity's deleteTip.
        dialog.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
            override fun onDismissClick(tipInt: Int) {
                baseActivity.videoActivity.deleteTip(tipInt)
            }

        }
        dialog.show(baseActivity.videoActivity.supportFragmentManager, AppShareDialogFragment::class.java.name)
    }
}
