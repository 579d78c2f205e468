package ralretia.tech.weatherforecast.util;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import ralretia.tech.weatherforecast.R;

/**
 * Icons and backgrounds of the server's weather codes, and the date helpers for its date strings
 * (daily "yyyy-MM-dd", hourly "yyyy-MM-dd HH:mm").
 */
public class Helper {

    /**
     * This order must match every pack in IconGenerator and BACKGROUNDS: index i is the same code
     * in all of them.
     */
    private static final List<String> ICON_CODES = Arrays.asList(
            "clear", "partly-cloudy", "cloudy", "rain", "thunderstorm", "snow", "fog");

    private static final int[] BACKGROUNDS = {
            R.drawable.bg_01, R.drawable.bg_02, R.drawable.bg_03, R.drawable.bg_04,
            R.drawable.bg_05, R.drawable.bg_06, R.drawable.bg_07};

    // Unknown codes take the first entry (clear).
    private static int codeIndex(String icon) {
        // indexOf gives -1 for an unknown or null code, and max turns that into 0.
        return Math.max(ICON_CODES.indexOf(icon), 0);
    }

    public static int getIcon(String icon, int pack) {
        IconGenerator generator = IconGenerator.getInstance();
        List<ArrayList<Integer>> packs = Arrays.asList(generator.iconsPack0, generator.iconsPack1,
                generator.iconsPack2, generator.iconsPack3, generator.iconsPack4,
                generator.iconsPack5, generator.iconsPack6);
        // pack must be 0 to 6, or get throws IndexOutOfBoundsException.
        return packs.get(pack).get(codeIndex(icon));
    }

    public static int getBackground(String icon) {
        return BACKGROUNDS[codeIndex(icon)];
    }

    /**
     * Uses the default locale and time zone. A string whose start does not fit the pattern throws
     * IllegalArgumentException, an unchecked wrap of ParseException.
     */
    private static Date parse(String pattern, String dt) {
        try {
            return new SimpleDateFormat(pattern).parse(dt);
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }

    // Day name of a daily date, e.g. "Mon".
    public static String getDayOfWeekNoUpperCase(String dt) {
        // The day name follows the default locale, e.g. "Mon" in English.
        return new SimpleDateFormat("EEE").format(parse("yyyy-MM-dd", dt));
    }

    // Day of month of an hourly date, e.g. "05".
    public static String getOnlyDayFromDate(String dt) {
        return new SimpleDateFormat("dd").format(parse("yyyy-MM-dd HH:mm", dt));
    }

    // Hour of an hourly date, 0-23, e.g. "14".
    public static String getHourFromDate(String dt) {
        return new SimpleDateFormat("HH").format(parse("yyyy-MM-dd HH:mm", dt));
    }

    // Time of an hourly date in the chosen time format: "02:00 PM" for 12h, "14:00" otherwise.
    public static String getHourMinuteFromDateAMPM(Context context, String dt) {
        // Any saved format other than the 12h text gives the 24h pattern.
        String pattern = UnitConverter.getInstance(context).getTimeFormat()
                .equals(context.getString(R.string.util_time_12h)) ? "hh:mm a" : "HH:mm";
        return new SimpleDateFormat(pattern).format(parse("yyyy-MM-dd HH:mm", dt));
    }

    /**
     * Read in the default time zone, the same one parse uses.
     */
    public static int currentDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    public static int currentHour() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    // First letter upper case, e.g. "light rain" -> "Light rain".
    public static String uppercaseTextView(String text) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        // Upper-casing uses the default locale. A one-letter text becomes just that letter
        // upper-cased.
        return text.substring(0, 1).toUpperCase() + text.substring(1);
    }

    public static boolean checkLocationServicesEnable(Activity activity) {
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // True when either GPS or network location is on. Both off gives false.
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }
}
