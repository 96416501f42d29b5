/*
 * Collects stateless helpers, mostly used from Android UI code, on a single singleton object. They
 * cover device identity, dp/px conversion, regex validation, date and money formatting, URL
 * encoding and decoding, permission requests, and star-rating views. Application-wide resources
 * and preferences come from App.instance(). Two values are persisted through shared-preference
 * helpers and read back by later calls: the device identifier and the soft keyboard height.
 * Permission requests go through RxPermissions, and their results are delivered to callback
 * objects built from the caller's BasePermission.
 */
package cn.beldarix.baseframe.util

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.graphics.Color
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.support.v4.app.ActivityCompat
import android.telephony.TelephonyManager
import android.text.Html
import android.text.TextUtils
import android.view.WindowManager
import android.widget.ImageView
import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BasePermission
import com.tbruyelle.rxpermissions2.RxPermissions
import java.net.URLDecoder
import java.net.URLEncoder
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.regex.Pattern

object StringUtil {

    //IMI信息
    @SuppressLint("HardwareIds")
    fun getPhoneIMEI(): String {
        // The stored value is the cache, so only the first call with an empty store queries the
        // device. Every branch below writes its result back so later calls return the same string.
        var imei = getPhoneIMEI(App.instance().sharedPreferences())
        if (imei.isEmpty()) {
            val phoneManager = App.instance()
                .getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            if (phoneManager == null) {
                // Fallback identifier is the current epoch milliseconds as text, so it is unique
                // per install but not tied to the hardware.
                imei = "" + System.currentTimeMillis().toString()
                setPhoneIMEI(imei)
            } else {
                if (ActivityCompat.checkSelfPermission(
                        App.instance(),
                        Manifest.permission.READ_PHONE_STATE
                    ) !=
                    PackageManager.PERMISSION_GRANTED
                ) {
                    imei = "" + System.currentTimeMillis().toString()
                    setPhoneIMEI(imei)
                } else {
                    // deviceId can be null or throw SecurityException even after the check above.
                    // Both cases become "" and fall through to the timestamp fallback.
                    imei = try { phoneManager.deviceId ?: "" } catch (e: SecurityException) { "" }
                    if (imei.isEmpty()) {
                        imei = "" + System.currentTimeMillis().toString()
                        setPhoneIMEI(imei)
                    } else {
                        setPhoneIMEI(imei)
                    }
                }
            }
        }
        return imei
    }

    //手机型号
    fun getPhoneMode(): String {
        return Build.MODEL
    }

    //手机品牌
    fun getPhoneFactory(): String {
        return Build.BRAND
    }

    //保存IMI
    fun setPhoneIMEI(imei: String) {
        setPhoneIMEI(App.instance().sharedPreferences(), imei)
    }

    /**
     * 根据手机的分辨率dp(像素) 的单位 转成为px
     */
    fun dp2px(dpValue: Float): Int {
        val resources = App.instance().resources
        val scale = resources.displayMetrics.density
        // Adding 0.5 before truncating rounds to nearest for positive input, e.g. 10dp at density
        // 2.75 gives 27.5 + 0.5 = 28px.
        return (dpValue * scale + 0.5f).toInt()
    }

    /**
     * 根据手机的分辨率px(像素) 的单位 转成为dp
     */
    fun px2dp(pxValue: Float): Int {
        val resources = App.instance().resources
        val scale = resources.displayMetrics.density
        // Same rounding in reverse, e.g. 100px at density 2.75 gives 36.36 + 0.5, truncated to
        // 36dp.
        return (pxValue / scale + 0.5f).toInt()
    }


