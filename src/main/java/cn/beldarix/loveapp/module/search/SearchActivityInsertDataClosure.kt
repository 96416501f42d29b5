/*
 * Fills the search-history area once a LitePal query for HistoryLitePal rows finishes. The
 * returned rows replace the activity's mListHistory. The tip layout is then hidden when there are
 * none, or shown and rebuilt with one clickable HistoryLayout per keyword.
 */
package cn.beldarix.loveapp.module.search

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.LinearLayout

import cn.beldarix.baseframe.db.HistoryLitePal
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.widget.AutoLineLayout
import cn.beldarix.baseframe.widget.TypeFaceEditText
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.loveapp.R

import org.litepal.crud.callback.FindMultiCallback

internal class SearchActivityInsertDataClosure(private val activity: SearchActivity) : FindMultiCallback<HistoryLitePal> {
    override fun onFinish(list: MutableList<HistoryLitePal>?) {
        // A null result leaves the current history and its views untouched.
        list?.let {
            activity.mListHistory.clear()
            activity.mListHistory.addAll(it)
            if (activity.mListHistory.isEmpty()) {
                activity.findViewById<LinearLayout>(R.id.search_history_tip_layout).visibility = View.GONE
            } else {
                activity.findViewById<LinearLayout>(R.id.search_history_tip_layout).visibility = View.VISIBLE
                // Old chips are removed first, so repeated queries don't stack duplicate entries.
                activity.findViewById<AutoLineLayout>(R.id.auto_layout_history).removeAllViews()
                activity.mListHistory.indices.forEach { i ->
                    val item = activity.mListHistory[i]
                    val layout = HistoryLayout(activity.mContext as Context)
                    layout.isClickable = true
                    val keyword = item.keyword
                    layout.findViewById<TypeFaceTextView>(R.id.text_item).text = keyword
                    // Tapping a history entry searches for that keyword again
                    layout.setOnClickListener {
                        // The cursor goes to the end of the filled text, and the adapter receives
                        // the keyword before requestData(true) starts the search.
                        activity.findViewById<TypeFaceEditText>(R.id.search_edit).setText(keyword)
                        activity.findViewById<TypeFaceEditText>(R.id.search_edit).setSelection(keyword.length)
                        AppUtil.hideInput(activity.mContext as Activity)
                        activity.mAdapter.setKeyWord(keyword)
                        activity.requestData(true)
                    }
                    activity.findViewById<AutoLineLayout>(R.id.auto_layout_history).addView(layout)
                }
            }
        }
    }
}
