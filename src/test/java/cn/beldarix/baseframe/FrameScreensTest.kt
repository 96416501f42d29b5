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
import cn.beldarix.loveapp.module.guide.PhoneCodeActivity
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
        val next = if (App.instance().sharedPreferences().getFirstApp()) GuideActivity::class.java else SplashActivity::class.java
        host.top!!.startActivity(Intent(host.top, WelcomeActivity::class.java))
        assertTrue(host.until(3000) { host.top?.javaClass == next })
    }
}
