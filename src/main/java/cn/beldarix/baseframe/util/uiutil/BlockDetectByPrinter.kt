/*
 * Posts a frame callback that posts itself again on every frame and compares consecutive frame
 * timestamps.
 */
package cn.beldarix.baseframe.util.uiutil

import android.util.Log
import android.view.Choreographer

// Debug aid: logs main-thread frames that take longer than BLOCK_MS.
object BlockDetectByPrinter {
    private const val BLOCK_MS = 100L

    fun startChoreographer() {
        Choreographer.getInstance().postFrameCallback(object : Choreographer.FrameCallback {
            private var last = 0L
            override fun doFrame(frameTimeNanos: Long) {
                // Example: frames 16 ms apart pass, while frames 150 ms apart log 150 ms. The
                // first frame only records its time, since last is still 0.
                if (last != 0L && (frameTimeNanos - last) / 1_000_000 > BLOCK_MS) {
                    Log.w("BlockDetect", "frame took ${(frameTimeNanos - last) / 1_000_000} ms")
                }
                last = frameTimeNanos
                // Posting again keeps the check running for the life of the process; nothing here
                // stops it.
                Choreographer.getInstance().postFrameCallback(this)
            }
        })
    }
}
