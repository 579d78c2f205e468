/*
 * Runs the splash screen shown between launch and either the permission screen or the main screen.
 * On view creation it starts attribution tracking, requests an open-app ad, fades a black overlay
 * and queries past in-app purchases. On the first resume it starts a progress bar with rotating
 * loading text. A remote-config path races a 3-second timeout to choose an interstitial ad unit.
 * Ad shown, ad closed, ad failed, a remove-ad purchase and later resumes all lead to
 * goToHomeFragment, which navigates only while the splash is still the current destination. Shared
 * state lives in fields and in Constants flags such as isRemoveAd and checkInter.
 */
package ralretia.tech.weatherforecast.ui.redesign.splash

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.activity.addCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import com.dorlator.AdHolderOnline
import com.dorlator.admob.ads.AdmobInterstitialTest
import com.dorlator.server.AdsChild
import com.anjlab.android.iab.v3.MyIAP
import com.anjlab.android.iab.v3.interfaces.ListPurchaseInterface
import com.appsflyer.AppsFlyerLib
import com.bumptech.glide.Glide
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import ralretia.tech.weatherforecast.MyApplication
import ralretia.tech.weatherforecast.R
import ralretia.tech.weatherforecast.ui.redesign.ReMainActivity
import ralretia.tech.weatherforecast.ui.redesign.initAds
import ralretia.tech.weatherforecast.util.AdHolderOpenAds2
import ralretia.tech.weatherforecast.util.Constants
import ralretia.tech.weatherforecast.util.PrefUtils
import java.util.Stack

class ReSplashFragment : Fragment() {

    /**
     * Parent of the overlay fade and the remote-config timeout coroutines. Cancelling it in
     * goToHomeFragment or onDestroy stops both.
     */
    val job = Job()
    val loadingJob = Job()
    /**
     * Parent of the loading-text loop, which also cancels it itself once the text array runs out.
     */
    val loadingTextJob = Job()
    /**
     * Set when the remote-config fetch completes, whatever its outcome. startTimeout reads it
     * after 3 seconds to decide whether to fall back.
     */
    internal var isRemoteLoaded = false
    /**
     * Set only by startTimeout when the fetch has not finished in time. A fetch completing
     * afterwards then returns without requesting a second ad.
     */
    internal var isRemoteTimeOut = false
    /**
     * Set when the open-app ad shows or fails to load, so that the next onResume navigates on.
     */
    internal var goHome = false
    /**
     * 0 until the first onResume and 1 afterwards, so the loading text starts only once.
     */
    var count = 0

