package cn.beldarix.baseframe.constant

object Constants {
    // Extra keys for openActivity; the values are the names the opened screens read.
    object Key {
        const val STRING_1 = "nameTitle"
        const val BOOLEAN_1 = "isPrivate"
    }
}
