/*
 * Checks the QR flow. The code saved to the gallery must decode to a string ending in my id, and
 * another user's code picked from the gallery must open a pay sheet priced by the stub. Native
 * graphics mode gives bitmaps real pixels, which QR encoding and decoding need.
 */
package cn.beldarix.loveapp.qrcode

import android.graphics.Bitmap
import android.provider.MediaStore
import android.widget.TextView
import cn.beldarix.baseframe.util.zxing.QRCodeUtil
import cn.beldarix.loveapp.host.AppTestRunner
import cn.beldarix.loveapp.host.Host
import cn.beldarix.loveapp.host.TestUsers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.json.JSONObject
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import stubserver.StubServer
import java.io.File

@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class QRCodeTest {
    private val host = Host()

    /**
     * Waits up to 5 seconds for the view, with the id as the failure message, before tapping it.
     */
    private fun tap(id: String) {
        assertTrue(id, host.until(5000) { host.find(id).isNotEmpty() })
        host.tap(id)
    }

    @Test
    fun savedCodeCarriesMyIdAndAlbumCodeOpensPaySheet() {
        val other = TestUsers.create("二维码乙", sex = 0)
        val me = TestUsers.create("二维码甲", sex = 1)
        TestUsers.signIn(me)
        host.launch()
        tap("qrcode_tip_img")
        tap("baocun")
        val app = RuntimeEnvironment.getApplication()
        // Reads the file path from the first image row in the media store; with no row, the test
        // fails here.
        val saved = app.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)!!
            .use { it.moveToFirst(); it.getString(0) }
        var read: String? = null
        QRCodeUtil.analyzeBitmap(saved, object : QRCodeUtil.AnalyzeCallback {
            override fun onAnalyzeSuccess(mBitmap: Bitmap?, result: String?) { read = result }
            override fun onAnalyzeFailed() {}
        })
        assertTrue("$read", read!!.endsWith("&conversationId=${me.id}"))
        val code = File(app.cacheDir, "other_qr.png")
        // Turns my code into the other user's by swapping my nickname's last character for theirs
        // and my id for theirs.
        code.outputStream().use { QRCodeUtil.createQRCodeBitmap(read!!.replace("甲", "乙").replace("=${me.id}", "=${other.id}"), 300).compress(Bitmap.CompressFormat.PNG, 100, it) }
        host.gallery(code)
        tap("saoyisao")
        tap("fabiao_text")
        assertTrue(host.until(5000) { host.top?.javaClass?.simpleName == "MyImageGridActivity" })
        host.item(0)
        assertTrue(host.until(8000) { host.find("abi_text").isNotEmpty() })
        // The stub's pay_like charges 10 per day for entryType 1, with at least one day, so one
        // day costs 10.
        assertEquals("支付10爱币", (host.view("abi_text") as TextView).text.toString())
        StubServer.giveBalance(me.id, 100.0)
        host.tap("cancel_text_share") // the sheet's price is what the balance pays
        assertTrue(host.until(5000) { (TestUsers.post("user/info", me.token) as JSONObject).getDouble("balance") == 90.0 })
    }
}
