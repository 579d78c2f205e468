/*
 * Each getter reads the saved label text for one setting and compares it with resource strings.
 * The two numeric methods convert server values into the chosen unit and round them to whole
 * numbers.
 */
package ralretia.tech.weatherforecast.util;

import android.content.Context;

import ralretia.tech.weatherforecast.R;

/**
 * The units chosen in the settings screen, each read from PrefUtils under the setting's name,
 * with a default when unset. Values from the server are Celsius and km/h.
 */
public class UnitConverter {

    private final Context context;

    private UnitConverter(Context context) {
        this.context = context;
    }

    // A fresh converter per call, so each read sees the latest saved settings.
    public static UnitConverter getInstance(Context context) {
        return new UnitConverter(context);
    }

    private String setting(int key, int defaultValue) {
        // Example: with nothing saved for the time format the read gives "", so the 24-hour label
        // is returned.
        String value = PrefUtils.getUserSettings(context, context.getString(key));
        return value.isEmpty() ? context.getString(defaultValue) : value;
    }

    public String getTemperatureUnit() {
        return setting(R.string.temperature_unit, R.string.util_celsius);
    }

    public String getTimeFormat() {
        return setting(R.string.time_format, R.string.util_time_24h);
    }

    public String getDateFormat() {
        return setting(R.string.date_format, R.string.util_date_dmy);
    }

    public String getWindSpeedUnit() {
        return setting(R.string.wind_speed_unit, R.string.util_kmh);
    }

    public String getPressureUnit() {
        return setting(R.string.pressure_unit, R.string.util_hpa);
    }

    public String getRefreshInterval() {
        return setting(R.string.refresh_interval, R.string.util_refresh_60);
    }

    public int getTemperature(int celsius) {
        return getTemperature((double) celsius);
    }

    public int getTemperature(double celsius) {
        if (getTemperatureUnit().equals(context.getString(R.string.util_fahrenheit))) {
            // Example: 21.5 °C gives 21.5 × 9 / 5 + 32 = 70.7, which rounds to 71; in Celsius,
            // 21.5 rounds to 22. Math.round of a double returns a long, hence the cast.
            return (int) Math.round(celsius * 9 / 5 + 32);
        }
        return (int) Math.round(celsius);
    }

    public String getWindSpeed(double kmh) {
        String unit = getWindSpeedUnit();
        if (unit.equals(context.getString(R.string.util_mph))) {
            // Example: 20 km/h gives 12.43, shown as "12"; in m/s, 20 / 3.6 = 5.56 gives "6". Any
            // other unit text, including the km/h default, falls through to the unchanged value.
            return String.valueOf(Math.round(kmh * 0.621371));
        }
        if (unit.equals(context.getString(R.string.util_ms))) {
            return String.valueOf(Math.round(kmh / 3.6));
        }
        return String.valueOf(Math.round(kmh));
    }
}
