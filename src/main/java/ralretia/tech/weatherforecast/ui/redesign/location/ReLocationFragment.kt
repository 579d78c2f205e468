/*
 * Screen that lists the weather for each saved location, lets the user pick one of seven days for
 * that list, and searches for places to add or remove. onViewCreated wires the click handlers,
 * builds the day labels, creates the list and search adapters, subscribes to the view-model
 * LiveData, and then requests weather for the locations stored in PrefUtils. Search text from
 * RxSearch goes to the location view model, and results come back through the getLocations
 * observer into searchAdapter. Picking a result fetches its weather and, on success, saves the
 * location and reloads the list. The showSearchView LiveData switches between search mode and list
 * mode, and the back handler, onPause and onSelect all depend on it.
 */
package ralretia.tech.weatherforecast.ui.redesign.location

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast

import androidx.activity.addCallback
import androidx.appcompat.widget.SearchView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.shawnlin.numberpicker.NumberPicker
import com.wang.avi.AVLoadingIndicatorView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

import jp.wasabeef.glide.transformations.BlurTransformation

import ralretia.tech.weatherforecast.MyApplication
import ralretia.tech.weatherforecast.R
import ralretia.tech.weatherforecast.adapters.redesign.ReLocationAdapter
import ralretia.tech.weatherforecast.adapters.redesign.ReLocationSearchAdapter
import ralretia.tech.weatherforecast.models.Location
import ralretia.tech.weatherforecast.repositories.WeatherRepository
import ralretia.tech.weatherforecast.ui.redesign.ReBaseFragment
import ralretia.tech.weatherforecast.ui.redesign.ReMainActivity
import ralretia.tech.weatherforecast.util.Constants
import ralretia.tech.weatherforecast.util.Helper
import ralretia.tech.weatherforecast.util.PhotorTool
import ralretia.tech.weatherforecast.util.PrefUtils
import ralretia.tech.weatherforecast.util.RxSearch
import ralretia.tech.weatherforecast.util.UnitConverter
import ralretia.tech.weatherforecast.util.displayToast
import ralretia.tech.weatherforecast.util.setPreventDoubleClick
import ralretia.tech.weatherforecast.util.setPreventDoubleClickScaleView

/**
 * Acts as the listener for both adapters: the search adapter reports taps through onSelect, and
 * the location list reports deletions through onDelete.
 */
