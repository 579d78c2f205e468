/*
 * Tests the weather data layer against the local WeatherServer that AppTestBase starts for the
 * class. It checks the repository's LiveData for given coordinates, the view model's list and
 * single-place loads, and the list's entries after the server is stopped. await polls the looper
 * until a LiveData holds a value, while server calls run on their own threads.
 */
package ralretia.tech.weatherforecast;

import androidx.lifecycle.LiveData;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ralretia.tech.weatherforecast.models.ForecastDay;
import ralretia.tech.weatherforecast.models.Location;
import ralretia.tech.weatherforecast.network.responses.WeatherResponse;
import ralretia.tech.weatherforecast.repositories.WeatherRepository;
import ralretia.tech.weatherforecast.viewmodels.MainViewModel;
import weatherserver.WeatherServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

public class DataTest extends AppTestBase {

    private static final Location PARIS = new Location("Paris", 48.8566, 2.3522);
    private static final Location TOKYO = new Location("Tokyo", 35.6762, 139.6503);
    private static final Location CAIRO = new Location("Cairo", 30.0444, 31.2357);

    /**
     * Up to 100 rounds of 0.1 s of looper time (10 s on the looper clock); returns null if no
     * value came, and the caller's next call on it then throws.
     */
    private static <T> T await(LiveData<T> data) throws InterruptedException {
        for (int i = 0; i < 100 && data.getValue() == null; i++) idle(0.1);
        return data.getValue();
    }

    private static List<String> names(List<WeatherResponse> responses) {
        List<String> names = new ArrayList<>();
        for (WeatherResponse response : responses) names.add(response.getLocation().getName());
        return names;
    }

    private static List<Double> maxima(WeatherResponse response) {
        List<Double> maxima = new ArrayList<>();
        for (ForecastDay day : response.getFcd()) maxima.add(day.getTempMax());
        return maxima;
    }

    @Test
    public void repositoryDeliversForecastForCoordinates() throws Exception {
        WeatherResponse london = await(WeatherRepository.getInstance().getWeather(51.50, -0.12));
        WeatherResponse sydney = await(WeatherRepository.getInstance().getWeather(-33.87, 151.21));
        assertEquals("London", london.getLocation().getName());
        assertEquals(51.50, london.getLocation().getLat(), 1e-9);
        assertEquals(-0.12, london.getLocation().getLon(), 1e-9);
        assertEquals("Sydney", sydney.getLocation().getName());
        // Each response carries 24 hourly and 7 daily forecasts.
        assertEquals(24, london.getFch().size());
        assertEquals(7, london.getFcd().size());
        // Different daily maxima show that the forecast depends on the coordinates, not only the
        // name.
        assertNotEquals(maxima(london), maxima(sydney));
    }

    @Test
    public void viewModelLoadsSavedPlacesInOrder() throws Exception {
        MainViewModel model = new MainViewModel(app());
        model.getReListWeathers(Arrays.asList(TOKYO, CAIRO));
        assertEquals(Arrays.asList("Tokyo", "Cairo"), names(await(model.weathers())));

        // Index 1 replaces the second list entry, so Tokyo, Cairo becomes Tokyo, Paris, and the
        // single weather is set too.
        model.getReWeather(PARIS, 1);
        assertEquals("Paris", await(model.weather()).getLocation().getName());
        assertEquals(Arrays.asList("Tokyo", "Paris"), names(model.weathers().getValue()));
    }

    @Test
    public void serverDownGivesErrorEntriesBesideCachedOnes() throws Exception {
        MainViewModel model = new MainViewModel(app());
        model.getReWeather(PARIS, 0);
        assertEquals("ok", await(model.weather()).getStatus());
        // The server field is static and shared by the class, so the finally block starts it again
        // on the same port for the later tests and for stopServer.
        server.stop();
        try {
            model.getReListWeathers(Arrays.asList(PARIS, TOKYO));
            ArrayList<WeatherResponse> list = await(model.weathers());
            // Paris, loaded while the server ran, still comes back ok; Tokyo, never loaded, gets
            // an error entry at its own position.
            assertEquals("ok", list.get(0).getStatus());
            assertEquals("error", list.get(1).getStatus());
        } finally {
            server = WeatherServer.start(WeatherServer.DEFAULT_PORT);
        }
    }
}
