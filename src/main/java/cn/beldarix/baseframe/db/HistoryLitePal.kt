package cn.beldarix.baseframe.db

import org.litepal.crud.LitePalSupport

// One search keyword of the search screen's history, per search type; time orders the rows.
class HistoryLitePal : LitePalSupport() {
    var keyword: String = ""
    var type: Int = 0
    var time: String = ""
}
