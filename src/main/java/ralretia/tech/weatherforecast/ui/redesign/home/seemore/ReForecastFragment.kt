/*
 * Shows a full-screen detail view of either the hourly or the weekly forecast. The integer
 * argument "TYPE_FORECAST" is stored in type during onCreate, and type then drives the title,
 * chart, list contents, analytics event names and ad choice. onViewCreated wires the buttons and
 * subscribes to the shared view model's weather data; each emission reloads the blurred
 * background, redraws the chart and rebuilds the list. Both the system back press and the back
 * icon go through onFragmentBackPressed. That method pops the back stack at once when ads are
 * removed, and otherwise pops only after an interstitial is shown or fails to load.
 */
package ralretia.tech.weatherforecast.ui.redesign.home.seemore

import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.addCallback
import androidx.core.widget.NestedScrollView
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorlator.admob.ads.AdmobInterstitialTest
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.github.mikephil.charting.charts.CombinedChart
import jp.wasabeef.glide.transformations.BlurTransformation
import ralretia.tech.weatherforecast.R
import ralretia.tech.weatherforecast.adapters.redesign.ForecastAdapter
import ralretia.tech.weatherforecast.chart.ChartGenerator
import ralretia.tech.weatherforecast.models.AdHourly
import ralretia.tech.weatherforecast.models.AdWeekly
import ralretia.tech.weatherforecast.models.BaseForecast
import ralretia.tech.weatherforecast.network.responses.WeatherResponse
import ralretia.tech.weatherforecast.ui.redesign.ReBaseFragment
import ralretia.tech.weatherforecast.ui.redesign.ReMainActivity
import ralretia.tech.weatherforecast.util.Constants
import ralretia.tech.weatherforecast.util.Helper
import ralretia.tech.weatherforecast.util.displayToast
import ralretia.tech.weatherforecast.util.setPreventDoubleClick
import ralretia.tech.weatherforecast.util.setPreventDoubleClickScaleView

class ReForecastFragment : ReBaseFragment(R.layout.fragment_re_forecast) {
    /**
     * Assigned in onViewCreated; the interstitial callbacks in onFragmentBackPressed pop the back
     * stack through this field.
     */
    lateinit var navController: NavController
    val TAG = "AppDebug"
    /**
     * Time of the last system back press that was let through, compared against a 2000 ms window
     * in the dispatcher callback.
     */
    var lastClickTime: Long = 0

    //type => 1: hourly, 2: weekly
    var type: Int = 0
    var isAdLoaded = false
    /**
     * Resets Constants.checkInter, which onFragmentBackPressed sets to true just before requesting
     * an interstitial.
     */
    public override fun onResume() {
        super.onResume()
        Constants.checkInter = false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The callback is bound to this fragment's lifecycle, so the dispatcher routes back
        // presses here only while the fragment is started.
        requireActivity().onBackPressedDispatcher.addCallback(
            this,
            true
        ) {
            // Ignore repeated back presses within two seconds
            if (System.currentTimeMillis() - lastClickTime >= 2000) {
                lastClickTime = System.currentTimeMillis()
                onFragmentBackPressed()
            }
        }
        // Without arguments, type stays 0, and every branch below treats any value other than 1 as
        // weekly.
        if (arguments != null) {
            type = requireArguments().getInt("TYPE_FORECAST")
        }
    }

