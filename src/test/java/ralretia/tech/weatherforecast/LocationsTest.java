/*
 * Robolectric tests of the locations tab and its search. openLocations starts the app, waits until
 * slot 0 holds the device place, appends the given places to the stored list and opens the tab, so
 * every test sees the device place first. Assertions compare two sides: stored names through
 * savedNames and displayed texts through rows, which asks the list's adapter for freshly built
 * views. temps fetches the same places' forecasts through WeatherRepository to get the expected
 * highs. type and tapResult drive the SearchView and its result list with idle waits; the
 * stopped-server test restarts the server in finally.
 */
package ralretia.tech.weatherforecast;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.shawnlin.numberpicker.NumberPicker;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ralretia.tech.weatherforecast.adapters.redesign.ReLocationAdapter;
import ralretia.tech.weatherforecast.models.Location;
import ralretia.tech.weatherforecast.network.responses.WeatherResponse;
import ralretia.tech.weatherforecast.repositories.WeatherRepository;
import ralretia.tech.weatherforecast.ui.redesign.ReMainActivity;
import ralretia.tech.weatherforecast.util.PrefUtils;
import ralretia.tech.weatherforecast.viewmodels.LocationViewModel;
import ralretia.tech.weatherforecast.viewmodels.MainViewModel;
import weatherserver.WeatherServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LocationsTest extends AppTestBase {

    /**
     * Fixed places appended after the device location; the search tests reach the same places by
     * name instead.
     */
    private static final Location LONDON = new Location("London", 51.5074, -0.1278);
    private static final Location TOKYO = new Location("Tokyo", 35.6762, 139.6503);
    private static final Location CAIRO = new Location("Cairo", 30.0444, 31.2357);

    @Test
    public void listShowsSavedPlacesForPickedDay() throws Exception {
        ReMainActivity activity = openLocations(LONDON);
        assertEquals(Arrays.asList("Paris", "London"), rows(activity, R.id.tvLocation));
        // Day 0 is the starting pick, so each row should show its place's first daily high.
        assertEquals(temps(0), rows(activity, R.id.tvTemp));

        activity.findViewById(R.id.llDayPicker).performClick();
        idle(1);
        NumberPicker picker = activity.findViewById(R.id.np_day);
        // A drag on the picker: down at its centre, ten moves each 12 px higher and 50 ms apart,
        // and up 120 px above the start at 600 ms; the check that day is above 0 confirms the
        // wheel moved.
        long t = SystemClock.uptimeMillis();
        float x = picker.getWidth() / 2f, y = picker.getHeight() / 2f;
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            picker.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, x, y - i * 12, 0));
        }
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, x, y - 120, 0));
        idle(2);
        // Indexing displayed values with value minus 1 assumes the picker's minimum is 1; value 3
        // gives day 2, used both for the label and the daily forecast index.
        int day = picker.getValue() - 1;
        assertTrue(day > 0);
        activity.findViewById(R.id.tvDone).performClick();
        idle(1);
        // After Done, the date label shows the picked entry and the rows switch to that day's
        // highs.
        assertEquals(picker.getDisplayedValues()[day], ((TextView) activity.findViewById(R.id.tvDateTime)).getText().toString());
        assertEquals(temps(day), rows(activity, R.id.tvTemp));
    }

    @Test
    public void typedSearchAddsPlace() throws Exception {
        ReMainActivity activity = openLocations();
        List<Boolean> searches = new ArrayList<>();
        // observeForever records every value the search-visibility LiveData emits, including one
        // already held when observation starts.
        new ViewModelProvider(activity).get(MainViewModel.class).showSearchView().observeForever(searches::add);
        // Three texts typed faster than the search's pause must give exactly one emission, true,
        // which the one-element list checks.
        type(activity, "L", "Lo", "Lon");
        assertEquals(Arrays.asList(true), searches);
        tapResult(activity, "London");
        // A tapped result is appended after the device place, and the screen returns to the main
        // view.
        assertEquals(Arrays.asList("Ile-de-France", "London"), savedNames());
        assertEquals(Arrays.asList("Paris", "London"), rows(activity, R.id.tvLocation));
        assertTrue(activity.findViewById(R.id.mainView).isShown());
    }

    @Test
    public void searchRefusesDuplicateFifthPlaceAndBlankQuery() throws Exception {
        ReMainActivity activity = openLocations(LONDON, TOKYO);
        type(activity, "Paris");
        // A result matching an already saved place shows its "added" marker, and tapping it gives
        // the duplicate toast without saving.
        assertTrue(resultRow(activity, "Paris").findViewById(R.id.tvSearchAdded).isShown());
        tapResult(activity, "Paris");
        assertEquals(activity.getString(R.string.error_city_added), ShadowToast.getTextOfLatestToast());

        // Appending Cairo to storage makes four places, so the next tapped result gets the limit
        // toast and the list stays as it was.
        ArrayList<Location> saved = PrefUtils.getLocations(app());
        saved.add(CAIRO);
        PrefUtils.saveLocations(app(), saved);
        type(activity, "Sydney");
        tapResult(activity, "Sydney");
        assertEquals(activity.getString(R.string.error_limited_cities), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Ile-de-France", "London", "Tokyo", "Cairo"), savedNames());

        // A whitespace-only query shows the no-result view; submitting it through the editor's
        // search action gives the no-data toast.
        type(activity, "   ");
        assertTrue(activity.findViewById(R.id.tvNoResult).isShown());
        ((EditText) activity.findViewById(R.id.search_src_text)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(activity.getString(R.string.you_have_not_entered_data), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deleteRemovesPlaceButNotTheFirst() throws Exception {
        ReMainActivity activity = openLocations(LONDON, TOKYO);
        ListView list = activity.findViewById(R.id.rvLocation);
        // bottom_wrapper is clicked directly, with no swipe; row 0 is the device place, which
        // refuses deletion with a toast.
        list.getChildAt(0).findViewById(R.id.bottom_wrapper).performClick();
        assertEquals(activity.getString(R.string.cannot_delete_location), ShadowToast.getTextOfLatestToast());
        // Deleting row 1, London, removes it from storage and the list, and Tokyo moves up.
        list.getChildAt(1).findViewById(R.id.bottom_wrapper).performClick();
        idle(1);
        assertEquals(Arrays.asList("Ile-de-France", "Tokyo"), savedNames());
        assertEquals(Arrays.asList("Paris", "Tokyo"), rows(activity, R.id.tvLocation));
    }

    @Test
    public void rowReusedForAPlaceWithoutForecastShowsNothingOfTheOther() throws Exception {
        ReMainActivity activity = openLocations(LONDON);
        ListView list = activity.findViewById(R.id.rvLocation);
        // The ListView wraps the adapter in a HeaderViewListAdapter, so the real adapter comes
        // from getWrappedAdapter to reach its responses.
        ReLocationAdapter adapter = (ReLocationAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        WeatherResponse failed = new WeatherResponse();
        failed.setStatus("error");
        // A copy of the responses gets one more with status "error", the shape of a failed
        // forecast call, and is submitted as the adapter's list.
        ArrayList<WeatherResponse> responses = new ArrayList<>(adapter.getWeatherResponses());
        responses.add(failed);
        adapter.submitList(responses);
        // The list hands London's row to the place whose call failed.
        View row = adapter.getView(1, null, list);
        assertEquals("London", text(row, R.id.tvLocation));
        // Handing London's row back as convertView for position 2 must return a hidden row, so
        // none of London's texts show for the failed place.
        assertEquals(View.INVISIBLE, adapter.getView(2, row, list).getVisibility());
    }

    @Test
    public void overFourSavedPlacesAreTrimmedToDeviceLocation() throws Exception {
        // Five stored places on a later start, one a duplicate, are expected to shrink to the
        // device place alone.
        assertEquals(Arrays.asList("Ile-de-France"), savedAfterStart(new Location("Old", 1, 1), LONDON, TOKYO, CAIRO, LONDON));
    }

    @Test
    public void stoppedServerGivesSearchErrorAndAddsNothing() throws Exception {
        ReMainActivity activity = openLocations();
        // The search runs while the server is up, so London's result row exists before the stop.
        type(activity, "Lon");
        server.stop();
        try {
            // Tapping the result now needs a forecast call that fails, giving the no-data toast
            // and saving nothing.
            tapResult(activity, "London");
            assertEquals(activity.getString(R.string.sorry_no_data), ShadowToast.getTextOfLatestToast());
            assertEquals(Arrays.asList("Ile-de-France"), savedNames());
            // A new search then fails with the internet toast, leaves the old London row on screen
            // and leaves the LocationViewModel's locations value null.
            type(activity, "Tok");
            assertEquals(activity.getString(R.string.internet_went_wrong), ShadowToast.getTextOfLatestToast());
            assertTrue(resultRow(activity, "London") != null);
            assertEquals(null, new ViewModelProvider(activity).get(LocationViewModel.class).getLocations().getValue());
        } finally {
            server = WeatherServer.start(WeatherServer.DEFAULT_PORT);
        }
    }

    /** The saved places after a later start (not the first) with these places saved. */
    private static List<String> savedAfterStart(Location... saved) throws Exception {
        PrefUtils.setFirstStartApp(app());
        PrefUtils.saveLocations(app(), Arrays.asList(saved));
        startApp(false);
        // The device place is written some time after the start, so names are read only after
        // waiting for it.
        waitForDevice();
        return savedNames();
    }

    /** Starts the app at Paris, adds the places after the device location and opens the locations tab. */
    private static ReMainActivity openLocations(Location... places) throws Exception {
        ReMainActivity activity = startApp(false);
        waitForDevice();
        // Appending only after the device place is stored keeps it in slot 0 with the added places
        // after it.
        ArrayList<Location> saved = PrefUtils.getLocations(app());
        saved.addAll(Arrays.asList(places));
        PrefUtils.saveLocations(app(), saved);
        activity.findViewById(R.id.tab_locations).performClick();
        idle(3);
        return activity;
    }

    private static void waitForDevice() throws Exception {
        // Polls at most 20 half-second idles, ten seconds in all, then idles one more second
        // whether or not the name appeared.
        for (int i = 0; i < 20 && !savedNames().contains("Ile-de-France"); i++) idle(0.5);
        idle(1);
    }

    private static List<String> savedNames() {
        List<String> names = new ArrayList<>();
        for (Location location : PrefUtils.getLocations(app())) names.add(location.getName());
        return names;
    }

    /** The text of the view with this id in each place's row, as the list's adapter fills it. */
    private static List<String> rows(ReMainActivity activity, int id) {
        ListView list = activity.findViewById(R.id.rvLocation);
        List<String> texts = new ArrayList<>();
        // Data rows are the ListView count minus header and footer views, and each position is
        // offset by the header count because the wrapped adapter lists headers first; one header
        // and two places gives count 3, so i runs 0 and 1, reading positions 1 and 2.
        for (int i = 0; i < list.getCount() - list.getFooterViewsCount() - list.getHeaderViewsCount(); i++) {
            // A null convertView makes the adapter build each row fresh, so off-screen rows are
            // read too and no recycled content carries over.
            View row = list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
            texts.add(((TextView) row.findViewById(id)).getText().toString());
        }
        return texts;
    }

    /** The day's highs that the saved places' rows should show, from the server. */
    private static List<String> temps(int day) {
        List<String> temps = new ArrayList<>();
        for (Location location : PrefUtils.getLocations(app())) {
            // Fetches each saved place's forecast synchronously, then takes that day's daily entry
            // and cuts its maximum to an int.
            WeatherResponse weather = WeatherRepository.getInstance().load(location.getLat(), location.getLon()).blockingGet();
            temps.add(weather.getFcd().get(day).getTempMax().intValue() + "°C");
        }
        return temps;
    }

    /** Types the texts one after another, quicker than the search's pause, then waits for the answer. */
    private static void type(ReMainActivity activity, String... texts) throws Exception {
        SearchView searchView = activity.findViewById(R.id.searchView);
        for (String text : texts) {
            // setQuery with submit false only changes the text, leaving the search's own delay to
            // decide when to query; the final idle(3) waits for the answer.
            searchView.setQuery(text, false);
            idle(0.1);
        }
        idle(3);
    }

    private static View resultRow(ReMainActivity activity, String name) {
        RecyclerView results = activity.findViewById(R.id.rvSearch);
        // Returns null when no result shows the name, otherwise the parent of the matching text
        // view, taken as the clickable result row.
        return findText(results, name) == null ? null : (View) findText(results, name).getParent();
    }

    private static void tapResult(ReMainActivity activity, String name) throws Exception {
        // Throws NullPointerException if no result row shows the name.
        resultRow(activity, name).performClick();
        idle(3);
    }
}