    /**
     * Eleven digits starting with 1; the second and third digits may be any digit.
     */
    private const val MOBILE = "^(1[0-9][0-9])\\d{8}$"
    /**
     * Either 17 digits followed by a digit or X/x, or exactly 15 digits.
     */
    private const val MOBILE_CARD = "(^\\d{17}[\\dXx]$)|(^\\d{15}$)"
    private const val EMAIL = "^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$"
    /**
     * Each of the four dotted parts is limited to 0–255. Without anchors it still needs the whole
     * string because isMatches uses matches().
     */
    private const val IP = "(25[0-5]|2[0-4]\\d|[0-1]\\d{2}|[1-9]?\\d)(\\.(25[0-5]|2[0-4]\\d|[0-1]\\d{2}|[1-9]?\\d)){3}"
    /**
     * Optional http/https scheme, then a dotted IPv4 host or a domain with a 1–10 letter suffix,
     * an optional port of up to four digits, and an optional path. isUrl compiles it
     * case-insensitively.
     */
    const val URL = "((https|http)://)?(([0-9]{1,3}\\.){3}[0-9]{1,3}" + "|" + "([0-9a-z_!~*'()-]+\\.)*" + "([0-9a-z][0-9a-z-]{0,61})?[0-9a-z]\\." + "[a-z]{1,10})" + "(:[0-9]{1,4})?" + "((/?)|" + "(/[0-9a-z_!~*'().;?:@&=+$,%#-]+)+/?)$"
    const val NUMBER_11 = "\\d{11}"
    const val RMBTip = "¥"


    /**
     * 手机号**
     *
     * @param str
     * @return
     */
    fun isPhoneNo(str: String): Boolean {
        return if (TextUtils.isEmpty(str)) {
            false
        } else {
            val pattern = Pattern.compile(MOBILE)
            // Each validator compiles its pattern on every call and delegates to isMatches, which
            // adds the whitespace-only rejection.
            isMatches(str, pattern)
        }
    }

    /** * 身份证号** @param str
     * @return
     */
    fun isCardNo(str: String): Boolean {
        return if (TextUtils.isEmpty(str)) {
            false
        } else {
            val pattern = Pattern.compile(MOBILE_CARD)
            isMatches(str, pattern)
        }
    }

    /**
     * 网址**
     *
     * @param str
     * @return
     */
    fun isUrl(str: String): Boolean {
        return if (TextUtils.isEmpty(str)) {
            false
        } else {
            val pattern = Pattern.compile(URL, Pattern.CASE_INSENSITIVE)
            isMatches(str, pattern)
        }
    }

    /**
     * IP**
     *
     * @param str
     * @return
     */
    fun isIp(str: String): Boolean {
        return if (TextUtils.isEmpty(str)) {
            false
        } else {
            val pattern = Pattern.compile(IP)
            isMatches(str, pattern)
        }
    }

    /** * 邮箱** @param str
     * @return
     */
    fun isEmail(str: String): Boolean {
        return if (TextUtils.isEmpty(str)) {
            false
        } else {
            val pattern = Pattern.compile(EMAIL)
            isMatches(str, pattern)
        }
    }


    /**
     * 按比例改变颜色的透明度
     * @param color 颜色值
     * @param fraction 透明度比例   0F - 1F
     * @return Int
     **/
    fun changeColorAlpha(color: Int, fraction: Float): Int {
        val red = Color.red(color)
        val green = Color.green(color)
        val blue = Color.blue(color)
        // The fraction scales the existing alpha rather than replacing it. For example, opaque 255
        // × 0.5 truncates to 127, and an already half-transparent color goes to about a quarter. A
        // fraction above 1 can push alpha past 255.
        val changeAlpha: Int = (Color.alpha(color) * fraction).toInt()
        return Color.argb(changeAlpha, red, green, blue)
    }

    /**
     * 正则**
     *
     * @param str
     * @param regex
     * @return
     */
    private fun isMatches(str: String?, regex: Pattern): Boolean {
        // Whitespace-only input is rejected before matching. The untrimmed string is what gets
        // matched, so surrounding spaces still fail the anchored patterns.
        if (str == null || str.trim { it <= ' ' }.isEmpty()) {
            return false
        }
        val m = regex.matcher(str)
        return m.matches()
    }

    fun toTime(str: String): String {
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
        // Parsing then re-formatting with the same pattern normalizes the text. Input not in this
        // pattern makes parse throw ParseException to the caller.
        val del = format.parse(str)
        return format.format(del)
    }

    fun toTime(time: Long): String {
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
        return format.format(Date(time))
    }

    fun toTime(): String {
        val sdf = SimpleDateFormat(
            "MM-dd",
            Locale.CHINA
        )
        return sdf.format(Date())
    }

