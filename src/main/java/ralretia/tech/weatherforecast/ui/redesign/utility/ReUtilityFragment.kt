/*
 * Hosts the utilities screen: a blurred weather background, a native ad slot, a button to the
 * purchase screen, and a tab strip over a ViewPager2 of themes. onViewCreated wires all of these,
 * and the weather observer swaps the background whenever new data arrives. onResume works with
 * ReIconFragment through the view model's shouldShowDialogNoInternet flag, which ReIconFragment
 * clears to skip one no-internet dialog.
 */
package ralretia.tech.weatherforecast.ui.redesign.utility

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.viewpager2.widget.ViewPager2
import com.dorlator.AdHolderOnline
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import jp.wasabeef.glide.transformations.BlurTransformation
import kotlinx.android.synthetic.main.fragment_re_utility.*
import ralretia.tech.weatherforecast.MyApplication
import ralretia.tech.weatherforecast.R
import ralretia.tech.weatherforecast.ui.redesign.ReBaseFragment
import ralretia.tech.weatherforecast.ui.redesign.ReMainActivity
import ralretia.tech.weatherforecast.util.Constants
import ralretia.tech.weatherforecast.util.Helper
import ralretia.tech.weatherforecast.util.setPreventDoubleClickScaleView

class ReUtilityFragment : ReBaseFragment(R.layout.fragment_re_utility) {

    override fun onResume() {
        super.onResume()
        // The dialog appears only when offline and while the flag is still true; setting it back
        // to true afterwards makes a suppression last for a single resume.
        if (!MyApplication.hasNetwork() && viewModel.shouldShowDialogNoInternet)
            showAlertDialogNoInternet()
        viewModel.shouldShowDialogNoInternet = true
        Constants.checkInter = false
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ReMainActivity.logEvent("Utilities2_Show")

        viewModel.showBottomNav = true
        // The destination check keeps a late tap from trying the action after this screen has been
        // left.
        ivNoAds.setPreventDoubleClickScaleView(300L) {
            findNavController().currentDestination?.let {
                if (it.id == R.id.reUtilityFragment) {
                    val bundle = Bundle().apply {
                        // Tells the purchase screen which screen opened it.
                        putString("FROM_SCREEN", "Utility")
                    }
                    findNavController().navigate(
                        R.id.action_reUtilityFragment_to_IAPFragment4,
                        bundle
                    )
                }
            }
        }
        showAd()

        viewModel.weather().observe(viewLifecycleOwner, Observer { response ->
            response?.let {
                // Responses with status "error" leave the current background unchanged.
                if (it.status != "error") {
                    // Prefers the icon of the second fch entry, index 1; when fch is null or holds
                    // only one entry, it falls back to currentWeather's icon. Both paths blur the
                    // image with radius 5.
                    if (it.fch != null && it.fch.size > 1) {
                        Glide.with(view)
                            .load(Helper.getBackground(it.fch[1].icon))
                            .apply(RequestOptions.bitmapTransform(BlurTransformation(5))).into(bg)

                    } else {
                        Glide.with(view)
                            .load(Helper.getBackground(it.currentWeather.icon))
                            .apply(RequestOptions.bitmapTransform(BlurTransformation(5))).into(bg)
                    }
                }
            }
        })

        initTabsWithViewPager(view)
    }


    private fun showAd() {
        // With ads removed no request is made and the whole ads_native container is hidden.
        if (!Constants.isRemoveAd)
            AdHolderOnline(activity)
                .showAdsTotalOffline(
                    "Widget2",
                    layout_ads,
                    "",
                    object : AdHolderOnline.AdHolderCallback {
                        override fun onAdShow(network: String?, adtype: String?) {
                            shimmer?.visibility = View.GONE
                        }

                        override fun onAdFailToLoad(messageError: String?) {
                            // Failure hides ads_native, the container, not just the layout_ads
                            // slot the ad was loaded into.
                            ads_native?.visibility = View.GONE
                        }

                        override fun onAdClose(adType: String?) {
                            // Both close and off set checkInter to true, and onResume sets it back
                            // to false.
                            Constants.checkInter = true
                        }

                        override fun onAdOff() {
                            Constants.checkInter = true
                        }
                    })
        else ads_native?.visibility = View.GONE
    }

    private fun initTabsWithViewPager(view: View) {
        val tabLayout = view.findViewById<TabLayout>(R.id.tabs)
        val viewPager = view.findViewById<ViewPager2>(R.id.view_pager)
        viewPager.adapter = ThemesSliderAdapter(this)
        viewPager.orientation = ViewPager2.ORIENTATION_HORIZONTAL
        /**
         * Links the tabs to the pager and sets the tab titles
         * */
        TabLayoutMediator(tabLayout, viewPager, object : TabLayoutMediator.TabConfigurationStrategy {
            override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
                // Only position 0 gets a title, so any further page the adapter provides would get
                // a tab with no text.
                when (position) {
                    0 -> {
                        tab.text = getString(R.string.widgets)
                    }

                }
            }

        }).attach()
    }
}
