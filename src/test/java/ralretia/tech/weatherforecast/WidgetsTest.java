/*
 * Checks the three widget providers against the local weather server. Each test saves places or
 * sets a device position, creates a widget through the shadow AppWidgetManager and idles. It then
 * compares the widget's text and icons with an answer fetched directly from the same API, so both
 * requests must get the same answer for the same point. Refreshes go straight to the provider of a
 * single widget id. The failure test stops the shared server and restarts it in a finally block.
 */
package ralretia.tech.weatherforecast;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import ralretia.tech.weatherforecast.models.ForecastDay;
import ralretia.tech.weatherforecast.models.Location;
import ralretia.tech.weatherforecast.network.NetworkClient;
import ralretia.tech.weatherforecast.network.responses.WeatherResponse;
import ralretia.tech.weatherforecast.util.Constants;
import ralretia.tech.weatherforecast.util.Helper;
import ralretia.tech.weatherforecast.util.PrefUtils;
import ralretia.tech.weatherforecast.widgets.BaseAppWidgetProvider;
import ralretia.tech.weatherforecast.widgets.ForecastWidgetProvider;
import ralretia.tech.weatherforecast.widgets.ForecastWidgetProvider2;
import ralretia.tech.weatherforecast.widgets.SimpleWidgetProvider;
import weatherserver.WeatherServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class WidgetsTest extends AppTestBase {

    private static final Location TOKYO = new Location("Tokyo", 35.6762, 139.6503);
    private static final Location LONDON = new Location("London", 51.5074, -0.1278);

    private static ShadowAppWidgetManager widgets() {
        return shadowOf(AppWidgetManager.getInstance(app()));
    }

    /**
     * Fetches, with the app's own Constants parameters and a blocking wait, what the API answers
     * for a point. Callers pass latitude then longitude, and the call hands them on longitude
     * first.
     */
    private static WeatherResponse serverAnswer(double lat, double lon) {
        return NetworkClient.getAPIService().getWeather(lon, lat, Constants.appId, Constants.token,
                Constants.warning, Constants.version, Constants.spkg, Constants.cc, Constants.lang, Constants.uid,
                Constants.sw, Constants.sh, Constants.brand, Constants.model, Constants.osVer, Constants.osVcode,
                System.currentTimeMillis()).blockingFirst();
    }

    /**
     * intValue drops the fraction toward zero, so a maximum of 21.7 and a minimum of -3.4 give
     * "21/-3".
     */
    private static String range(ForecastDay day) {
        return day.getTempMax().intValue() + "/" + day.getTempMin().intValue();
    }

    /** The provider's refresh broadcast (Robolectric would hand an explicit broadcast to all three). */
    private static void refresh(int id) throws InterruptedException {
        // Calls onReceive of the provider bound to this id, with only that id in
        // EXTRA_APPWIDGET_IDS, then idles before the view is read.
        widgets().getAppWidgetProviderFor(id).onReceive(app(), new Intent(BaseAppWidgetProvider.REFRESH_ACTION)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id}));
        idle(3);
    }

    private static void assertCurrent(View widget, WeatherResponse expected, String place) {
        assertEquals(place, text(widget, R.id.tv_location));
        assertEquals(String.valueOf(expected.getCurrentWeather().getTemp().intValue()), text(widget, R.id.tv_temp));
        assertEquals(expected.getCurrentWeather().getDescription(), text(widget, R.id.tv_desc));
    }

    @Test
    public void simpleWidgetShowsWeatherAtDeviceLocation() throws Exception {
        PrefUtils.saveLocations(app(), new ArrayList<>(Arrays.asList(TOKYO, LONDON)));
        // The device reports a Paris position, so the widget names Paris rather than the first
        // saved place.
        deviceAt(48.85, 2.34);
        int id = widgets().createWidget(SimpleWidgetProvider.class, R.layout.widget_simple_1);
        idle(3);
        View widget = widgets().getViewFor(id);
        WeatherResponse expected = serverAnswer(48.85, 2.34);
        assertCurrent(widget, expected, "Paris");
        assertEquals(range(expected.getFcd().get(0)), text(widget, R.id.tv_range));
        // The device place takes the first saved slot in place of Tokyo, while London stays second
        // and the size stays 2.
        ArrayList<Location> saved = PrefUtils.getLocations(app());
        assertEquals(2, saved.size());
        assertEquals(48.85, saved.get(0).getLat(), 1e-9);
        assertEquals("London", saved.get(1).getName());
    }

    @Test
    public void forecastWidgetsShowNextFourDays() throws Exception {
        deviceAt(-33.87, 151.2);
        Object[][] cases = {{ForecastWidgetProvider.class, R.layout.widget_forecast_1},
                {ForecastWidgetProvider2.class, R.layout.widget_forecast_2}};
        int[] days = {R.id.tv_next_day_1, R.id.tv_next_day_2, R.id.tv_next_day_3, R.id.tv_next_day_4};
        int[] temps = {R.id.tv_temp_1, R.id.tv_temp_2, R.id.tv_temp_3, R.id.tv_temp_4};
        int[] icons = {R.id.iv_icon_1, R.id.iv_icon_2, R.id.iv_icon_3, R.id.iv_icon_4};
        for (Object[] c : cases) {
            @SuppressWarnings("unchecked")
            int id = widgets().createWidget((Class<? extends AppWidgetProvider>) c[0], (Integer) c[1]);
            idle(3);
            View widget = widgets().getViewFor(id);
            WeatherResponse expected = serverAnswer(-33.87, 151.2);
            assertCurrent(widget, expected, "Sydney");
            for (int k = 0; k < 4; k++) {
                // The four next-day slots skip index 0, so slot k shows forecast day k + 1.
                ForecastDay day = expected.getFcd().get(k + 1);
                // The label is the short weekday name, in the default locale, of the day's ISO
                // date string.
                assertEquals(LocalDate.parse(day.getDt()).getDayOfWeek().getDisplayName(TextStyle.SHORT,
                        Locale.getDefault()), text(widget, days[k]));
                assertEquals(range(day), text(widget, temps[k]));
                // Compares the resource id the drawable was created from with the pack 0 icon.
                assertEquals(Helper.getIcon(day.getIcon(), 0), shadowOf(((ImageView) widget.findViewById(icons[k]))
                        .getDrawable()).getCreatedFromResId());
            }
        }
    }

    @Test
    public void withoutPermissionWidgetRedrawsFromSavedPlace() throws Exception {
        PrefUtils.saveLocations(app(), new ArrayList<>(Arrays.asList(TOKYO, LONDON)));
        // No device position is set here, so the widget shows the first saved place, Tokyo.
        int id = widgets().createWidget(SimpleWidgetProvider.class, R.layout.widget_simple_1);
        idle(3);
        assertCurrent(widgets().getViewFor(id), serverAnswer(TOKYO.getLat(), TOKYO.getLon()), "Tokyo");
        assertEquals("Tokyo", PrefUtils.getLocations(app()).get(0).getName());

        // With London alone saved, the refresh redraws from the new first place.
        PrefUtils.saveLocations(app(), new ArrayList<>(Arrays.asList(LONDON)));
        refresh(id);
        View widget = widgets().getViewFor(id);
        WeatherResponse expected = serverAnswer(LONDON.getLat(), LONDON.getLon());
        assertCurrent(widget, expected, "London");
        assertEquals(range(expected.getFcd().get(0)), text(widget, R.id.tv_range));
    }

    @Test
    public void failedCallKeepsWidgetContent() throws Exception {
        PrefUtils.saveLocations(app(), new ArrayList<>(Arrays.asList(LONDON)));
        int id = widgets().createWidget(ForecastWidgetProvider.class, R.layout.widget_forecast_1);
        idle(3);
        // Fetched before the server stops, because no answer can be fetched afterwards.
        WeatherResponse expected = serverAnswer(LONDON.getLat(), LONDON.getLon());
        server.stop();
        try {
            // Tokyo is saved first, so a successful call would change the place; the widget keeps
            // London and its first next-day range, fcd index 1.
            PrefUtils.saveLocations(app(), new ArrayList<>(Arrays.asList(TOKYO)));
            refresh(id);
            View widget = widgets().getViewFor(id);
            assertCurrent(widget, expected, "London");
            assertEquals(range(expected.getFcd().get(1)), text(widget, R.id.tv_temp_1));
        } finally {
            // Restarts the shared server even when an assertion fails, so later tests can still
            // reach it.
            server = WeatherServer.start(WeatherServer.DEFAULT_PORT);
        }
    }
}
