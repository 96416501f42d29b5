/*
 * One test sends four media types from the chat and checks each on the peer's side. got polls the
 * peer's IM mail, decodes each body into inbox, and returns the first message of the wanted type.
 * Because inbox persists across calls, a message fetched while waiting for another type is still
 * found later, so each type is expected to be sent once. uploaded reads a file back and requires
 * it to sit under the app.oss address.
 */
package cn.beldarix.loveapp.chat

import android.graphics.Bitmap
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.loveapp.MainActivity
import cn.beldarix.loveapp.host.AppTestRunner
import cn.beldarix.loveapp.host.Host
import cn.beldarix.loveapp.host.TestUsers
import cn.beldarix.loveapp.module.chat.ChatActivity
import cn.beldarix.loveapp.module.chat.VideoPlayActivity
import cn.beldarix.loveapp.widget.CustomMedia.Jzvd
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import stubserver.StubServer
import java.io.File
import java.net.URL
import java.nio.ByteBuffer

/** Job 9, media: a picture, a video (which then plays), a place and a voice note sent in the chat reach the peer through the server, files uploaded. */
@RunWith(AppTestRunner::class)
class ChatMediaTest {
    private val host = Host()
    private val me = TestUsers.create("Ann", 2)
    private val peer = TestUsers.create("Bob")
    private val inbox = ArrayList<JSONObject>()

    @After
    fun tearDown() = host.finishAll()

    /** Waits for the peer's IM (polling the server as it does) to have got a message of [type]. */
    private fun got(type: String): JSONObject {
        assertTrue(host.until(8000) {
            val a = JSONArray(URL(System.getProperty("app.server") + "im/poll?user=${peer.id}").readText())
            (0 until a.length()).forEach { inbox.add(JSONObject(a.getJSONObject(it).getString("body"))) }
            inbox.any { it.getString("type") == type }
        })
        return inbox.first { it.getString("type") == type }
    }

    private fun uploaded(url: String) = URL(url).readBytes().also { assertTrue(url.startsWith(System.getProperty("app.oss"))) }

    @Test
    fun pictureVideoPlaceAndVoiceReachThePeer() {
        StubServer.giveBalance(me.id, 20.0)
        // Funds the sender and pays for the chat with the peer through the server before launch.
        TestUsers.post("payment/pay_continue_chat", me.token, "targetId" to peer.id, "time" to 1, "pay" to 2)
        TestUsers.signIn(me)
        host.launch()
        assertTrue(host.until(8000) { host.top is MainActivity })
        ChatActivity.newInstance(host.top as BaseActivity, "Bob", peer.id.toString())
        assertTrue(host.until(5000) { host.top is ChatActivity })

        // An 8x8 PNG in a temp file; the upload must match it byte for byte.
        val picture = File.createTempFile("pic", ".png").apply { outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) } }
        host.tap("add_img")
        host.tap("tupian_text")
        host.pick(picture)
        assertArrayEquals(picture.readBytes(), uploaded(got("IMAGE").getString("url")))

        // an MP4 of 3 s (its movie header)
        val clip = File.createTempFile("clip", ".mp4").apply { writeBytes(ByteBuffer.allocate(36).putInt(36).put("moov".toByteArray()).putInt(28).put("mvhd".toByteArray()).putInt(0).putInt(0).putInt(0).putInt(1000).putInt(3000).array()) }
        host.tap("ship_text")
        host.pick(clip)
        val video = got("VIDEO")
        assertEquals(3, video.getInt("len"))
        assertArrayEquals(clip.readBytes(), uploaded(video.getString("url")))
        // The thumbnail must also be uploaded under the same address.
        uploaded(video.getString("thumb"))
        host.back()
        host.tap("vod_layout_chat")
        // Tapping the video in the chat must open the player and reach the playing state.
        assertTrue(host.until(5000) { host.top is VideoPlayActivity && (host.view("vod_player") as Jzvd).currentState == Jzvd.CURRENT_STATE_PLAYING })
        host.back()

        host.tap("add_img")
        host.tap("weizhi_text")
        host.type("search_edit", "西湖")
        assertTrue(host.until(5000) { host.find("layout_address").isNotEmpty() })
        host.tap("layout_address")
        val place = got("LOCATION")
        // The latitude must match to 1e-6, and addr is itself a JSON string that holds the address
        // name.
        assertEquals(30.2469, place.getDouble("lat"), 1e-6)
        assertEquals("西湖风景名胜区", JSONObject(place.getString("addr")).getString("addressName"))

        host.tap("yuyin_img")
        host.idle(600)
        host.hold("voice_text", 2000)
        val voice = got("VOICE")
        // The length is accepted as 1 or 2 rather than an exact value.
        assertTrue(voice.getInt("len") in 1..2)
        // The upload must begin with the AMR file header, which the AMR_NB output format
        // configured in AudioManager writes.
        assertEquals("#!AMR", String(uploaded(voice.getString("url")), 0, 5, Charsets.US_ASCII))
    }
}
