/*
 * Shared singleton click listener that consults the fast-click check on each click.
 */
package cn.beldarix.loveapp.base

import android.view.View
import cn.beldarix.baseframe.util.FastClickUtil

/**
 * 防止快速点击的监听
 */
object WebViewFastClickListener : View.OnClickListener {

    override fun onClick(view: View?) {
        if (FastClickUtil.isFastClick()) {

        }
    }
}
