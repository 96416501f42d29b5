/*
 * A tap not judged too fast by FastClickUtil opens an AppTipDialogFragment confirmation;
 * confirming clears the Glide image caches through GlideCacheUtil and shows "0KB" in the
 * cache_text label.
 */
package cn.beldarix.loveapp.module.activity

import android.view.View

import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.GlideCacheUtil
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.loveapp.R
import cn.beldarix.loveapp.dialog.AppTipDialogFragment

class CacheClickListener(val activity: SettingActivity) : View.OnClickListener {
    override fun onClick(p0: View?) {
        if (!FastClickUtil.isFastClick()) {
            val builder = AppTipDialogFragment.newInstance("确定清除数据缓存？")
            builder.setOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                override fun onConfirmClick() {
                    // The superclass confirm handling runs before the clear.
                    super.onConfirmClick()
                    GlideCacheUtil.getInstance().clearImageAllCache(activity.mContext)
                    activity.findViewById<TypeFaceTextView>(R.id.cache_text).apply {
                        // The label is set to "0KB" directly rather than by measuring the cache
                        // again.
                        text = "0KB"
                    }
                }
            })
            builder.show(activity.supportFragmentManager, AppTipDialogFragment::class.java.name)
        }
    }
}
