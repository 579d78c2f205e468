/*
 * Shows a mixed RecyclerView list of hourly rows, daily rows and native-ad rows. Lists arrive
 * through submitList and are diffed by an AsyncListDiffer, whose currentList drives item count,
 * view types and binding. getItemViewType maps each item's class to a view type,
 * onCreateViewHolder maps that type to a holder, and onBindViewHolder casts the item back to the
 * model that holder expects. Both forecast holders format temperature, wind and UV through
 * UnitConverter and report row clicks to the optional Interaction.
 */
package ralretia.tech.weatherforecast.adapters.redesign

import android.annotation.SuppressLint
import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import java.text.SimpleDateFormat
import java.util.Date

import ralretia.tech.weatherforecast.R
import ralretia.tech.weatherforecast.models.AdHourly
import ralretia.tech.weatherforecast.models.BaseForecast
import ralretia.tech.weatherforecast.models.ForecastDay
import ralretia.tech.weatherforecast.models.ForecastHour
import ralretia.tech.weatherforecast.util.Helper
import ralretia.tech.weatherforecast.util.PrefUtils
import ralretia.tech.weatherforecast.util.UnitConverter

/**
 * When interaction is null, row clicks do nothing. activity is passed only to ad holders, which
 * hand it to AdHolderOnline.
 */
