/*
 * Drives SearchActivity against the stub and reads the keyword history back from LitePal.
 */
package cn.beldarix.loveapp.search

import android.widget.TextView
import cn.beldarix.baseframe.db.HistoryLitePal
import cn.beldarix.loveapp.MainActivity
import cn.beldarix.loveapp.host.AppTestRunner
import cn.beldarix.loveapp.host.Host
import cn.beldarix.loveapp.host.TestUsers
import cn.beldarix.loveapp.module.search.SearchActivity
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.litepal.LitePal
import kotlin.random.Random

/** Job 14: a name finds the matching user (no 继续聊天 on the result), an empty search starts nothing, the search is kept in history and shown next time. */
@RunWith(AppTestRunner::class)
class SearchTest {
    private val host = Host()

    /**
     * The first history row of type "2" with this keyword, or null.
     */
    private fun history(key: String) = LitePal.where("type=? and keyword=?", "2", key).findFirst(HistoryLitePal::class.java)

    @Test
    fun nameFindsUserAndIsKeptInHistory() {
        // A random six-digit suffix keeps the name from matching other users the stub holds,
        // because user/search matches any nickname containing the text.
        val key = "Sq" + Random.nextInt(100_000, 999_999)
        TestUsers.create(key + "Amy")
        TestUsers.signIn(TestUsers.create("Seeker"))
        host.launch()
        assertTrue(host.until(8000) { host.top is MainActivity })
        host.click("tab_text#1")
        host.idle(350)
        host.click("search_layout")
        assertTrue(host.until(3000) { host.top is SearchActivity })

        // Searches once with the box still empty; the history("") check below requires that this
        // leaves no row.
        host.click("search_imgbtn")
        host.idle(350)
        host.type("search_edit", key)
        host.click("search_imgbtn")
        assertTrue(host.until(3000) { host.find("name_person").any { (it as TextView).text == key + "Amy" } } && host.find("jixuliaotian").isEmpty())
        assertTrue(host.until(2000) { history(key) != null })
        assertNull(history(""))

        host.back()
        host.idle(350)
        host.click("search_layout")
        assertTrue(host.until(3000) { host.find("text_item").any { (it as TextView).text == key } })
    }
}
