package ralretia.tech.weatherforecast.ui.redesign.permission

import android.Manifest
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.activity.result.contract.ActivityResultContracts
import androidx.navigation.fragment.findNavController
import ralretia.tech.weatherforecast.R
import ralretia.tech.weatherforecast.ui.redesign.ReBaseFragment
import ralretia.tech.weatherforecast.util.PrefUtils

/**
 * First-start screen (argument firstOpen): asks for the location permission, then opens the main
 * screen whatever the answer, and records that the first start is over.
 */
class PermissionFragment : ReBaseFragment(R.layout.fragment_permission) {

    /**
     * The launcher must be registered before the fragment starts, hence a field. The result is
     * ignored: granted or denied, the main screen opens.
     */
    private val requestPermission =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { openMain() }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.setShowBottomNav(false)
        view.findViewById<Button>(R.id.btnAllow).setOnClickListener {
            requestPermission.launch(Manifest.permission.ACCESS_FINE_LOCATION)
        }
    }

    private fun openMain() {
        // The flag is saved before navigating, whatever the user answered.
        PrefUtils.setFirstStartApp2(requireContext(), false)
        findNavController().navigate(R.id.action_permissionFragment_to_reMainFragment)
    }
}
