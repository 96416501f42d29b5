/*
 * Makes three women with one random birth year and a man whose match age range is exactly that
 * age, so the home screen deals only their three cards. It then checks the swipes, the profile
 * screen and their effects on the server's match and collect lists. topName reads the last
 * name_pipei view as the top card, and idOf maps the names Woman1 to Woman3 back to the users made
 * in start.
 */
package cn.beldarix.loveapp.home

import android.widget.TextView
import cn.beldarix.baseframe.widget.imagepick.MyImagePreviewActivity
import cn.beldarix.loveapp.host.AppTestRunner
import cn.beldarix.loveapp.host.Host
import cn.beldarix.loveapp.host.TestUsers
import cn.beldarix.loveapp.module.activity.UserInfoActivity
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import kotlin.random.Random

/** Jobs 4 and 7: the home cards and a user's profile (its photo opens full screen), against women made through the server's own paths. */
@RunWith(AppTestRunner::class)
class HomeCardsTest {
    private val host = Host()
    /**
     * Both fields are set only in start, so every test must call start before using them.
     */
    private lateinit var me: TestUsers.User
    private lateinit var women: List<TestUsers.User>

    /** A man who matches only the three women made here (their birth year is his age range), signed in on the home screen. */
    private fun start() {
        // Birth years fall in the range 1940 to 1974. The upper bound of nextInt is excluded.
        val year = Random.nextInt(1940, 1975)
        // Because every birthday is set to 1 January, the current year minus the birth year is
        // each woman's exact age on any day of the year.
        val age = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - year
        women = (1..3).map { n ->
            TestUsers.create("Woman$n", sex = 1).also { TestUsers.post("user/update_info", it.token, "id" to it.id, "birthdayStr" to "$year-01-01") }
        }
        me = TestUsers.create("Me", sex = 0)
        // matchAgeMin and matchAgeMax are the same value, so only women of exactly that age match.
        TestUsers.post("user/update_info", me.token, "id" to me.id, "matchAgeMin" to age, "matchAgeMax" to age)
        TestUsers.signIn(me)
        host.launch()
        // Exactly three cards must be dealt before any test goes on.
        assertTrue(host.until(5000) { host.find("name_pipei").size == 3 })
    }

    private fun topName() = (host.find("name_pipei").last() as TextView).text.toString()
    /**
     * Lists the ids in the server's like/match answer. A skipped card must not appear among them.
     */
    private fun matchIds() = (TestUsers.post("like/match", me.token) as JSONArray).let { a -> (0 until a.length()).map { a.getJSONObject(it).getInt("id") } }
    /**
     * The test looks for the text "id":N in the first page of collected users, where N is the
     * woman's id.
     */
    private fun collected(name: String) = (TestUsers.post("information/collectPage", me.token, "page" to 1, "objectType" to 1) as JSONObject)
        .getJSONArray("list").toString().contains("\"id\":${idOf(name)}")
    /**
     * "Woman2" becomes index 1, which gives the second user made in start.
     */
    private fun idOf(name: String) = women[name.removePrefix("Woman").toInt() - 1].id

    @Test
    fun swipesSkipLikeAndCollect() {
        start()
        val first = topName()
        // A left swipe skips the card: two cards remain, and the skipped woman is not in the match
        // list.
        host.swipe("recycler_view", "left")
        assertTrue(host.until(3000) { host.find("name_pipei").size == 2 })
        assertFalse(idOf(first) in matchIds())
        val second = topName()
        assertTrue(second != first)

        host.swipe("recycler_view", "right")
        // A right swipe opens a view with a number input, which is closed again before the next
        // card is read.
        assertTrue(host.until(3000) { host.find("num_edit").isNotEmpty() })
        host.click("close_img")

        val third = topName()
        // An up swipe collects the top card, and that woman must then appear in the collect list.
        host.swipe("recycler_view", "up")
        assertTrue(host.until(3000) { collected(third) })
    }

    @Test
    fun profileShowsTheUser() {
        start()
        val name = topName()
        host.click("image_pipei")
        assertTrue(host.until(3000) { host.top is UserInfoActivity })
        assertEquals(name, (host.view("name_pipei") as TextView).text.toString())
        // Tapping the banner opens the photo full screen, and back returns to the profile.
        host.tap("image_banner")
        assertTrue(host.until(3000) { host.top is MyImagePreviewActivity })
        host.back()
        // skip and collect on the profile act on the home screen's top card, as there
        host.tap("xiayige")
        // Skipping from the profile must leave two cards on the home screen and keep the skipped
        // woman out of the matches.
        assertTrue(host.until(5000) { host.find("name_pipei").size == 2 && idOf(name) !in matchIds() })
        val next = topName()
        host.tap("image_pipei")
        assertTrue(host.until(5000) { host.top is UserInfoActivity })
        // Collecting from the profile must put the new top card's woman into the server's collect
        // list.
        host.tap("shoucang")
        assertTrue(host.until(5000) { collected(next) })
    }
}
