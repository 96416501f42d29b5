package cn.beldarix.loveapp.host

import android.graphics.Bitmap
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.annotation.GraphicsMode
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * The start: runs the app under Robolectric from its launcher and lets a person use it from a terminal, one command a
 * line on standard input: screen, click ID, long ID, hold ID MS, type ID TEXT, swipe ID left|right|up|down, pick FILE,
 * gallery FILE (into the device's gallery), item N (the N-th item of a list without ids), push TYPE (a push, as the push
 * SDK hands it on), open [CLASS] (the launcher activity, or that activity of the app), back, wait MS, shot FILE.png, quit.
 * A toast is printed once, with the command during which it came (or as it comes between commands).
 * An ID may carry #N to take the N-th view of that id, and may be a shown text where no id has that name. Run it with ./start.
 */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppDriver {

    @Test
    fun run() {
        val lines = LinkedBlockingQueue<String>()
        Thread {
            System.`in`.bufferedReader().forEachLine { lines.put(it) }
            lines.put("quit")
        }.apply { isDaemon = true }.start()
        // Robolectric's native graphics set themselves up on their first use, which aborts the JVM when that is on another
        // thread (the app decodes a screenshot on its observer's thread), so they are first used here
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, ByteArrayOutputStream())
        val host = Host()
        host.launch()
        println("ready: ${host.top?.javaClass?.name}")
        while (true) {
            val line = lines.poll(100, TimeUnit.MILLISECONDS)
            if (line == null) { host.idle(50); printToasts(host); continue }
            val words = line.trim().split(Regex("\\s+"), limit = 3)
            try {
                when (words[0]) {
                    "" -> {}
                    "screen" -> print(host.screen())
                    "click" -> host.click(words[1])
                    "long" -> host.longClick(words[1])
                    "hold" -> host.hold(words[1], words[2].toLong())
                    "type" -> host.type(words[1], words.getOrElse(2) { "" })
                    "swipe" -> host.swipe(words[1], words[2])
                    "pick" -> println(if (host.pick(File(words[1]))) "picked" else "nothing asks for a file")
                    "gallery" -> host.gallery(File(words[1]))
                    "item" -> host.item(words[1].toInt())
                    "push" -> host.push(words[1].toInt())
                    "open" -> host.open(words.getOrNull(1))
                    "back" -> host.back()
                    "wait" -> host.idle(words[1].toLong())
                    "shot" -> host.shot(File(words[1]))
                    "quit" -> { host.finishAll(); return }
                    else -> println("commands: screen, click ID, long ID, hold ID MS, type ID TEXT, swipe ID DIR, pick FILE, gallery FILE, item N, push TYPE, open [CLASS], back, wait MS, shot FILE, quit")
                }
                printToasts(host)
                println("ok ${host.top?.javaClass?.simpleName}")
            } catch (e: Exception) {
                printToasts(host)
                println("error: $e")
            }
        }
    }

    private fun printToasts(host: Host) = host.takeToasts().forEach { println("toast \"$it\"") }

    companion object {
        /** ./start runs this: the stand-in server on its port, then the app. */
        @JvmStatic
        fun main(args: Array<String>) {
            System.setProperty("app.port", args.firstOrNull() ?: "9091")
            val result = JUnitCore.runClasses(AppDriver::class.java)
            result.failures.forEach { println(it.trace) }
            System.exit(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
