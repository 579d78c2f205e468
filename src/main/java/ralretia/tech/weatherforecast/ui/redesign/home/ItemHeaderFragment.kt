/*
 * Fills one header card of a weather screen for the location at a given index: the location name,
 * the current time in the user's chosen time and date layout, today's maximum and minimum
 * temperatures, and a temperature, description and icon. The index travels through the fragment
 * arguments set by newInstance and is read in onCreate, before onViewCreated starts observing the
 * weather list from getViewModel. Each emission of that list either clears the view model caches,
 * draws the matching entry through updateUIHeader, or shows placeholder text through
 * updateUIError.
 */
package ralretia.tech.weatherforecast.ui.redesign.home

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide

import java.text.SimpleDateFormat

import ralretia.tech.weatherforecast.R
import ralretia.tech.weatherforecast.models.ForecastHour
import ralretia.tech.weatherforecast.network.responses.WeatherResponse
import ralretia.tech.weatherforecast.ui.redesign.ReBaseFragment
import ralretia.tech.weatherforecast.util.Helper
import ralretia.tech.weatherforecast.util.PrefUtils
import ralretia.tech.weatherforecast.util.UnitConverter

class ItemHeaderFragment : ReBaseFragment(R.layout.fragment_item_header) {
    /**
     * Index into the observed weather list that this header shows; it stays 0 when no position was
     * passed, and any nonzero value also hides the location pin.
     */
    var locationPosition: Int = 0

