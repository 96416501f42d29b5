package cn.beldarix.loveapp.host

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.app.Service
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.hardware.Camera
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.provider.MediaStore
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.Checkable
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import cn.beldarix.baseframe.widget.ToggleButton
import cn.beldarix.baseframe.jpush.JPushBean
import cn.beldarix.baseframe.jpush.PushService
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.io.FileOutputStream
import java.time.Duration
import java.util.Collections
import java.util.WeakHashMap

/**
 * Does the host's part for the app under Robolectric, as Android would: starts the launcher, brings up the activities and
 * services the app starts, finishes them, hands results back, runs the main looper in real time, and finds, clicks and
 * types into the views that the app shows. It creates none of the app's classes itself.
 */
class Host {
    private class Entry(val controller: ActivityController<out Activity>, val caller: Activity?, val request: Intent?, val code: Int)

    private val stack = ArrayList<Entry>()
    private val services = ArrayList<Service>()
    private val app: Application get() = RuntimeEnvironment.getApplication()
    /** A request the app sent to another app (picker, camera, browser), waiting for `pick`. */
    var external: ShadowActivity.IntentForResult? = null
        private set
    var lastToast: String? = null
        private set
    /** Until when (the app's clock) the last toast shows: 2 s, 3.5 s for a long one. */
    private var toastUntil = 0L
    /** The toasts shown since [takeToasts] last took them. */
    private val toasts = ArrayList<String>()

    fun takeToasts(): List<String> = toasts.toList().also { toasts.clear() }

    val top: Activity? get() = stack.lastOrNull()?.controller?.get()

