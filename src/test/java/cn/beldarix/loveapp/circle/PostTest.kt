/*
 * Creates a user and publishes a post from the circle tab through FabuPhotoTextActivity. Two PNG
 * files written to the cache are handed to the camera picker, and a place is chosen. The result is
 * checked in the feed and in the server's post list, where both photo URLs must serve bytes.
 */
package cn.beldarix.loveapp.circle

import android.graphics.Bitmap
import android.widget.TextView
import cn.beldarix.baseframe.base.App
import cn.beldarix.loveapp.MainActivity
import cn.beldarix.loveapp.host.AppTestRunner
import cn.beldarix.loveapp.host.Host
import cn.beldarix.loveapp.host.TestUsers
import cn.beldarix.loveapp.lovers.shows
import cn.beldarix.loveapp.module.activity.FabuPhotoTextActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import java.io.File
import java.net.URL

@RunWith(AppTestRunner::class)
class PostTest {
    private val host = Host()

    /** Job 19: two pictures from the camera and a place; the post is sent with the uploaded pictures and shows in the feed. */
    @Test
    fun postWithPhotosAndPlaceShowsInTheFeed() {
        val me = TestUsers.create("Poster19")
        TestUsers.signIn(me)
        host.launch()
        assertTrue(host.until(5000) { host.top is MainActivity })
        host.tap("tab_text#2"); host.tap("fabu_btn")
        assertTrue(host.until(5000) { host.top is FabuPhotoTextActivity })
        host.type("content_edit", "hello 19")
        // Photo slots 0 and 1 are filled in turn, each through its own tap and camera entry.
        for (i in 0..1) {
            host.tap("img_photo#$i"); host.tap("paizhao_text")
            val f = File(App.instance().cacheDir, "post$i.png")
            // An 8×8 PNG is written to the app's cache, so the picker is handed a real image file.
            f.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
            // pick returns false when nothing is asking for a file, so this also proves the camera
            // entry opened a request.
            assertTrue(host.pick(f))
        }
        host.tap("weizhi_layout")
        assertTrue(host.until(5000) { host.find("layout_address").isNotEmpty() })
        host.tap("layout_address")
        // The place's text is read before publishing, so it can be compared with the feed and with
        // the server's localCity.
        val place = (host.view("weizhi_text") as TextView).text.toString()
        host.tap("fabiao_text")
        // Only the return to MainActivity is waited for. The feed's content text is then checked
        // once.
        assertTrue(host.until(5000) { host.top is MainActivity } && host.shows("content_text_nine_image", "hello 19"))
        // The chosen place must differ from the fixed text, must show in the feed's address view,
        // and the post must show exactly two picture cells.
        assertTrue(place != "位置" && host.shows("address_circle_bot", place) && host.find("img_nine_item").size == 2)
        val post = (TestUsers.post("information/list", me.token, "userId" to me.id) as JSONObject).getJSONArray("list").getJSONObject(0)
        assertEquals(place, post.getString("localCity"))
        val photos = post.getString("photo").split(",")
        // Both stored photo URLs must be fetchable and non-empty, which shows the two files were
        // uploaded.
        assertTrue(photos.size == 2 && photos.all { URL(it).readBytes().isNotEmpty() })
    }
}
