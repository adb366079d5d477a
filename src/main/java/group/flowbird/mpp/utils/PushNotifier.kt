/*
 * Posts a notification that opens SplashActivity when tapped. The icon resource, its decoded
 * bitmap and the NotificationManager are resolved lazily, once per instance. Each call first makes
 * sure a channel named after the app exists on Android O and later. It then posts under the fixed
 * id 0, so each new notification replaces the previous one.
 */
package group.flowbird.mpp.utils

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.TaskStackBuilder
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import androidx.core.app.NotificationCompat
import group.flowbird.mpp.R
import group.flowbird.mpp.activities.SplashActivity

class PushNotifier(private val context: Context) {

    private val smallIconResId by lazy { R.drawable.ic_push_small }
    /**
     * The large icon is decoded from the same drawable as the small icon.
     */
    private val largeIconBitmap by lazy { BitmapFactory.decodeResource(context.resources, smallIconResId) }
    private val notificationManager by lazy {
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }

    fun pushNotification(title: String, message: String) {
        val intent = Intent(context, SplashActivity::class.java)
        // The back stack comes from SplashActivity's declared parent. Request code 0 with
        // FLAG_UPDATE_CURRENT reuses one PendingIntent across calls and refreshes its extras.
        val pendingIntent = TaskStackBuilder.create(context)
                .addParentStack(SplashActivity::class.java)
                .addNextIntent(intent)
                .getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT)
        val channelId = context.getString(R.string.appName)
        // Channels exist only from API 26. Creating a channel with an existing id adds no second
        // channel, so repeating it on each call is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_DEFAULT)
            notificationManager.createNotificationChannel(channel)
        }

        val notification = NotificationCompat.Builder(context, channelId)
                .setContentTitle(title)
                .setContentText(message)
                .setTicker(message)
                .setSmallIcon(smallIconResId)
                .setLargeIcon(largeIconBitmap)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setStyle(NotificationCompat.BigTextStyle().bigText(message))
                .build()

        notificationManager.notify(0, notification)
    }

}
