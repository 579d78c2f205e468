/*
 * Shows a confirmation screen after the app icon pack is changed: a success image, a message about
 * restarting, a Done button that pops back, and, unless ads are removed, a native ad that is
 * requested only after a connectivity check.
 */
package ralretia.tech.weatherforecast.ui.redesign.utility

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.navigation.fragment.findNavController
import com.dorlator.AdHolderOnline
import com.dorlator.untils.CheckInternetConnection
import com.bumptech.glide.Glide
import kotlinx.android.synthetic.main.activity_success.*
import ralretia.tech.weatherforecast.R
import ralretia.tech.weatherforecast.ui.redesign.ReBaseFragment
import ralretia.tech.weatherforecast.util.Constants

class IconSuccessFragment : ReBaseFragment(R.layout.activity_success) {
    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Asks the view model to hide the bottom navigation while this screen is shown.
        viewModel.showBottomNav = false

        tvDone.setOnClickListener {
            findNavController().popBackStack()
        }

        Glide.with(this).load(R.drawable.bg_icon_success).into(ivSuccess)

        tvDesc.text = getString(R.string.changing_the_icon_successfully_n_you_may_need_to_restart_the_application_n_for_the_changes_to_apply)

        // With ads removed the check is skipped and the ad area is hidden at once; otherwise the
        // ad is requested only once the internet check reports a connection.
        if (!Constants.isRemoveAd) CheckInternetConnection().runToCheckInternet(activity, object :
            CheckInternetConnection.InternetCallback {
            override fun onInernetAvailable() {
                showAds()
            }

            override fun onInternetDisconnected(messageError: String?) {
                // The ?. makes this a no-op if the view is no longer available when the callback
                // runs.
                layout_ad?.visibility = View.GONE
            }
        })

        else layout_ad.visibility = View.GONE

    }

    override fun onResume() {
        super.onResume()
        // Clears the shared flag that the ad callbacks below set to true when an ad is closed or
        // turned off.
        Constants.checkInter = false
    }

    private fun showAds() {
        AdHolderOnline(activity).showAdsTotalOffline(
            "Icon",
            layout_ads,
            "",
            object : AdHolderOnline.AdHolderCallback {
                override fun onAdShow(network: String?, adtype: String?) {
                    shimmer?.visibility = View.GONE
                    Log.i("tetstststs", "vao1")
                }

                override fun onAdFailToLoad(messageError: String?) {
                    // INVISIBLE keeps the ad area's space, unlike the GONE used when there is no
                    // connection.
                    layout_ad?.visibility = View.INVISIBLE
                }

                override fun onAdClose(adType: String?) {
                    Constants.checkInter = true
                }

                override fun onAdOff() {
                    Constants.checkInter = true
                    Log.i("tetstststs", "vao2")
                }

            })
    }
}