    fun launch(): Activity {
        // the user allows what the app asks for, as at install
        shadowOf(app).grantPermissions(*app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions)
        ShadowSettings.setCanDrawOverlays(true) // and the overlay (SYSTEM_ALERT_WINDOW) in the system settings
        // the device's player plays any sound it is given (here as 5 s long)
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(5000, 0) }
        Robolectric.setupContentProvider(DeviceGallery::class.java, MediaStore.AUTHORITY) // the device's gallery
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo()) // and its back camera
        ShadowChoreographer.setPaused(true) // a frame comes when the clock reaches it, rather than moving the clock on itself
        synced = System.nanoTime()
        open()
        return top!!
    }

    /**
     * Opens the app's activity [name] as `am start -n` does; without one, the launcher activity as the app's icon does, which
     * only brings the app to the front while its screens stand.
     */
    fun open(name: String? = null) {
        val main = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val intent = if (name != null) Intent().setClassName(app, name) else main.setClassName(app, app.packageManager.queryIntentActivities(main, 0).first().activityInfo.name)
        app.packageManager.getActivityInfo(intent.component!!, 0) // one the app's manifest declares
        if (name != null || stack.isEmpty()) open(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), null, -1)
        idle(0)
    }

    /** The real time (System.nanoTime) up to which the app's clock has been moved on. */
    private var synced = 0L

    /**
     * Moves the app's clock on by the real time passed since, rounded down, running what falls due; before a touch rounded [up],
     * so that what the app posts from the touch runs no sooner than real time allows.
     */
    private fun sync(up: Boolean) {
        val ms = maxOf(0L, Math.floorDiv(System.nanoTime() - synced + if (up) 999_999 else 0, 1_000_000L))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
        synced += ms * 1_000_000
    }

    /**
     * Runs the main looper for [ms] milliseconds of real time, its clock moved on by the real time passed, and on until the
     * frame the app asked for has come (at most 50 ms more), following what the app starts.
     */
    fun idle(ms: Long) {
        val end = System.currentTimeMillis() + ms
        do {
            sync(false)
            follow()
            val more = System.currentTimeMillis() < end || ShadowChoreographer.getNextVsyncTimeNanos() != 0L && System.currentTimeMillis() < end + 50
            if (more) Thread.sleep(5)
        } while (more)
    }

    /** Waits until [done] holds (a view not on screen yet counts as not yet) or [ms] pass, four times that on a busy machine. */
    fun until(ms: Long, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + ms * 4
        fun held() = try { done() } catch (e: IllegalArgumentException) { false }
        while (System.currentTimeMillis() < end) {
            idle(50)
            if (held()) return true
        }
        return held()
    }

    private val surfaced = Collections.newSetFromMap(WeakHashMap<TextureView, Boolean>())

    private fun follow() {
        var changed = true
        while (changed) {
            changed = false
            // a toast made with makeText, or one the app shows through its own view: the text in that view; LeakCanary's own
            // notice while it dumps the heap (it comes at its own time, 5 s after a screen closes) is no message of the app's
            val toast = ShadowToast.getLatestToast()
            if (toast != null) {
                val text = ShadowToast.getTextOfLatestToast() ?: toast.view?.let { v -> StringBuilder().also { sb -> collect(v) { if (it is TextView) sb.append(it.text) } }.toString() }
                if (text != app.getString(app.resources.getIdentifier("leak_canary_toast_heap_dump", "string", app.packageName))) {
                    lastToast = text
                    toasts.add(text ?: "")
                    toastUntil = SystemClock.uptimeMillis() + if (toast.duration == Toast.LENGTH_LONG) 3500 else 2000
                }
                ShadowToast.reset()
            }
            val started = shadowOf(app).nextStartedActivityForResult
            if (started != null) {
                changed = true
                val component = started.intent.component ?: started.intent.resolveActivity(app.packageManager)
                if (component != null && component.packageName == app.packageName && isActivity(component.className)) {
                    open(Intent(started.intent).setComponent(component), top, started.requestCode)
                } else {
                    external = started
                    println("-> the app asks another app: ${started.intent}")
                }
            }
            val service = shadowOf(app).nextStartedService
            if (service != null) {
                changed = true
                startService(service)
            }
            val finished = stack.lastOrNull { it.controller.get().isFinishing }
            if (finished != null) {
                changed = true
                close(finished)
            }
        }
        // the system's task list names the activity on top
        shadowOf(app.getSystemService(ActivityManager::class.java)).setTasks(listOfNotNull(top?.let { t -> ActivityManager.RunningTaskInfo().apply { topActivity = t.componentName } }))
        // the device's compositor gives each shown TextureView its surface
        top?.window?.decorView?.let { d -> collect(d) { v -> if (v is TextureView && v.isShown && v.surfaceTextureListener != null && surfaced.add(v)) v.surfaceTextureListener!!.onSurfaceTextureAvailable(SurfaceTexture(false), v.width, v.height) } }
    }

    private fun isActivity(name: String) = try {
        Activity::class.java.isAssignableFrom(Class.forName(name, false, app.classLoader))
    } catch (e: ClassNotFoundException) { false }

    @Suppress("UNCHECKED_CAST")
    private fun open(intent: Intent, caller: Activity?, code: Int) {
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0) {
            stack.toList().forEach { it.controller.get().finish() }
        }
        stack.lastOrNull()?.controller?.let { if (!it.get().isFinishing) it.pause() }
        val controller = Robolectric.buildActivity(cls, intent)
        stack.add(Entry(controller, caller, intent, code))
        controller.setup()
        stack.filter { it.controller !== controller && !it.controller.get().isFinishing }.forEach { it.controller.stop() }
    }

    private fun close(entry: Entry) {
        val wasTop = stack.last() === entry
        val activity = entry.controller.get()
        stack.remove(entry)
        if (wasTop) {
            entry.controller.pause()
        }
        if (entry.caller != null && entry.code >= 0 && !entry.caller.isDestroyed) {
            val shadow = shadowOf(activity)
            shadowOf(entry.caller).receiveResult(entry.request, shadow.resultCode, shadow.resultIntent)
        }
        if (wasTop) stack.lastOrNull()?.controller?.let { if (!it.get().isFinishing) { it.restart(); it.resume() } }
        entry.controller.stop().destroy()
    }

    @Suppress("UNCHECKED_CAST")
    private fun startService(intent: Intent) {
        val name = (intent.component ?: return).className
        val running = services.firstOrNull { it.javaClass.name == name }
        val service = running ?: Robolectric.buildService(Class.forName(name) as Class<Service>, intent).create().get().also { services.add(it) }
        service.onStartCommand(intent, 0, 0)
    }

    /** Answers the app's pending request to another app with [file], as the device's picker or camera would. */
    fun pick(file: File?): Boolean {
        val request = external ?: return false
        external = null
        val caller = top ?: return false
        val data = file?.let { Intent().setData(Uri.fromFile(it)) }
        shadowOf(caller).receiveResult(request.intent, if (file == null) Activity.RESULT_CANCELED else Activity.RESULT_OK, data)
        idle(0)
        return true
    }

    /** Puts a picture into the device's gallery, as the camera app would. */
    fun gallery(file: File) {
        app.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply { put(MediaStore.MediaColumns.DATA, file.path) })
    }

    /** Taps the [n]-th item of the list on screen that has no ids on its items (a grid, list or recycler view). */
    fun item(n: Int) {
        var list: View? = null
        for (w in windows()) collect(w) { if ((it is AdapterView<*> || it is RecyclerView) && it.isShown) list = it }
        sync(true)
        when (val l = list ?: throw IllegalArgumentException("no list on screen")) {
            is AdapterView<*> -> l.performItemClick(l.getChildAt(n - l.firstVisiblePosition), n, l.adapter.getItemId(n))
            is RecyclerView -> {
                l.scrollToPosition(n)
                idle(0)
                (l.findViewHolderForAdapterPosition(n) ?: throw IllegalArgumentException("the list has no item $n")).itemView.performClick()
            }
        }
        idle(0)
    }

    /** Hands the app a push of [type] as the push SDK would: to its PushService, the JPushBean under "action". */
    fun push(type: Int) {
        app.startService(Intent(app, PushService::class.java).putExtra("action", JPushBean().apply { this.type = type }))
        idle(0)
    }

    /** Starts an activity for another app, as Android does: one the app's manifest declares exported. */
    fun open(intent: Intent) {
        check(app.packageManager.getActivityInfo(intent.component!!, 0).exported) { "${intent.component} is not exported" }
        open(intent, null, -1)
        idle(0)
    }

    /** The back key, as Android hands it on: to the top window that takes keys, a dialog or sheet before its activity. */
    fun back() {
        val activity = top ?: return
        sync(true)
        val window = windows().last { (it.layoutParams as WindowManager.LayoutParams).flags and WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE == 0 }
        if (window === activity.window.decorView) activity.onBackPressed()
        else for (action in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) window.dispatchKeyEvent(KeyEvent(action, KeyEvent.KEYCODE_BACK))
        idle(0)
    }

    /** The windows on screen, the top one last: the top activity's window, then its dialogs and pop-ups. */
    fun windows(): List<View> {
        val global = Class.forName("android.view.WindowManagerGlobal")
        val instance = global.getMethod("getInstance").invoke(null)
        val field = global.getDeclaredField("mViews").apply { isAccessible = true }
        @Suppress("UNCHECKED_CAST")
        val roots = (field.get(instance) as List<View>).toList()
        val activity = top ?: return roots
        val decor = activity.window.decorView
        return listOf(decor) + roots.filter { root ->
            root !== decor && root.isShown && stack.none { it.controller.get().window.decorView === root }
        }
    }

    /** The views with [idName] (the app's id, else Android's own; without such an id, the text views showing it), top window first, shown ones only. */
    fun find(idName: String): List<View> {
        val id = idOf(idName)
        val out = ArrayList<View>()
        for (window in windows().reversed()) collect(window) { v -> if (v.isShown && if (id != 0) v.id == id else v is TextView && v.text.toString() == idName) out.add(v) }
        return out
    }

    /** The view [idName] names: with #N the N-th of [find]; without, the one on top where a finger touches the first one's middle. */
    fun view(idName: String): View {
        val parts = idName.split('#')
        val all = find(parts[0])
        val index = if (parts.size > 1) parts[1].toInt() else 0
        val v = all.getOrNull(index) ?: throw IllegalArgumentException("no view '$idName' on screen")
        if (parts.size > 1) return v
        fun bounds(o: View) = IntArray(2).also { o.getLocationInWindow(it) }.let { Rect(it[0], it[1], it[0] + o.width, it[1] + o.height) }
        val middle = bounds(v)
        // of the views there in its window, the one drawn last lies on top
        return all.lastOrNull { it.rootView === v.rootView && bounds(it).contains(middle.centerX(), middle.centerY()) } ?: v
    }

    private fun idOf(name: String): Int {
        val id = app.resources.getIdentifier(name, "id", app.packageName)
        return if (id != 0) id else app.resources.getIdentifier(name, "id", "android")
    }

    fun click(idName: String) {
        val v = view(idName)
        sync(true)
        var p: View? = v
        while (p != null) { // the touch goes to the nearest clickable view, which takes it but does nothing when disabled
            check(p.isEnabled || !p.isClickable) { "view '$idName' is disabled" }
            if (p.performClick()) break
            p = p.parent as? View
        }
        idle(0)
    }

    /** Taps as a person does, after the app's fast-tap guard (FastClickUtil) has passed. */
    fun tap(idName: String) {
        idle(600)
        click(idName)
    }

    fun longClick(idName: String) {
        sync(true)
        view(idName).performLongClick()
        idle(0)
    }

    fun type(idName: String, text: String) {
        val v = view(idName) as EditText
        sync(true)
        v.requestFocus()
        v.setText(text)
        v.setSelection(v.text.length)
        if (!v.hasFocus()) v.onFocusChangeListener?.onFocusChange(v, false) // a field that can't keep focus (a wheel's) takes the text as it lets go
        idle(0)
    }

    /** Drags across the view in [direction] with real touch events, as a finger would. */
    fun swipe(idName: String, direction: String) = swipe(view(idName), direction)

    fun swipe(v: View, direction: String) {
        val loc = IntArray(2).also { v.getLocationInWindow(it) }
        val root = v.rootView
        val w = maxOf(v.width, 100).toFloat()
        val h = maxOf(v.height, 100).toFloat()
        val x0 = loc[0] + v.width / 2f
        val y0 = loc[1] + v.height / 2f
        val (dx, dy) = when (direction) {
            "left" -> -w to 0f
            "right" -> w to 0f
            "up" -> 0f to -h
            "down" -> 0f to h
            else -> throw IllegalArgumentException("direction is left, right, up or down")
        }
        sync(true)
        val start = SystemClock.uptimeMillis()
        fun send(action: Int, f: Float, t: Long) {
            val e = MotionEvent.obtain(start, start + t, action, x0 + dx * f, y0 + dy * f, 0)
            root.dispatchTouchEvent(e)
            e.recycle()
        }
        // a finger's moves come a few dp apart (6 here), so a list's item starts to follow before a pager takes the drag
        val steps = maxOf(10, (maxOf(Math.abs(dx), Math.abs(dy)) / (6 * v.resources.displayMetrics.density)).toInt())
        send(MotionEvent.ACTION_DOWN, 0f, 0)
        for (i in 1..steps) {
            if (i % (steps / 10) == 0) idle(10)
            send(MotionEvent.ACTION_MOVE, i.toFloat() / steps, i * 100L / steps)
        }
        send(MotionEvent.ACTION_UP, 1f, 110)
        idle(600)
    }

    /** Presses a finger on the view's middle for [ms] milliseconds, then lifts it (press and hold). */
    fun hold(idName: String, ms: Long) {
        val v = view(idName)
        val at = IntArray(2).also { v.getLocationInWindow(it) }
        sync(true)
        val start = SystemClock.uptimeMillis()
        fun send(action: Int) = MotionEvent.obtain(start, SystemClock.uptimeMillis(), action, at[0] + v.width / 2f, at[1] + v.height / 2f, 0)
            .let { v.rootView.dispatchTouchEvent(it); it.recycle() }
        send(MotionEvent.ACTION_DOWN)
        idle(ms)
        send(MotionEvent.ACTION_UP)
        idle(0)
    }

    /** The screen as text: the top activity, then each view with an id, its kind and text, and each text view without one. */
    fun screen(): String {
        val sb = StringBuilder("activity ${top?.javaClass?.name}\n")
        if (SystemClock.uptimeMillis() < toastUntil) sb.append("toast \"$lastToast\"\n")
        for (window in windows()) {
            sb.append("window ${window.javaClass.simpleName}\n")
            collect(window) { v ->
                if (v.isShown) {
                    val name = if (v.id == View.NO_ID) null else try { v.resources.getResourceEntryName(v.id) } catch (e: Resources.NotFoundException) { null }
                    if (name != null) {
                        sb.append("  ").append(name).append(' ').append(v.javaClass.simpleName)
                        if (v is TextView && v.text.isNotEmpty()) sb.append(" \"").append(v.text.toString().replace('\n', ' ')).append('"')
                        val on = (v as? Checkable)?.isChecked ?: (v as? ToggleButton)?.isChecked
                        if (on != null) sb.append(if (on) " [on]" else " [off]")
                        sb.append('\n')
                    } else if (v is TextView && v.text.isNotEmpty()) { // no id: the text names it
                        sb.append("  \"").append(v.text.toString().replace('\n', ' ')).append("\" ").append(v.javaClass.simpleName).append('\n')
                    }
                }
            }
        }
        return sb.toString()
    }

    private fun collect(v: View, each: (View) -> Unit) {
        each(v)
        if (v is ViewGroup) for (i in 0 until v.childCount) collect(v.getChildAt(i), each)
    }

    /** Draws what shows into a PNG file (Robolectric's native graphics): the activity's window, its shown dialogs and pop-ups on top where they stand. */
    fun shot(file: File) {
        val all = windows()
        val bitmap = Bitmap.createBitmap(maxOf(all[0].width, 1), maxOf(all[0].height, 1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        for (root in all) {
            val params = root.layoutParams as WindowManager.LayoutParams
            if (params.flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND != 0) canvas.drawARGB((params.dimAmount * 255).toInt(), 0, 0, 0)
            // where the window manager puts it: by its gravity and offset, then pushed onto the screen
            val screen = Rect(0, 0, bitmap.width, bitmap.height)
            val at = Rect().also { Gravity.apply(params.gravity, root.width, root.height, screen, params.x, params.y, it); Gravity.applyDisplay(params.gravity, screen, it) }
            canvas.save()
            canvas.translate(at.left.toFloat(), at.top.toFloat())
            root.draw(canvas)
            canvas.restore()
        }
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    fun finishAll() {
        stack.toList().reversed().forEach { it.controller.get().finish(); close(it) }
        services.forEach { it.onDestroy() }
    }
}
