/*
 * Gathers app-wide Kotlin extension helpers: a cast from Context to BaseActivity, three toast
 * builders that use custom layouts, many typed get/set pairs over one SharedPreferences file, two
 * HTML-styled TextView fillers, and helpers that format timestamps or compute ages and weekdays.
 * The preference pairs are meant to be called on the object from Context.sharedPreferences(), so
 * they all read and write the file named "data". A getter sees what its setter wrote only because
 * both use the same key string, which is usually the setter's name. The time helpers take epoch
 * milliseconds and format them in the device's default locale and time zone.
 */
package cn.beldarix.baseframe.util

import android.content.Context
import android.content.SharedPreferences
import android.text.Html
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast
import cn.beldarix.baseframe.R
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.widget.TypeFaceTextView
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * 扩展函数
 */
fun Context.act():BaseActivity {
    // This is a cast, not a lookup. A Context that is not a BaseActivity, such as an application
    // context, makes this throw a RuntimeException, so call it only where the receiver is known to
    // be such an activity.
    if (this is BaseActivity) {
        return this
    } else {
        throw RuntimeException("don't call act in other mContext")
    }
}

/**
 * Shows msg in an inflated custom layout placed near the bottom of the screen. Any exception
 * raised while building or showing the toast is caught and printed, never passed to the caller.
 */
