/*
 * Exercises the circle feed for a user whose 12 posts, each with two pictures, are made on the
 * server before sign-in. Praise, comment and delete are then done through the UI, and each effect
 * is checked on the server. The taps hit the first matching view, and the test relies on that row
 * being the post at index 0 of the server's list. The last step pages the feed until the first
 * post made is loaded into CircleFragment's list.
 */
package cn.beldarix.loveapp.circle

import android.view.View
import cn.beldarix.loveapp.MainActivity
import cn.beldarix.loveapp.R
import cn.beldarix.loveapp.host.AppTestRunner
import cn.beldarix.loveapp.host.Host
import cn.beldarix.loveapp.host.TestUsers
import cn.beldarix.loveapp.module.fragment.CircleFragment
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AppTestRunner::class)
class CircleTest {
    private val host = Host()
    /**
     * The limit of 100 is enough to return all 12 posts made in this test in a single page.
     */
    private fun posts(token: String, userId: Int) = (TestUsers.post("information/list", token, "userId" to userId, "limit" to 100) as JSONObject).getJSONArray("list")

    /** Job 18: my posts show with pictures; praise, comment (empty refused), delete my comment, delete my post, load more. */
    @Test
    fun feedPraiseCommentDelete() {
        val me = TestUsers.create("Me")
        // Each post carries two picture URLs joined by a comma, for example p3 and q3 for post 3.
        for (i in 1..12) TestUsers.post("information/add", me.token, "type" to 1, "content" to "post $i", "photo" to "http://127.0.0.1/p$i.png,http://127.0.0.1/q$i.png")
        TestUsers.signIn(me)
        host.launch()
        host.idle(1500)
        host.tap("tab_text#2")
        // At least two picture cells must be shown, since even a single post brings two.
        assertTrue(host.until(3000) { host.find("img_nine_item").size >= 2 })
        // The first post's id is read while all 12 still exist, and it is used for the comment
        // queries below.
        val id = posts(me.token, me.id).getJSONObject(0).getInt("id")
        host.tap("like_circle_bot")
        assertTrue(host.until(3000) { posts(me.token, me.id).getJSONObject(0).getInt("praiseNum") == 1 })
        host.tap("pinglun_circle_bot"); host.tap("send_comment")
        // The toast for an empty comment is checked at once, without waiting for it.
        assertEquals("评论内容不能为空", host.lastToast)
        host.type("comment_edit", "hi"); host.tap("send_comment")
        fun comments() = (TestUsers.post("information/commentPage", me.token, "informationId" to id) as JSONObject).getJSONArray("list").length()
        assertTrue(host.until(3000) { comments() == 1 })
        host.tap("delete_text_layout_person"); host.tap("confirm_text")
        assertTrue(host.until(3000) { comments() == 0 })
        host.tap("delete_text_circle_bot"); host.tap("confirm_text")
        // Deleting the post must bring the server's count from 12 to 11.
        assertTrue(host.until(3000) { posts(me.token, me.id).length() == 11 })
        // single() fails if the main screen holds no CircleFragment or more than one.
        val circle = (host.top as MainActivity).supportFragmentManager.fragments.filterIsInstance<CircleFragment>().single()
        // Each poll swipes the fragment's refresh layout up again, until "post 1", the first one
        // made, has been loaded into mList.
        assertTrue(host.until(5000) { host.swipe(circle.mView.findViewById<View>(R.id.srl), "up"); circle.mList.any { it.content == "post 1" } })
    }
}