    fun toTimeYMDHMS(): String {
        val sdf = SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss",
            Locale.CHINA
        )
        return sdf.format(Date())
    }

    fun encode(content: String?): String {
        return if (content.isNullOrEmpty()) {
            ""
        } else {
            // URLEncoder uses form encoding, which writes spaces as '+'. Those are turned into
            // %20, while a literal '+' in the input was already encoded as %2B and is unaffected.
            URLEncoder.encode(content, "UTF-8").replace("+", "%20")
        }
    }

    fun toSumTime(timeLong: Long): String {
        //timeLong是毫秒的时间戳
        val timed = Math.abs(System.currentTimeMillis() - timeLong)
        val MINUTE = 60 * 1000
        val HOUR = 60 * MINUTE
        val DAY = 24 * HOUR
        var timeStr: String
        if (0 <= timed && MINUTE > timed) {//小于1分钟
            timeStr = "刚刚"
        } else if (MINUTE <= timed && HOUR > timed) {//大于1分钟 小于1小时
            // Minutes are truncated and then increased by one, e.g. 150 000 ms gives 2 + 1 = 3.
            timeStr = (timed / MINUTE + 1).toInt().toString() + "分钟之前"

        } else if (HOUR <= timed && DAY > timed) {//大于1小时 小于1天
            timeStr = (timed / HOUR).toInt().toString() + "小时前"

        } else if (DAY <= timed && 3 * DAY > timed) {//大于一天，小于三天
            timeStr = (timed / DAY).toInt().toString() + "天前"
        } else {//大于三天
            val format = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            // Three days or more shows the absolute date, formatted in the device locale.
            timeStr = format.format(Date(timeLong))
        }
        return timeStr
    }

    fun decode(content: String?): String {
        var content = content
        if (content.isNullOrEmpty()) {
            return ""
        }
        try {
            // Lone '%' signs not followed by two hex digits are escaped first so URLDecoder does
            // not reject them, e.g. "50%off" becomes "50%25off" and decodes back to "50%off".
            content = content.replace("%(?![0-9a-fA-F]{2})".toRegex(), "%25")
        } catch (e: Exception) {
            return content
        }

        try {
            // '+' is escaped so the decoder keeps it as a literal plus instead of turning it into
            // a space. Any exception returns the text as transformed so far.
            content = content.replace("\\+".toRegex(), "%2B")
            content = URLDecoder.decode(content, "UTF-8")
        } catch (e: Exception) {
            return content
        }

        return content
    }

    /**
     * Null or empty input returns "". Otherwise the URL is split on '/', its last segment is
     * rewritten, and the parts are rejoined.
     */
    fun getWxHeaderUrl(url: String?): String {
        var newUrl = ""
        if (!url.isNullOrEmpty()) {
            val listUrl = ArrayList<String>()
            val split = url.split("/")
            listUrl.addAll(split)
            if (listUrl[listUrl.size - 1] != "46" || listUrl[listUrl.size - 1] != "64" || listUrl[listUrl.size - 1] != "96" || listUrl[listUrl.size - 1] != "132") {
                listUrl[listUrl.size - 1] = "0"
            }
            newUrl = ""
            for (text in listUrl) {
                newUrl += text + "/"
            }
            // The loop appends '/' after every part, so the final separator is trimmed off here.
            newUrl = newUrl.substring(0, newUrl.length - 1)

        }
        return newUrl
    }

    /**
     * 根据语音时长动态计算条目宽度
     *
     * @param width   最小宽度
     * @param seconds 语音消息时长(秒)
     * @return
     */
    fun getRecorderViewWidth(context: Context, width: Int, seconds: Int): Int {
        val LAYOUT_AUDIO_LENGHT_MAX: Float = 0.6f
        val LAYOUT_AUDIO_LENGHT_MIN: Float = 0.15f
        // Usable width is the display width minus 60dp. The item grows linearly from 15% of it at
        // 0 seconds by the full width per 60 seconds.
        val mScreenWidth: Int = App.getDisplayW() - dp2px(60f)
        var result = (mScreenWidth * LAYOUT_AUDIO_LENGHT_MIN +
                mScreenWidth * seconds / 60).toInt()
        // The result is raised to the minimum width, then capped at 60% of the usable width; the
        // cap wins if the minimum exceeds it. For example, 1000px usable and 30s gives 150 + 500 =
        // 650, capped to 600.
        result = Math.min(Math.max(result, width).toFloat(), (mScreenWidth * LAYOUT_AUDIO_LENGHT_MAX)).toInt()
        return result
    }

    /**
     * 获取键盘的高度
     */
    fun getSoftKeyboardHeight(activity: Activity): Int {
        val r = Rect()
        val window = activity.window
        window.decorView.getWindowVisibleDisplayFrame(r)
        val displayHeight = r.bottom - r.top
        val realHeight = activity.resources.displayMetrics.heightPixels
        // The keyboard height is the screen height left over after the visible window frame and
        // the status bar are removed. With no keyboard shown this is normally 0.
        val keyboardHeight = realHeight - displayHeight - AppUtil.getStatusBar(activity)
        LogUtil.show("$displayHeight====displayHeight", "keyboard")
        LogUtil.show("$realHeight====availableHeight", "keyboard")
        LogUtil.show("$keyboardHeight====softInputHeight", "keyboard")
        // Only non-zero measurements are saved, so getKeyBoardHeight keeps returning the last
        // height seen while the keyboard was open.
        if (keyboardHeight!=0){
            setKeyBoardHeight(activity.sharedPreferences(), keyboardHeight)
        }
        return keyboardHeight
    }


    fun getKeyBoardHeight(): Int {
        return getKeyBoardHeight(App.instance().sharedPreferences())
    }

    /**
     * 动态申请权限
     *
     * @param basePermission 回调的类
     */
    fun requestPermissions(
        baseActivity: BaseActivity,
        basePermission: BasePermission,
        permission: String,
        permission2: String? = null,
        permission3: String? = null,
        permission4: String? = null
    ) {
        val rxPermissions = RxPermissions(baseActivity)
        // Missing optional permissions are replaced by the first one, so RxPermissions always
        // receives four names, with possible duplicates. The first subscriber closure receives the
        // original nullable arguments along with the callback.
        rxPermissions.request(
            permission, permission2
                ?: permission, permission3 ?: permission, permission4 ?: permission
        )
            .subscribe(
                StringUtilRequestPermissionsClosure(
                    permission, permission2, permission3, permission4, basePermission
                ), StringUtilRequestPermissionsClosure2,
                StringUtilRequestPermissionsClosure3
            )
    }

    /**
     * 拨打电话
     *
     * @param phoneNum
     */
    fun callPhoneToActivity(mContext: BaseActivity, phoneNum: String?) {
        if (TextUtils.isEmpty(phoneNum))
            mContext.showToast("手机号为空")
        else {
            // The non-null assertion holds because TextUtils.isEmpty already returned true for
            // null. The CALL_PHONE result is handed to a callback built with the number and
            // activity.
            requestPermissions(
                mContext,
                StringUtilCallPhoneToActivityClosure(phoneNum!!, mContext),
                Manifest.permission.CALL_PHONE
            )
        }
    }

    /**
     * 获取人民币的符号
     */
    fun getRMBTip(): String {
        return Html.fromHtml("&yen").toString()
    }

    fun goToMarket(context: BaseActivity) {
        // Market availability is probed first. Then the market URI for this app's own package is
        // built and checked again with resolveActivity before launching.
        if (!isMarketInstalled(context)) {
            context.showToast("您的手机没有安装应用市场")
            return
        } else {
            try {
                val uri = Uri.parse("market://details?id=" + context.packageName)
                val intent = Intent(Intent.ACTION_VIEW, uri)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // 验证是否有这样的actvity是否可以用来执行该Intent
                if (intent.resolveActivity(context.packageManager) != null)
                    // Only runs when an activity resolves the intent. Any exception while building
                    // or starting it is reported with a toast instead of propagating.
                    context.startActivity(intent)
                else {
                    context.showToast("应用市场中未找到该APP")
                }
            } catch (e: Exception) {
                context.showToast("手机没有安装应用市场")
                return
            }

        }
    }

    private fun isMarketInstalled(mContext: BaseActivity): Boolean {
        val intent = Intent()
        // Uses a fixed package id only as a probe. True when at least one activity matches a
        // market details URI with default-category matching.
        intent.data = Uri.parse("market://details?id=android.browser")
        val resolveInfoList: List<ResolveInfo> =
            mContext.packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
        return resolveInfoList.size != 0
    }

    /**
     * 获取网络图片的列表
     */
    fun getPhotoRealList(picture: String?): ArrayList<String> {
        val listPhoto = ArrayList<String>()
        if (!picture.isNullOrEmpty()) {
            // Commas split the string, but a URL may itself contain commas. Each piece starting
            // with "http" (case-insensitive) opens a new entry, and the following non-http pieces
            // are glued back on with commas.
            val items = picture.split(",")
            var sss = ""
            var i = 0
            val size = items.size
            while (i < size) {
                if (sss.isEmpty()) {
                    sss = items[i]
                } else {

                    sss = sss + "----------" + items[i]
                }
                var photoReal = items[i]
                if (photoReal.startsWith("http", true)) {
                    var j = i + 1
                    if (j <= items.size - 1) {
                        val infoSize = items.size
                        // Scanning stops at the next http piece. The outer loop then reaches that
                        // piece itself and starts the next entry from it.
                        while (j < infoSize) {
                            val photoTemp = items.get(j)
                            if (photoTemp.startsWith("http", true)) {
                                break
                            } else {
                                photoReal += ("," + photoTemp)
                            }
                            j++
                        }
                    }
                    listPhoto.add(photoReal)
                }
                i++
            }
        }
        return listPhoto
    }

    fun getScorePingjia(
        score: Double, kouwei_img1: ImageView,
        kouwei_img2: ImageView, kouwei_img3: ImageView,
        kouwei_img4: ImageView, kouwei_img5: ImageView
    ) {
        // All five views are reset first, so a score at or below 0, or above 5, leaves every star
        // unselected and disabled.
        kouwei_img1.isSelected = false
        kouwei_img2.isSelected = false
        kouwei_img3.isSelected = false
        kouwei_img4.isSelected = false
        kouwei_img5.isSelected = false

        kouwei_img1.isEnabled = false
        kouwei_img2.isEnabled = false
        kouwei_img3.isEnabled = false
        kouwei_img4.isEnabled = false
        kouwei_img5.isEnabled = false
        when {
            // Selected marks a star as filled. Enabled distinguishes a whole star from a partial
            // one: the star covering a fractional part is selected but disabled. For example, 2.5
            // selects stars 1–3 and enables only 1 and 2.
            score > 0 && score < 1 -> {
                kouwei_img1.isSelected = true
                kouwei_img1.isEnabled = false
            }
            score == 1.toDouble() -> {
                kouwei_img1.isSelected = true
                kouwei_img1.isEnabled = true
            }
            score > 1 && score < 2 -> {
                kouwei_img1.isSelected = true
                kouwei_img1.isEnabled = true
                kouwei_img2.isSelected = true
                kouwei_img2.isEnabled = false
            }
            score == 2.toDouble() -> {
                kouwei_img1.isSelected = true
                kouwei_img1.isEnabled = true
                kouwei_img2.isSelected = true
                kouwei_img2.isEnabled = true
            }
            score > 2 && score < 3 -> {
                kouwei_img1.isSelected = true
                kouwei_img1.isEnabled = true
                kouwei_img2.isSelected = true
                kouwei_img2.isEnabled = true
                kouwei_img3.isSelected = true
                kouwei_img3.isEnabled = false
            }
            score == 3.toDouble() -> {
                kouwei_img1.isSelected = true
                kouwei_img1.isEnabled = true
                kouwei_img2.isSelected = true
                kouwei_img2.isEnabled = true
                kouwei_img3.isSelected = true
                kouwei_img3.isEnabled = true
            }
            score > 3 && score < 4 -> {
                kouwei_img1.isSelected = true
                kouwei_img1.isEnabled = true
                kouwei_img2.isSelected = true
                kouwei_img2.isEnabled = true
                kouwei_img3.isSelected = true
                kouwei_img3.isEnabled = true
                kouwei_img4.isSelected = true
                kouwei_img4.isEnabled = false
            }
            score == 4.toDouble() -> {
                kouwei_img1.isSelected = true
                kouwei_img1.isEnabled = true
                kouwei_img2.isSelected = true
                kouwei_img2.isEnabled = true
                kouwei_img3.isSelected = true
                kouwei_img3.isEnabled = true
                kouwei_img4.isSelected = true
                kouwei_img4.isEnabled = true
            }
            score > 4 && score < 5 -> {
                kouwei_img1.isSelected = true
                kouwei_img1.isEnabled = true
                kouwei_img2.isSelected = true
                kouwei_img2.isEnabled = true
                kouwei_img3.isSelected = true
                kouwei_img3.isEnabled = true
                kouwei_img4.isSelected = true
                kouwei_img4.isEnabled = true
                kouwei_img5.isSelected = true
                kouwei_img5.isEnabled = false
            }
            score == 5.toDouble() -> {
                kouwei_img1.isSelected = true
                kouwei_img1.isEnabled = true
                kouwei_img2.isSelected = true
                kouwei_img2.isEnabled = true
                kouwei_img3.isSelected = true
                kouwei_img3.isEnabled = true
                kouwei_img4.isSelected = true
                kouwei_img4.isEnabled = true
                kouwei_img5.isSelected = true
                kouwei_img5.isEnabled = true
            }
        }
    }

    fun getThreadInfo(){
        val threadMap = Thread.getAllStackTraces()
        val threadSize = threadMap.entries.size
        val CPU_COUNT = Runtime.getRuntime().availableProcessors()
        // The core size is the CPU count minus one, clamped to 2..4, e.g. 8 CPUs gives 4, and the
        // maximum gives 17. These values are only logged, together with the live thread count.
        val corePoolSize = Math.max(2, Math.min(CPU_COUNT - 1, 4))
        val maximumPoolSize = CPU_COUNT * 2 + 1
        LogUtil.show("===threadSize" + threadSize + "=======CPU_COUNT"+CPU_COUNT+"=====corePoolSize" + corePoolSize + "==maximumPoolSize" + maximumPoolSize,"threadInfo")
    }

    fun setFullScreenMode(activity: Activity) {
        // The cutout-mode field is set through reflection on API 28 and above. If the reflection
        // throws, the exception is printed and the window attributes are left unchanged.
        if (Build.VERSION.SDK_INT >= 28) {
            try {
                val window = activity.window
                val lp = window.attributes
                val field = WindowManager.LayoutParams::class.java.getDeclaredField("layoutInDisplayCutoutMode")
                field.isAccessible = true
                // 1 = LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                field[lp] = 1
                // The attributes must be assigned back to the window for the changed layout params
                // to take effect.
                activity.window.attributes = lp
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    /**
     * 格式化金额
     */
    fun formatPrice(price:Double):String{
        val formatDouble = DecimalFormat("0.00")
        val formatFloat = DecimalFormat("0.0")
        val format = DecimalFormat("0")
        val priceDouble = format.format(price)
        // The value is tried with zero, one, then two decimals, and the first format that
        // round-trips to the same double is used. So 12.0 gives "12", 12.5 gives "12.5", and 12.34
        // gives "12.34". Anything finer is rounded to two places.
        return if (price == format.parse(priceDouble).toDouble()) {
            format.format(price)
        }else{
            val priceFloat = formatFloat.format(price)
            if (price == formatFloat.parse(priceFloat).toDouble()) {
                formatFloat.format(price)
            } else {
                formatDouble.format(price)
            }
        }
    }

    /**
     * 格式化金额
     */
    fun formatPriceWithRmb(price:Double):String{
        val formatDouble = DecimalFormat("0.00")
        val formatFloat = DecimalFormat("0.0")
        val format = DecimalFormat("0")
        val priceDouble = format.format(price)
        // Same selection as formatPrice, with the symbol from getRMBTip prepended to each branch.
        return if (price == format.parse(priceDouble).toDouble()) {
            getRMBTip()+ format.format(price)
        }else{
            val priceFloat = formatFloat.format(price)
            if (price == formatFloat.parse(priceFloat).toDouble()) {
                getRMBTip()+formatFloat.format(price)
            } else {
                getRMBTip()+formatDouble.format(price)
            }
        }
    }
}