    private fun onFragmentBackPressed() {
        if (Constants.isRemoveAd) {
            findNavController().popBackStack()
        } else {
            // As in the UI branches, every type other than 1 counts as weekly.
            val adsId = if (type != 1)
                "YOUR_WEEKLY_INTERSTITIAL_AD_UNIT_ID"
            else
                "YOUR_HOURLY_INTERSTITIAL_AD_UNIT_ID"
            Constants.checkInter = true
            // Only onAdShow and onAdFailToLoad pop the back stack; onAdOff and onAdClose leave the
            // user on this screen.
            AdmobInterstitialTest().showAdsTimeOut(
                activity, adsId,
                getString(R.string.loading_ads),
                object : AdmobInterstitialTest.AdHolderCallback {
                    override fun onAdShow(network: String, adtype: String) {
                        navController.popBackStack()
                    }

                    override fun onAdFailToLoad(messageError: String) {
                        navController.popBackStack()
                    }

                    override fun onAdOff() {
                        Constants.checkInter = true
                        isAdLoaded = true
                    }

                    override fun onAdClose(adType: String) {
                    }
                }, lifecycle, 6000)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The bottom navigation stays hidden while this detail screen is shown.
        viewModel.setShowBottomNav(false)
        navController = findNavController()

        val btnCancel = requireView().findViewById<ImageView>(R.id.iv_back)
        // Logs a type-specific event and then takes the same path as the system back press, but
        // uses only the 300 ms click guard, not the 2000 ms back-press window.
        btnCancel.setPreventDoubleClick(300) {
            if (type == 1) {
                ReMainActivity.logEvent("HourlyDetails2_Backbtn_Clicked")
            } else {
                ReMainActivity.logEvent("WeeklyDetails2_Backbtn_Clicked")
            }
            onFragmentBackPressed()
        }
        requireView().findViewById<ImageView>(R.id.ivNoAds)
            .setPreventDoubleClickScaleView(300) {
                val navController = findNavController()
                // Navigates only while this fragment is still the current destination. A repeated
                // tap after navigation has begun would otherwise look up the action from the wrong
                // destination, and NavController throws when the action is not found.
                navController.currentDestination?.let { destination ->
                    if (destination.id == R.id.reForecastFragment) {
                        val bundle = Bundle()
                        // Passes the IAP screen a label telling it whether it was opened from the
                        // hourly or the weekly view.
                        if (type == 1) {
                            bundle.putString("FROM_SCREEN", "ForecastHourly")
                        } else {
                            bundle.putString("FROM_SCREEN", "ForecastWeekly")
                        }
                        navController.navigate(R.id.action_reForecastFragment_to_IAPFragment2, bundle)
                    }
                }
            }
        subscribeObserver(view)

        initScroll()
    }

    private fun initScroll() {
        val scroll = requireView().findViewById<NestedScrollView>(R.id.scroll)
        // Fade out the blurred background as the content is scrolled
        scroll.viewTreeObserver.addOnScrollChangedListener {
            try {
                val scrollY =
                    requireView().findViewById<NestedScrollView>(R.id.scroll).scrollY
                val child =
                    requireView().findViewById<NestedScrollView>(R.id.scroll).getChildAt(0)
                val scrollFraction = scrollY / (child.height - getScreenHeight()).toFloat()
                val bg = requireView().findViewById<ImageView>(R.id.bg)
                bg.alpha = 1 - (scrollFraction * 1.5f)
            } catch (e: Exception) {
            }
        }

        requireView().findViewById<NestedScrollView>(R.id.scroll)
            .setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, _, _, _, _ ->
            })
    }

    /**
     * Returns 0 when the activity, window manager or display is unavailable, because a new
     * DisplayMetrics starts with heightPixels at 0.
     */
    private fun getScreenHeight(): Int {
        val displayMetrics = DisplayMetrics()
        activity?.let {
            it.windowManager?.let { windowManager ->
                windowManager.defaultDisplay?.let { display ->
                    display.getMetrics(displayMetrics)
                }
            }
        }
        return displayMetrics.heightPixels
    }

    private fun subscribeObserver(view: View) {
        // A null response only shows a toast. A response without current weather is ignored
        // entirely. A response whose status is "error" skips the background but still updates the
        // chart and list.
        viewModel.weather().observe(viewLifecycleOwner, { response ->
            if (response != null) {
                if (response.currentWeather == null) return@observe
                if (response.status != "error") {
                    // Uses the background for the second hourly entry when at least two exist;
                    // otherwise it falls back to the current weather icon. Both are blurred with
                    // radius 5.
                    if (response.fch != null && response.fch.size > 1) {
                        Glide.with(view)
                            .load(Helper.getBackground(response.fch[1].icon))
                            .apply(RequestOptions.bitmapTransform(BlurTransformation(5)))
                            .into(requireView().findViewById<ImageView>(R.id.bg))

                    } else {
                        Glide.with(view)
                            .load(Helper.getBackground(response.currentWeather.icon))
                            .apply(RequestOptions.bitmapTransform(BlurTransformation(5)))
                            .into(requireView().findViewById<ImageView>(R.id.bg))
                    }
                }
                updateUI(response)
                initRecyclerView(response)
            } else {
                displayToast(R.string.sth_went_wrong)
            }
        })
    }

    /**
     * Does nothing if the view has already been destroyed when the data arrives.
     */
    private fun updateUI(weather: WeatherResponse) {
        view?.let {
            val chartView = it.findViewById<CombinedChart>(R.id.chart)
            if (type == 1) {
                val tvTitle = it.findViewById<TextView>(R.id.tv_title)
                tvTitle.text = getString(R.string.hourly_details)
                // The hourly view plots fch, while the weekly view plots fcd and animates its Y
                // axis over 500 ms.
                val hourlyChart = ChartGenerator.initHourlyChartDetail(
                    activity,
                    chartView,
                    weather.fch
                )
                hourlyChart.invalidate()
            } else {
                val tvTitle = it.findViewById<TextView>(R.id.tv_title)
                tvTitle.text = getString(R.string.weekly_details)
                val dailyChart = ChartGenerator.initWeeklyChart(
                    activity,
                    chartView, weather.fcd, false
                )
                dailyChart.animateY(500)
                dailyChart.invalidate()
            }
        }
    }

    private fun initRecyclerView(weather: WeatherResponse) {
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        // Each weather emission gets a fresh adapter and layout manager, replacing the previous
        // list entirely.
        val mAdapter = ForecastAdapter(null, requireActivity())
        recyclerView.adapter = mAdapter
        if (type == 1) {
            val item: MutableList<BaseForecast> = ArrayList()
            item.addAll(weather.fch)
            if (!Constants.isRemoveAd) {
                // Each insertion shifts the later entries, so 8 forecast rows sit between
                // consecutive ads. With 24 hourly entries, ads go in at 1 (size 25), 10 (size 26)
                // and 19 (size 27); at size 27 the fourth check fails.
                if (item.size >= 1) item.add(1, AdHourly(true))
                if (item.size >= 10) item.add(10, AdHourly(true))
                if (item.size >= 19) item.add(19, AdHourly(true))
                if (item.size >= 28) item.add(28, AdHourly(true))
            }
            mAdapter.submitList(item)
        } else {
            val item: MutableList<BaseForecast> = ArrayList()
            item.addAll(weather.fcd)
            // Inserting at index 2 requires fcd to hold at least two entries whenever ads are
            // shown; ArrayList.add throws for a larger index.
            if (!Constants.isRemoveAd) item.add(2, AdWeekly(true))
            mAdapter.submitList(item)
        }

    }
}
