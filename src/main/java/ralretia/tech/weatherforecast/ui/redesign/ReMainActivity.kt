/*
 * Single activity that hosts the navigation graph and keeps the bottom navigation in step with it.
 * Tab requests from MainViewModel and taps on the bar both go through openTab. The destination
 * listener updates the checked item whenever navigation changes the screen by any route. As the
 * StateChangeListener it schedules the periodic NotiWorker refresh and the daily morning and
 * evening reports with WorkManager, or cancels them. While started it also listens on EventBus for
 * the request to open the permission screen.
 */
package ralretia.tech.weatherforecast.ui.redesign

import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.NavController
import androidx.navigation.NavOptions
import androidx.navigation.fragment.NavHostFragment
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.analytics.FirebaseAnalytics
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import ralretia.tech.weatherforecast.MyApplication
import ralretia.tech.weatherforecast.R
import ralretia.tech.weatherforecast.models.EventBuss
import ralretia.tech.weatherforecast.ui.redesign.noti.NotiWorker
import ralretia.tech.weatherforecast.util.PrefUtils
import ralretia.tech.weatherforecast.util.UnitConverter
import ralretia.tech.weatherforecast.viewmodels.MainViewModel
import java.util.Calendar
import java.util.concurrent.TimeUnit

/**
 * The launcher activity: hosts the navigation graph and the bottom navigation of the main tabs.
 */
class ReMainActivity : AppCompatActivity(), StateChangeListener {

    /**
     * Activity-scoped, so it is the same MainViewModel the fragments get through
     * ReBaseFragment.getViewModel.
     */
    private val viewModel: MainViewModel by viewModels()
    private lateinit var navController: NavController
    private lateinit var bottomNav: BottomNavigationView

    // Tab n of the view model (0 home, 1 locations, 2 utilities, 3 settings) is tabItems[n] and
    // tabDestinations[n].
    private val tabItems = intArrayOf(R.id.tab_home, R.id.tab_locations, R.id.tab_utilities, R.id.tab_settings)
    /**
     * Must stay in the same order as tabItems, since the two arrays are matched by index.
     */
    private val tabDestinations =
        intArrayOf(R.id.reHomeFragment, R.id.reLocationFragment, R.id.reUtilityFragment, R.id.reSettingFragment)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        navController =
            (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController
        bottomNav = findViewById(R.id.bottom_nav)
        // The splash and permission screens come first, without the bottom navigation.
        if (savedInstanceState == null) viewModel.setShowBottomNav(false)

        // Maps the tapped menu id to its index in tabItems and opens the destination at that
        // index. The menu may therefore hold only the four ids of tabItems. Returning true lets
        // the item show as selected.
        bottomNav.setOnItemSelectedListener { item ->
            openTab(tabDestinations[tabItems.indexOf(item.itemId)])
            true
        }
        // Keeps the checked item on the tab shown, also after back presses.
        navController.addOnDestinationChangedListener { _, destination, _ ->
            val index = tabDestinations.indexOf(destination.id)
            // Screens outside the tabs give index -1 and leave the checked item unchanged.
            if (index >= 0) bottomNav.menu.findItem(tabItems[index]).isChecked = true
        }

        // -2 checks the Locations item without navigating. Values 0 to 3 set selectedItemId, which
        // goes through the item listener and so through openTab. Any other value is ignored.
        viewModel.tab().observe(this) { tab ->
            if (tab == -2) {
                bottomNav.menu.findItem(R.id.tab_locations).isChecked = true
            } else if (tab in tabItems.indices) {
                bottomNav.selectedItemId = tabItems[tab]
            }
        }
        // The view model decides per screen. The scroll observer below also reads showBottomNav,
        // so scrolling up never brings back a bar a screen has hidden.
        viewModel.bottomNav().observe(this) { show ->
            bottomNav.visibility = if (show) View.VISIBLE else View.GONE
        }
        // Scrolling down hides the bottom navigation, scrolling up brings it back.
        viewModel.scrollUp().observe(this) { up ->
            bottomNav.visibility = if (up && viewModel.showBottomNav) View.VISIBLE else View.GONE
        }
    }

    /** Moves between the tabs of the main screen; elsewhere the tabs are not shown. */
    private fun openTab(destination: Int) {
        // Before the graph has a current destination there is nothing to switch from.
        val current = navController.currentDestination ?: return
        // Tabs only switch when the current screen belongs to the reMainFragment graph. Tapping
        // the tab already shown does nothing.
        if (current.parent?.id != R.id.reMainFragment || current.id == destination) return
        if (destination == R.id.reHomeFragment) {
            // Home is the bottom of the tab stack, so going back to it pops everything above it
            // instead of adding a second home.
            navController.popBackStack(R.id.reHomeFragment, false)
        } else {
            // Popping up to home, but not home itself, keeps the stack at most home plus one tab.
            // For example, home, then locations, then settings leaves home and settings, so back
            // from any tab lands on home.
            navController.navigate(
                destination, null,
                NavOptions.Builder().setPopUpTo(R.id.reHomeFragment, false).build()
            )
        }
    }

