package cn.beldarix.loveapp.host

import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.util.setHasBaseInfo
import cn.beldarix.baseframe.util.setId
import cn.beldarix.baseframe.util.setPhone
import cn.beldarix.baseframe.util.setToken
import cn.beldarix.baseframe.util.sharedPreferences
import org.json.JSONObject
import stubserver.StubServer
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import kotlin.random.Random

/** Users made through the stand-in server's own paths, as another phone would make them. */
object TestUsers {
    class User(val id: Int, val token: String, val phone: String)

    /** Posts a form to the server (as the app does, header token_niai) and answers the JSON's data. */
    fun post(path: String, token: String, vararg fields: Pair<String, Any>): Any? {
        val c = URL(System.getProperty("app.server") + path).openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.setRequestProperty("token_niai", token)
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        c.outputStream.use { out ->
            out.write(fields.joinToString("&") { it.first + "=" + URLEncoder.encode(it.second.toString(), "UTF-8") }.toByteArray())
        }
        val json = JSONObject(c.inputStream.bufferedReader().readText())
        check(json.optInt("status") == 200) { "$path: ${json.optString("msg")}" }
        return json.opt("data")
    }

    fun newPhone() = "139" + Random.nextInt(10_000_000, 99_999_999)

    /** Signs up by phone code; with a [name] the profile is filled in too. */
    fun create(name: String? = null, sex: Int = 1, phone: String = newPhone()): User {
        post("user/send_code", "", "phone" to phone, "action" to 1)
        val data = post("user/login", "", "account" to phone, "code" to StubServer.codeFor(phone)) as JSONObject
        val user = User(data.getInt("userId"), data.getString("token"), phone)
        if (name != null) {
            post("user/update_info", user.token, "id" to user.id, "nickname" to name, "sex" to sex, "birthdayStr" to "1995-05-05",
                "headIcon" to "http://127.0.0.1/none.png")
        }
        return user
    }

    /** Keeps the user signed in on this device, as LoginUtil.setLoginInfo saves it. */
    fun signIn(user: User, hasBaseInfo: Int = 1) {
        val sp = App.instance().sharedPreferences()
        sp.setToken(user.token)
        sp.setId(user.id)
        sp.setPhone(user.phone)
        sp.setHasBaseInfo(hasBaseInfo)
    }
}
