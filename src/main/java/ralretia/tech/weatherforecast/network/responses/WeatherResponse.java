package ralretia.tech.weatherforecast.network.responses;

import java.util.List;

import ralretia.tech.weatherforecast.models.ForecastDay;
import ralretia.tech.weatherforecast.models.ForecastHour;
import ralretia.tech.weatherforecast.models.Location;

/**
 * The server's weather answer for one place: status "ok", or "error" when the call failed (then
 * the other fields are null), the place, the current conditions, the hourly (fch) and daily (fcd)
 * forecasts.
 */
public class WeatherResponse {

    /**
     * This is the only field set on the error response, so check it before reading the others.
     */
    private String status;
    private Location location;
    private CurrentWeather currentWeather;
    /**
     * fch and fcd may be null or empty, and callers must guard both.
     */
    private List<ForecastHour> fch;
    private List<ForecastDay> fcd;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Location getLocation() {
        return location;
    }

    public CurrentWeather getCurrentWeather() {
        return currentWeather;
    }

    public List<ForecastHour> getFch() {
        return fch;
    }

    public List<ForecastDay> getFcd() {
        return fcd;
    }

    /**
     * The conditions now: temp in Celsius, and the weather station (place) they were read for.
     */
    public static class CurrentWeather {

        /**
         * Boxed Double, so it is null when the server leaves it out.
         */
        private Double temp;
        private String description;
        private String icon;
        private String station;

        public Double getTemp() {
            return temp;
        }

        public String getDescription() {
            return description;
        }

        public String getIcon() {
            return icon;
        }

        public String getStation() {
            return station;
        }
    }
}
