package cn.beldarix.baseframe.widget.download

import android.app.Service
import android.content.Intent
import android.os.IBinder

// Keeps an app update download going in the background; stops once the apk is done.
class MyService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val url = intent?.getStringExtra("url")
        if (!url.isNullOrEmpty()) DownloadAppUtils2.downloadApk(this, url, intent.getStringExtra("versionName")) { stopSelf() }
        return START_NOT_STICKY
    }
}
