/*
 * Builds SplashActivity without running its lifecycle and uses it only as a Context and for
 * isLoginOnly. isLoginOnly is checked before login, after setLoginInfo and after clearLoginInfo.
 */
package cn.beldarix.loveapp.util

import cn.beldarix.baseframe.basebean.LoginInfoBean
import cn.beldarix.baseframe.util.getHasBaseInfo
import cn.beldarix.baseframe.util.getId
import cn.beldarix.baseframe.util.getToken
import cn.beldarix.baseframe.util.sharedPreferences
import cn.beldarix.loveapp.host.AppTestRunner
import cn.beldarix.loveapp.module.guide.SplashActivity
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

/**
 * What LoginUtil saves at login (token, id, phone, hasBaseInfo) is what the splash screen's check reads, and logout
 * clears it.
 */
@RunWith(AppTestRunner::class)
class LoginPreferencesTest {

    @Test
    fun loginIsKeptForTheSplashCheck() {
        val app = RuntimeEnvironment.getApplication()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).get()
        assertFalse(splash.isLoginOnly())

        // Gson fills LoginInfoBean from the same fields the stub's login returns: token, userId,
        // phone and isHasBaseInfo.
        val info = Gson().fromJson("{\"token\":\"token-1\",\"userId\":42,\"phone\":\"13800000000\",\"isHasBaseInfo\":1}", LoginInfoBean::class.java)
        LoginUtil.setLoginInfo(splash, info)

        val sp = sharedPreferences(app)
        assertEquals("token-1", getToken(sp))
        assertEquals(42, sp.getId())
        assertEquals(1, getHasBaseInfo(sp))
        assertTrue(splash.isLoginOnly())

        LoginUtil.clearLoginInfo(app)
        assertFalse(splash.isLoginOnly())
        assertEquals(0, getHasBaseInfo(sharedPreferences(app)))
    }
}
