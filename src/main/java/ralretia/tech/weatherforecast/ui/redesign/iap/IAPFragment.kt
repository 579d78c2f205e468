/*
 * Purchase screen. It hides the bottom navigation, logs IAP_Show with the screen it was opened
 * from, and starts the purchase of the SKU named in the sku_iap_remove_ad resource through MyIAP.
 * The outcome arrives through the PurchaseInterface callbacks. Success sets Constants.isRemoveAd
 * and closes the screen; failure only shows a toast.
 */
package ralretia.tech.weatherforecast.ui.redesign.iap

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.Toast
import androidx.navigation.fragment.findNavController
import com.anjlab.android.iab.v3.MyIAP
import com.anjlab.android.iab.v3.interfaces.PurchaseInterface
import ralretia.tech.weatherforecast.R
import ralretia.tech.weatherforecast.ui.redesign.ReBaseFragment
import ralretia.tech.weatherforecast.ui.redesign.ReMainActivity
import ralretia.tech.weatherforecast.util.Constants

/**
 * The purchase screen behind IAPFragment2/3/4 (argument FROM_SCREEN): offers the remove-ads SKU.
 */
class IAPFragment : ReBaseFragment(R.layout.fragment_iap) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.setShowBottomNav(false)
        // Without arguments the FROM_SCREEN parameter is logged as null.
        ReMainActivity.logEvent("IAP_Show", "FROM_SCREEN", arguments?.getString("FROM_SCREEN"))

        view.findViewById<Button>(R.id.btnClose).setOnClickListener {
            // Returns to whichever screen opened this one.
            findNavController().popBackStack()
        }
        view.findViewById<Button>(R.id.btnBuy).setOnClickListener {
            // The purchase flow needs the activity. The answer comes later through one of the two
            // callbacks below.
            MyIAP.getInstance().purchase(requireActivity(), getString(R.string.sku_iap_remove_ad),
                object : PurchaseInterface {
                    override fun onPurchased(sku: String) {
                        // Sets the shared remove-ads flag in Constants. This screen does not read
                        // it anywhere.
                        Constants.isRemoveAd = true
                        Toast.makeText(context, R.string.shell_iap_done, Toast.LENGTH_SHORT).show()
                        findNavController().popBackStack()
                    }

                    override fun onNotPurchased(sku: String) {
                        // The failure message is formatted with the SKU as its argument.
                        Toast.makeText(context, getString(R.string.shell_iap_failed, sku), Toast.LENGTH_SHORT)
                            .show()
                    }
                })
        }
    }
}