fun BaseActivity.showToast(msg: String?, toastLayoutId: Int = R.layout.toast_widget, duration: Int = Toast.LENGTH_SHORT) {
    try {
        // A null or empty message shows nothing. A finishing activity is also skipped, so no toast
        // is built for a screen that is closing.
        if (!msg.isNullOrEmpty() && !isFinishing) {
            val toast = toast()
            // The layout is inflated with no parent because the resulting view is handed to the
            // Toast as its whole content.
            val v = LayoutInflater.from(this).inflate(toastLayoutId, null)
            toast.view = v
            toast.duration = duration
            // Lifts the toast one eighth of the screen height above the bottom edge. On a display
            // 1920 pixels tall, that is 240 pixels.
            toast.setGravity(Gravity.BOTTOM, 0, resources.displayMetrics.heightPixels / 8)
            // The layout passed in must contain a TypeFaceTextView with this id. If it does not,
            // setting the text throws, the catch below absorbs the error, and no toast appears.
            val view = v.findViewById<TypeFaceTextView>(R.id.toast_widget_message)
            view.text = msg
            toast.show()
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * Unlike showToast, this does not check the message for emptiness, so an empty string still shows
 * the layout. It looks up the id toast_widget_message_tip, so any custom layout passed here must
 * carry that id.
 */
fun BaseActivity.showToastCenter(message: String = "发布成功", toastLayoutId: Int = R.layout.toast_widget_img, duration: Int = Toast.LENGTH_SHORT) {
    try {
        if (!isFinishing) {
            val toast = toast()
            val v = LayoutInflater.from(this).inflate(toastLayoutId, null)
            val view = v.findViewById<TypeFaceTextView>(R.id.toast_widget_message_tip)
            view.text = message
            toast.view = v
            toast.duration = duration
            // Centred with no offset, unlike the bottom placement used by showToast.
            toast.setGravity(Gravity.CENTER, 0, 0)
            toast.show()
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * The message is nullable and is set as it is, so null gives an empty text view instead of
 * skipping the toast. Any layout passed here must contain toast_widget_message_center.
 */
fun BaseActivity.showToastCenterText(message: String? = "保存成功\n可以在草稿箱查看哦~", toastLayoutId: Int = R.layout.toast_widget_center, duration: Int = Toast.LENGTH_SHORT) {
    try {
        if (!isFinishing) {
            val toast = toast()
            val v = LayoutInflater.from(this).inflate(toastLayoutId, null)
            val view = v.findViewById<TypeFaceTextView>(R.id.toast_widget_message_center)
            view.text = message
            toast.view = v
            toast.duration = duration
            toast.setGravity(Gravity.CENTER, 0, 0)
            toast.show()
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * Opens one fixed private file. Since every helper below works on the SharedPreferences it is
 * called on, going through this function puts all their keys in one namespace, so each key string
 * must stay unique.
 */
fun Context.sharedPreferences(): SharedPreferences {
    return getSharedPreferences("data", Context.MODE_PRIVATE)
}

/**
 * Every setter uses apply(), which updates the in-memory values at once and writes to disk in the
 * background. A getter called right after the setter therefore already sees the new value.
 */
fun SharedPreferences.setPhoneIMEI(imei: String) {
    edit().putString("getPhoneIMEI", imei).apply()
}

/**
 * Getters return their default when the key was never written. For strings that default is mostly
 * the empty string, so callers test for emptiness.
 */
fun SharedPreferences.getPhoneIMEI(): String {
    return getString("getPhoneIMEI", "")
}

/**
 * The key strings are what persist, not the function names. This pair shares the key
 * "setTikuVersion", and renaming a key would leave values already saved on a device unreachable.
 */
fun SharedPreferences.setTikuVersion(version: String) {
    edit().putString("setTikuVersion", version).apply()
}

fun SharedPreferences.getTikuVersion(): String {
    return getString("setTikuVersion", "")
}

fun SharedPreferences.setTikuVersionLatest(version: String) {
    edit().putString("setTikuVersionLatest", version).apply()
}

fun SharedPreferences.getTikuVersionLatest(): String {
    return getString("setTikuVersionLatest", "")
}

fun SharedPreferences.setTikuVersionLatestLocal(version: String) {
    edit().putString("setTikuVersionLatestLocal", version).apply()
}

fun SharedPreferences.getTikuVersionLatestLocal(): String {
    return getString("setTikuVersionLatestLocal", "")
}

/**
 * A Boolean flag that reads false until it is first set.
 */
fun SharedPreferences.setTikuVersionLatestLocalSaving(version: Boolean) {
    edit().putBoolean("setTikuVersionLatestLocalSaving", version).apply()
}

fun SharedPreferences.getTikuVersionLatestLocalSaving(): Boolean {
    return getBoolean("setTikuVersionLatestLocalSaving", false)
}

fun SharedPreferences.setGroupIdMiandarao(groupId: String) {
    edit().putString("setGroupIdMiandarao", groupId).apply()
}

fun SharedPreferences.getGroupMiandarao(): String {
    return getString("setGroupIdMiandarao", "")
}

fun SharedPreferences.setPublicGroupId(groupId: String) {
    edit().putString("setPublicGroupId", groupId).apply()
}

fun SharedPreferences.getPublicGroupId(): String {
    return getString("setPublicGroupId", "")
}

/**
 * A one-way flag. The setter takes no argument and always stores false, while the getter defaults
 * to true, so getFirstApp() returns true only until setFirstApp() has run once.
 */
fun SharedPreferences.setFirstApp() {
    edit().putBoolean("firstApp", false).apply()
}

fun SharedPreferences.getFirstApp(): Boolean {
    return getBoolean("firstApp", true)
}

/**
 * Same one-way pattern as firstApp, under its own key.
 */
fun SharedPreferences.setFirstResumeApp() {
    edit().putBoolean("setFirstResumeApp", false).apply()
}

fun SharedPreferences.getFirstResumeApp(): Boolean {
    return getBoolean("setFirstResumeApp", true)
}

fun SharedPreferences.setPlayNoWifi(noWifiPlay: Boolean) {
    edit().putBoolean("setPlayNoWifi", noWifiPlay).apply()
}

fun SharedPreferences.getPlayNoWifi(): Boolean {
    return getBoolean("setPlayNoWifi", false)
}

fun SharedPreferences.setPlayIsWifi(isWifiPlay: Boolean) {
    edit().putBoolean("setPlayIsWifi", isWifiPlay).apply()
}

fun SharedPreferences.getPlayIsWifi(): Boolean {
    return getBoolean("setPlayIsWifi", false)
}

/**
 * Whatever Boolean is passed is stored under setFirstPaotui, whatever the parameter is called. The
 * getter defaults to true when nothing is stored.
 */
fun SharedPreferences.setFirstPaotui(isWifiPlay: Boolean) {
    edit().putBoolean("setFirstPaotui", isWifiPlay).apply()
}

fun SharedPreferences.getFirstPaotui(): Boolean {
    return getBoolean("setFirstPaotui", true)
}

/**
 * Defaults to true when never set, unlike most Boolean flags in this file, which default to false.
 */
fun SharedPreferences.setMessageNotify(messageNotify: Boolean) {
    edit().putBoolean("setMessageNotify", messageNotify).apply()
}

fun SharedPreferences.getMessageNotify(): Boolean {
    return getBoolean("setMessageNotify", true)
}

fun SharedPreferences.setIsWeichengnian(isWeichengnian: Boolean) {
    edit().putBoolean("setIsWeichengnian", isWeichengnian).apply()
}

fun SharedPreferences.getIsWeichengnian(): Boolean {
    return getBoolean("setIsWeichengnian", false)
}

fun SharedPreferences.setIsWeichengnianUpdatePwd(isWeichengnian: Boolean) {
    edit().putBoolean("setIsWeichengnianUpdatePwd", isWeichengnian).apply()
}

fun SharedPreferences.getIsWeichengnianUpdatePwd(): Boolean {
    return getBoolean("setIsWeichengnianUpdatePwd", false)
}

/**
 * Int values read back as 0 when absent, so a stored 0 and a missing value cannot be told apart.
 */
fun SharedPreferences.setHomeTownTemp(hometownId: Int) {
    edit().putInt("setHomeTownTemp", hometownId).apply()
}

fun SharedPreferences.getHomeTownTemp(): Int {
    return getInt("setHomeTownTemp", 0)
}

/**
 * Any Int is stored here whatever the parameter is called. The same is true of the Pianhao2,
 * Pianhao3, VipStatus and AutoAgreeFriend setters.
 */
fun SharedPreferences.setPianhao1(height: Int) {
    edit().putInt("setPianhao1", height).apply()
}

fun SharedPreferences.getPianhao1(): Int {
    return getInt("setPianhao1", 0)
}

fun SharedPreferences.setPianhao2(height: Int) {
    edit().putInt("setPianhao2", height).apply()
}

fun SharedPreferences.getPianhao2(): Int {
    return getInt("setPianhao2", 0)
}

fun SharedPreferences.setPianhao3(height: Int) {
    edit().putInt("setPianhao3", height).apply()
}

fun SharedPreferences.getPianhao3(): Int {
    return getInt("setPianhao3", 0)
}

fun SharedPreferences.setVipStatus(height: Int) {
    edit().putInt("setVipStatus", height).apply()
}

fun SharedPreferences.getVipStatus(): Int {
    return getInt("setVipStatus", 0)
}

fun SharedPreferences.setAutoAgreeFriend(height: Int) {
    edit().putInt("setAutoAgreeFriend", height).apply()
}

fun SharedPreferences.getAutoAgreeFriend(): Int {
    return getInt("setAutoAgreeFriend", 0)
}

fun SharedPreferences.setHorsemanRenzhengStatus(status: Int) {
    edit().putInt("setHorsemanRenzhengStatus", status).apply()
}

fun SharedPreferences.getHorsemanRenzhengStatus(): Int {
    return getInt("setHorsemanRenzhengStatus", 0)
}

/**
 * This key is keyboardHeight, not the set-prefixed form used by most other pairs.
 */
fun SharedPreferences.setKeyBoardHeight(height: Int) {
    edit().putInt("keyboardHeight", height).apply()
}

/**
 * Returns 802 until a height has been saved.
 */
fun SharedPreferences.getKeyBoardHeight(): Int {
    return getInt("keyboardHeight", 802)
}

/**
 * The Double is stored as a Float, so precision is reduced. Near a value of 113, a float resolves
 * steps of about 0.00001, so roughly five decimal places survive a round trip.
 */
fun SharedPreferences.setLongitude(longitude: Double) {
    edit().putFloat("setLongitude", longitude.toFloat()).apply()
}

fun SharedPreferences.getLongitude(): Double {
    return getFloat("setLongitude", 0.0f).toDouble()
}


/**
 * Uses the same Float storage as the coordinates, under the key setBalance, so the value read back
 * is the Float widened to a Double.
 */
fun SharedPreferences.setBalance(longitude: Double) {
    edit().putFloat("setBalance", longitude.toFloat()).apply()
}

fun SharedPreferences.getBalance(): Double {
    return getFloat("setBalance", 0.0f).toDouble()
}

fun SharedPreferences.setLatitude(latitude: Double) {
    edit().putFloat("setLatitude", latitude.toFloat()).apply()
}

fun SharedPreferences.getLatitude(): Double {
    return getFloat("setLatitude", 0.0f).toDouble()
}

fun SharedPreferences.setToken(token: String) {
    edit().putString("setToken", token).apply()
}

fun SharedPreferences.getToken(): String {
    return getString("setToken", "")
}

fun SharedPreferences.setUserAccount(token: String) {
    edit().putString("setUserAccount", token).apply()
}

fun SharedPreferences.getUserAccount(): String {
    return getString("setUserAccount", "")
}


fun SharedPreferences.setName(token: String) {
    edit().putString("setName", token).apply()
}

fun SharedPreferences.getName(): String {
    return getString("setName", "")
}


fun SharedPreferences.setAppNo(token: String) {
    edit().putString("setAppNo", token).apply()
}

fun SharedPreferences.getAppNo(): String {
    return getString("setAppNo", "")
}

fun SharedPreferences.setGroupNickName(token: String) {
    edit().putString("setGroupNickName", token).apply()
}

fun SharedPreferences.getGroupNickName(): String {
    return getString("setGroupNickName", "")
}


fun SharedPreferences.setAppOpenDate(token: String) {
    edit().putString("setAppOpenDate", token).apply()
}

fun SharedPreferences.getAppOpenDate(): String {
    return getString("setAppOpenDate", "")
}

fun SharedPreferences.setUrl(token: String) {
    edit().putString("setUrl", token).apply()
}

/**
 * Falls back to a fixed default image address when the stored value is null or empty, so this
 * getter never returns an empty string.
 */
fun SharedPreferences.getUrl(): String {
    var url = getString("setUrl", "")
    if (TextUtils.isEmpty(url)) {
        url = "https://cdn.example/touxiang_1.png"
    }
    return url
}

fun SharedPreferences.setPhone(token: String) {
    edit().putString("setPhone", token).apply()
}

fun SharedPreferences.getPhone(): String {
    return getString("setPhone", "")
}

fun SharedPreferences.setBgUrl(token: String) {
    edit().putString("setBgUrl", token).apply()
}

fun SharedPreferences.getBgUrl(): String {
    return getString("setBgUrl", "")
}

fun SharedPreferences.setBindZfbAccount(token: String) {
    edit().putString("setBindZfbAccount", token).apply()
}

fun SharedPreferences.getBindZfbAccount(): String {
    return getString("setBindZfbAccount", "")
}


fun SharedPreferences.setBindZfbName(token: String) {
    edit().putString("setBindZfbName", token).apply()
}

fun SharedPreferences.getBindZfbName(): String {
    return getString("setBindZfbName", "")
}

fun SharedPreferences.setSign(token: String) {
    edit().putString("setSign", token).apply()
}

fun SharedPreferences.getSign(): String {
    return getString("setSign", "")
}


fun SharedPreferences.setAge(token: String) {
    edit().putString("setAge", token).apply()
}

fun SharedPreferences.getAge(): String {
    return getString("setAge", "")
}

/**
 * Stored as epoch milliseconds in a Long, the form that Long.toBirthday() and Long.toAge() below
 * accept.
 */
fun SharedPreferences.setBirthday(token: Long) {
    edit().putLong("setBirthday", token).apply()
}

fun SharedPreferences.getBirthday(): Long {
    return getLong("setBirthday", 0)
}


fun SharedPreferences.setHasBaseInfo(token: Int) {
    edit().putInt("setHasBaseInfo", token).apply()
}

fun SharedPreferences.getHasBaseInfo(): Int {
    return getInt("setHasBaseInfo", 0)
}

fun SharedPreferences.setArea(token: String) {
    edit().putString("setArea", token).apply()
}

fun SharedPreferences.getArea(): String {
    return getString("setArea", "")
}

fun SharedPreferences.setProvince(token: String) {
    edit().putString("setProvince", token).apply()
}

fun SharedPreferences.getProvince(): String {
    return getString("setProvince", "")
}


fun SharedPreferences.setCity(token: String) {
    edit().putString("setCity", token).apply()
}

fun SharedPreferences.getCity(): String {
    return getString("setCity", "")
}


fun SharedPreferences.setDistrict(token: String) {
    edit().putString("setDistrict", token).apply()
}

fun SharedPreferences.getDistrict(): String {
    return getString("setDistrict", "")
}

fun SharedPreferences.setLocationDesc(token: String) {
    edit().putString("setLocationDesc", token).apply()
}

/**
 * Defaults to placeholder text rather than an empty string, so a label bound to it reads as
 * pending until a description is saved.
 */
fun SharedPreferences.getLocationDesc(): String {
    return getString("setLocationDesc", "定位中...")
}

fun SharedPreferences.setTown(token: String) {
    edit().putString("setTown", token).apply()
}

/**
 * Defaults to a fixed town name when nothing is stored.
 */
fun SharedPreferences.getTown(): String {
    return getString("setTown", "碣石")
}


fun SharedPreferences.setSex(token: String) {
    edit().putString("setSex", token).apply()
}

/**
 * Defaults to a fixed value instead of an empty string when nothing is stored.
 */
fun SharedPreferences.getSex(): String {
    return getString("setSex", "男")
}


fun SharedPreferences.setMail(token: String) {
    edit().putString("setMail", token).apply()
}

fun SharedPreferences.getMail(): String {
    return getString("setMail", "")
}


fun SharedPreferences.setPhoneUpdate(token: String) {
    edit().putString("setPhoneUpdate", token).apply()
}

fun SharedPreferences.getPhoneUpdate(): String {
    return getString("setPhoneUpdate", "")
}


fun SharedPreferences.setPhoneMode(token: Int) {
    edit().putInt("setPhoneMode", token).apply()
}

fun SharedPreferences.getPhoneMode(): Int {
    return getInt("setPhoneMode", 0)
}


fun SharedPreferences.setJob1(token: String) {
    edit().putString("setJob1", token).apply()
}

fun SharedPreferences.getJob1(): String {
    return getString("setJob1", "")
}

fun SharedPreferences.setJob1Id(token: Int) {
    edit().putInt("setJob1Id", token).apply()
}

fun SharedPreferences.getJob1Id(): Int {
    return getInt("setJob1Id", 0)
}

fun SharedPreferences.setJob2Id(token: Int) {
    edit().putInt("setJob2Id", token).apply()
}

fun SharedPreferences.getJob2Id(): Int {
    return getInt("setJob2Id", 0)
}

fun SharedPreferences.setJob3Id(token: Int) {
    edit().putInt("setJob3Id", token).apply()
}

fun SharedPreferences.getJob3Id(): Int {
    return getInt("setJob3Id", 0)
}

fun SharedPreferences.setJob2(token: String) {
    edit().putString("setJob2", token).apply()
}

fun SharedPreferences.getJob2(): String {
    return getString("setJob2", "")
}


fun SharedPreferences.setJob3(token: String) {
    edit().putString("setJob3", token).apply()
}

fun SharedPreferences.getJob3(): String {
    return getString("setJob3", "")
}

fun SharedPreferences.setId(token: Int) {
    edit().putInt("setId", token).apply()
}

fun SharedPreferences.getId(): Int {
    return getInt("setId", 0)
}




fun SharedPreferences.setShopId(token: Int) {
    edit().putInt("setShopId", token).apply()
}

/**
 * Returns 1, not 0, when no shop id has been stored.
 */
fun SharedPreferences.getShopId(): Int {
    return getInt("setShopId", 1)
}



fun SharedPreferences.setShopName(token: String) {
    edit().putString("setShopName", token).apply()
}

/**
 * Defaults to placeholder text rather than an empty name.
 */
fun SharedPreferences.getShopName(): String {
    return getString("setShopName", "您还未开店")
}


fun SharedPreferences.setFirstQiandao(token: Int) {
    edit().putInt("setFirstQiandao", token).apply()
}

fun SharedPreferences.getFirstQiandao(): Int {
    return getInt("setFirstQiandao", 0)
}

/**
 * Joins two font runs, num in the main colour followed by a fixed suffix in black, and lets
 * Html.fromHtml turn them into styled text. num is inserted as it is, so any markup inside it is
 * read as HTML.
 */
fun Context.showTextContent(textView: TextView, num: String) {
    textView.text = Html.fromHtml("<font color=" + resources.getColor(R.color.main_color) + ">" + num + " </font>" + "<font color=" + resources.getColor(R.color.black) + ">人订阅</font>")
}

fun Context.showPinglunContent(textView: TextView, content: String, replyName: String?) {
    // StringUtil.decode runs first and its result is HTML-escaped afterwards. Characters such as <
    // or & in the comment therefore display literally instead of being read as tags.
    val contentTemp = StringUtil.decode(content)
    // A null or empty replyName gives the content alone, in black. Otherwise the text is a grey
    // reply prefix, the escaped name in black, then a grey colon and the content.
    if (TextUtils.isEmpty(replyName)) {
        textView.text = Html.fromHtml("<font color=" + resources.getColor(R.color.black) + ">" + TextUtils.htmlEncode(contentTemp) + "</font>")

    } else {

        textView.text = Html.fromHtml("<font color=" + resources.getColor(R.color.gray_9) + ">回复 </font>" + "<font color=" + resources.getColor(R.color.black) + ">" + TextUtils.htmlEncode(replyName.orEmpty()) + "</font>" + "<font color=" + resources.getColor(R.color.gray_9) + ">" + "：" + TextUtils.htmlEncode(contentTemp) + "</font>")
    }

}

/**
 * Describes how far this millisecond timestamp lies from now. The difference is taken as an
 * absolute value, so a future time gets the same wording as a past one.
 */
fun Long.toSumTime(): String {
    val diff = Math.abs(System.currentTimeMillis() - this)
    val minute = 1000 * 60
    val hour = 1000 * 60 * 60
    val day = 1000 * 60 * 60 * 24
    val time: String
    // Buckets are tested from smallest up: under 60,000 ms, under 3,600,000, under 86,400,000,
    // under three days (259,200,000, which still fits in an Int), and then a plain date. Counts
    // are floored, so 150,000 ms gives 2 minutes and 7,000,000 ms gives 1 hour.
    if (0 <= diff && minute > diff) {
        time = "刚刚"
    } else if (minute <= diff && hour > diff) {
        time = "${diff / minute}分钟之前"
    } else if (hour <= diff && day > diff) {
        time = "${diff / hour}小时前"
    } else if (day <= diff && (1000 * 60 * 60 * 24 * 3) > diff) {
        time = "${diff / day}天前"
    } else {
        time = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date(this))
    }
    return time
}

/**
 * Same as toSumTime except that one is added to the minute count. So 150,000 ms gives 3 minutes
 * and 3,599,999 ms gives 60, while hour and day counts stay floored.
 */
fun Long.toSumTimeRange(): String {
    val diff = Math.abs(System.currentTimeMillis() - this)
    val minute = 1000 * 60
    val hour = 1000 * 60 * 60
    val day = 1000 * 60 * 60 * 24
    val time: String
    if (0 <= diff && minute > diff) {
        time = "刚刚"
    } else if (minute <= diff && hour > diff) {
        time = "${diff / minute + 1}分钟之前"
    } else if (hour <= diff && day > diff) {
        time = "${diff / hour}小时前"
    } else if (day <= diff && (1000 * 60 * 60 * 24 * 3) > diff) {
        time = "${diff / day}天前"
    } else {
        time = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date(this))
    }
    return time
}


/**
 * Chooses between a clock time, a relative-day label with time, and a date, by combining the
 * elapsed difference with calendar-day comparisons in the default zone.
 */
fun Long.toSumTime2(): String {
    val diff = Math.abs(System.currentTimeMillis() - this)
    val minute = 1000 * 60
    val hour = 1000 * 60 * 60
    val day = 1000 * 60 * 60 * 24
    val time: String
    // After Math.abs the difference cannot be negative, so only the two-day test decides here.
    // Stamps from the current year show month, day and time; other years show the full date.
    if (0 > diff || (1000 * 60 * 60 * 24 * 2) <= diff) {
        if (SimpleDateFormat("yyyy", Locale.getDefault()).format(Date(this)) == SimpleDateFormat("yyyy", Locale.getDefault()).format(Date())) {
            time = SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(Date(this))
        } else {
            time = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date(this))
        }
    } else if (day <= diff && (1000 * 60 * 60 * 24 * 2) > diff) {
        // For 24 to 48 hours, the stamp's calendar date is compared with yesterday's. A match
        // gives the first label; any other date gets the second. For example, at 09:00 a stamp 30
        // hours old falls at 03:00 two days back, so it takes the second label.
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.DATE, -1)
        time = if (SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date(this)) == SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(calendar.time)) {
            "昨天 ${SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(this))}"
        } else {
            "前天 ${SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(this))}"
        }
    } else {
        // Under 24 hours, a stamp on today's date shows only the time with seconds. One from
        // before midnight gets the yesterday label; at 08:00, for instance, a stamp 10 hours old
        // (22:00) is labelled that way.
        if (SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date(this)) == SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())) {
            time = SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(Date(this))
        } else {
            time = "昨天 ${SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(this))}"
        }

    }
    return time
}

/**
 * Compares only the year. Any time in the current year drops the year from the output, and any
 * other year keeps it.
 */
fun Long.toSumTime3(): String {
    val time: String
    if (SimpleDateFormat("yyyy", Locale.getDefault()).format(Date(this)) == SimpleDateFormat("yyyy", Locale.getDefault()).format(Date())) {
        time = SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(Date(this))
    } else {
        time = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date(this))
    }
    return time
}

/**
 * This and the formatters below build a new SimpleDateFormat on every call. SimpleDateFormat is
 * not thread-safe, so not sharing one keeps calls from different threads independent.
 */
fun Long.toBirthday(): String {
    return SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date(this))
}

