/*
 * Lists seven icon packs and applies the one the user taps, storing its list position as the pack
 * number. A tap goes from onItemSelected to savePack, which ignores the pack already stored, and
 * then to checkIAPAndShowAds. With ads removed, that step saves the pack and opens the success
 * screen at once. Otherwise an interstitial runs first, and the same steps follow once it is shown
 * or fails to load.
 */
package ralretia.tech.weatherforecast.ui.redesign.utility

import android.os.Bundle
import android.os.Handler
import android.view.View
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.dorlator.admob.ads.AdmobInterstitialTest
import kotlinx.android.synthetic.main.fragment_re_icon.*
import ralretia.tech.weatherforecast.R
import ralretia.tech.weatherforecast.adapters.redesign.ReIconAdapter
import ralretia.tech.weatherforecast.models.Icon
import ralretia.tech.weatherforecast.ui.redesign.ReBaseFragment
import ralretia.tech.weatherforecast.ui.redesign.ReMainActivity
import ralretia.tech.weatherforecast.util.Constants
import ralretia.tech.weatherforecast.util.IconGenerator
import ralretia.tech.weatherforecast.util.PrefUtils

class ReIconFragment : ReBaseFragment(R.layout.fragment_re_icon), ReIconAdapter.Interaction {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Order matters: an item's adapter position is the pack number that gets saved, so
        // iconsPack0 must stay first and iconsPack6 last.
        val iconsList = arrayListOf<Icon>()
        iconsList.add(Icon(IconGenerator.getInstance().iconsPack0))
        iconsList.add(Icon(IconGenerator.getInstance().iconsPack1))
        iconsList.add(Icon(IconGenerator.getInstance().iconsPack2))
        iconsList.add(Icon(IconGenerator.getInstance().iconsPack3))
        iconsList.add(Icon(IconGenerator.getInstance().iconsPack4))
        iconsList.add(Icon(IconGenerator.getInstance().iconsPack5))
        iconsList.add(Icon(IconGenerator.getInstance().iconsPack6))
        rvIcon.apply {
            layoutManager = LinearLayoutManager(context)

            ReIconAdapter(
                this@ReIconFragment
            ).apply {

                rvIcon.adapter = this

                submitList(iconsList)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        Constants.checkInter = false
    }

    private fun savePack(pack: Int) {
        // Re-selecting the stored pack stops here, so it shows no ad and opens no success screen.
        if (PrefUtils.getIconPack(activity) == pack) return
        checkIAPAndShowAds(pack)
    }

    private fun checkIAPAndShowAds(pack: Int){
        if (Constants.isRemoveAd) {
            rvIcon.adapter?.notifyDataSetChanged()
            PrefUtils.setIconPack(activity, pack)
            // Navigates only while the current destination is reUtilityFragment, because the
            // action belongs to that destination and the navigation library throws when an action
            // is not available from the current one; this also stops a second navigation after the
            // first has already left.
            findNavController().currentDestination?.let {
                if (it.id == R.id.reUtilityFragment) {
                    findNavController().navigate(R.id.action_reUtilityFragment_to_iconSuccessFragment)
                }
            }
        }
        else showAds(pack)
    }

    private fun showAds(pack: Int){
        AdmobInterstitialTest().showAds(
            activity,
            " ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX",
            getString(R.string.loading_ads),
            object : AdmobInterstitialTest.AdHolderCallback{
                override fun onAdShow(network: String?, adtype: String?) {
                    // Apply the pack shortly after the interstitial is shown
                    Handler().postDelayed({
                        rvIcon?.let {
                            it.adapter?.notifyDataSetChanged()
                        }
                        PrefUtils.setIconPack(activity, pack)
                        findNavController().currentDestination?.let {
                            if (it.id == R.id.reUtilityFragment) {
                                findNavController().navigate(R.id.action_reUtilityFragment_to_iconSuccessFragment)
                            }
                        }
                    }, 200)
                }
                override fun onAdFailToLoad(messageError: String?) {
                    rvIcon.adapter?.notifyDataSetChanged()
                    PrefUtils.setIconPack(activity, pack)
                    findNavController().currentDestination?.let {
                        if (it.id == R.id.reUtilityFragment) {
                            findNavController().navigate(R.id.action_reUtilityFragment_to_iconSuccessFragment)
                        }
                    }
                }
                // Nothing to do on close here, because the pack was already applied in onAdShow.
                override fun onAdClose(adType: String?) {
                }
                override fun onAdOff() {
                    // Only the ad-off path sets the flag that onResume clears.
                    Constants.checkInter = true
                }
            },
            lifecycle
        )
    }

    override fun onItemSelected(position: Int, item: Icon) {
        // Suppresses the no-internet dialog on ReUtilityFragment's next onResume, which resets the
        // flag to true after checking it.
        viewModel.shouldShowDialogNoInternet = false

        // For example, tapping the fourth item logs Utilities2_ParamIcon3_Applied and then tries
        // to apply pack 3.
        ReMainActivity.logEvent("Utilities2_ParamIcon${position}_Applied")
        savePack(position)
    }

}
