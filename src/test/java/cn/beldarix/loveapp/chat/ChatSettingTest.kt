/*
 * Opens a chat by accepting the peer's request from the chat tab, then works the settings screen:
 * it toggles do-not-disturb and pin, types an alias and opens the report screen. The results are
 * read back afterwards from shared preferences and from the IM conversation's extField, not from
 * the screen.
 */
package cn.beldarix.loveapp.chat

import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.util.getGroupMiandarao
import cn.beldarix.baseframe.util.sharedPreferences
import cn.beldarix.loveapp.host.AppTestRunner
import cn.beldarix.loveapp.host.Host
import cn.beldarix.loveapp.host.TestUsers
import cn.beldarix.loveapp.lovers.openChatTab
import cn.beldarix.loveapp.lovers.request
import cn.beldarix.loveapp.module.activity.JubaoActivity
import cn.beldarix.loveapp.module.chat.ChatActivity
import cn.beldarix.loveapp.module.chat.ChatSettingActivity
import com.hyphenate.chat.EMClient
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AppTestRunner::class)
class ChatSettingTest {
    private val host = Host()

    @After
    fun end() = host.finishAll()

    @Test
    fun settingsKeepQuietPinAndAliasAndOpenTheReport() {
        val me = TestUsers.create("Me10")
        val him = TestUsers.create("Peer10", sex = 0)
        // Sets up the request that the chat tab's entry and the confirm below accept.
        request(him, me)
        host.openChatTab(me)
        host.tap("xinpeidui_layout")
        // The result of this wait is not asserted; the confirm tap follows either way.
        host.until(5000) { host.find("confirm_text").isNotEmpty() }
        host.tap("confirm_text")
        assertTrue(host.until(5000) { host.top is ChatActivity })
        host.tap("more_img")
        assertTrue(host.until(5000) { host.top is ChatSettingActivity })
        host.tap("miandarao_tb")
        host.tap("zhiding_tb")
        host.type("beizhu", "Alias10")
        host.tap("jubao")
        assertTrue(host.until(5000) { host.top is JubaoActivity })
        // Do-not-disturb ids are stored as one comma-separated string.
        assertTrue(App.instance().sharedPreferences().getGroupMiandarao().split(",").contains(him.id.toString()))
        val ext = EMClient.getInstance().chatManager().getConversation(him.id.toString()).extField
        // The extField must hold both the alias and a true flag; ext is passed as the failure
        // message.
        assertTrue(ext, ext.contains("Alias10") && ext.contains("true"))
    }
}
