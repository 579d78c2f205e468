/*
 * Shows a success screen in one of two variants, widget or icon, picked by the SUCCESS extra, and
 * offers a Done button that closes it, first through an interstitial ad unless ads are removed. A
 * second ad slot is filled only when ads aren't removed and a connection check passes.
 * Constants.checkInter is set true around the interstitial and reset to false on each resume.
 */
package ralretia.tech.weatherforecast.ui.redesign.utility

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.dorlator.AdHolderOnline
import com.dorlator.admob.ads.AdmobInterstitialTest
import com.dorlator.untils.CheckInternetConnection
import com.bumptech.glide.Glide
import com.facebook.shimmer.ShimmerFrameLayout
import ralretia.tech.weatherforecast.R
import ralretia.tech.weatherforecast.util.Constants

class SuccessActivity : AppCompatActivity() {
    /**
     * Clears Constants.checkInter on every resume, including the one after the interstitial
     * closes, so a true set by the Done flow or by onAdOff lasts only until then.
     */
    override fun onResume() {
        super.onResume()
        Constants.checkInter = false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_success)
        // With ads removed, Done just finishes; otherwise the flag is set before the interstitial
        // is requested, and the screen finishes only when the ad closes or fails to load.
        findViewById<TextView>(R.id.tvDone).setOnClickListener { if (Constants.isRemoveAd) finish() else {
            Constants.checkInter = true
            AdmobInterstitialTest().showAds(this, " ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", getString(R.string.loading_ads), object : AdmobInterstitialTest.AdHolderCallback {
                override fun onAdClose(adType: String) {
                    Constants.checkInter = true
                    finish() }
                override fun onAdFailToLoad(messageError: String) {
                    finish()
                }
                // onAdOff sets the flag but doesn't finish, so the screen stays open and Done can
                // be tapped again.
                override fun onAdOff() {
                    Constants.checkInter = true }
                override fun onAdShow(network: String, adtype: String) {}
            }, this@SuccessActivity.lifecycle)
        }
        }
        // A missing extra defaults to 1, so only an explicit value other than 1, such as 2, picks
        // the icon layout.
        if (intent.getIntExtra("SUCCESS",1) == 1) {
            setupLayoutWidget()
        } else {
            setupLayoutIcon()
        }
        // With ads removed the whole ad area is hidden without any network check.
        if (Constants.isRemoveAd) {
            findViewById<LinearLayout>(R.id.layout_ad).visibility = View.GONE
        } else {
            CheckInternetConnection().runToCheckInternet(this, object : CheckInternetConnection.InternetCallback {
                override fun onInernetAvailable() {
                    showAds()
                }
                override fun onInternetDisconnected(messageError: String?) {
                    findViewById<LinearLayout>(R.id.layout_ad).visibility = View.GONE
                }
            })
        }

    }

    /**
     * Fills layout_ads with an ad; the shimmer placeholder is hidden only once an ad actually
     * shows.
     */
    private fun showAds() {
        AdHolderOnline(this).showAdsTotalOffline("Widget", findViewById<LinearLayout>(R.id.layout_ads), "", object : AdHolderOnline.AdHolderCallback {
            override fun onAdShow(network: String, adtype: String) {
                findViewById<ShimmerFrameLayout>(R.id.shimmer).visibility = View.GONE
            }
            override fun onAdFailToLoad(messageError: String) {
                // INVISIBLE keeps the ad area's space after a failed load, while the disconnected
                // case in onCreate uses GONE and collapses it.
                findViewById<LinearLayout>(R.id.layout_ad).visibility = View.INVISIBLE
            }
            override fun onAdOff() {
                Constants.checkInter = true
            }
            override fun onAdClose(adType: String) {}
        })
    }

    /**
     * Both layout setups write the same two views, ivSuccess and tvDesc, and onCreate runs exactly
     * one of them.
     */
    private fun setupLayoutIcon() {
        Glide.with(this)
                .load(R.drawable.bg_icon_success)
                .into(findViewById<ImageView>(R.id.ivSuccess))
        findViewById<TextView>(R.id.tvDesc).text = getString(R.string.changing_the_icon_successfully_n_you_may_need_to_restart_the_application_n_for_the_changes_to_apply)
    }

    private fun setupLayoutWidget() {
        Glide.with(this)
                .load(R.drawable.bg_widget_success)
                .into(findViewById<ImageView>(R.id.ivSuccess))
        findViewById<TextView>(R.id.tvDesc).text = getString(R.string.add_widget_successfully_n_please_check_on_your_phone_screen)
    }
}
