/*
 * Binds one native-ad row of the forecast list. It picks a screen key from the row type and
 * position, then passes that key and the row's ad container to a new AdHolderOnline. It handles
 * the callbacks by hiding the shimmer placeholder or the whole ad block, or by setting the shared
 * Constants.checkInter flag.
 */
package ralretia.tech.weatherforecast.adapters.redesign

import android.annotation.SuppressLint
import android.app.Activity
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.dorlator.AdHolderOnline
import com.facebook.shimmer.ShimmerFrameLayout

import ralretia.tech.weatherforecast.R
import ralretia.tech.weatherforecast.util.Constants

class AdsHolder(
    val activity: Activity,
    itemView: View,
    val type: Int
) : RecyclerView.ViewHolder(itemView) {
    @SuppressLint("CheckResult")
    fun bind() {
        // Type 4 maps to the weekly key. Type 3 uses the first hourly key only at adapter position
        // 1, so a hourly ad row at any other position gets the second key.
        val screen: String = when (type) {
            4 -> {
                "ForecastWeekly"
            }
            3 -> {
                if (adapterPosition == 1) {
                    "ForecastHourly"
                } else {
                    "ForecastHourly2"
                }
            }
            else -> {
                "ForecastHourly"
            }
        }
        Log.d("AppDebug", "bind: $screen")
        val adHolderOnline = AdHolderOnline(activity)
        adHolderOnline.showAdsTotalOffline(screen, itemView.findViewById<LinearLayout>(R.id.layout_ads),"",object : AdHolderOnline.AdHolderCallback{
            override fun onAdShow(network: String?, adtype: String?) {
                itemView.findViewById<ShimmerFrameLayout>(R.id.shimmer).visibility = View.GONE

            }

            override fun onAdFailToLoad(messageError: String?) {
                itemView.findViewById<RelativeLayout>(R.id.ads_native).visibility = View.GONE
            }

            override fun onAdOff() {
                // Global flag shared outside this holder; this callback only ever sets it to true.
                Constants.checkInter = true
            }

            override fun onAdClose(adType: String?) {
            }

        })

    }
}
