/*
 * App-wide helpers: keyboard, status bar, input filters, time formats, pickers, media files,
 * notification settings and the coloured, clickable name spans of likes and mentions.
 */
package cn.beldarix.baseframe.util

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.provider.MediaStore
import android.provider.Settings
import android.support.v4.app.NotificationManagerCompat
import android.support.v4.content.ContextCompat
import android.text.InputFilter
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import cn.beldarix.baseframe.R
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.basebean.Area
import cn.beldarix.baseframe.basebean.AteInfoEvent
import cn.beldarix.baseframe.basebean.MultiLikeEvent
import cn.beldarix.baseframe.basebean.VideoEventBean
import cn.beldarix.baseframe.widget.wheelview.OptionsPickerView
import cn.beldarix.baseframe.widget.wheelview.TimePickerView
import org.greenrobot.eventbus.EventBus
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.regex.Pattern

object AppUtil {

    /**
     * Does nothing unless context is an Activity with a focused view; the keyboard is hidden
     * through that view's window token, so call it while the field still holds focus.
     */
    fun hideInput(context: Context) {
        val view = (context as? Activity)?.currentFocus ?: return
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Looks up the platform's status_bar_height dimension by name and returns it in pixels; a null
     * context or a missing resource (getIdentifier gives 0) returns 0.
     */
    fun getStatusBar(context: Context?): Int {
        context ?: return 0
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }

    fun setFullScreen(activity: Activity) {
        activity.window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    /**
     * One more than the processor count, e.g. 8 cores give 9.
     */
    fun getCorePoolSize(): Int = Runtime.getRuntime().availableProcessors() + 1

    /**
     * Matches single characters in several supplementary-plane blocks, written as surrogate-pair
     * ranges, and in U+2600–U+27FF.
     */
    private val emoji = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]|[\ud83e\udd00-\ud83e\uddff]",
            Pattern.UNICODE_CASE or Pattern.CASE_INSENSITIVE)

    /**
     * Returning an empty replacement drops the whole inserted chunk when any character in it
     * matches, and null keeps the input. Pasting a word with one emoji inside therefore inserts
     * none of it.
     */
    fun getInputFilterEmoji(): InputFilter = InputFilter { source, _, _, _, _, _ ->
        if (emoji.matcher(source).find()) "" else null
    }

    /**
     * Replaces every filter already on the field with these two, so earlier filters are dropped;
     * getMaxLength afterwards returns maxLength.
     */
    fun setInputFilterEmoji(editText: EditText, maxLength: Int) {
        editText.filters = arrayOf(getInputFilterEmoji(), InputFilter.LengthFilter(maxLength))
    }

    // Letters and digits only.
    fun getInputFilterPwd(): InputFilter = InputFilter { source, _, _, _, _, _ ->
        if (source.matches(Regex("[a-zA-Z0-9]*"))) null else ""
    }

    // An amount: digits with at most two decimals.
    fun setNumberEdittext(editText: EditText) {
        // Builds the text as it would read after the edit and rejects the edit unless it matches.
        // E.g. "12.3" plus "4" gives "12.34", which is accepted; a further "5" gives "12.345",
        // which is rejected. "", "." and "7." also pass. All earlier filters are replaced.
        editText.filters = arrayOf(InputFilter { source, start, end, dest, dstart, dend ->
            val result = dest.substring(0, dstart) + source.subSequence(start, end) + dest.substring(dend)
            if (result.matches(Regex("\\d*(\\.\\d{0,2})?"))) null else ""
        })
    }

    /**
     * Returns the max of the first LengthFilter on the field, or 0 when there is none.
     */
    fun getMaxLength(editText: EditText): Int =
            editText.filters.filterIsInstance<InputFilter.LengthFilter>().firstOrNull()?.max ?: 0

    // Milliseconds as HH:mm:ss.
    @JvmStatic
    fun formatTime(time: Long): String {
        // Truncates to whole seconds and never wraps hours: 90,061,000 ms gives 90061 s, shown as
        // 25:01:01.
        val s = time / 1000
        return String.format(Locale.getDefault(), "%02d:%02d:%02d", s / 3600, s % 3600 / 60, s % 60)
    }

