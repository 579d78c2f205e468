/*
 * Helpers for NotiWorker. getDeviceLocation picks coordinates from the device's last known fix and
 * hands them to worker.getWeatherInformation. createNotification posts the resulting text on a
 * single notification channel, and tapping the notification opens ReMainActivity.
 */
package ralretia.tech.weatherforecast.ui.redesign.noti

import android.Manifest
import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import ralretia.tech.weatherforecast.R
import ralretia.tech.weatherforecast.ui.redesign.ReMainActivity

/**
 * Since Android 8.0 a notification must name a channel, and createNotification creates this one
 * before posting.
 */
private const val CHANNEL_ID = "weather_notification"
/**
 * A fixed id, so each new report replaces the previous notification instead of adding another.
 */
private const val NOTIFICATION_ID = 1

/**
 * Takes the device's last known fix (GPS, else network) and fetches the weather for it. Without
 * the location permission or a fix there is nothing to report.
 */
@SuppressLint("MissingPermission")
suspend fun getDeviceLocation(worker: NotiWorker, context: Context) {
    // Only fine location is checked; that check is why the MissingPermission lint warning is
    // suppressed. Without the permission the worker is never called.
    if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
        != PackageManager.PERMISSION_GRANTED
    ) return
    val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    // No new fix is requested, so the fix may be old. GPS is tried first, then network. If both
    // are null, nothing happens.
    val location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
        ?: locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
        ?: return
    // A suspend call, so this function waits until the weather work finishes.
    worker.getWeatherInformation(location.latitude, location.longitude)
}

/** Posts the weather notification; a tap opens the app. */
fun createNotification(worker: NotiWorker, content: String) {
    val context = worker.applicationContext
    val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        // Runs on every post. Creating a channel whose id already exists leaves a single channel.
        manager.createNotificationChannel(
            NotificationChannel(
                CHANNEL_ID, context.getString(R.string.shell_noti_channel),
                NotificationManager.IMPORTANCE_DEFAULT
            )
        )
    }
    // Request code 0 with FLAG_IMMUTABLE. Apps targeting Android 12 or later must declare whether
    // a PendingIntent is mutable.
    val intent = PendingIntent.getActivity(
        context, 0, Intent(context, ReMainActivity::class.java), PendingIntent.FLAG_IMMUTABLE
    )
    // setAutoCancel removes the notification once it is tapped.
    val notification = NotificationCompat.Builder(context, CHANNEL_ID)
        .setSmallIcon(android.R.drawable.ic_dialog_info)
        .setContentTitle(context.getString(R.string.app_name))
        .setContentText(content)
        .setContentIntent(intent)
        .setAutoCancel(true)
        .build()
    manager.notify(NOTIFICATION_ID, notification)
}