class ReLocationFragment : ReBaseFragment(R.layout.fragment_re_location),
    ReLocationSearchAdapter.OnSearchLocationListener,
    ReLocationAdapter.LocationInteraction {

    val TAG = "AppDebug"
    /**
     * When true, closing the day picker leaves the ad header hidden. No shown code sets it to
     * true.
     */
    private var isAdFailed = false
    private val searchAdapter: ReLocationSearchAdapter = ReLocationSearchAdapter()
    /**
     * Time of the last accepted search-result tap. onSelect ignores taps that come within 500 ms
     * of it.
     */
    var lastClickTime = 0L
    /**
     * Seven day labels, with index 0 being today. oldDay and currentDay are indexes into this
     * list, while picker values are the same indexes plus one.
     */
    val data = ArrayList<String>()
    /**
     * Day index last committed with Done. Cancelling the picker restores both the adapter and the
     * label to this day.
     */
    var oldDay: Int = 0
    /**
     * Day the picker is on but not yet applied. Only the Done button copies it into the adapter
     * and oldDay.
     */
    var currentDay: Int = 0
    /**
     * Last non-blank query. The showSearchView observer resets it to empty, and it is logged only
     * when a search returns nothing and it is longer than two characters.
     */
    var currentSearchQuery = ""
    /**
     * Inflated ad header for the location list. It is lateinit, so every use checks isInitialized
     * first.
     */
    private lateinit var header: View
    lateinit var locationAdapter: ReLocationAdapter


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Back presses are handled in priority order: first close search mode, then cancel an open
        // day picker, and only otherwise switch the view model to tab 0. Because the callback is
        // tied to this fragment's lifecycle, it stops when the fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, true) {
            // Handle the back button event
            if (getViewModel().showSearchView().value != null && getViewModel().showSearchView().value == true) {
                requireView().findViewById<SearchView>(R.id.searchView)?.clearFocus()
                // The text is cleared before search mode is turned off so that the query does not
                // stay behind when the list returns.
                requireView().findViewById<EditText>(R.id.search_src_text).setText("")
                getViewModel().setShowSearchView(false)
            } else {
                if (isChoosingDate()) {
                    // Cancelling throws away the day being picked: the adapter and the header
                    // label go back to oldDay instead of currentDay.
                    locationAdapter.setDay(oldDay)
                    requireView().findViewById<TextView>(R.id.tvDateTime).text = data[oldDay]
                    showDate(false)
                } else {
                    getViewModel().setTab(0)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        Constants.checkInter = false

        // Checked on every resume, so the dialog can appear again after coming back from another
        // screen.
        if (!MyApplication.hasNetwork()) {
            showAlertDialogNoInternet()
        }
    }


    override fun onPause() {
        // Leaving the screen always ends search mode, so on return the saved list shows instead of
        // stale results.
        requireView().findViewById<SearchView>(R.id.searchView)?.clearFocus()
        // Any exception from finding or clearing the inner search field is swallowed so that
        // onPause still reaches super.onPause.
        try {
            requireView().findViewById<EditText>(R.id.search_src_text).setText("")
            requireView().findViewById<EditText>(R.id.search_src_text)
                .clearFocus()
        } catch (exception: Exception) {
        }
        getViewModel().setShowSearchView(false)

        super.onPause()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getViewModel().setShowBottomNav(true)
        getViewModel().setTab(-2)

        ReMainActivity.logEvent("AddLocations2_Show")

        // The back arrow is only visible in search mode, and it exits that mode the same way the
        // system back button does.
        view.findViewById<ImageView>(R.id.iv_back).setPreventDoubleClick(300) {
            ReMainActivity.logEvent("AddLocations2_Backbtn_Clicked")
            view.findViewById<SearchView>(R.id.searchView).clearFocus()
            view.findViewById<EditText>(R.id.search_src_text).setText("")
            getViewModel().setShowSearchView(false)
        }
        view.findViewById<ImageView>(R.id.ivNoAds)
            .setPreventDoubleClickScaleView(300) {
                // Navigates only while this fragment is the current destination. A repeated tap
                // after navigation has started therefore does not try to run the action from the
                // purchase screen, where it does not exist.
                findNavController().currentDestination?.let {
                    if (it.id == R.id.reLocationFragment) {
                        val bundle = Bundle()
                        bundle.putString("FROM_SCREEN", "MoreLocation")
                        findNavController().navigate(
                            R.id.action_reLocationFragment_to_IAPFragment3,
                            bundle
                        )
                    }
                }
            }

        // The order of these calls matters. initRecyclerView must create locationAdapter before
        // subscribeObserver, because the weathers observer calls submitList on it. The weather
        // request comes last, after the observers are attached.
        initLogicPicker()
        initDayPicker()
        initRecyclerView()
        initSearchView()
        subscribeObserver(view)
        getViewModel().getReListWeathers(PrefUtils.getLocations(requireContext()))
    }

    /**
     * Hides the ad header and detaches it from the list. The view argument is not read.
     */
    private fun showAds(view: View) {
        if (this::header.isInitialized) {
            header.visibility = View.GONE
            requireView().findViewById<ListView>(R.id.rvLocation).removeHeaderView(header)
        }
    }

    private fun initLogicPicker() {
        // Done applies the pending day to the list, makes it the new oldDay, and closes the
        // picker.
        requireView().findViewById<TextView>(R.id.tvDone).setPreventDoubleClick(300) {
            locationAdapter.setDay(currentDay)
            oldDay = currentDay
            showDate(false)
        }
        requireView().findViewById<LinearLayout>(R.id.llDayPicker)
            .setPreventDoubleClickScaleView(300) {
                ReMainActivity.logEvent("AddLocations2_Filtertime_Choose")
                // The day header works as a toggle: if the picker is open it cancels back to
                // oldDay, otherwise it opens the picker.
                if (isChoosingDate()) {
                    locationAdapter.setDay(oldDay)
                    requireView().findViewById<TextView>(R.id.tvDateTime).text = data[oldDay]
                    showDate(false)
                } else {
                    showDate(true)
                }
            }
    }

    private fun showDate(isShow: Boolean) {
        if (isShow) {
            requireView().findViewById<ImageView>(R.id.ivDateTime)
                .setImageResource(R.drawable.ic_arrow_drop_up)
            // While the picker is open the location list is hidden, so the picker takes its place.
            requireView().findViewById<ListView>(R.id.rvLocation).visibility = View.GONE
            requireView().findViewById<NumberPicker>(R.id.np_day).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.selected_view).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvDone).visibility = View.VISIBLE
            YoYo.with(Techniques.FadeInDown)
                .duration(200)
                .playOn(requireView().findViewById(R.id.np_day))
        } else {
            requireView().findViewById<ImageView>(R.id.ivDateTime)
                .setImageResource(R.drawable.ic_arrow_drop_down)
            requireView().findViewById<ListView>(R.id.rvLocation).visibility = View.VISIBLE
            // The ad header is shown again only if it still exists and no ad failure was recorded.
            // showDate(true) does not hide it, because the whole list is hidden anyway.
            if (!isAdFailed) {
                if (this::header.isInitialized) {
                    header.visibility = View.VISIBLE
                }
            }
            requireView().findViewById<TextView>(R.id.selected_view).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvDone).visibility = View.GONE
            // The picker stays VISIBLE until the 200 ms fade-out ends. During that time
            // isChoosingDate still returns true.
            YoYo.with(Techniques.FadeOutUp)
                .duration(200)
                .onEnd {
                    requireView().findViewById<NumberPicker>(R.id.np_day)?.visibility = View.GONE
                }
                .playOn(requireView().findViewById(R.id.np_day))
        }
    }

    /**
     * The open or closed state of the picker is read from its visibility instead of being stored
     * in a field.
     */
    private fun isChoosingDate() = requireView().findViewById<NumberPicker>(R.id.np_day).visibility == View.VISIBLE

    private fun initDayPicker() {
        val dayPicker: NumberPicker = requireView().findViewById(R.id.np_day)
        // The date format setting chooses between a day-first and a month-first pattern. Both use
        // the default locale.
        val sdf =
            if (UnitConverter.getInstance(dayPicker.context).dateFormat == "DD/MM/y") SimpleDateFormat(
                "EEE dd MMM, yyyy"
            ) else SimpleDateFormat("EEE MMM dd, yyyy")
        val cal = Calendar.getInstance()
        cal.time = Date()
        // The view can be recreated on the same fragment instance
        data.clear()
        when {
            // Today's label gets the localized "today" prefix and no weekday, while the following
            // days include the weekday.
            UnitConverter.getInstance(dayPicker.context).dateFormat == "DD/MM/y" -> {
                data.add(
                    getString(R.string.today) + ", " + SimpleDateFormat("dd MMM, yyyy").format(
                        cal.timeInMillis
                    )
                )
            }
            else -> {
                data.add(
                    getString(R.string.today) + ", " + SimpleDateFormat("MMM dd, yyyy").format(
                        cal.timeInMillis
                    )
                )
            }
        }
        // Each pass moves the calendar forward one day before formatting, giving the six days
        // after today. Adding to DAY_OF_MONTH also rolls over the month and year.
        for (i in 1..6) {
            cal.add(Calendar.DAY_OF_MONTH, 1)
            data.add(sdf.format(cal.timeInMillis))
        }
        requireView().findViewById<TextView>(R.id.tvDateTime).text = data[0]
        // The picker range is 1 to 7, matching the seven labels. displayedValues must have exactly
        // max − min + 1 entries.
        dayPicker.maxValue = data.size
        dayPicker.minValue = 1
        dayPicker.wrapSelectorWheel = true
        dayPicker.wheelItemCount = 7
        dayPicker.displayedValues = data.toTypedArray()
        dayPicker.isFadingEdgeEnabled = true
        // The label follows the wheel as it moves, but the list only changes on Done. For example,
        // newVal 3 shows data[2], the day after tomorrow, and sets currentDay to 2.
        dayPicker.setOnValueChangedListener { _, _, newVal ->
            requireView().findViewById<TextView>(R.id.tvDateTime).text = data[newVal - 1]
            currentDay = newVal - 1
        }
    }

    private fun subscribeObserver(view: View) {
        getViewModel().weather().observe(viewLifecycleOwner, { weatherResponse ->
            weatherResponse?.let {
                // Only successful responses change the background. When the forecast has more than
                // one entry, the blurred background uses the icon of fch[1]; otherwise it uses the
                // current-weather icon.
                if (it.status != "error") {
                    if (it.fch != null && it.fch.size > 1) {
                        Glide.with(view)
                            .load(Helper.getBackground(it.fch[1].icon))
                            .apply(RequestOptions.bitmapTransform(BlurTransformation(5)))
                            .into(requireView().findViewById(R.id.bg))
                    } else {
                        Glide.with(view)
                            .load(Helper.getBackground(it.currentWeather.icon))
                            .apply(RequestOptions.bitmapTransform(BlurTransformation(5)))
                            .into(requireView().findViewById(R.id.bg))
                    }
                }
            }
        })
        getViewModel().weatherTemp().observe(viewLifecycleOwner, {
        })
        getLocationViewModel().getLocations()
            .observe(viewLifecycleOwner, { locationResponse ->
                requireView().findViewById<TextView>(R.id.tvNoResult).visibility = View.GONE
                // A null emission hides the no-result text and then stops.
                val locations: ArrayList<Location> = locationResponse ?: return@observe
                if (locations.size > 0) {
                    requireView().findViewById<TextView>(R.id.tvNoResult).visibility = View.GONE
                    // The first element's name works as a state marker: "loading" shows the
                    // spinner and "error" shows a toast and clears the error. Any other name means
                    // a real result list.
                    if (locations[0].name == "loading") {
                        searchAdapter.showLoading()
                    } else if (locations[0].name == "error") {
                        searchAdapter.hideLoading()
                        displayToast(getString(R.string.internet_went_wrong))
                        getLocationViewModel().clearError()
                    } else {
                        searchAdapter.hideLoading()
                        // Results whose name matches a location already in the list are flagged,
                        // so the search adapter can mark them as added.
                        for (loc in locations) {
                            if (isAdded(loc)) {
                                loc.isAdded = true
                            }
                        }
                        searchAdapter.setLocations(locations)
                    }
                } else {
                    // An empty result only counts as "no result" while the search list is visible,
                    // so a late empty emission does not change the main screen.
                    if (isSearching()) {
                        if (currentSearchQuery.length > 2) {
                            ReMainActivity.logEvent("AddLocations2__LocResult_Checked", "location", currentSearchQuery)
                        }
                        searchAdapter.hideLoading()
                        requireView().findViewById<TextView>(R.id.tvNoResult).visibility =
                            View.VISIBLE
                    }
                }
            })

        getViewModel().weathers()
            .observe(viewLifecycleOwner, { weatherResponse ->
                if (weatherResponse == null) {
                    return@observe
                }
                // An error status in the first entry shows a toast, clears the caches, and leaves
                // the current list and loading indicator as they are.
                if (weatherResponse.size > 0) {
                    val weatherResult = weatherResponse[0]
                    if (weatherResult.status == "error") {
                        displayToast(R.string.internet_went_wrong)
                        getViewModel().clearCaches()
                        return@observe
                    }
                }
                requireView().findViewById<AVLoadingIndicatorView>(R.id.loadingLocation).visibility =
                    View.GONE
                // Any other response, including an empty one, replaces the adapter's list and
                // hides the loading indicator.
                locationAdapter.submitList(weatherResponse)
            })

        getViewModel().showSearchView()
            .observe(viewLifecycleOwner, { showSearch ->
                showSearch?.let {
                    // Both branches reset the stored query, which is why the search subscriber
                    // assigns it only after turning search mode on.
                    currentSearchQuery = ""
                    // Search mode hides the main list, shows the back arrow and the results, then
                    // focuses the field and opens the keyboard.
                    if (it) {
                        requireView().findViewById<ConstraintLayout>(R.id.mainView).visibility =
                            View.GONE
                        requireView().findViewById<ImageView>(R.id.iv_back).visibility = View.VISIBLE
                        requireView().findViewById<RecyclerView>(R.id.rvSearch).visibility =
                            View.VISIBLE
                        requireView().findViewById<TextView>(R.id.tvNoResult).visibility =
                            View.GONE
                        requireView().findViewById<EditText>(R.id.search_src_text).requestFocus()
                        PhotorTool.showKeyboard(context)
                    } else {
                        requireView().findViewById<ConstraintLayout>(R.id.mainView).visibility =
                            View.VISIBLE
                        requireView().findViewById<RecyclerView>(R.id.rvSearch).visibility =
                            View.GONE
                        requireView().findViewById<TextView>(R.id.tvNoResult).visibility =
                            View.GONE
                        requireView().findViewById<ImageView>(R.id.iv_back).visibility = View.GONE
                    }
                }
            })
    }

    private fun isSearching(): Boolean {
        // Search mode is read from the visibility of the results list, not from the LiveData
        // value.
        return requireView().findViewById<RecyclerView>(R.id.rvSearch).visibility == View.VISIBLE
    }

    /**
     * Matching is by name only, so two different places with the same name count as the same.
     * Before the adapter exists, the method returns false.
     */
    private fun isAdded(loc: Location): Boolean {
        if (!this::locationAdapter.isInitialized)
            return false
        locationAdapter.weatherResponses.forEach {
            // Entries with no location or no name are skipped and never match.
            if (it.location != null && it.location?.name != null) {
                if (it.location?.name == loc.name) {
                    return true
                }
            }
        }
        return false
    }

    private fun initRecyclerView() {
        // The location list is a ListView despite its id. Header and footer are added as
        // non-selectable items before the adapter is set.
        val listView: ListView = requireView().findViewById(R.id.rvLocation)
        locationAdapter = ReLocationAdapter(this, requireActivity())

        // Inflating with the list as the parent gives the header the right layout params without
        // attaching it. ListView attaches it through addHeaderView.
        header = layoutInflater.inflate(R.layout.item_ads_native, listView, false)
        listView.addHeaderView(header, null, false)
        checkIAPAndShowAds()

        val footer = layoutInflater.inflate(R.layout.item_footer, listView, false)

        listView.addFooterView(footer, null, false)

        listView.adapter = locationAdapter

        val rvSearch = requireView().findViewById<RecyclerView>(R.id.rvSearch)
        rvSearch.layoutManager = LinearLayoutManager(rvSearch.context)
        searchAdapter.setListener(this)
        rvSearch.adapter = searchAdapter
    }

    private fun checkIAPAndShowAds() {
        // Either branch ends with the header hidden and detached from the list, so after setup the
        // ad slot does not show.
        if (Constants.isRemoveAd) {
            if (this::header.isInitialized) {
                header.visibility = View.GONE
                requireView().findViewById<ListView>(R.id.rvLocation).removeHeaderView(header)
            }
        } else {
            showAds(header)
        }
    }

    private fun initSearchView() {
        val searchView = requireView().findViewById<SearchView>(R.id.searchView)
        val smallEt = searchView.findViewById<EditText>(R.id.search_src_text)
        // Loading the font can throw if the resource cannot be resolved. In that case the field
        // keeps its default typeface but still gets the colour and size below.
        try {
            smallEt.typeface =
                Typeface.create(ResourcesCompat.getFont(requireContext(), R.font.ubuntu), Typeface.ITALIC)
        } catch (exception: Exception) {
        }
        smallEt.setTextColor(Color.WHITE)
        smallEt.setHintTextColor(Color.WHITE)
        smallEt.textSize = 12f
        // The 300 ms debounce sends a query only after typing pauses, and results are delivered on
        // the main thread so views can be changed.
        RxSearch.fromSearchView(requireView().findViewById(R.id.searchView), requireContext())
            .debounce(300, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe { text ->
                val query = text.trim()
                // Emptiness is judged on the trimmed text, but the untrimmed text is what gets
                // sent to the API and stored.
                if (query.isNotEmpty()) {
                    getLocationViewModel().callLocationApi(text)
                    getViewModel().setShowSearchView(true)
                    // Stored after the search mode is set, whose observer resets it.
                    currentSearchQuery = text
                } else {
                    // Text made only of spaces shows "no result", while a truly empty field hides
                    // it. Both cases clear the results.
                    if (text.isNotEmpty() && text.trim().isEmpty()) {
                        view?.findViewById<TextView>(R.id.tvNoResult)?.visibility = View.VISIBLE
                        searchAdapter.setLocations(ArrayList())
                    } else {
                        view?.findViewById<TextView>(R.id.tvNoResult)?.visibility = View.GONE
                        searchAdapter.setLocations(ArrayList())
                    }
                }
            }


        // A touch-down enters search mode. Returning false lets the EditText still handle the
        // touch for focus and cursor placement.
        smallEt.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                ReMainActivity.logEvent("AddLocations2_Searchlocation_Typed")
                getViewModel().setShowSearchView(true)
            }
            false
        }

        // Pressing the keyboard's search key with a blank field only shows a toast. Returning
        // false leaves the default action handling in place.
        smallEt.setOnEditorActionListener { textView: TextView, actionId: Int, keyEvent: KeyEvent? ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Warn when the search is submitted with a blank query
                val query = smallEt.text
                if (query.trim().isEmpty()) {
                    Toast.makeText(
                        context,
                        getString(R.string.you_have_not_entered_data),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
            false
        }

    }

    override fun onSelect(position: Int) {
        // Taps within 500 ms of the last accepted one are dropped. This stops one result from
        // being added twice before the list updates.
        if (System.currentTimeMillis() - lastClickTime <= 500) {
            return
        }

        lastClickTime = System.currentTimeMillis()
        searchAdapter.getLocation(position)?.let { selectedLoc ->
            val listLocation = PrefUtils.getLocations(requireContext())
            // The saved list is capped at four: with four stored locations, any further add is
            // refused with a toast.
            if (listLocation.size >= 4) { //Limit 4 cities
                ReMainActivity.logEvent("AddLocations2_LocLimited_Checked")
                displayToast(R.string.error_limited_cities)
            } else if (isAdded(selectedLoc)) {
                displayToast(R.string.error_city_added)
            } else {
                // A location is saved only after a weather lookup for its coordinates succeeds.
                // The observer runs for each emission of the returned LiveData while the view is
                // alive.
                WeatherRepository.getInstance().getWeather(selectedLoc.lat, selectedLoc.lon)
                    .observe(viewLifecycleOwner, { weatherResponse ->
                        var name = ""
                        try {
                            // Spaces are stripped from the name for the analytics value, and any
                            // failure leaves the name empty.
                            name = selectedLoc.name.replace(" ", "")
                        } catch (exception: Exception) {
                        }
                        if (weatherResponse.status == "error") {
                            ReMainActivity.logEvent("AddLocations2__LocNoData_Checked", "location", name)
                            displayToast(R.string.sorry_no_data)
                        } else {
                            ReMainActivity.logEvent("AddLocations2_Locshow_Added", "location", name)
                            // data available
                            requireView().findViewById<RecyclerView>(R.id.rvSearch).visibility =
                                View.GONE
                            // The location is appended to the list read before the lookup, saved,
                            // and then the weather is reloaded from storage after clearing caches,
                            // so the list order follows the saved order.
                            listLocation.add(selectedLoc)
                            PrefUtils.saveLocations(requireContext(), listLocation)
                            getViewModel().clearCaches()
                            getViewModel().getReListWeathers(PrefUtils.getLocations(requireContext()))
                            requireView().findViewById<SearchView>(R.id.searchView).clearFocus()
                            requireView().findViewById<EditText>(R.id.search_src_text).setText("")
                            getViewModel().setShowSearchView(false)
                            // Also closes the day picker so the refreshed list is visible after
                            // the add.
                            showDate(false)
                        }
                    })
            }
        }
    }

    override fun onDelete(position: Int) {
        // Position 0 can never be deleted. Other positions remove the same index from storage and
        // from the adapter, which assumes both keep the same order. For example, position 2
        // removes the third saved location.
        if (position == 0){
            displayToast(R.string.cannot_delete_location)
        }else{
            val locations = PrefUtils.getLocations(requireContext())
            locations.removeAt(position)
            PrefUtils.saveLocations(requireContext(), locations)
            locationAdapter.removeAt(position)
            getViewModel().clearCaches()
        }
    }
}