fun Long.toYearWx(): String {
    val sdf = SimpleDateFormat("yyyy年", Locale.getDefault())
    return sdf.format(Date(this))
}

fun Long.toDayWx(): String {
    val sdf = SimpleDateFormat("dd日", Locale.getDefault())
    return sdf.format(Date(this))
}

fun Long.toYearMonthDayWx(): String {
    val sdf = SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault())
    return sdf.format(Date(this))
}

fun Long.toYearMonthDayVip(): String {
    val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
    return sdf.format(Date(this))
}

/**
 * Full date with a 24-hour time down to seconds.
 */
fun Long.toYearMonthDayQianbao(): String {
    val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
    return sdf.format(Date(this))
}

fun Long.toVipEndTime(): String {
    val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
    return sdf.format(Date(this))
}

/**
 * Parses with the pattern yyyy, so only the leading year digits are read, giving the start of
 * January 1 of that year in the default zone. Text without a leading year throws ParseException.
 */
@Throws(ParseException::class)
fun String.toYear(): Date {
    val sdf = SimpleDateFormat("yyyy", Locale.getDefault())
    return sdf.parse(this)
}

fun Long.toMonthWx(): String {
    val sdf = SimpleDateFormat("MM月", Locale.getDefault())
    return sdf.format(Date(this))
}

