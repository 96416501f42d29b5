/*
 * Replaces two Robolectric shadows with fakes that produce or read real files. The microphone
 * notes when a recording starts, and on stop it writes an AMR header followed by one byte for each
 * 20 ms that passed. The video decoder reads the file given to setDataSource and keeps a buffer
 * just past its "mvhd" tag. Later calls read the duration from that buffer and make a blank frame,
 * and they fall back to the superclass when no tag was found.
 */
package cn.beldarix.loveapp.host

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.media.MediaRecorder
import android.os.SystemClock
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowMediaRecorder
import java.io.File
import java.nio.ByteBuffer

/** The device's microphone behind MediaRecorder: a stopped recording is in its output file (AMR, silence, 50 frames a second). */
@Implements(MediaRecorder::class)
class DeviceMicrophone : ShadowMediaRecorder() {
    /**
     * Uptime in ms when recording started, which stop uses to size the file.
     */
    private var started = 0L

    @Implementation
    override fun start() {
        super.start()
        started = SystemClock.uptimeMillis()
    }

    @Implementation
    override fun stop() {
        super.stop()
        // A recording of 1000 ms gives 1000 / 20 = 50 frame bytes after the header.
        File(outputPath).writeBytes("#!AMR\n".toByteArray() + ByteArray(((SystemClock.uptimeMillis() - started) / 20).toInt()) { 0x7C })
    }
}

/** The device's video decoder behind MediaMetadataRetriever: an MP4 file's length from its movie header, and a plain frame. */
@Implements(MediaMetadataRetriever::class)
class DeviceVideoDecoder : ShadowMediaMetadataRetriever() {
    /**
     * Positioned at the mvhd version byte, or null while no file with that tag has been read.
     */
    private var header: ByteBuffer? = null

    @Implementation
    override fun setDataSource(path: String) {
        super.setDataSource(path)
        val bytes = File(path).takeIf { it.isFile }?.readBytes() ?: return
        // ISO_8859_1 maps each byte to one char, so the string index equals the byte offset.
        val at = String(bytes, Charsets.ISO_8859_1).indexOf("mvhd")
        if (at >= 0) header = ByteBuffer.wrap(bytes, at + 4, bytes.size - at - 4)
    }

    @Implementation
    override fun extractMetadata(keyCode: Int): String? {
        // A duplicate is used so every call reads from the version byte without moving the shared
        // position.
        val b = header?.duplicate() ?: return super.extractMetadata(keyCode)
        if (keyCode != MediaMetadataRetriever.METADATA_KEY_DURATION) return super.extractMetadata(keyCode)
        val v1 = b.get().toInt() == 1
        // This skips the 3 flag bytes and the creation and modification times: two longs (16
        // bytes) in version 1, two ints (8 bytes) otherwise.
        b.position(b.position() + 3 + if (v1) 16 else 8)
        val scale = b.int
        // A version 0 duration is read as unsigned 32 bits; with a timescale of 600 and a duration
        // of 3000, the result is 3000 * 1000 / 600 = 5000 ms.
        return ((if (v1) b.long else b.int.toLong() and 0xffffffffL) * 1000 / scale).toString()
    }

    @Implementation
    override fun getFrameAtTime(timeUs: Long, option: Int): Bitmap? =
        super.getFrameAtTime(timeUs, option) ?: header?.let { Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888) }
}
