package cn.beldarix.baseframe.base

import com.baidu.mapapi.NetworkUtil
import com.hyphenate.chat.EMClient
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import cn.beldarix.loveapp.host.AppTestRunner
import org.robolectric.RuntimeEnvironment

/** App.onCreate runs through the stand-ins of the outside services (map, push, share, IM) with no server running. */
@RunWith(AppTestRunner::class)
class AppStartTest {
    @Test
    fun onCreateSetsTheAppUp() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is App)
        assertTrue(NetworkUtil.isNetworkAvailable(app))
        assertTrue(EMClient.getInstance().chatManager().allConversations.isEmpty())
    }
}
