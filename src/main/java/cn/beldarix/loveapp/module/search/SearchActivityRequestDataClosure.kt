/*
 * Saves a search-history entry after a LitePal query, first deleting the rows whose time matches
 * the tenth result when exactly ten come back.
 */
package cn.beldarix.loveapp.module.search

import cn.beldarix.baseframe.db.HistoryLitePal

import org.litepal.LitePal
import org.litepal.crud.callback.FindMultiCallback

internal class SearchActivityRequestDataClosure(private val bean: HistoryLitePal) : FindMultiCallback<HistoryLitePal>{
    override fun onFinish(list: MutableList<HistoryLitePal>?) {
        list?.let {
            if (it.size == 10) {
                LitePal.deleteAll(HistoryLitePal::class.java, "time=?", it[9].time)
            }
        }
        // Runs even when the list is null, so the entry is always saved or updated.
        bean.saveOrUpdate()
    }
}