    override fun onStart() {
        super.onStart()
        // Registered only between onStart and onStop, so NavFragment events reach this activity
        // only while it is started.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    /** Posted by the home screen's location-permission dialog: opens the permission screen. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNavFragment(event: EventBuss.NavFragment) {
        // Popping reMainFragment inclusively removes the main screen and its tabs, so back from
        // the permission screen does not return to them.
        navController.navigate(
            R.id.permissionFragment, null,
            NavOptions.Builder().setPopUpTo(R.id.reMainFragment, true).build()
        )
    }

    override fun setupNotify() {
        val workManager = WorkManager.getInstance(this)
        // The refresh interval setting is text in minutes, such as "60 min".
        val minutes = UnitConverter.getInstance(this).refreshInterval.filter { it.isDigit() }.toLong()
        // REPLACE cancels the NotiWorker work already queued under this name and starts a new one
        // with the new interval. WorkManager raises periodic intervals below 15 minutes to 15. A
        // setting with no digits makes toLong throw a NumberFormatException.
        workManager.enqueueUniquePeriodicWork(
            WORK_NOTIFY, ExistingPeriodicWorkPolicy.REPLACE,
            PeriodicWorkRequestBuilder<NotiWorker>(minutes, TimeUnit.MINUTES).build()
        )
        // The reports run the same NotiWorker under their own unique names, so each one can be
        // replaced or cancelled on its own.
        scheduleReport(workManager, getString(R.string.morning_report), WORK_MORNING, MORNING_HOUR)
        scheduleReport(workManager, getString(R.string.evening_report), WORK_EVENING, EVENING_HOUR)
    }

    /** A daily run at the given hour while the report's switch is on. */
    private fun scheduleReport(workManager: WorkManager, key: String, name: String, hour: Int) {
        // The key is the text of a string resource. Any stored value other than "on" cancels the
        // report.
        if (PrefUtils.getUserSettings(this, key) != "on") {
            workManager.cancelUniqueWork(name)
            return
        }
        val next = Calendar.getInstance()
        next.set(Calendar.HOUR_OF_DAY, hour)
        next.set(Calendar.MINUTE, 0)
        next.set(Calendar.SECOND, 0)
        // Finds the next time this hour starts. At 20:30 with hour 19, today's 19:00 has passed,
        // so the run moves to tomorrow at 19:00, a delay of 22.5 hours. At 06:00 with hour 7 the
        // delay is 1 hour.
        if (next.timeInMillis <= System.currentTimeMillis()) next.add(Calendar.DAY_OF_MONTH, 1)
        // REPLACE restarts the daily cycle from the computed delay each time setupNotify runs.
        workManager.enqueueUniquePeriodicWork(
            name, ExistingPeriodicWorkPolicy.REPLACE,
            PeriodicWorkRequestBuilder<NotiWorker>(1, TimeUnit.DAYS)
                .setInitialDelay(next.timeInMillis - System.currentTimeMillis(), TimeUnit.MILLISECONDS)
                .build()
        )
    }

    /**
     * Cancels all three works, including any report whose switch is still on.
     */
    override fun cancelNotify() {
        val workManager = WorkManager.getInstance(this)
        workManager.cancelUniqueWork(WORK_NOTIFY)
        workManager.cancelUniqueWork(WORK_MORNING)
        workManager.cancelUniqueWork(WORK_EVENING)
    }

    /**
     * The work names are WorkManager's unique-work keys. setupNotify, scheduleReport and
     * cancelNotify must use the same ones.
     */
    companion object {
        const val WORK_NOTIFY = "NotiWorker"
        const val WORK_MORNING = "NotiWorkerMorning"
        const val WORK_EVENING = "NotiWorkerEvening"
        const val MORNING_HOUR = 7
        const val EVENING_HOUR = 19

        fun logEvent(name: String) {
            // Uses the application context, so this can be called from any screen, with or without
            // an activity.
            FirebaseAnalytics.getInstance(MyApplication.getInstance()).logEvent(name, Bundle())
        }

        fun logEvent(name: String, key: String, value: String?) {
            val bundle = Bundle()
            // The value may be null, in which case the parameter is logged as null.
            bundle.putString(key, value)
            FirebaseAnalytics.getInstance(MyApplication.getInstance()).logEvent(name, bundle)
        }
    }
}
