/*
 * Opens SuccessActivity in its widget variant whenever any broadcast arrives, without reading the
 * intent. NEW_TASK is needed to start an activity from a receiver's Context, and a null context
 * skips the start.
 */
package ralretia.tech.weatherforecast.ui.redesign.utility

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

class WidgetSuccessReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        Log.d("AppDebug", "Widget added")
        val successIntent = Intent(context,
                SuccessActivity::class.java)
        successIntent.putExtra("SUCCESS", 1)
        successIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context?.let { it.startActivity(successIntent) }

    }
}
