/*
 * Lists saved locations as swipeable rows, each showing one forecast day of that location's
 * WeatherResponse. submitList replaces the held responses and setDay picks which entry of every
 * response's fcd list the rows show; both redraw all rows. Swiping a row reveals a bottom area
 * whose tap closes the swipe and reports the row's position to the LocationInteraction, while
 * removing the entry is left to removeAt.
 */
package ralretia.tech.weatherforecast.adapters.redesign

import android.app.Activity
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.dorlator.AdHolderOnline
import com.bumptech.glide.Glide
import com.daimajia.swipe.SwipeLayout
import com.daimajia.swipe.adapters.BaseSwipeAdapter
import ralretia.tech.weatherforecast.R
import ralretia.tech.weatherforecast.network.responses.WeatherResponse
import ralretia.tech.weatherforecast.util.Helper
import ralretia.tech.weatherforecast.util.PrefUtils
import ralretia.tech.weatherforecast.util.UnitConverter

class ReLocationAdapter(
    private val listener: LocationInteraction,
    private val activity: Activity?
) : BaseSwipeAdapter() {

    /**
     * Backing list for all rows; getCount and fillValues read it directly by position, and it is
     * also readable from outside the adapter.
     */
    val weatherResponses = ArrayList<WeatherResponse>()
    /**
     * Index of the forecast day shown in every row; 0 is the first entry of each fcd list.
     */
    private var day = 0

    /**
     * The position is used as an index into each response's fcd list. An index past its end is
     * caught in fillValues and leaves that row hidden.
     */
    fun setDay(position: Int) {
        day = position
        notifyDataSetChanged()
    }

    fun submitList(list: ArrayList<WeatherResponse>) {
        // The incoming list's items are copied into this list, so later changes to the caller's
        // list do not reach the rows until submitList runs again.
        weatherResponses.clear()
        weatherResponses.addAll(list)
        notifyDataSetChanged()
        // Refresh once more shortly after the list has been replaced.
        Handler().postDelayed({
            notifyDataSetChanged()
        }, 200)
    }

    override fun getCount(): Int {
        return weatherResponses.size
    }

    /**
     * No item objects are exposed; rows read weatherResponses directly.
     */
    override fun getItem(position: Int): Any? {
        return null
    }

    override fun getItemId(position: Int): Long {
        // Ids equal positions, so after a removal the rows below take the ids of the rows above
        // them.
        return position.toLong()
    }

    override fun getSwipeLayoutResourceId(position: Int): Int {
        return R.id.swipe
    }

    override fun generateView(position: Int, parent: ViewGroup): View {
        // Inflating without a parent means the layout_ attributes on the root of item_re_location
        // are not applied.
        return LayoutInflater.from(parent.context).inflate(R.layout.item_re_location, null)
    }

    override fun fillValues(position: Int, convertView: View?) {
        convertView?.let {
            try {
                // Any exception thrown while filling, such as a bad index or an "error" response
                // without forecasts, is swallowed. The row is then hidden, so a recycled row does
                // not show another place's values or delete it.
                convertView.visibility = View.VISIBLE
                // With day 3 and a response holding three forecasts, this index fails and the
                // catch hides the row.
                val forecastDay = weatherResponses[position].fcd[day]
                // A null day entry skips filling, so the row stays visible with whatever values
                // its views already held.
                forecastDay?.let {
                    val sl = convertView.findViewById<SwipeLayout>(getSwipeLayoutResourceId(position))
                    val tvLocation = convertView.findViewById<TextView>(weatherapp.weatherradar.weather.forecast.R.id.tvLocation)
                    val tvIndex = convertView.findViewById<TextView>(R.id.tvIndex)
                    val tvTemp = convertView.findViewById<TextView>(weatherapp.weatherradar.weather.forecast.R.id.tvTemp)
                    val tvDesc = convertView.findViewById<TextView>(weatherapp.weatherradar.weather.forecast.R.id.tvDesc)
                    val ivIcon = convertView.findViewById<ImageView>(weatherapp.weatherradar.weather.forecast.R.id.ivIcon)
                    val bottomWrapper = convertView.findViewById<RelativeLayout>(R.id.bottom_wrapper)
                    val tvChanceOfRain = convertView.findViewById<TextView>(weatherapp.weatherradar.weather.forecast.R.id.tvChanceOfRain)
                    val tvHumidity = convertView.findViewById<TextView>(weatherapp.weatherradar.weather.forecast.R.id.tvHumidity)
                    val tvWindSpeed = convertView.findViewById<TextView>(weatherapp.weatherradar.weather.forecast.R.id.tvWindSpeed)
                    val ivCurrentAddress = convertView.findViewById<ImageView>(R.id.ivCurrentAddress)

                    // Row numbers are one-based, so position 0 shows "1.".
                    tvIndex.text = "${position + 1}."
                    val ressourceIcon =
                        Helper.getIcon(forecastDay.icon, PrefUtils.getIconPack(convertView.context))
                    Glide.with(convertView).load(ressourceIcon).into(ivIcon)
                    tvDesc.text = Helper.uppercaseTextView(forecastDay.description)
                    // The maximum temperature is cut to an Int before unit conversion, so 21.7 is
                    // passed as 21.
                    tvTemp.text =
                        "${UnitConverter.getInstance(convertView.context).getTemperature(forecastDay.tempMax.toInt())}${UnitConverter.getInstance(convertView.context).getTemperatureUnit()}"

                    // The location name is shown when present; otherwise the current weather's
                    // station name is shown.
                    tvLocation.text =
                        if (weatherResponses[position].location != null && weatherResponses[position].location.name != null)
                            weatherResponses[position].location.name
                        else weatherResponses[position].currentWeather.station

                    tvChanceOfRain.text = "${forecastDay.precipitation}%"
                    // Average humidity is truncated, so 64.9 shows as "64%".
                    tvHumidity.text = "${forecastDay.avgHumidity.toInt()}%"
                    val wind = UnitConverter.getInstance(convertView.context)
                        .getWindSpeed(forecastDay.windSpeed)
                    tvWindSpeed.text = "${wind}${
                        UnitConverter.getInstance(convertView.context).getWindSpeedUnit()
                    }"

                    // The listener gets the position captured at this bind, and the entry stays in
                    // weatherResponses until removeAt is called.
                    bottomWrapper.setOnClickListener {
                        sl.close()
                        listener.onDelete(position)
                    }
                }
            } catch (ex: Exception) {
                convertView.visibility = View.INVISIBLE
            }
        }
    }

    private fun showAds(convertView: View) {
        Log.d("AppDebug", "Showinig add...")

        if (activity == null) {
            return
        }
        val ad = AdHolderOnline(activity)

        ad.showAdsTotalOffline("Location",
            convertView.findViewById<LinearLayout>(R.id.layout_ads),
            "",
            object : AdHolderOnline.AdHolderCallback {
                override fun onAdFailToLoad(messageError: String?) {
                    val layoutAd = convertView.findViewById<RelativeLayout>(R.id.ad_contain)
                    layoutAd.visibility = View.GONE

                }

                override fun onAdShow(adNetwork: String?, adPlacement: String?) {

                }

                override fun onAdClose(adPlacement: String) {

                }

                override fun onAdOff() {

                }

            })
    }

    fun removeAt(position: Int) {
        // A position at or past the end is ignored, leaving the list and rows unchanged.
        if (position < weatherResponses.size) {
            weatherResponses.removeAt(position)
            notifyDataSetChanged()
        }
    }

    /**
     * Receives the position of the row whose delete area was tapped.
     */
    interface LocationInteraction {
        fun onDelete(position: Int)
    }

}
