/*
 * Builds Monday-to-Sunday week ranges as "yyyy-MM-dd,yyyy-MM-dd" strings, and findDates parses
 * such a string back and steps through it one day at a time. Every call uses its own Calendar and
 * formatter.
 */
package cn.beldarix.baseframe.util

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object DateUtil {

    /**
     * Moves to the week's Monday, then six days on to Sunday. DAY_OF_WEEK runs from Sunday=1 to
     * Saturday=7, so Wednesday (4) adds 2-4=-2. A Sunday is first stepped back to Saturday (7),
     * which then adds -5.
     */
    private fun getTimeInterval(date: Date): String {
        val cal = Calendar.getInstance()
        cal.time = date
        val dayWeek = cal.get(Calendar.DAY_OF_WEEK)
        if (1 == dayWeek) {
            cal.add(Calendar.DAY_OF_MONTH, -1)
        }
        cal.firstDayOfWeek = Calendar.MONDAY
        val day = cal.get(Calendar.DAY_OF_WEEK)
        cal.add(Calendar.DATE, cal.firstDayOfWeek - day)
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
        val imptimeBegin = sdf.format(cal.time)
        LogUtil.show("====imptimeBegin:$imptimeBegin======", "date")
        cal.add(Calendar.DATE, 6)
        val imptimeEnd = sdf.format(cal.time)
        LogUtil.show("====imptimeEnd:$imptimeEnd======", "date")
        return "$imptimeBegin,$imptimeEnd"
    }

    fun getLastTimeInterval(): String {
        val calendar1 = Calendar.getInstance()
        val calendar2 = Calendar.getInstance()
        // This gives Monday=1 through Saturday=6 and Sunday=0. On Wednesday (3) the offsets become
        // -9 and -3, last week's Monday and Sunday; a Sunday is taken as 7, giving -13 and -7.
        val dayOfWeek = (calendar1.get(Calendar.DAY_OF_WEEK) - 1).let { if (it == 0) 7 else it } //因为按中国礼拜一作为第一天所以这里减1
        val offset1 = 1 - dayOfWeek
        val offset2 = 7 - dayOfWeek
        calendar1.add(Calendar.DATE, offset1 - 7)
        calendar2.add(Calendar.DATE, offset2 - 7)
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
        val lastBeginDate = sdf.format(calendar1.time)
        LogUtil.show("====lastBeginDate:$lastBeginDate======", "date")
        val lastEndDate = sdf.format(calendar2.time)
        LogUtil.show("====lastEndDate:$lastEndDate======", "date")
        return "$lastBeginDate,$lastEndDate"
    }

    @Throws(ParseException::class)
    fun findDates(date: Date): List<Date> {
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
        val dateStr = getTimeInterval(date)
        val dateList = dateStr.split(",")
        val dateBegin = dateList[0]
        val dateEnd = dateList[1]
        val dBegin = sdf.parse(dateBegin)
        val dEnd = sdf.parse(dateEnd)
        val lDate = ArrayList<Date>()
        lDate.add(dBegin)// 把开始时间加入集合
        val calBegin = Calendar.getInstance()
        // 使用给定的 Date 设置此 Calendar 的时间
        calBegin.time = dBegin
        val calEnd = Calendar.getInstance()
        // 使用给定的 Date 设置此 Calendar 的时间
        calEnd.time = dEnd
        // 测试此日期是否在指定日期之后
        while (dEnd.after(calBegin.time)) {
            // 根据日历的规则，为给定的日历字段添加或减去指定的时间量
            calBegin.add(Calendar.DAY_OF_MONTH, 1)
            // Both ends parse to midnight, so the loop stops when calBegin reaches dEnd. That
            // gives seven dates, Monday to Sunday, from the week of the given date.
            lDate.add(calBegin.time)
        }
        return lDate
    }
}
