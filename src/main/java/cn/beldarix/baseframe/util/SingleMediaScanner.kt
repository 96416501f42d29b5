package cn.beldarix.baseframe.util

import android.content.Context
import android.media.MediaScannerConnection
import android.net.Uri
import java.io.File

// Adds one file to the media store as soon as it is built, then tells the listener.
class SingleMediaScanner(context: Context, private val file: File, private val listener: ScanListener?) : MediaScannerConnection.MediaScannerConnectionClient {

    interface ScanListener {
        fun scanComplete()
    }

    private val connection = MediaScannerConnection(context.applicationContext, this)

    init {
        connection.connect()
    }

    override fun onMediaScannerConnected() {
        connection.scanFile(file.absolutePath, null)
    }

    override fun onScanCompleted(path: String?, uri: Uri?) {
        connection.disconnect()
        listener?.scanComplete()
    }
}
