/*
 * Checks StringUtil's price trimming and its relative-age texts, both measured against the current
 * clock.
 */
package cn.beldarix.baseframe.util

import cn.beldarix.loveapp.host.AppTestRunner
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith

/** The price and time texts that the pay dialogs, the wallet and the circle feed show. */
@RunWith(AppTestRunner::class)
class StringUtilTest {

    @Test
    fun pricesDropTrailingZerosAndTimesCountBack() {
        assertEquals("12", StringUtil.formatPrice(12.0))
        assertEquals("12.5", StringUtil.formatPrice(12.5))
        assertEquals("12.25", StringUtil.formatPrice(12.25))
        val now = System.currentTimeMillis()
        assertEquals("刚刚", StringUtil.toSumTime(now - 10_000))
        // The expectations pin the boundaries: 2 min 5 s back reads as 3 minutes, while 5 h 1 min
        // reads as 5 hours and 2 days 1 min as 2 days.
        assertEquals("3分钟之前", StringUtil.toSumTime(now - 2 * 60_000 - 5_000))
        assertEquals("5小时前", StringUtil.toSumTime(now - 5 * 3_600_000L - 60_000))
        assertEquals("2天前", StringUtil.toSumTime(now - 2 * 86_400_000L - 60_000))
    }
}