/**
 * Gives the age in whole years: the difference in years, minus one if this year's birthday is
 * still ahead.
 */
fun Long.toAge(): Int {
    val birthday = this.toDate().toYear()
    val now = Date().toYear()
    val birth = Calendar.getInstance()
    birth.timeInMillis = this
    val today = Calendar.getInstance()
    // Month and day are folded into one number, month*100 + day, so one comparison orders them.
    // Calendar.MONTH is zero-based, so day 15 of month index 5 gives 515 and day 10 of month index
    // 2 gives 210. Since 210 < 515, one year is subtracted; on the birthday itself the values are
    // equal and the full difference is kept.
    val beforeBirthday = today.get(Calendar.MONTH) * 100 + today.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.MONTH) * 100 + birth.get(Calendar.DAY_OF_MONTH)
    return if (beforeBirthday) now - birthday - 1 else now - birthday
}

fun Date.toAge(): Int {
    return this.time.toAge()
}


/**
 * Formats only the year and parses it back to an Int. Both age helpers rely on this.
 */
fun Date.toYear(): Int {
    val sdf = SimpleDateFormat("yyyy", Locale.getDefault())
    return Integer.parseInt(sdf.format(this))
}

/**
 * Reads a leading yyyy-MM-dd HH:mm value and returns epoch milliseconds in the default time zone.
 * A string without the time part throws ParseException.
 */
