/*
 * Inflates layout_history straight into this FrameLayout on construction, so the whole look of the
 * tag comes from that layout resource.
 */
package cn.beldarix.loveapp.module.search

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import cn.beldarix.loveapp.R

/**
 * 搜索历史的一个关键词标签
 */
class HistoryLayout(mContext: Context, attributeSet: AttributeSet? = null) : FrameLayout(mContext, attributeSet) {
    init {
        LayoutInflater.from(mContext).inflate(R.layout.layout_history, this)
    }
}
