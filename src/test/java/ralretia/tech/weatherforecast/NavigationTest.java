/*
 * Robolectric tests of navigation. destination reads the current NavController destination id from
 * nav_host_fragment, and each test drives clicks and permission answers, then compares that id.
 * The tests walk the permission screen to home, the splash and app-open ad path to home, and each
 * bottom-navigation tab plus home's add-location shortcut while collecting RxJava errors.
 */
package ralretia.tech.weatherforecast;

import android.Manifest;
import android.content.pm.PackageManager;
import android.widget.TextView;

import androidx.navigation.Navigation;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import io.reactivex.plugins.RxJavaPlugins;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ralretia.tech.weatherforecast.ui.redesign.ReMainActivity;
import ralretia.tech.weatherforecast.util.PrefUtils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class NavigationTest extends AppTestBase {

    private static int destination(ReMainActivity activity) {
        // Throws if the controller has no current destination yet.
        return Navigation.findNavController(activity, R.id.nav_host_fragment).getCurrentDestination().getId();
    }

    @Test
    public void firstStartShowsPermissionScreenWhoseAllowLeadsHome() throws Exception {
        ReMainActivity activity = startApp(true);
        assertEquals(R.id.permissionFragment, destination(activity));
        // Permission is denied while Allow is clicked so the request can be captured from the
        // shadow activity; it is then granted and the answer fed to onRequestPermissionsResult
        // with the same request code, since Robolectric does not answer requests itself.
        shadowOf(app()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        activity.findViewById(R.id.btnAllow).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, request.requestedPermissions);
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        idle(2);
        assertEquals(R.id.reHomeFragment, destination(activity));
        // Reaching home also clears the second first-start flag.
        assertFalse(PrefUtils.isFirstStartApp2(app()));
    }

    @Test
    public void laterStartGoesFromSplashWithItsLoadingTextToHome() throws Exception {
        // With this flag false, the permission screen is skipped and the launch goes through the
        // splash.
        PrefUtils.setFirstStartApp2(app(), false);
        // The activity is built here directly and kept in the shared launched field, not started
        // through startApp, so the splash's early loading text can be read.
        launched = Robolectric.buildActivity(ReMainActivity.class).setup();
        ReMainActivity activity = launched.get();
        idle(0.5);
        assertEquals(app().getString(R.string.load_1), ((TextView) activity.findViewById(R.id.tvLoading)).getText().toString());
        // The app-open ad's placeholder shows well before the splash's 12 s timeout; its Close moves on at once.
        idle(2.5);
        assertTrue(closeAd());
        idle(0.5);
        assertEquals(R.id.reHomeFragment, destination(activity));
        // Coming back to the app later shows no second app-open ad.
        leaveAndReturn();
        assertFalse(closeAd());
    }

    @Test
    public void bottomNavigationMovesBetweenTheFourTabs() throws Exception {
        List<Throwable> crashes = new ArrayList<>();
        // Errors sent to RxJava's global handler are collected instead of thrown; reset in finally
        // restores the default for other tests.
        RxJavaPlugins.setErrorHandler(crashes::add);
        try {
            ReMainActivity activity = startApp(false);
            BottomNavigationView bottomNav = activity.findViewById(R.id.bottom_nav);
            // Each pair is a bottom-nav item and the destination it should open; home comes last
            // so the add-location click starts from home.
            int[][] tabs = {{R.id.tab_locations, R.id.reLocationFragment}, {R.id.tab_utilities, R.id.reUtilityFragment},
                    {R.id.tab_settings, R.id.reSettingFragment}, {R.id.tab_home, R.id.reHomeFragment}};
            for (int[] tab : tabs) {
                bottomNav.findViewById(tab[0]).performClick();
                idle(1);
                assertEquals(tab[1], destination(activity));
                assertTrue(bottomNav.getMenu().findItem(tab[0]).isChecked());
            }
            // Home's "add location" turns to the locations tab with its search open.
            activity.findViewById(R.id.llAddLocation).performClick();
            idle(2);
            assertEquals(R.id.reLocationFragment, destination(activity));
            assertTrue(activity.findViewById(R.id.rvSearch).isShown());
            // Checked only after every click, so an RxJava error from any tab switch fails the
            // test.
            assertEquals(Collections.emptyList(), crashes);
        } finally {
            RxJavaPlugins.reset();
        }
    }
}
