/*
 * This mirrors the nvsheng handler. It selects nansheng, clears nvsheng, and requests a match
 * update.
 */
package cn.beldarix.loveapp.module.fragment

import android.view.View
import android.widget.ImageButton

import cn.beldarix.loveapp.R

internal class MainFragmentInitViewInlinedWithLambda2(val view: View, val fragment: MainFragment) : View.OnClickListener {

    override fun onClick(v: View?) {
        // The click is dropped while nansheng is already selected, so the request only runs when
        // the choice changes.
        if (view.findViewById<ImageButton>(R.id.nansheng_select_text).isSelected) return
        if (fragment.mContext.isFastClick()) return
        view.findViewById<ImageButton>(R.id.nvsheng_select_text).isSelected = false
        view.findViewById<ImageButton>(R.id.nansheng_select_text).isSelected = true
        // 设置男神匹配
        fragment.requestUpdateMatch()
    }


}
