/*
 * Base class that screens extend. The layout id goes to the Fragment constructor, which inflates
 * it; ReBaseFragment2 passes 0 and inflates its own view. The view-model getters are scoped to the
 * activity, so every screen, and ReMainActivity, share the same MainViewModel and
 * LocationViewModel.
 */
package ralretia.tech.weatherforecast.ui.redesign;

import android.app.AlertDialog;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import ralretia.tech.weatherforecast.R;
import ralretia.tech.weatherforecast.viewmodels.LocationViewModel;
import ralretia.tech.weatherforecast.viewmodels.MainViewModel;

/**
 * Base of the screens: the activity-scoped view models and the no-internet alert.
 */
public class ReBaseFragment extends Fragment {

    public ReBaseFragment(int layoutId) {
        super(layoutId);
    }

    public MainViewModel getViewModel() {
        // requireActivity throws when the fragment is not attached. The provider is new on each
        // call, but it returns the instance stored for the activity.
        return new ViewModelProvider(requireActivity()).get(MainViewModel.class);
    }

    public LocationViewModel getLocationViewModel() {
        return new ViewModelProvider(requireActivity()).get(LocationViewModel.class);
    }

    public void showAlertDialogNoInternet() {
        new AlertDialog.Builder(requireContext())
                .setTitle(R.string.shell_no_internet_title)
                .setMessage(R.string.shell_no_internet_message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /** True while the fragment is attached and has its view. */
    public boolean isSafe() {
        // Callbacks that finish after the screen has closed can check this before touching views
        // or navigation.
        return isAdded() && !isRemoving() && getActivity() != null && getView() != null;
    }
}
