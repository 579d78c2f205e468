/*
 * Robolectric tests of the home screen. Each test starts the app through startHome, which polls
 * until the loading view hides, then compares the MainViewModel's weather value with what the
 * screen shows: the header page fragment, the hourly and weekly lists and the humidity label.
 * Anything a test changes beforehand (saved places, a purchase, a stopped server) is set up before
 * startHome, so the start sees it. The failed-server test starts a new server in its finally
 * block, so later tests find one running.
 */
package ralretia.tech.weatherforecast;

import android.view.View;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.anjlab.android.iab.v3.MyIAP;
import com.rd.PageIndicatorView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import ralretia.tech.weatherforecast.models.Location;
import ralretia.tech.weatherforecast.network.responses.WeatherResponse;
import ralretia.tech.weatherforecast.ui.redesign.ReMainActivity;
import ralretia.tech.weatherforecast.util.Constants;
import ralretia.tech.weatherforecast.util.PrefUtils;
import ralretia.tech.weatherforecast.viewmodels.MainViewModel;
import weatherserver.WeatherServer;

import static org.junit.Assert.*;

public class HomeTest extends AppTestBase {

    /** A later start at Paris, run until home's loading view is gone. */
    static ReMainActivity startHome() throws InterruptedException {
        ReMainActivity activity = startApp(false);
        // Polls at most ten times, one idle(1) each, and stops once the loading view is no longer
        // VISIBLE; if it never hides, the activity is still returned and the assertions that
        // follow fail instead.
        for (int i = 0; i < 10 && activity.findViewById(R.id.loadingView).getVisibility() == View.VISIBLE; i++) idle(1);
        return activity;
    }

    static MainViewModel viewModel(ReMainActivity activity) {
        // Keyed on the activity as ViewModelStoreOwner, so this returns the instance stored for
        // that activity, the one every other lookup on the same activity gets, not a fresh model.
        return new ViewModelProvider(activity).get(MainViewModel.class);
    }

    private static View header(ReMainActivity activity, int page) {
        // ViewPager2's FragmentStateAdapter tags each page fragment "f" plus its item id, which by
        // default is the position, so page 0 is "f0"; requireView throws if that page has no view
        // yet.
        return activity.getSupportFragmentManager().findFragmentByTag("f" + page).requireView();
    }

    private static int rows(ReMainActivity activity, int list) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) activity.findViewById(list)).getAdapter();
        // A list with no adapter counts as zero rows instead of throwing, which the failed-server
        // test relies on.
        return adapter == null ? 0 : adapter.getItemCount();
    }

    @Test
    public void homeShowsTheWeatherAtTheDeviceLocation() throws Exception {
        ReMainActivity activity = startHome();
        // Slot 0 of the saved places holds the device location under its region name, while the
        // header shows the city.
        Location slot0 = PrefUtils.getLocations(app()).get(0);
        assertEquals("Ile-de-France", slot0.getName());
        assertEquals(48.8566, slot0.getLat(), 1e-9);
        assertEquals(2.3522, slot0.getLon(), 1e-9);

        WeatherResponse weather = viewModel(activity).weather().getValue();
        View header = header(activity, 0);
        assertEquals("Paris", text(header, R.id.tvLocation));
        // The header takes the second hourly entry, index 1, and cuts it with intValue, so 21.7
        // shows as "21°C".
        assertEquals(weather.getFch().get(1).getTemp().intValue() + "°C", text(header, R.id.tvTemp));
        assertEquals(5, rows(activity, R.id.rv_hourly));
        assertEquals(5, rows(activity, R.id.rv_weekly));
        assertEquals(weather.getFch().get(1).getHumidity() + "%", text(activity.findViewById(android.R.id.content), R.id.tv_re_humidity));
    }

    @Test
    public void swipingTheHeadersShowsEachSavedPlace() throws Exception {
        PrefUtils.setFirstStartApp(app());
        // Slot 0, "Old fix", is expected to be replaced by the device location while London and
        // Hanoi keep their order.
        PrefUtils.saveLocations(app(), new ArrayList<>(Arrays.asList(new Location("Old fix", 1, 1),
                new Location("London", 51.5074, -0.1278), new Location("Hanoi", 21.0285, 105.8542))));
        ReMainActivity activity = startHome();
        ArrayList<Location> saved = PrefUtils.getLocations(app());
        assertEquals(Arrays.asList("Ile-de-France", "London", "Hanoi"),
                Arrays.asList(saved.get(0).getName(), saved.get(1).getName(), saved.get(2).getName()));
        PageIndicatorView dots = activity.findViewById(R.id.dots_indicator);
        assertEquals(3, dots.getCount());

        ((ViewPager2) activity.findViewById(R.id.pager)).setCurrentItem(2, false);
        idle(3);
        assertEquals(2, dots.getSelection());
        assertEquals("Hanoi", text(header(activity, 2), R.id.tvLocation));
        // The view model's current weather follows the selected page, so jumping to page 2 must
        // load Hanoi's forecast.
        assertEquals("Hanoi", viewModel(activity).weather().getValue().getLocation().getName());

        // Swiping still works after the user leaves the app and comes back.
        leaveAndReturn();
        ((ViewPager2) activity.findViewById(R.id.pager)).setCurrentItem(1, false);
        idle(3);
        // Pages and dot selections are zero-based, so selection 1 is London, the second saved
        // place.
        assertEquals(1, dots.getSelection());
        assertEquals("London", viewModel(activity).weather().getValue().getLocation().getName());
    }

    @Test
    public void homeAdSlotFillsWithThePlaceholder() throws Exception {
        ReMainActivity activity = startHome();
        // The filled slot holds a view reading "Ad", and the shimmer shown while loading is gone.
        assertNotNull(findText(activity.findViewById(R.id.layout_ads), "Ad"));
        assertEquals(View.GONE, activity.findViewById(R.id.shimmer).getVisibility());
    }

    @Test
    public void boughtAdRemovalLeavesDetailsWithoutAdRows() throws Exception {
        // The purchase is marked before the start so Constants.isRemoveAd is already set when home
        // builds its lists.
        MyIAP.getInstance().markPurchasedForTest(app().getString(R.string.sku_iap_remove_ad));
        ReMainActivity activity = startHome();
        assertTrue(Constants.isRemoveAd);
        activity.findViewById(R.id.tv_see_more_hourly).performClick();
        idle(2);
        // With ads removed, the detail list behind "see more hourly" holds exactly one row per
        // hourly entry, with no ad rows mixed in.
        assertEquals(viewModel(activity).weather().getValue().getFch().size(), rows(activity, R.id.recyclerView));
    }

    @Test
    public void failedServerCallHidesTheLoadingAndSaysSo() throws Exception {
        // Stopping the server makes the start's weather call fail; finally starts a new server on
        // the default port and puts it back in the shared field.
        server.stop();
        try {
            ReMainActivity activity = startHome();
            assertEquals(View.GONE, activity.findViewById(R.id.loadingView).getVisibility());
            assertEquals(app().getString(R.string.internet_went_wrong), ShadowToast.getTextOfLatestToast());
            // With no forecast, the hourly list ends up with no rows.
            assertEquals(0, rows(activity, R.id.rv_hourly));
        } finally {
            server = WeatherServer.start(WeatherServer.DEFAULT_PORT);
        }
    }
}
