package cn.beldarix.baseframe.util

// Tells a repeated tap within MIN_DELAY of the last accepted one.
object FastClickUtil {
    private const val MIN_DELAY = 300L
    private var lastClick = 0L

    fun isFastClick(): Boolean {
        val now = System.currentTimeMillis()
        if (now - lastClick < MIN_DELAY) return true
        lastClick = now
        return false
    }
}
