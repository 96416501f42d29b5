package cn.beldarix.baseframe.util

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.Calendar
import java.util.Date

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DateUtilTest {

    @Test
    fun findDatesStepsThroughTheWeekFromMondayToSunday() {
        val days = DateUtil.findDates(Date())
        assertEquals(7, days.size)
        val cal = Calendar.getInstance()
        cal.time = days.first()
        assertEquals(Calendar.MONDAY, cal.get(Calendar.DAY_OF_WEEK))
        cal.time = days.last()
        assertEquals(Calendar.SUNDAY, cal.get(Calendar.DAY_OF_WEEK))
    }
}
