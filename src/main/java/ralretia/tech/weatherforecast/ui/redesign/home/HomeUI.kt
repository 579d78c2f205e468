package ralretia.tech.weatherforecast.ui.redesign.home

import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ralretia.tech.weatherforecast.R
import ralretia.tech.weatherforecast.adapters.redesign.ForecastAdapter
import ralretia.tech.weatherforecast.models.BaseForecast
import ralretia.tech.weatherforecast.network.responses.WeatherResponse
import ralretia.tech.weatherforecast.util.UnitConverter

// Rows the home screen shows of each list; the see-more screens show them all.
private const val HOME_ROWS = 5

/**
 * Fills the hourly and weekly sections and the details block from the response, then hides the
 * loading view.
 */
internal fun ReHomeFragment.updateUI(weather: WeatherResponse) {
    // With no view, the fragment is gone and the response is dropped.
    val root = view ?: return
    showLoading(false)

    // Each response builds new adapters for both lists.
    fillForecastList(root.findViewById(R.id.rv_hourly), weather.fch)
    fillForecastList(root.findViewById(R.id.rv_weekly), weather.fcd)

    // The details follow the hour the header shows: index 1 when there are two entries.
    val hour = weather.fch?.let { if (it.size > 1) it[1] else it.firstOrNull() } ?: return
    // With no hourly entries the function returned above, so the details keep their previous text.
    val unitConverter = UnitConverter.getInstance(context)
    root.findViewById<TextView>(R.id.tv_re_rain).text = "${hour.precipitation}%"
    root.findViewById<TextView>(R.id.tv_re_humidity).text = "${hour.humidity}%"
    root.findViewById<TextView>(R.id.tv_re_wind).text =
        unitConverter.getWindSpeed(hour.windSpeed) + unitConverter.windSpeedUnit
    // For hours, uv is an int and is shown as the plain number.
    root.findViewById<TextView>(R.id.tv_re_uv).text = hour.uv.toString()
}

private fun ReHomeFragment.fillForecastList(list: RecyclerView, items: List<BaseForecast>?) {
    // Nested scrolling is off so that the outer scroll view moves these lists.
    list.layoutManager = LinearLayoutManager(list.context)
    list.isNestedScrollingEnabled = false
    // A null list shows as empty. Only the first HOME_ROWS rows are kept, so 24 hours give 5 rows.
    list.adapter = ForecastAdapter(null, requireActivity()).apply {
        submitList(items?.take(HOME_ROWS) ?: emptyList())
    }
}
