/*
 * Shows the weather home screen: a swipeable pager with one page per saved location and a dot
 * indicator, a blurred summary panel, optional ads, and buttons that open location search, the
 * store, the purchase screen or the hourly and weekly forecast. Weather arrives through the shared
 * view model's weather LiveData. Each result picks a background image and is passed to updateUI.
 * The first result clears isApiCallingAfterStartApp, and until then neither page swipes nor a
 * recreated view request weather. The page callback is registered in initViewPager, removed in
 * onPause and registered again in onResume, while scroll listeners fade the background and report
 * scroll direction to the view model.
 */
package ralretia.tech.weatherforecast.ui.redesign.home

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.activity.addCallback
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.constraintlayout.motion.widget.MotionLayout.TransitionListener
import androidx.core.os.bundleOf
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import androidx.viewpager2.widget.ViewPager2
import androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback

import com.dorlator.AdHolderOnline
import com.bumptech.glide.Glide
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationListener
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult
import com.rd.PageIndicatorView

import eightbitlab.com.blurview.BlurView
import eightbitlab.com.blurview.RenderScriptBlur

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import ralretia.tech.weatherforecast.MyApplication
import ralretia.tech.weatherforecast.R
import ralretia.tech.weatherforecast.network.responses.WeatherResponse
import ralretia.tech.weatherforecast.ui.redesign.ReBaseFragment2
import ralretia.tech.weatherforecast.ui.redesign.ReMainActivity.Companion.logEvent
import ralretia.tech.weatherforecast.ui.redesign.StateChangeListener
import ralretia.tech.weatherforecast.util.Constants
import ralretia.tech.weatherforecast.util.Helper
import ralretia.tech.weatherforecast.util.PrefUtils
import ralretia.tech.weatherforecast.util.displayToast
import ralretia.tech.weatherforecast.util.setPreventDoubleClick
import ralretia.tech.weatherforecast.util.setPreventDoubleClickScaleView

class ReHomeFragment : ReBaseFragment2(), LocationListener {

    /**
     * Holds the root inflated in onCreateView.
     */
    private var mView: View? = null
    /**
     * Set in onAttach from the host context, so it is available before any view callback runs.
     */
    lateinit var stateChangeListener: StateChangeListener

    lateinit var mGoogleApiClient: GoogleApiClient
    lateinit var mLocationRequest: LocationRequest

    val TAG = "AppDebug"
    /**
     * Becomes true only when a location permission request returns a first result of
     * PERMISSION_GRANTED, and is reset to false at the start of every permission result.
     */
    var mLocationPermissionGranted: Boolean = false
    var isFirstTimeOpen = true

    lateinit var navController: NavController

    var shouldNavSet = true

    private lateinit var pagerListener: OnPageChangeCallback

    /**
     * Stays true until the weather observer receives its first emission, null or not. While it is
     * true, page selection and view creation skip weather requests.
     */
    var isApiCallingAfterStartApp = true