@Throws(ParseException::class)
fun String.toDateLong(): Long {
    val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
    val strDate: Date
    strDate = sdf.parse(this)
    return strDate.time
}

/**
 * Unlike Long.toAge, this makes no month or day adjustment. The string is reduced to its year,
 * which is subtracted from the current year.
 */
@Throws(ParseException::class)
fun String.toAge(): Int {
    val birthday = this.toYear().toYear()
    val now = Date().toYear()
    return now - birthday
}

/**
 * Month and day only, with a day character after dd, unlike Calendar.toMonthDay below.
 */
fun Date.toMonth(): String {
    val sdf = SimpleDateFormat("MM月dd日", Locale.getDefault())
    return sdf.format(this)
}

fun Long.toDate(): Date {
    return Date(this)
}

fun Date.toWeek(): String {
    return this.time.toWeek()
}

/**
 * Maps Calendar.DAY_OF_WEEK, where 1 is Sunday and 7 is Saturday, to a short weekday label. The
 * empty initial value would be returned only if the field held some other number.
 */
fun Long.toWeek(): String {
    var week = ""
    val cal=Calendar.getInstance()
    cal.time = Date(this)
    when(cal.get(Calendar.DAY_OF_WEEK)){
        1 ->   week = "周日"
        2 ->   week = "周一"
        3 ->   week = "周二"
        4 ->   week = "周三"
        5 ->   week = "周四"
        6 ->   week = "周五"
        7 ->   week = "周六"
    }
    return week
}


