/*
 * Widgets tab. It inflates one row per widget provider, and each row's Add button asks the
 * launcher, through AppWidgetManager, to pin that provider's widget. The pin request carries a
 * broadcast PendingIntent aimed at WidgetSuccessReceiver, which the launcher sends once the widget
 * is placed. When the device or launcher cannot pin, a toast explains it.
 */
package ralretia.tech.weatherforecast.ui.redesign.utility

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import ralretia.tech.weatherforecast.R
import ralretia.tech.weatherforecast.ui.redesign.ReBaseFragment
import ralretia.tech.weatherforecast.util.displayToast
import ralretia.tech.weatherforecast.util.setPreventDoubleClick
import ralretia.tech.weatherforecast.widgets.ForecastWidgetProvider
import ralretia.tech.weatherforecast.widgets.ForecastWidgetProvider2
import ralretia.tech.weatherforecast.widgets.SimpleWidgetProvider

/**
 * The widgets tab: one row per widget, whose Add button asks the launcher to pin it; once pinned,
 * WidgetSuccessReceiver opens the success screen.
 */
class WidgetsFragment : ReBaseFragment(R.layout.fragment_widgets) {

    companion object {
        /**
         * Gives the same result as calling the constructor directly.
         */
        fun newInstance(): WidgetsFragment {
            return WidgetsFragment()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val llWidgets = view.findViewById<LinearLayout>(R.id.llWidgets)
        // Each pair is a name resource and its widget provider class. Adding a widget to the tab
        // means adding a pair here.
        listOf(
            R.string.widget_simple to SimpleWidgetProvider::class.java,
            R.string.widget_forecast_1 to ForecastWidgetProvider::class.java,
            R.string.widget_forecast_2 to ForecastWidgetProvider2::class.java
        ).forEach { (name, provider) ->
            val row = layoutInflater.inflate(R.layout.item_widget, llWidgets, false)
            row.findViewById<TextView>(R.id.tvWidgetName).setText(name)
            // Passes 300 to setPreventDoubleClick as the guard around the pin request.
            row.findViewById<TextView>(R.id.tvAddWidget).setPreventDoubleClick(300) {
                pinWidget(provider)
            }
            // The row was inflated with llWidgets as parent but not attached, so it gets that
            // container's layout params and is added here.
            llWidgets.addView(row)
        }
    }

    private fun pinWidget(provider: Class<*>) {
        val context = requireContext()
        // Request code 0 and the same Intent make all three rows share one PendingIntent.
        // FLAG_UPDATE_CURRENT then reuses it, so the receiver cannot tell from it which widget was
        // pinned.
        val successCallback = PendingIntent.getBroadcast(
            context, 0,
            Intent(context, WidgetSuccessReceiver::class.java),
            PendingIntent.FLAG_UPDATE_CURRENT
        )
        // Pinning needs Android 8.0 and a launcher that supports it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O ||
            !AppWidgetManager.getInstance(context)
                .requestPinAppWidget(ComponentName(context, provider), null, successCallback)
        ) {
            // Because of the short-circuit, requestPinAppWidget is never called below Android 8.0.
            // A false result means the launcher cannot pin. A true result only means the request
            // was shown: the user may still cancel, and then no callback is sent.
            displayToast(R.string.widget_pin_not_supported)
        }
    }
}