    var job: CompletableJob = Job()


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view is inflated without attaching it, and the fragment framework adds it to the
        // container.
        mView = inflater.inflate(R.layout.fragment_re_home, container, false)
        return mView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The callback is tied to this fragment's lifecycle, so it is active only while the
        // fragment is started. A back press then ends the whole process instead of popping the
        // navigation stack.
        this.requireActivity().onBackPressedDispatcher.addCallback(this, true) {
            System.exit(0)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException if the host activity does not implement
        // StateChangeListener.
        stateChangeListener = context as StateChangeListener
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<CollapsibleToolbar>(R.id.motionLayout).setTransitionListener(
            object : TransitionListener {

                override fun onTransitionStarted(motionLayout: MotionLayout?, startId: Int, endId: Int) {

                }

                override fun onTransitionChange(
                    motionLayout: MotionLayout?, startId: Int, endId: Int, progress: Float
                ) {
                }

                // Each completed collapse or expand sets the indicator count to 1 and then to the
                // number of saved locations read fresh from preferences.
                override fun onTransitionCompleted(motionLayout: MotionLayout?, currentId: Int) {
                    requireView().findViewById<PageIndicatorView>(R.id.dots_indicator)?.count = 1
                    val locations = PrefUtils.getLocations(context).size
                    requireView().findViewById<PageIndicatorView>(R.id.dots_indicator)?.count = locations
                }

                override fun onTransitionTrigger(
                    motionLayout: MotionLayout?, triggerId: Int, positive: Boolean, progress: Float
                ) {

                }
            })


        // The instance token is only logged on success. Nothing handles a failure.
        FirebaseInstanceId.getInstance().instanceId.addOnSuccessListener(OnSuccessListener<InstanceIdResult> { instanceIdResult ->
            Log.d(TAG, "Firebase token " + instanceIdResult.token)
        })

        val windowDecorView = requireActivity().window.decorView
        val rootView = windowDecorView.findViewById<ViewGroup>(R.id.root)
        val windowBackground = windowDecorView.background
        // Blurs whatever the activity's root view draws behind the home_general panel, with radius
        // 10 and the window background as the clear colour. Auto update is on, so the blur follows
        // changes underneath.
        requireView().findViewById<BlurView>(R.id.home_general).setupWith(rootView)
            .setFrameClearDrawable(windowBackground).setBlurAlgorithm(RenderScriptBlur(requireContext())).setBlurRadius(10f)
            .setHasFixedTransformationMatrix(false).setBlurAutoUpdate(true)

        // Must run before the first result arrives so that a loading view still up after the delay
        // produces a toast.
        startTimeOut()


        navController = findNavController()

        getViewModel().setShowBottomNav(true)

        Glide.with(view).load(R.drawable.ic_re_uv).into(requireView().findViewById<ImageView>(R.id.iv_re_uv))

        Glide.with(view).load(R.drawable.ic_re_no_ads).into(requireView().findViewById<ImageView>(R.id.ivNoAds))

        checkIAPAndShowAds()

        initViewPager(view)

        initScroll()

        // The observer runs with the view lifecycle, so results reaching a destroyed view are not
        // delivered.
        subscribeObserver(view)

        val addLocation = requireView().findViewById<LinearLayout>(R.id.llAddLocation)

        addLocation.setPreventDoubleClick(300) {
            logEvent("Homescreen2_Addlocation_clicked")
            getViewModel().setShowBottomNav(true)
            getViewModel().setTab(1)
            getViewModel().setShowSearchView(true)
        }

        val ivStore = requireView().findViewById<ImageView>(R.id.ivStore)

        ivStore.setPreventDoubleClickScaleView(300) {
            logEvent("Homescreen2_Storeicon_clicked")
            val destinationID = findNavController().currentDestination
            // Navigating only while home is the current destination avoids calling an action that
            // is not defined on another destination, which would make NavController throw
            // IllegalArgumentException.
            if (destinationID != null && destinationID.id == R.id.reHomeFragment) {
                getViewModel().setShowBottomNav(false)
                findNavController().navigate(R.id.action_reHomeFragment_to_storeFragment2)
            }
        }

        val ivNoAds = requireView().findViewById<ImageView>(R.id.ivNoAds)
        ivNoAds.setPreventDoubleClickScaleView(300) {
            val destinationID = findNavController().currentDestination
            if (destinationID != null && destinationID.id == R.id.reHomeFragment) {
                // The purchase screen receives "Home" under FROM_SCREEN.
                val bundle = bundleOf("FROM_SCREEN" to "Home")
                findNavController().navigate(R.id.action_reHomeFragment_to_IAPFragment2, bundle)
            }
        }

        val tvSeeMoreHourly = requireView().findViewById<TextView>(R.id.tv_see_more_hourly)

        tvSeeMoreHourly.setPreventDoubleClick(1000) {
            logEvent("Homescreen2_Seemorehourly_clicked")
            if (MyApplication.hasNetwork()) {
                // TYPE_FORECAST 1 asks the forecast screen for hourly data, while the weekly
                // button passes 2. The bottom nav is hidden even when the destination check skips
                // navigation.
                val bundle = bundleOf("TYPE_FORECAST" to 1)
                if (navController.currentDestination != null && navController.currentDestination!!.id == R.id.reHomeFragment) {
                    navController.navigate(R.id.action_reHomeFragment_to_reForecastFragment, bundle)
                }
                getViewModel().setShowBottomNav(false)
            } else {
                showEventAlertDialog()

            }
        }

        val tvSeeMoreWeekly = requireView().findViewById<TextView>(R.id.tv_see_more_weekly)

        tvSeeMoreWeekly.setPreventDoubleClick(1000) {
            logEvent("Homescreen2_Seemoreweekly_clicked")
            if (MyApplication.hasNetwork()) {
                val bundle = bundleOf("TYPE_FORECAST" to 2)
                if (navController.currentDestination != null && navController.currentDestination!!.id == R.id.reHomeFragment) {
                    navController.navigate(R.id.action_reHomeFragment_to_reForecastFragment, bundle)
                }
                getViewModel().setShowBottomNav(false)
            } else {
                showEventAlertDialog()
            }
        }

        // The flag is already false on a later view creation, for example after returning from
        // another screen, so weather for every saved location is requested again. On the first
        // creation the request is skipped.
        if (!isApiCallingAfterStartApp) {
            getViewModel().getReListWeathers(PrefUtils.getLocations(activity))
        }
    }