/**
 * Same mapping as Long.toWeek, but it reads the receiver's own field, so it follows that
 * Calendar's time zone rather than a fresh default Calendar.
 */
fun Calendar.toWeek(): String {
    var week = ""
    when(this.get(Calendar.DAY_OF_WEEK)){
        1 ->   week = "周日"
        2 ->   week = "周一"
        3 ->   week = "周二"
        4 ->   week = "周三"
        5 ->   week = "周四"
        6 ->   week = "周五"
        7 ->   week = "周六"
    }
    return week
}

/**
 * The pattern has no day character after dd. Like every Calendar formatter here, it formats the
 * Calendar's instant in the default time zone, not the Calendar's own zone.
 */
fun Calendar.toMonthDay(): String {
    val sdf = SimpleDateFormat("MM月dd", Locale.getDefault())
    return sdf.format(this.time)
}

fun Calendar.toYear(): String {
    val sdf = SimpleDateFormat("yyyy", Locale.getDefault())
    return sdf.format(this.time)
}

/**
 * Two-digit hour of the day, 00 to 23.
 */
fun Calendar.toHH(): String {
    val sdf = SimpleDateFormat("HH", Locale.getDefault())
    return sdf.format(this.time)
}
/**
 * Lowercase mm is minutes, not months.
 */
fun Calendar.toMM(): String {
    val sdf = SimpleDateFormat("mm", Locale.getDefault())
    return sdf.format(this.time)
}

/**
 * No day character follows dd in this pattern.
 */
fun Calendar.toYearMonthDay(): String {
    val sdf = SimpleDateFormat("yyyy年MM月dd", Locale.getDefault())
    return sdf.format(this.time)
}

fun Calendar.toYearMonthDayFormatLine(): String {
    val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
    return sdf.format(this.time)
}


fun Calendar.toYearMonthDayHourMinute(): String {
    val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
    return sdf.format(this.time)
}

fun Calendar.toYearMonthDayHourMinuteSecond(): String {
    val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
    return sdf.format(this.time)
}

fun Calendar.toHourMinuteSecond(): String {
    val sdf = SimpleDateFormat("HH:mm:ss", Locale.getDefault())
    return sdf.format(this.time)
}



/**
 * Same output as Calendar.toHourMinuteSecond, taken from a raw millisecond value.
 */
fun Long.toHourMinuteSecond(): String {
    val sdf = SimpleDateFormat("HH:mm:ss", Locale.getDefault())
    return sdf.format(Date(this))
}