    companion object {
        /**
         * Puts the position in the arguments bundle under "LOCATION_POS", the same key onCreate
         * reads, so the index is kept with the fragment's arguments.
         */
        fun newInstance(position: Int): ItemHeaderFragment {
            return ItemHeaderFragment().apply {
                arguments = Bundle().apply {
                    putInt("LOCATION_POS", position)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing arguments bundle falls back to 0, and getInt also yields 0 when the key is
        // absent.
        locationPosition = arguments?.getInt("LOCATION_POS") ?: 0
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tying the observer to viewLifecycleOwner stops updates once the view is destroyed; a
        // null list is ignored and leaves the header as it was.
        getViewModel().weathers().observe(viewLifecycleOwner) { weathers ->
            weathers ?: return@observe
            // Only the first entry's status is checked; when it is "error", the caches are cleared
            // and nothing is drawn for this emission, so every header keeps its previous text.
            if (weathers.size > 0 && weathers[0].status == "error") {
                getViewModel().clearCaches()
                return@observe
            }
            // For example, with two entries and locationPosition 2, the size 2 is not greater than
            // 2, so the placeholder view is shown instead.
            if (weathers.size > locationPosition) {
                updateUIHeader(weathers[locationPosition])
            } else {
                updateUIError()
            }

        }
    }

    private fun updateUIError() {
        // The pin image is hidden for every header except position 0.
        if (locationPosition != 0) {
            requireView().findViewById<ImageView>(R.id.ivLocation).visibility = View.GONE
        }

        requireView().findViewById<TextView>(R.id.tvLocation).text =
            getString(R.string.unknown_location)
        requireView().findViewById<TextView>(R.id.tvTemp).text = "Na"
        val unitConverter = UnitConverter.getInstance(context)

        // One of four patterns is chosen: "12h" uses hh with an AM/PM marker and any other value
        // uses HH, while "DD/MM/y" puts the day before the month name and any other value puts the
        // month first. For example, 14:05 shows as "02:05 PM" in 12h mode and "14:05" otherwise.
        if (unitConverter.timeFormat == "12h") {
            if (UnitConverter.getInstance(context).dateFormat == "DD/MM/y")
                requireView().findViewById<TextView>(R.id.tvTime).text =
                    SimpleDateFormat("hh:mm a dd MMMM, yyyy").format(System.currentTimeMillis())
            else
                requireView().findViewById<TextView>(R.id.tvTime).text =
                    SimpleDateFormat("hh:mm a MMMM dd, yyyy").format(System.currentTimeMillis())
        } else {
            if (UnitConverter.getInstance(context).dateFormat == "DD/MM/y")
                requireView().findViewById<TextView>(R.id.tvTime).text =
                    SimpleDateFormat("HH:mm dd MMMM, yyyy").format(System.currentTimeMillis())
            else
                requireView().findViewById<TextView>(R.id.tvTime).text =
                    SimpleDateFormat("HH:mm MMMM dd, yyyy").format(System.currentTimeMillis())
        }

        // The placeholders get no unit suffix, unlike the temperatures drawn by updateUIHeader.
        requireView().findViewById<TextView>(R.id.tvTempMax).text = "Na"
        requireView().findViewById<TextView>(R.id.tvTempMin).text = "Na"
        requireView().findViewById<TextView>(R.id.tvDescription).text = "Na"
    }

    private fun updateUIHeader(weather: WeatherResponse) {
        // A single entry with status "error" gets the same placeholders as a missing entry.
        if (weather.status == "error") {
            updateUIError()
            return
        }
        if (locationPosition != 0) {
            requireView().findViewById<ImageView>(R.id.ivLocation).visibility = View.GONE
        }
        // A name such as "Springfield, IL" is cut at its first comma to "Springfield"; when the
        // name is null, the current weather's station name is shown instead.
        if (weather.location.name != null) {
            val locationName = weather.location.name
            // Show only the part before the first comma
            if (locationName.contains(",")) {
                requireView().findViewById<TextView>(R.id.tvLocation)
                    .apply {
                        val index = locationName.indexOf(",")
                        text = locationName.substring(0, index)
                    }
            } else
                requireView().findViewById<TextView>(R.id.tvLocation)
                    .apply {
                        text = locationName
                    }
        } else {
            requireView().findViewById<TextView>(R.id.tvLocation)
                .apply {
                    text = weather.currentWeather.station
                }
        }

        // The time is the device's current time, not a time taken from the weather data.
        val unitConverter = UnitConverter.getInstance(context)

        if (unitConverter.timeFormat == "12h") {
            if (UnitConverter.getInstance(context).dateFormat == "DD/MM/y")
                requireView().findViewById<TextView>(R.id.tvTime)
                    .apply {
                        text = SimpleDateFormat("hh:mm a dd MMMM, yyyy").format(
                            System.currentTimeMillis()
                        )
                    }
            else
                requireView().findViewById<TextView>(R.id.tvTime)
                    .apply {
                        text = SimpleDateFormat("hh:mm a MMMM dd, yyyy").format(
                            System.currentTimeMillis()
                        )
                    }
        } else {
            if (UnitConverter.getInstance(context).dateFormat == "DD/MM/y")
                requireView().findViewById<TextView>(R.id.tvTime)
                    .apply {
                        text = SimpleDateFormat("HH:mm dd MMMM, yyyy").format(
                            System.currentTimeMillis()
                        )
                    }
            else
                requireView().findViewById<TextView>(R.id.tvTime)
                    .apply {
                        text = SimpleDateFormat("HH:mm MMMM dd, yyyy").format(
                            System.currentTimeMillis()
                        )
                    }
        }

        // Maximum and minimum come from the first daily forecast and are converted to Int before
        // getTemperature applies the unit. With an empty or null list, both views keep their
        // earlier text.
        if (weather.fcd != null && weather.fcd.size > 0) {
            requireView().findViewById<TextView>(R.id.tvTempMax)
                .apply {
                    text = UnitConverter.getInstance(this@ItemHeaderFragment.context)
                        .getTemperature(weather.fcd[0].getTempMax().toInt()).toString()

                }
            requireView().findViewById<TextView>(R.id.tvTempMin)
                .apply {
                    text = UnitConverter.getInstance(this@ItemHeaderFragment.context)
                        .getTemperature(weather.fcd[0].getTempMin().toInt()).toString()
                }
        }
        // The second hourly entry, at index 1, supplies temperature, description and icon, so at
        // least two hours are needed. Otherwise the current weather's values are used.
        if (weather.fch != null && weather.fch.size > 1) {
            val hour: ForecastHour = weather.fch[1]
            requireView().findViewById<TextView>(R.id.tvTemp)
                .apply {
                    text = UnitConverter.getInstance(this@ItemHeaderFragment.context)
                        .getTemperature(hour.temp.toInt())
                        .toString()
                    requireView().findViewById<TextView>(R.id.tvDescription).text =
                        hour.description
                    // The null check on the fragment's root view keeps Glide from starting without
                    // a view; the icon is chosen by Helper.getIcon from the hour's icon code and
                    // the icon pack in preferences.
                    this@ItemHeaderFragment.view?.let { rootView ->
                        Glide.with(rootView)
                            .load(
                                Helper.getIcon(
                                    hour.icon,
                                    PrefUtils.getIconPack(this@ItemHeaderFragment.context)
                                )
                            ).into(requireView().findViewById<ImageView>(R.id.ivIcon))
                    }
                }
        } else {
            requireView().findViewById<TextView>(R.id.tvTemp)
                .apply {
                    text = UnitConverter.getInstance(this@ItemHeaderFragment.context)
                        .getTemperature(weather.currentWeather.temp.toInt()).toString()
                    requireView().findViewById<TextView>(R.id.tvDescription).text =
                        weather.currentWeather.description
                    // Same icon loading as the hourly branch, driven by the current weather's icon
                    // code.
                    this@ItemHeaderFragment.view?.let { rootView ->
                        Glide.with(rootView)
                            .load(
                                Helper.getIcon(
                                    weather.currentWeather.icon,
                                    PrefUtils.getIconPack(this@ItemHeaderFragment.context)
                                )
                            ).into(requireView().findViewById<ImageView>(R.id.ivIcon))
                    }
                }
        }
        // The suffix is appended to text already written above, so this step must run after every
        // temperature field is set. Any unit other than "°F" gets "°C"; for example, a converted
        // value of 72 in Fahrenheit shows as "72°F".
        if (UnitConverter.getInstance(context).temperatureUnit == "°F") {
            requireView().findViewById<TextView>(R.id.tvTemp).text =
                "${requireView().findViewById<TextView>(R.id.tvTemp).text}°F"
            requireView().findViewById<TextView>(R.id.tvTempMax).text =
                "${requireView().findViewById<TextView>(R.id.tvTempMax).text}°F"
            requireView().findViewById<TextView>(R.id.tvTempMin).text =
                "${requireView().findViewById<TextView>(R.id.tvTempMin).text}°F"
        } else {
            requireView().findViewById<TextView>(R.id.tvTemp).text =
                "${requireView().findViewById<TextView>(R.id.tvTemp).text}°C"
            requireView().findViewById<TextView>(R.id.tvTempMax).text =
                "${requireView().findViewById<TextView>(R.id.tvTempMax).text}°C"
            requireView().findViewById<TextView>(R.id.tvTempMin).text =
                "${requireView().findViewById<TextView>(R.id.tvTempMin).text}°C"
        }
    }


}
