/*
 * Robolectric tests that drive the frame's start screens through Host. Each test first waits for
 * the app's own start to reach the phone-code screen, then starts WelcomeActivity from whatever is
 * on top. The second test relies on the guide's skip clearing the first-start flag, so its next
 * welcome launch goes to the splash. It also reuses the main screen's fragment manager to show
 * each dialog in turn.
 */
package cn.beldarix.baseframe

import android.content.Intent
import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.base.GuideActivity
import cn.beldarix.baseframe.base.SplashActivity
import cn.beldarix.baseframe.base.WelcomeActivity
import cn.beldarix.baseframe.util.getFirstApp
import cn.beldarix.baseframe.util.sharedPreferences
import cn.beldarix.loveapp.host.AppTestRunner
import cn.beldarix.loveapp.host.Host
import android.support.v7.app.AppCompatActivity
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.base.SexDialogFragment
import cn.beldarix.baseframe.base.ShareDialogFragment
import cn.beldarix.baseframe.base.TipDialogFragment
import cn.beldarix.baseframe.util.FrameWebViewActivity
import cn.beldarix.loveapp.module.guide.PhoneCodeActivity
import com.tencent.smtt.sdk.WebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AppTestRunner::class)
class FrameScreensTest {
    /** Job 32: the template start routes by its first-start flag to the guide or to its splash. */
    @Test
    fun welcomeOpensGuideOrSplash() {
        val host = Host()
        host.launch()
        assertTrue(host.until(8000) { host.top is PhoneCodeActivity })
        // The expected target is read before the launch, because going through the guide clears
        // this flag.
        val next = if (App.instance().sharedPreferences().getFirstApp()) GuideActivity::class.java else SplashActivity::class.java
        host.top!!.startActivity(Intent(host.top, WelcomeActivity::class.java))
        assertTrue(host.until(3000) { host.top?.javaClass == next })
    }

    /** Job 32: the guide's skip and the splash lead to the frame's main screen; its web screen loads the page; its dialogs answer. */
    @Test
    fun guideAndSplashOpenFrameMainWhoseScreensAnswer() {
        val host = Host()
        host.launch()
        assertTrue(host.until(8000) { host.top is PhoneCodeActivity })
        host.top!!.startActivity(Intent(host.top, WelcomeActivity::class.java))
        assertTrue(host.until(3000) { host.top is GuideActivity })
        host.tap("tiaoguo")
        assertTrue(host.until(3000) { host.top is FrameMainActivity })
        // With the flag now cleared, the next welcome launch must take the splash route.
        assertFalse(App.instance().sharedPreferences().getFirstApp())
        host.top!!.startActivity(Intent(host.top, WelcomeActivity::class.java))
        // The && means the wait for the main screen starts only after the splash has been seen.
        assertTrue(host.until(3000) { host.top is SplashActivity } && host.until(5000) { host.top is FrameMainActivity })
        host.top!!.startActivity(Intent(host.top, FrameWebViewActivity::class.java).putExtra(FrameWebViewActivity.KEY_URL, "http://127.0.0.1/a.html"))
        assertTrue(host.until(3000) { host.top is FrameWebViewActivity })
        // The WebView's URL must equal the extra, which shows the screen loaded the address passed
        // under KEY_URL.
        assertEquals("http://127.0.0.1/a.html", host.top!!.findViewById<WebView>(R.id.web_view).url)
        // Back returns to FrameMainActivity, whose fragment manager hosts the dialogs below.
        host.back()
        val fm = (host.top as AppCompatActivity).supportFragmentManager
        val answers = ArrayList<String>()
        // Answers are collected in order: the sex dialog's confirm carries the picked text, and
        // the tip dialog's confirm takes no argument.
        val listener = object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick() { answers.add("tip") }
            override fun onConfirmClick(content: String) { answers.add(content) }
        }
        SexDialogFragment.newInstance().apply { setOnDismissListener(listener) }.show(fm, "sex")
        host.tap("pick_less_text#1"); host.tap("confirm_text")
        TipDialogFragment.newInstance("sure?").apply { setOnDismissListener(listener) }.show(fm, "tip")
        host.tap("confirm_text")
        assertEquals(listOf("女", "tip"), answers)
        ShareDialogFragment.newInstance(1, "http://127.0.0.1/a.html").show(fm, "share")
        // Four share entries must appear, and tapping one must close the dialog, leaving none.
        assertTrue(host.until(3000) { host.find("text_share").size == 4 })
        host.tap("text_share")
        assertTrue(host.until(3000) { host.find("text_share").isEmpty() })
    }
}
