/*
 * Resizes a spacer view inside a list item in response to events from a MyVodPlayer, keeping it
 * full width and changing only its height. The progress, seek-bar and state callbacks do nothing
 * extra and just defer to the interface's default bodies.
 */
package cn.beldarix.loveapp.module.chat

import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar

import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.viewSetLayoutParamsWh
import cn.beldarix.loveapp.R
import cn.beldarix.loveapp.widget.CustomMedia.MyVodPlayer

class VideoPlayActivityInitMainRecyclerAdapterInitViewClosure1x1x2(private val itemView: View) : MyVodPlayer.VodStateListener {
    override fun onProgress(progress: Int, position: Long, duration: Long) {
        super.onProgress(progress, position, duration)
    }

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        super.onProgressChanged(seekBar, progress, fromUser)
    }

    override fun onVodState(state: Int) {
        super.onVodState(state)
    }

    /**
     * Any value other than View.VISIBLE, such as GONE or INVISIBLE, takes the shorter 20dp branch,
     * while VISIBLE gives 52dp. The view is looked up again from the item on every call.
     */
    override fun bottomLayoutState(visibility: Int) {
        if (visibility == View.VISIBLE) {
            viewSetLayoutParamsWh(
                itemView.findViewById<View>(R.id.view_temp_vod),
                ViewGroup.LayoutParams.MATCH_PARENT, StringUtil.dp2px(52f)
            )
        } else {
            viewSetLayoutParamsWh(
                itemView.findViewById<View>(R.id.view_temp_vod),
                ViewGroup.LayoutParams.MATCH_PARENT, StringUtil.dp2px(20f)
            )
        }
    }
}
