package cn.beldarix.baseframe.db

import org.litepal.crud.LitePalSupport

// Cached name, avatar and VIP state of a chat partner, looked up by userId.
class PersonInfoLitePal : LitePalSupport() {
    var userId: String = ""
    var headIcon: String? = null
    var nickname: String? = null
    var vipStatus: Int = 0
}