class ForecastAdapter(
    private val interaction: Interaction? = null,
    private val activity: Activity
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Both checks return false, so on every submitList each new item counts as unrelated to every
     * old one. The differ then reports the list as fully removed and reinserted, and every row is
     * rebound.
     */
    val DIFF_CALLBACK: DiffUtil.ItemCallback<BaseForecast> =
        object : DiffUtil.ItemCallback<BaseForecast>() {

            override fun areItemsTheSame(oldItem: BaseForecast, newItem: BaseForecast): Boolean {
                return false
            }

            override fun areContentsTheSame(oldItem: BaseForecast, newItem: BaseForecast): Boolean {
                return false
            }

        }

    /**
     * The differ computes the diff off the main thread and only then replaces currentList, so
     * currentList can still hold the previous list just after submitList.
     */
    private val differ = AsyncListDiffer<BaseForecast>(this, DIFF_CALLBACK)

    /**
     * Types 1 and 2 share the item_re_forecast layout and differ only in how their holder fills
     * it. Type 3 and any other value get an ad row, and the type is forwarded so AdsHolder can
     * choose its screen key.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            1 -> {
                return ForecastHourlyHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_re_forecast, parent, false),
                    interaction
                )

            }
            2 -> {
                return ForecastDayHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_re_forecast, parent, false),
                    interaction
                )
            }
            3 -> {
                return AdsHolder(
                    activity,
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_ads_native_forecast, parent, false),
                    3
                )
            }
            else -> {
                return AdsHolder(
                    activity,
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_ads_native_forecast, parent, false),
                    4
                )

            }
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
    ) {
        // The holder class decides the cast, so the item at a position must match the type
        // getItemViewType gave that position. Ad rows ignore the item.
        when (holder) {
            is ForecastHourlyHolder -> {
                holder.bind(differ.currentList[position] as ForecastHour)
            }
            is ForecastDayHolder -> {
                holder.bind(differ.currentList[position] as ForecastDay)
            }
            is AdsHolder -> {
                holder.bind()
            }
        }

    }

    /**
     * ForecastDay is tested first, then ForecastHour, then AdHourly. Any other BaseForecast
     * subtype falls to 4 and is shown as a weekly ad row.
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            differ.currentList[position] is ForecastDay -> {
                2
            }
            differ.currentList[position] is ForecastHour -> {
                1
            }
            differ.currentList[position] is AdHourly -> {
                3
            }
            else -> {
                4
            }
        }
    }

    override fun getItemCount(): Int {
        return differ.currentList.size
    }

    fun submitList(list: List<BaseForecast>) {
        differ.submitList(list)
    }

    /**
     * Fills a row from one ForecastHour. The click listener reports adapterPosition as it is at
     * click time, together with the bound item.
     */
    class ForecastHourlyHolder
    constructor(
        itemView: View,
        private val interaction: Interaction?,
    ) : RecyclerView.ViewHolder(itemView) {

        @SuppressLint("CheckResult")
        fun bind(item: ForecastHour) = with(itemView) {
            itemView.setOnClickListener {
                interaction?.onItemSelected(adapterPosition, item)
            }

            Glide.with(this)
                .load(
                    Helper.getIcon(
                        item.icon,
                        PrefUtils.getIconPack(itemView.context)
                    )
                )
                .into(itemView.findViewById<ImageView>(R.id.ivIcon))
            itemView.findViewById<TextView>(R.id.tvDesc).text = item.description
            itemView.findViewById<TextView>(R.id.tvTemp).text =
                UnitConverter.getInstance(itemView.context).getTemperature(item.temp.toInt())
                    .toString()
            // The converted number is written first and a suffix is appended after it. The suffix
            // is °F only when the unit is exactly that string and °C for any other value, so a
            // converter returning 72 in °F mode shows 72°F.
            if (UnitConverter.getInstance(itemView.context).temperatureUnit == "°F") {
                itemView.findViewById<TextView>(R.id.tvTemp).text = itemView.findViewById<TextView>(
                    R.id.tvTemp
                ).text.toString() + "°F"
            } else {
                itemView.findViewById<TextView>(R.id.tvTemp).text = itemView.findViewById<TextView>(
                    R.id.tvTemp
                ).text.toString() + "°C"
            }
            val currentDay = Helper.currentDay()
            val onlyDayFromDate = Helper.getOnlyDayFromDate(item.dt)
            // Only the day of month and the hour are compared with the clock. When both match, the
            // row is labelled now; otherwise its time is shown in AM/PM form.
            if (currentDay == onlyDayFromDate.toInt() &&
                Helper.currentHour() == Helper.getHourFromDate(item.dt).toInt()
            ) {
                itemView.findViewById<TextView>(R.id.tvDateTime).text = context.getString(R.string.now)
            }else{
                itemView.findViewById<TextView>(R.id.tvDateTime).text = Helper.getHourMinuteFromDateAMPM(itemView.context ,item.dt)

            }
            itemView.findViewById<TextView>(R.id.tvChanceOfRain).text = "${item.precipitation}%"
            itemView.findViewById<TextView>(R.id.tvHumidity).text = "${item.humidity}%"
            // The wind text is the converted speed followed directly by the converter's unit
            // string.
            itemView.findViewById<TextView>(R.id.tvWindSpeed).text =
                UnitConverter.getInstance(itemView.context)
                    .getWindSpeed(item.windSpeed) + UnitConverter.getInstance(itemView.context)
                    .getWindSpeedUnit()
            itemView.findViewById<TextView>(R.id.tvUv).text = item.uv.toString()
            // UV colour bands: up to 2 is good, 3 to 5 normal, 6 to 7 bad, and anything higher
            // veryBad. For example, a UV of 4 is coloured normal and a UV of 9 veryBad.
            when {
                item.uv <= 2 -> {
                    itemView.findViewById<TextView>(R.id.tvUv)
                        .setTextColor(ContextCompat.getColor(itemView.context, R.color.good))

                }
                item.uv in 3..5 -> {
                    itemView.findViewById<TextView>(R.id.tvUv)
                        .setTextColor(ContextCompat.getColor(itemView.context, R.color.normal))

                }
                item.uv in 6..7 -> {
                    itemView.findViewById<TextView>(R.id.tvUv)
                        .setTextColor(ContextCompat.getColor(itemView.context, R.color.bad))
                }
                else -> {

                    itemView.findViewById<TextView>(R.id.tvUv)
                        .setTextColor(ContextCompat.getColor(itemView.context, R.color.veryBad))
                }
            }


        }
    }

    /**
     * Fills the same layout from one ForecastDay. It shows a date instead of a time and uses the
     * day's maximum temperature.
     */
    class ForecastDayHolder
    constructor(
        itemView: View,
        private val interaction: Interaction?
    ) : RecyclerView.ViewHolder(itemView) {

        @SuppressLint("CheckResult")
        fun bind(item: ForecastDay) = with(itemView) {
            itemView.setOnClickListener {
                interaction?.onItemSelected(adapterPosition, item)
            }
            // item.dt must be in yyyy-MM-dd form; text that does not match throws ParseException.
            // Parsing and formatting both use the default locale and time zone.
            val myDate: Date = SimpleDateFormat("yyyy-MM-dd").parse(item.dt)

            // Only the exact DD/MM/y setting puts the day before the month name. Every other
            // setting shows weekday, month name, day and year.
            if (UnitConverter.getInstance(itemView.context).getDateFormat() == "DD/MM/y") {
                itemView.findViewById<TextView>(R.id.tvDateTime).text = SimpleDateFormat(
                    "EEE dd MMMM yyyy"
                ).format(myDate)
            } else {
                itemView.findViewById<TextView>(R.id.tvDateTime).text = SimpleDateFormat(
                    "EEE MMMM dd yyyy"
                ).format(myDate)
            }

            Glide.with(this)
                .load(Helper.getIcon(item.icon, PrefUtils.getIconPack(itemView.context)))
                .into(itemView.findViewById<ImageView>(R.id.ivIcon))
            itemView.findViewById<TextView>(R.id.tvDesc).text = item.description
            itemView.findViewById<TextView>(R.id.tvTemp).text =
                UnitConverter.getInstance(itemView.context).getTemperature(item.tempMax.toInt())
                    .toString()
            if (UnitConverter.getInstance(itemView.context).temperatureUnit == "°F") {
                itemView.findViewById<TextView>(R.id.tvTemp).text = itemView.findViewById<TextView>(
                    R.id.tvTemp
                ).text.toString() + "°F"
            } else {
                itemView.findViewById<TextView>(R.id.tvTemp).text = itemView.findViewById<TextView>(
                    R.id.tvTemp
                ).text.toString() + "°C"
            }
            itemView.findViewById<TextView>(R.id.tvChanceOfRain).text = "${item.precipitation}%"
            // Daily rows show average humidity, where hourly rows show the humidity for that hour.
            itemView.findViewById<TextView>(R.id.tvHumidity).text = "${item.avgHumidity}%"
            itemView.findViewById<TextView>(R.id.tvWindSpeed).text =
                UnitConverter.getInstance(itemView.context)
                    .getWindSpeed(item.windSpeed) + UnitConverter.getInstance(itemView.context)
                    .getWindSpeedUnit()
            // UV is text here. An empty string shows N/a and leaves the text colour as the
            // recycled view had it. A non-empty value must be integer text, because toInt is
            // applied before it goes through the same bands as the hourly row.
            itemView.findViewById<TextView>(R.id.tvUv).text = item.uv
            if (item.uv != "") {
                when {
                    item.uv.toInt() <= 2 -> {
                        itemView.findViewById<TextView>(R.id.tvUv)
                            .setTextColor(ContextCompat.getColor(itemView.context, R.color.good))
                    }
                    item.uv.toInt() in 3..5 -> {
                        itemView.findViewById<TextView>(R.id.tvUv)
                            .setTextColor(ContextCompat.getColor(itemView.context, R.color.normal))
                    }
                    item.uv.toInt() in 6..7 -> {
                        itemView.findViewById<TextView>(R.id.tvUv)
                            .setTextColor(ContextCompat.getColor(itemView.context, R.color.bad))
                    }
                    else -> {
                        itemView.findViewById<TextView>(R.id.tvUv)
                            .setTextColor(ContextCompat.getColor(itemView.context, R.color.veryBad))
                    }
                }
            } else {
                itemView.findViewById<TextView>(R.id.tvUv).text = "N/a"
            }

        }
    }

    /**
     * Receives row clicks from both forecast holders, with the adapter position and the bound
     * item; ad rows never call it.
     */
    interface Interaction {
        fun onItemSelected(position: Int, item: BaseForecast)
    }

}
