/*
 * Posts one new-message notification per conversation, and tapping it opens ChatActivity for that
 * conversation. The conversation id's hash is used as both the notification id and the
 * PendingIntent request code, so a later message in the same conversation replaces the earlier
 * notification instead of adding another.
 */
package cn.beldarix.loveapp.module.chat

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.support.v4.app.NotificationCompat
import cn.beldarix.loveapp.R

/**
 * 新消息通知：通知id为会话id的hashCode（聊天页打开时按它取消），点击进入该会话
 */
object NotifyUtil {
    private const val CHANNEL_ID = "message"

    fun initNotify(context: Context, entity: MessageBean) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist only from API 26, and creating the same channel id again on each call
            // leaves the existing channel in place.
            manager.createNotificationChannel(NotificationChannel(CHANNEL_ID, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT))
        }
        val id = entity.conversationId.hashCode()
        val intent = Intent(context, ChatActivity::class.java)
                .putExtra("nameTitle", "")
                .putExtra("conversationId", entity.conversationId)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // Because the request code is per conversation, FLAG_UPDATE_CURRENT refreshes the extras
        // of that conversation's intent and leaves other conversations' intents alone.
        val pendingIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        manager.notify(id, NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText("你收到一条新消息")
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build())
    }
}
