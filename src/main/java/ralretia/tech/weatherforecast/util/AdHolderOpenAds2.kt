/*
 * Loads and shows one app-open ad through the Google Mobile Ads AppOpenAd API and reports the
 * outcome to an AdHolderCallback. It registers for activity lifecycle events to track the current
 * activity and to defer or restart work across pauses. showAds arms a timeout and calls fetchAd,
 * or reports failure after 2 seconds when offline; the load callback shows the ad at once or
 * leaves it for onActivityResumed. The flags hasResult, isPause and isShowingAd are shared by the
 * load callback, the timeout runnable and the lifecycle methods, and they decide whether a resume
 * shows, reloads or does nothing.
 */
package ralretia.tech.weatherforecast.util

import android.app.Activity
import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.widget.Toast
import com.dorlator.untils.Constant
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd

/**
 * Registration happens in init, so myApplication must be non-null; the parameters only seed the
 * like-named properties, which callers can reassign later.
 */
class AdHolderOpenAds2(
        myApplication: Application?,
        id: String,
        timeout: Int,
        adHolderCallback: AdHolderCallback?
) : Application.ActivityLifecycleCallbacks {
    /**
     * Holds the loaded ad until it is dismissed; while it is non-null, isAdAvailable is true and
     * fetchAd won't load another.
     */
    public var appOpenAd: AppOpenAd? = null
    private var loadCallback: AppOpenAd.AppOpenAdLoadCallback? = null
    private val LOG_TAG = "AppOpenManager"
    /**
     * Used in place of id whenever Constant.isDebugMode is on.
     */
    private val AD_UNIT_ID: String = "ca-app-pub-3940256099942544/3419835294"
    private var application: Application? = null
    public var currentActivity: Activity? = null
    /**
     * Set true by a successful load or by the timeout and never reset here, so after either event
     * pauses stop touching the handler.
     */
    public var hasResult = false
    var id: String = ""
    /**
     * Set by the offline and timeout paths as well as by a real show, so once true the load
     * callback returns without showing and a resume won't show a held ad.
     */
    public var isShowingAd: Boolean = false
    public var isPause: Boolean = false
    private var checkIap: Boolean = false
    /**
     * Delay in milliseconds passed straight to postDelayed; for example, 8000 fails the flow 8
     * seconds after showAds unless an ad has shown by then.
     */
    var timeout: Int = 0
    public var adHolderCallback: AdHolderCallback? = null
    /**
     * Shared by the offline delay and the timeout; a shown ad clears its callbacks, and a pause
     * before any result clears and nulls it.
     */
    public var handler: Handler? = null
    private var handler2: Handler? = null
    var fullScreenContentCallback: FullScreenContentCallback? = null

    init {
        this.application = myApplication
        this.application!!.registerActivityLifecycleCallbacks(this)
        this.id = id
        this.timeout = timeout
        this.adHolderCallback = adHolderCallback
    }

    private val isNetworkConnected: Boolean
        get() {
            val connectivityManager = application!!.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetwork = connectivityManager.activeNetworkInfo
            // A null activeNetworkInfo counts as offline.
            return activeNetwork != null && activeNetwork.isConnected
        }

    fun showAds() {
        if (isNetworkConnected) {
            startTimeOut()
            fetchAd()
        } else {
            // Without a connection, report a load failure after a short delay
            handler = Handler()
            handler!!.postDelayed(object : Runnable {
                override fun run() {
                    // Setting isShowingAd here also stops a later load callback from showing an
                    // ad.
                    isShowingAd = true
                    isPause = false
                    adHolderCallback!!.onAdFailToLoad("Load faile")
                }
            }, 2000)
        }
    }

    fun fetchAd() {
        // If an ad is already held, this reports a failure instead of loading again or showing the
        // held ad.
        if (isAdAvailable) {
            adHolderCallback!!.onAdFailToLoad("Load faile")
            return
        }
        loadCallback = object : AppOpenAd.AppOpenAdLoadCallback() {
            override fun onAppOpenAdLoaded(ad: AppOpenAd) {
                this@AdHolderOpenAds2.appOpenAd = ad
                hasResult = true
                fullScreenContentCallback = object : FullScreenContentCallback() {
                    override fun onAdDismissedFullScreenContent() {
                        Log.d("dat123", "a")
                        // Clearing the ad lets the next fetchAd load a fresh one; the close ends
                        // the flow, so no later resume starts it again.
                        this@AdHolderOpenAds2.appOpenAd = null
                        isPause = false
                        adHolderCallback!!.onAdClose()
                    }

                    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                        Log.d("dat123", "b")

                        adHolderCallback!!.onAdFailToLoad(adError.message)
                    }

                    override fun onAdShowedFullScreenContent() {
                        Log.d("dat123", "c")
                        adHolderCallback!!.onAdShow()
                        // Stops the pending timeout so it can't report a failure once the ad is on
                        // screen.
                        if (handler != null) {
                            handler!!.removeCallbacksAndMessages(null)
                        }
                        if (Constant.isDebugMode) {
                            Toast.makeText(currentActivity, id, Toast.LENGTH_LONG).show()
                        }
                    }
                }

                // If the app is paused, the show is deferred to onActivityResumed; isPause is also
                // set here, and isShowingAd, set as the ad is shown, keeps a resume from showing
                // it again.
                if (!isPause) {
                    isPause = true
                    Log.d("dat123", "run1" + isShowingAd)
                    if (isShowingAd) {
                        return
                    }
                    // The ad shows only when Constants.checkLoadIap is true and isRemoveAd is
                    // false. Otherwise it stays in appOpenAd with isPause true, and the next
                    // onActivityResumed shows it without checking checkLoadIap, unless ads were
                    // removed by then.
                    if (!isShowingAd && Constants.checkLoadIap && !Constants.isRemoveAd) {
                        Log.d("dat123", "run2" + isShowingAd)
                        isShowingAd = true
                        this@AdHolderOpenAds2.appOpenAd!!.show(currentActivity, fullScreenContentCallback)
                    }

                }

            }

            override fun onAppOpenAdFailedToLoad(loadAdError: LoadAdError) {
                Log.d("dat123", "d")
                adHolderCallback!!.onAdFailToLoad(loadAdError.message)
            }
        }
        val request = adRequest
        if (Constant.isDebugMode) {
            // Debug mode loads the fixed AD_UNIT_ID; otherwise the id passed in is used.
            AppOpenAd.load(application, AD_UNIT_ID, request, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback!!)
        } else {
            AppOpenAd.load(application, id, request, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback!!)
        }
    }

    // Reports a timeout failure if no ad has been shown within the configured time
    private fun startTimeOut() {
        // Only one timeout is armed per load; a handler already set, even by the offline path,
        // blocks a new one.
        if (handler == null) {
            handler = Handler()
            handler!!.postDelayed(object : Runnable {
                override fun run() {
                    // The timeout sets isShowingAd and hasResult together, so a load finishing
                    // afterwards returns without showing, and pauses no longer cancel anything.
                    isShowingAd = true

                    Log.d("dat123", "timeout" + isShowingAd)
                    hasResult = true
                    adHolderCallback!!.onAdFailToLoad("Time out")
                }
            }, timeout.toLong())
        }
    }

    private val adRequest: AdRequest
        get() = AdRequest.Builder().build()
    public val isAdAvailable: Boolean
        get() = appOpenAd != null
    /**
     * onAdFailToLoad covers offline, timeout, load and show failures alike, and one flow can call
     * it more than once, for example a timeout followed by a late load error.
     */
    public interface AdHolderCallback {
        fun onAdClose()
        fun onAdShow()
        fun onAdFailToLoad(messageError: String?)
    }

    override fun onActivityStarted(activity: Activity) {
        currentActivity = activity
    }

    /**
     * After a pause that arrived before any result, a resume reloads when no ad is held or shows
     * the held one; isPause is cleared either way, so this happens once per pause.
     */
    override fun onActivityResumed(activity: Activity) {
        currentActivity = activity
        if (isPause) {
            Log.d("dat123", "resumeads")
            if (appOpenAd == null) {
                Log.d("dat123", "reads")
                showAds()
            } else if (!isShowingAd && !Constants.isRemoveAd) {
                appOpenAd!!.show(currentActivity, fullScreenContentCallback)
            }
            isPause = false
        }
    }

    override fun onActivityPaused(activity: Activity) {
        Log.d("dat123", "pauseads")
        // Before a result, a pause cancels the timeout so time in the background doesn't count,
        // and drops the handler so the load restarted on resume arms a new one; handler must
        // already exist, or this throws.
        if (!hasResult) {
            handler!!.removeCallbacksAndMessages(null)
            handler = null
            isPause = true
        }
    }

    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {}
    /**
     * Any activity's destruction clears currentActivity, even if a different activity is the
     * current one.
     */
    override fun onActivityDestroyed(activity: Activity) {
        currentActivity = null
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

}