    // Seconds as mm:ss.
    fun formatTimeSecond(seconds: Int): String = String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60)

    /**
     * Today's date in the device's default time zone.
     */
    fun toDataTimeYMD(): String = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())

    // month is zero-based (Calendar.MONTH).
    fun constellation(month: Int, day: Int): String {
        // Thirteen names, with the first and last the same string, so the sign at year end wraps
        // without a modulo.
        val names = arrayOf("摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座")
        // edges[m] is the first day of month m that belongs to the next sign. E.g. month 0 with
        // day 19 gives names[0] and day 20 gives names[1]; month 11 with day 25 gives names[12]. A
        // month outside 0..11 throws ArrayIndexOutOfBoundsException.
        val edges = intArrayOf(20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22)
        return if (day < edges[month]) names[month] else names[month + 1]
    }

    /**
     * Compares each running service's full class name with className, so a simple name never
     * matches; on newer Android versions the system lists only the caller's own services.
     */
    fun isServiceRunning(context: Context, className: String): Boolean =
            (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).getRunningServices(Int.MAX_VALUE)
                    .any { it.service.className == className }

    /**
     * True when the package manager resolves an activity for this alipays: URI.
     */
    fun checkAliPayInstalled(context: Context): Boolean =
            Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startApp")).resolveActivity(context.packageManager) != null

    fun isNotificationEnabled(context: Context): Boolean = NotificationManagerCompat.from(context).areNotificationsEnabled()

    /**
     * Opens the system notification settings for this package, and the app_package and app_uid
     * extras give the same target under plain keys. No FLAG_ACTIVITY_NEW_TASK is added, so context
     * should be an Activity.
     */
    fun goOpenNotify(context: Context) {
        context.startActivity(Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
                .putExtra("app_package", context.packageName)
                .putExtra("app_uid", context.applicationInfo.uid))
    }

    /**
     * The view must already be laid out, since a zero width or height makes createBitmap throw.
     * The copy costs 4 bytes per pixel, e.g. 1080 × 1920 is about 8.3 MB.
     */
    fun loadBitmapFromView(view: View): Bitmap {
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap
    }

    // Puts the picture into the gallery.
    fun savePhoto(context: Context, bitmap: Bitmap) {
        // insertImage returns the new item's URI string or null, and that result picks the toast
        // text. The toast appears only when context is a BaseActivity.
        val saved = MediaStore.Images.Media.insertImage(context.contentResolver, bitmap, "qrcode_${System.currentTimeMillis()}", null) != null
        (context as? BaseActivity)?.showToast(if (saved) "已保存到相册" else "保存失败")
    }

    fun getRealFilePath(context: Context, uri: Uri): String? {
        if (uri.scheme == null || uri.scheme == "file") return uri.path
        context.contentResolver.query(uri, arrayOf(MediaStore.Images.ImageColumns.DATA), null, null, null)?.use {
            if (it.moveToFirst()) return it.getString(0)
        }
        return null
    }

    // Path, duration in milliseconds and a first-frame thumbnail written beside the app's files.
    fun getVideoInfo(context: Context, path: String): VideoEventBean {
        // Failures are printed, not thrown, and the bean comes back with the path and whatever was
        // filled before the failure.
        val bean = VideoEventBean()
        bean.path = path
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(path)
            // The duration metadata is a decimal string of milliseconds, and missing metadata
            // gives 0.
            bean.duration = (retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLong() ?: 0L).toInt()
            // frameAtTime can be null; then no thumbnail is written and thumbPath is not assigned.
            retriever.frameAtTime?.let { frame ->
                val file = File(context.externalCacheDir ?: context.cacheDir, "${File(path).nameWithoutExtension}_thumb.jpg")
                FileOutputStream(file).use { frame.compress(Bitmap.CompressFormat.JPEG, 90, it) }
                bean.thumbPath = file.absolutePath
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            retriever.release()
        }
        return bean
    }

    // Colours every occurrence of keyword in text.
    @JvmStatic
    fun putStr(context: Context, keyword: String?, text: CharSequence?): CharSequence {
        // A null text becomes an empty span, and a null or empty keyword returns the text
        // uncoloured.
        val span = SpannableString(text ?: "")
        if (keyword.isNullOrEmpty()) return span
        val color = ContextCompat.getColor(context, R.color.main_color)
        // Quoting makes the keyword match literally and case-sensitively. Matches don't overlap,
        // so "aa" in "aaa" colours only the first two characters.
        val matcher = Pattern.compile(Pattern.quote(keyword)).matcher(span)
        while (matcher.find()) span.setSpan(ForegroundColorSpan(color), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return span
    }

    // Names of likers: each name in text is coloured and opens that user (MultiLikeEvent of eventType).
    fun putStrMultiLike(textView: TextView, context: Context, keywords: Array<String>, keywordsId: Array<Int>, text: SpannableString,
                        eventType: String, colorRes: Int, isSetLinkMovement: Boolean): CharSequence =
            putNames(textView, context, keywords, text, colorRes, isSetLinkMovement) { i ->
                EventBus.getDefault().post(MultiLikeEvent().apply { this.eventType = eventType; name = keywords[i]; userId = keywordsId[i] })
            }

    // Mentions in a post: each keyword is coloured and opens that user in the screen named by eventType (AteInfoEvent).
    @JvmStatic
    fun putStrMultiExpand(textView: TextView, context: Context, keywords: Array<String>, keywordsId: Array<Int>, text: CharSequence,
                          keywordsName: Array<String>, eventType: String, objectId: Int, colorRes: Int, isSetLinkMovement: Boolean): CharSequence =
            putNames(textView, context, keywords, SpannableString(text), colorRes, isSetLinkMovement) { i ->
                EventBus.getDefault().post(AteInfoEvent().apply { className = eventType; userName = keywordsName[i]; userId = keywordsId[i] })
            }

    /**
     * Each keyword is searched from the end of the previous match, so keywords must follow their
     * order in the text and a repeated name takes its next occurrence. E.g. "Ann, Bob, Ann" with
     * [Ann, Ann] gives spans 0–3 and 10–13. A keyword that isn't found is skipped without moving
     * the start. onClick receives the keyword's index into the callers' parallel arrays.
     */
    private fun putNames(textView: TextView, context: Context, keywords: Array<String>, span: SpannableString, colorRes: Int,
                         isSetLinkMovement: Boolean, onClick: (Int) -> Unit): CharSequence {
        val color = ContextCompat.getColor(context, colorRes)
        var from = 0
        keywords.forEachIndexed { i, word ->
            val start = span.indexOf(word, from)
            // An empty word would be found at from with zero length, so it is skipped as well.
            if (word.isEmpty() || start < 0) return@forEachIndexed
            from = start + word.length
            span.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) = onClick(i)
                // Replaces the default link look without calling super, giving the colour from
                // colorRes and no underline.
                override fun updateDrawState(ds: TextPaint) {
                    ds.color = color
                    ds.isUnderlineText = false
                }
            }, start, from, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        // Clicks on ClickableSpan fire only when the TextView has LinkMovementMethod; with false,
        // the caller must set it elsewhere.
        if (isSetLinkMovement) textView.movementMethod = LinkMovementMethod.getInstance()
        return span
    }

    fun initTimePickView(context: Context, listener: TimePickerView.OnTimeSelectListener, selected: Calendar): TimePickerView =
            TimePickerView(context, listener, selected)

    fun initStringPickerView(context: Context, option: Int, list: List<String>, listener: OptionsPickerView.OnOptionsSelectListener): OptionsPickerView {
        val picker = OptionsPickerView(context, listener)
        picker.setPicker(list, null, null)
        picker.setSelectOptions(option, 0, 0)
        return picker
    }

    // Province/city[/district] picker over the nested area lists; list3 null gives two wheels.
    fun initCityPickView(context: Context, option1: Int, option2: Int, option3: Int, list1: List<Area>, list2: List<List<Area>>,
                         list3: List<List<List<Area>>>?, listener: OptionsPickerView.OnOptionsSelectListener): OptionsPickerView {
        val picker = OptionsPickerView(context, listener)
        // Only names reach the picker. The mapping keeps the order and nesting of the Area lists,
        // so positions on the wheels equal positions in list1, list2 and list3.
        picker.setPicker(list1.map { it.name }, list2.map { l -> l.map { it.name } }, list3?.map { l -> l.map { m -> m.map { it.name } } })
        picker.setSelectOptions(option1, option2, option3)
        return picker
    }
}