    private fun startTimeOut() {
        CoroutineScope(Dispatchers.Main).launch {
            // After 15000 ms, a toast appears only if loadingView is still visible. If the view is
            // gone by then, the safe calls give null, the comparison is false and nothing is
            // shown.
            delay(15000)
            if (view?.findViewById<RelativeLayout>(R.id.loadingView)?.visibility == View.VISIBLE) {
                displayToast(R.string.internet_went_wrong)
            }
        }
    }

    private fun checkIAPAndShowAds() {
        // When Constants.isRemoveAd is set, both ad containers and the store icon are hidden and
        // the icon is disabled so it cannot be clicked. Otherwise ads are requested and the store
        // icon is shown.
        if (Constants.isRemoveAd) {
            requireView().findViewById<LinearLayout>(
                R.id.layout_ads_1
            ).visibility = View.GONE
            requireView().findViewById<LinearLayout>(
                R.id.layout_ads_2
            ).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.ivStore).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.ivStore).isEnabled = false
        } else {
            showAds()
            requireView().findViewById<ImageView>(R.id.ivStore).visibility = View.VISIBLE
            view?.let {
                Glide.with(it).load(R.drawable.ic_re_store).into(requireView().findViewById<ImageView>(R.id.ivStore))
            }
        }
    }

    private fun showAds() {
        // Two ad slots are filled, "Home" into layout_ads and "HomeLand" into layout_ads_land. A
        // shown ad hides its shimmer placeholder, and a failed load hides its whole native
        // container.
        AdHolderOnline(activity).showAdsTotalOffline(
            "Home",
            requireView().findViewById(R.id.layout_ads), "", object :
            AdHolderOnline.AdHolderCallback {
                override fun onAdShow(network: String, adtype: String) {
                    requireView().findViewById<ShimmerFrameLayout>(R.id.shimmer)?.visibility = View.GONE
                }

                override fun onAdFailToLoad(messageError: String) {
                    requireView().findViewById<RelativeLayout>(R.id.ads_native)?.visibility = View.GONE
                }

                override fun onAdClose(adType: String) {
                    // Closing or turning off an ad sets Constants.checkInter to true. onResume
                    // sets it back to false after checkOnResume runs.
                    Constants.checkInter = true
                }

                override fun onAdOff() {
                    Constants.checkInter = true
                }
            })

        AdHolderOnline(activity).showAdsTotalOffline(
            "HomeLand",
            requireView().findViewById(R.id.layout_ads_land), "", object :
            AdHolderOnline.AdHolderCallback {
                override fun onAdShow(network: String, adtype: String) {
                    requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerLand)?.visibility = View.GONE
                }

                override fun onAdFailToLoad(messageError: String) {
                    requireView().findViewById<RelativeLayout>(R.id.ads_native_land)?.visibility = View.GONE
                }

                override fun onAdClose(adType: String) {
                    Constants.checkInter = true
                }

                override fun onAdOff() {
                    Constants.checkInter = true
                }
            })
    }

    fun initViewPager(view: View) {
        // The list is read once here, so the page callback keeps using this snapshot even if the
        // saved locations change later.
        val locations = PrefUtils.getLocations(context)

        val pager = view.findViewById<ViewPager2>(R.id.pager)
        val dots = view.findViewById<PageIndicatorView>(R.id.dots_indicator)

        // The indicator count is set 500 ms later, not immediately.
        Handler().postDelayed(
            {
                dots.count = locations.size

            }, 500
        )

        pagerListener = object : OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)

                // The event name uses a 1-based page number, so position 0 logs
                // Homescreen2_Showlocation1_Swipped.
                logEvent("Homescreen2_Showlocation${position + 1}_Swipped")

                dots.selection = position
                // The size check also covers the empty case. With no saved locations the pager
                // still shows one page, and position 0 fails 0 > 0, so nothing is requested.
                if (locations.size > position && !isApiCallingAfterStartApp) {
                    Log.d(TAG, "onPageSelected: call from viewpager")
                    getViewModel().getReWeather(locations[position], position)
                }
            }
        }

        if (locations.size == 0) {
            // With no saved locations, one page is created so the pager is not empty. Otherwise
            // there is one page per location.
            getActivity()?.let { HeaderPagerAdapter(it, 1) }?.let { pager.setAdapter(it) }

        } else {
            getActivity()?.let { HeaderPagerAdapter(it, locations.size) }?.let { pager.setAdapter(it) }
        }

        // With saving disabled, the pager does not restore its previous page when the view is
        // recreated.
        pager.isSaveEnabled = false
        pager.registerOnPageChangeCallback(pagerListener)
    }

    fun showLoading(isShow: Boolean) {
        if (isShow) {
            view?.findViewById<RelativeLayout>(
                R.id.loadingView
            )?.visibility = View.VISIBLE
        } else {
            view?.findViewById<RelativeLayout>(
                R.id.loadingView
            )?.visibility = View.GONE
        }
    }

    private fun subscribeObserver(view: View) {
        getViewModel().weatherTemp().observe(viewLifecycleOwner, Observer { })

        getViewModel().weather().observe(viewLifecycleOwner, object : Observer<WeatherResponse> {
            override fun onChanged(t: WeatherResponse?) {
                Log.d(TAG, "subscribeObserver: get result")
                // Cleared on every emission, including null and error results, so swipes request
                // weather from then on.
                isApiCallingAfterStartApp = false
                if (t != null) {
                    // An error status shows a toast, clears the view model caches and hides
                    // loading, then returns without changing the background or calling updateUI.
                    if (t.status == "error") {
                        displayToast(R.string.internet_went_wrong)
                        getViewModel().clearCaches()
                        showLoading(false)
                        return
                    }
                    // The background comes from the icon of the second fch entry when fch has at
                    // least two entries. With one entry or none, the current weather icon is used.
                    if (t.fch != null && t.fch.size > 1) {
                        Glide.with(view)
                            .load(Helper.getBackground(t.fch[1].icon))
                            .into(requireView().findViewById<ImageView>(R.id.bgHome))
                    } else {
                        Glide.with(view)
                            .load(Helper.getBackground(t.currentWeather.icon))
                            .into(requireView().findViewById<ImageView>(R.id.bgHome))
                    }
                    updateUI(t)
                } else {
                    // A null result gives a different toast than an error status and leaves the
                    // screen content as it was.
                    displayToast(R.string.sth_went_wrong)
                    showLoading(false)
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // The page callback that onPause removed is registered again; removing it first keeps the
        // one initViewPager just registered from being added twice.
        if (this::pagerListener.isInitialized) {
            val pager = requireView().findViewById<ViewPager2>(R.id.pager)
            pager.unregisterOnPageChangeCallback(pagerListener)
            pager.registerOnPageChangeCallback(pagerListener)
        }
        checkOnResume()
        // Runs after checkOnResume, so checkOnResume still sees the value that ad callbacks set
        // while the screen was away.
        Constants.checkInter = false
    }

    private fun initScroll() {

        requireView().findViewById<NestedScrollView>(R.id.scrollable).getViewTreeObserver()
            .addOnScrollChangedListener(ViewTreeObserver.OnScrollChangedListener {
                try {
                    val scrollY: Int = requireView().findViewById<NestedScrollView>(
                        R.id.scrollable
                    ).getScrollY()
                    val child: View = requireView().findViewById<NestedScrollView>(
                        R.id.scrollable
                    ).getChildAt(0)

                    // subSY is the scrollable distance. For example, with a child 3000 px tall and
                    // a screen 2000 px tall, scrollY 400 gives a fraction of 0.4 and an alpha of 1
                    // - 0.6 = 0.4. At about 667 px the alpha reaches 0.
                    val subSY = child.height - getScreenHeight()
                    // fade the background out as the content scrolls
                    val scrollFraction = (scrollY.toFloat()) / subSY.toFloat()
                    requireView().findViewById<ImageView>(
                        R.id.bgHome
                    ).setAlpha(1 - scrollFraction * 1.5f)

                } catch (e: Exception) {

                }
            })

        requireView().findViewById<NestedScrollView>(R.id.scrollable).setOnScrollChangeListener(
            NestedScrollView.OnScrollChangeListener { _, _, scrollY, _, oldScrollY ->
                if (oldScrollY >= scrollY) {
                    getViewModel().setIsScrollUp(true)
                } else {
                    getViewModel().setIsScrollUp(false)
                }
            })
    }

    private fun getScreenHeight(): Int {

        val metrics = DisplayMetrics()

        // If the fragment has no activity, the metrics keep their default of 0, and the scroll
        // fraction then divides by the child height alone.
        activity?.windowManager?.defaultDisplay?.getMetrics(metrics)

        return metrics.heightPixels
    }


    override fun onLocationChanged(location: android.location.Location?) {
        if (location == null) {
            // A null fix only shows a toast and keeps updates running.
            Toast.makeText(activity, "Trying to get device location...", Toast.LENGTH_SHORT).show()
            Log.d(TAG, "onLocationChanged: null")
        } else {
            // The updates are removed before the location is handled, so one non-null fix ends the
            // request. A fix that arrives while the client is disconnected is dropped.
            if (mGoogleApiClient.isConnected()) {
                LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this)
                handleNewLocation(location)
            }
        }
    }

    /**
     * The collapsing toolbar is reset to its start state and the page callback is removed before
     * pausing; onResume registers the callback again. Location updates are
     * stopped and the client disconnected only if it was created and is connected.
     */
    override fun onPause() {
        requireView().findViewById<CollapsibleToolbar>(R.id.motionLayout).transitionToStart()
        if (this::pagerListener.isInitialized) {
            requireView().findViewById<ViewPager2>(R.id.pager).unregisterOnPageChangeCallback(
                pagerListener
            )
        }

        if (this::mGoogleApiClient.isInitialized) {
            if (mGoogleApiClient.isConnected()) {
                LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this)
                mGoogleApiClient.disconnect()
            }
        }

        super.onPause()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray
    ) {
        mLocationPermissionGranted = false
        when (requestCode) {
            // Both request codes are handled the same way. A grant fetches the device location,
            // and a denial or a cancelled request shows the dialog with false. Any other code
            // leaves the flag false.
            PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION -> {
                // If request is cancelled, the result arrays are empty.
                if ((grantResults.size > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    mLocationPermissionGranted = true
                    getDeviceLocation()
                } else {
                    showAlertDialog(false)
                }
            }
            PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION2 -> {
                if ((grantResults.size > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    mLocationPermissionGranted = true
                    getDeviceLocation()
                } else {
                    showAlertDialog(false)
                }
            }
        }
    }

}