    private lateinit var navController: NavController
    val adsHashMap = HashMap<String, Stack<AdsChild>>()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Back presses are swallowed while the splash screen is shown
        requireActivity().onBackPressedDispatcher.addCallback(this, true) {}


    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_re_splash, container, false)
    }


    /**
     * Cancelling the jobs ends loops that would otherwise keep waking on the main thread after the
     * fragment is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        job.cancel()
        loadingTextJob.cancel()
        loadingJob.cancel()

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        AppsFlyerLib.getInstance().startTracking(context)

        Constants.checkInter = true
        ReMainActivity.logEvent("Splash2_Show")

        navController = findNavController()


        // The open-app ad request starts before the background image loads and before the purchase
        // check.
        loadOpenApp()

        Glide.with(view)
            .load(R.drawable.re_splash_2)
            .into(view.findViewById<ImageView>(R.id.background))

        // Fades the overlay out step by step while the job is active
        CoroutineScope(Dispatchers.Main + job).launch {
            // Alpha drops by 0.02 every 50 ms, so it goes from 1 to about 0 in 50 steps, roughly
            // 2.5 seconds. After that the loop keeps waking but no longer writes alpha, until the
            // job is cancelled.
            var alpha = 1f
            while (true) {
                if (!job.isActive) break
                delay(50)
                alpha -= 0.02f
                if (alpha >= 0) {
                    requireView().findViewById<View>(R.id.blackWhiteView).alpha = alpha
                }
            }
        }

        initAds()
        // The purchase check runs alongside the open-app ad. Whichever path finishes first may
        // navigate, and the destination check in goToHomeFragment keeps the other from navigating
        // again.
        initIAP()
    }

    /**
     * After returning from a shown or failed open-app ad, goHome moves the user on. Any resume
     * after the first also navigates when ads are removed. The first resume only starts the
     * loading text.
     */
    override fun onResume() {
        Constants.checkInter = true
        super.onResume()
        if (goHome) {
            goToHomeFragment()
        }
        if (count == 1 && Constants.isRemoveAd) {
            goToHomeFragment()
        }
        if (count == 0) {
            count = 1
            startTextLoading()
        }
    }

    private fun initIAP() {
        MyIAP.getInstance().init(activity)
        MyIAP.getInstance()
            .getListPurchased(object : ListPurchaseInterface {
                // Receives the purchased SKUs. A null or empty list leaves isRemoveAd untouched,
                // and doneSetupIAP runs in every case.
                override fun listPurchase(list: List<String>?) {
                    Log.d(TAG, "Got list purchased")
                    if (list != null && list.isNotEmpty()) {
                        Log.d(TAG, "List not empty")
                        if (list.contains(getString(R.string.sku_iap_remove_ad))) {
                            Log.d(TAG, "Ad removed")
                            Constants.isRemoveAd = true
                        }
                    }
                    doneSetupIAP()
                }
            })
    }

    val TAG = "NoAds"

    @SuppressLint("CheckResult")
    fun loadOpenApp() {
        if(activity !=null) {
            requireActivity().runOnUiThread {
                AdHolderOpenAds2(
                    requireActivity().application, "YOUR_OPEN_APP_AD_UNIT_ID",
                    12000,
                    object : AdHolderOpenAds2.AdHolderCallback {
                        override fun onAdShow() {
                            goHome = true
                            Constants.checkInter = true
                        }

                        override fun onAdClose() {
                            Handler().postDelayed({
                                goToHomeFragment()

                            }, 100)

                        }

                        override fun onAdFailToLoad(messageError: String?) {
                            goHome = true
                            goToHomeFragment()
                        }
                    }
                ).showAds()
            }
        }else{
            goToHomeFragment()
        }
    }

    /**
     * Marks the purchase check as done. When the remove-ad SKU was found it navigates after 1000
     * ms; otherwise the ad callbacks decide when to leave.
     */
    private fun doneSetupIAP() {
        Constants.checkLoadIap = true
        if (Constants.isRemoveAd){
            Handler().postDelayed({
                goToHomeFragment()
            }, 1000)
        }

    }

    /**
     * Picks the interstitial ad unit and its time limit from remote config. The minimum fetch
     * interval is 5 * 60 * 60 = 18000 seconds, so values fetched within the last five hours are
     * reused from cache. Returns early if the fragment has no activity.
     */
    private fun setupRemoteConfig() {

        val activity = activity ?: return
        // The timeout starts before the fetch, so it counts during the fetch.
        startTimeout()

        val remoteConfig: FirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
        val configSettings: FirebaseRemoteConfigSettings = FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(5 * 60 * 60).build()
        remoteConfig.setConfigSettingsAsync(configSettings)
        remoteConfig.setDefaultsAsync(R.xml.remote_config_default)
        remoteConfig.fetchAndActivate()
            .addOnCompleteListener(
                activity
            ) { task: Task<Boolean?> ->
                isRemoteLoaded = true
                // A completion that arrives after the fallback ad was already requested stops
                // here, so only one ad request comes out of the race.
                if (isRemoteTimeOut) return@addOnCompleteListener
                if (task.isSuccessful) {
                    val updated: Boolean? = task.result
                } else {
                    Log.d(TAG, "setupRemoteConfig: Failed")
                }
                Log.d(
                    TAG,
                    "setupRemoteConfig: " + remoteConfig.getString("splashName") + " - " + remoteConfig.getLong(
                        "splashTimeOut"
                    )
                )
                // Example: splashName "splash_2" with splashTimeOut 8 requests the second unit
                // with an 8-second limit. Any other name falls back to the default unit with 15
                // seconds.
                when {
                    remoteConfig.getString("splashName") == "splash_1" -> {
                        showAds(
                            remoteConfig.getLong("splashTimeOut"),
                            "YOUR_SPLASH_1_AD_UNIT_ID"
                        )
                    }
                    remoteConfig.getString("splashName") == "splash_2" -> {
                        showAds(
                            remoteConfig.getLong("splashTimeOut"),
                            "YOUR_SPLASH_2_AD_UNIT_ID"
                        )
                    }
                    else -> {
                        showAds(15, "YOUR_SPLASH_AD_UNIT_ID")
                    }
                }
            }
    }

    private fun startTextLoading() {
        val arrayText = arrayOf(
            getString(R.string.load_1),
            getString(R.string.load_2),
            getString(R.string.load_3),
            getString(R.string.load_4),
            getString(R.string.load_5),
            getString(R.string.load_6),
            getString(R.string.load_7),
            getString(R.string.load_8),
            getString(R.string.load_9)
        )
        // i advances every 100 ms and selects text index i / 11. So i 0–10 shows the first string
        // and i 88–98 the ninth. At i = 99 the index is 9, past the nine entries; progress has
        // just been set to 99, and the exception ends the loop after about 9.9 seconds.
        var i = 0
        CoroutineScope(Dispatchers.Main + loadingTextJob).launch {
            while (true) {
                if (!loadingTextJob.isActive) break
                requireView().findViewById<ProgressBar>(R.id.progressBar)?.progress = i
                try {
                    // The text changes every 11 progress steps; running past the last one stops the loop
                    requireView().findViewById<TextView>(R.id.tvLoading)?.text = arrayText[i / 11]
                } catch (e: Exception) {
                    loadingTextJob.cancel()
                }
                i++
                delay(100)
            }
        }


    }

    /**
     * After 3000 ms, if the remote-config fetch has not completed, it flags the timeout and
     * requests the default ad with a 15-second limit. Cancelling job before then prevents this.
     */
    private fun startTimeout() {
        CoroutineScope(Dispatchers.Main + job).launch {
            delay(3 * 1000)
            if (!isRemoteLoaded) {
                isRemoteTimeOut = true

                showAds(15, "YOUR_SPLASH_AD_UNIT_ID")

            }
        }


    }

    /**
     * Uses the same callbacks as showAds but passes idRemote unchanged. It has no debug
     * substitution and logs no request event.
     */
    private fun showAds2(timeOut: Long, idRemote: String) {
        AdmobInterstitialTest().showAdsTimeOut(activity,
            idRemote,
            "",
            object : AdmobInterstitialTest.AdHolderCallback {
                override fun onAdShow(network: String, adType: String) {
                    ReMainActivity.logEvent("AdSplashTest", "ad_show", "TimeOut${timeOut}")

                    Handler().postDelayed({
                        requireView().findViewById<ConstraintLayout>(R.id.layout_fake)?.visibility =
                            View.VISIBLE
                    }, 300)
                    goToHomeFragment()
                }

                override fun onAdClose(adType: String) {}
                override fun onAdFailToLoad(messageError: String) {
                    Log.e(TAG, "onAdFailToLoad: $messageError")
                    requireView().findViewById<ImageView>(R.id.background)?.visibility = View.GONE
                    requireView().findViewById<ConstraintLayout>(R.id.layout_fake)?.visibility =
                        View.VISIBLE

                    goToHomeFragment()

                }

                override fun onAdOff() {
                    ReMainActivity.logEvent("AdSplashTest", "request_success", "TimeOut${timeOut}")
                }
            },
            lifecycle,
            timeOut.toInt() * 1000
        )
    }

    /**
     * Shows an interstitial limited to timeOut seconds, converted to milliseconds; for example, 15
     * becomes 15000. The request event is logged only when there is a network. In debug mode a
     * toast shows the values and a fixed ad unit replaces idRemote.
     */
    internal fun showAds(timeOut: Long, idRemote: String) {
        if (MyApplication.hasNetwork()) {
            ReMainActivity.logEvent("AdSplashTest", "request", "TimeOut${timeOut}")
        }
        var adUnitId = idRemote
        if (AdHolderOnline(activity).debugMode) {
            Toast.makeText(context, "$timeOut - $idRemote", Toast.LENGTH_LONG).show()
            adUnitId = "ca-app-pub-3940256099942544/1033173712"

        }
        AdmobInterstitialTest().showAdsTimeOut(activity,
            adUnitId,
            "",
            object : AdmobInterstitialTest.AdHolderCallback {
                // Navigation happens as soon as the ad shows, so onAdClose has nothing left to do.
                // layout_fake is made visible 300 ms later.
                override fun onAdShow(network: String, adType: String) {
                    ReMainActivity.logEvent("AdSplashTest", "ad_show", "TimeOut${timeOut}")

                    Handler().postDelayed({
                        requireView().findViewById<ConstraintLayout>(R.id.layout_fake)?.visibility =
                            View.VISIBLE
                    }, 300)
                    goToHomeFragment()
                }

                override fun onAdClose(adType: String) {}
                override fun onAdFailToLoad(messageError: String) {
                    Log.e(TAG, "onAdFailToLoad: $messageError")
                    // On failure the background image is hidden and layout_fake shown before
                    // leaving.
                    requireView().findViewById<ImageView>(R.id.background)?.visibility = View.GONE
                    requireView().findViewById<ConstraintLayout>(R.id.layout_fake)?.visibility =
                        View.VISIBLE

                    goToHomeFragment()

                }

                override fun onAdOff() {
                    ReMainActivity.logEvent("AdSplashTest", "request_success", "TimeOut${timeOut}")
                }
            },
            lifecycle,
            timeOut.toInt() * 1000
        )
    }

    /**
     * Common exit: it stops the coroutines, releases the billing processor, fills the progress bar
     * and clears the overlay. navController is set in onViewCreated, so it must have run first.
     * Once navigation has happened, the controller no longer reports the splash as current, so
     * repeated calls do nothing more.
     */
    @SuppressLint("CheckResult")
    fun goToHomeFragment() {
        job.cancel()
        loadingJob.cancel()
        loadingTextJob.cancel()
        MyIAP.getInstance().bp.release()
        view?.findViewById<ProgressBar>(R.id.progressBar)?.progress = 100
        view?.findViewById<View>(R.id.blackWhiteView)?.alpha = 0f
        if (navController.currentDestination?.id == R.id.reSplashFragment) {
            // On first start it goes to the permission screen with firstOpen = true; otherwise it
            // goes straight to the main screen.
            if (PrefUtils.isFirstStartApp2(context)) {
                val bundle = Bundle()
                bundle.putBoolean("firstOpen", true)

                navController.navigate(
                    R.id.action_reSplashFragment_to_permissionFragment,
                    bundle
                )
            } else {
                navController.navigate(R.id.action_reSplashFragment_to_reMainFragment)
            }
        }
    }

    /**
     * Variant of showAds with no time limit. Unlike showAds, a failure leaves the background image
     * visible.
     */
    private fun showAdsNoTimeOut() {
        if (MyApplication.hasNetwork()) {
            ReMainActivity.logEvent("AdSplashTest", "request", "NoTimeOut")
        }
        val adUnitId = if (AdHolderOnline(activity).debugMode) {
            Toast.makeText(context, "No time out", Toast.LENGTH_LONG).show()
            "ca-app-pub-3940256099942544/1033173712"

        } else {
            "YOUR_SPLASH_AD_UNIT_ID"
        }
        AdmobInterstitialTest().showAds(activity,
            adUnitId,
            "",
            object : AdmobInterstitialTest.AdHolderCallback {
                override fun onAdShow(network: String, adType: String) {
                    ReMainActivity.logEvent("AdSplashTest", "ad_show", "NoTimeOut")
                    Handler().postDelayed({
                        requireView().findViewById<ConstraintLayout>(R.id.layout_fake)?.visibility =
                            View.VISIBLE
                    }, 300)
                    goToHomeFragment()
                }

                override fun onAdClose(adType: String) {}
                override fun onAdFailToLoad(messageError: String) {
                    requireView().findViewById<ConstraintLayout>(R.id.layout_fake)?.visibility =
                        View.VISIBLE

                    goToHomeFragment()
                }

                override fun onAdOff() {
                    ReMainActivity.logEvent("AdSplashTest", "request_success", "NoTimeOut")
                }
            },
            lifecycle
        )
    }
}
