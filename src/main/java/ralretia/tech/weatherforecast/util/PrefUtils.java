/*
 * Each method opens the same private preferences file and reads or writes one key. Writes go
 * through apply(), which updates the in-memory values at once and saves to disk in the background,
 * so a read right after a write already sees the new value.
 */
package ralretia.tech.weatherforecast.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import ralretia.tech.weatherforecast.models.Location;

/**
 * App preferences. Saved locations are kept as one Gson list in their order; slot 0 is the device
 * location. User settings are stored under the setting's name and read back as "" when unset.
 */
public class PrefUtils {

    private static final String PREFS_NAME = "weather_prefs";
    private static final String KEY_LOCATIONS = "locations";
    private static final String KEY_ICON_PACK = "icon_pack";
    private static final String KEY_RATED_APP = "rated_app";
    private static final String KEY_FIRST_START_APP = "first_start_app";
    private static final String KEY_FIRST_START_APP_2 = "first_start_app_2";

    /**
     * Android returns one shared preferences object per file name within a process, so separate
     * calls here see each other's writes.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Never returns null: an absent key gives an empty list; otherwise Gson rebuilds the list,
     * using the element type carried by the anonymous TypeToken subclass.
     */
    public static ArrayList<Location> getLocations(Context context) {
        String json = prefs(context).getString(KEY_LOCATIONS, null);
        if (json == null) {
            return new ArrayList<>();
        }
        return new Gson().fromJson(json, new TypeToken<ArrayList<Location>>() {
        }.getType());
    }

    /**
     * Replaces the whole stored list, so callers must pass every location in order, not only the
     * one that changed.
     */
    public static void saveLocations(Context context, List<Location> locations) {
        prefs(context).edit().putString(KEY_LOCATIONS, new Gson().toJson(locations)).apply();
    }

    public static int getIconPack(Context context) {
        // Defaults to pack 0 until setIconPack is called.
        return prefs(context).getInt(KEY_ICON_PACK, 0);
    }

    public static void setIconPack(Context context, int pack) {
        prefs(context).edit().putInt(KEY_ICON_PACK, pack).apply();
    }

    public static String getUserSettings(Context context, String key) {
        // The key is the setting's displayed name; the empty-string default is what UnitConverter
        // turns into its default unit.
        return prefs(context).getString(key, "");
    }

    public static void saveUserSettings(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void setRatedApp(Context context) {
        prefs(context).edit().putBoolean(KEY_RATED_APP, true).apply();
    }

    public static boolean isFirstStartApp(Context context) {
        return prefs(context).getBoolean(KEY_FIRST_START_APP, true);
    }

    public static void setFirstStartApp(Context context) {
        prefs(context).edit().putBoolean(KEY_FIRST_START_APP, false).apply();
    }

    public static boolean isFirstStartApp2(Context context) {
        return prefs(context).getBoolean(KEY_FIRST_START_APP_2, true);
    }

    /**
     * Unlike setFirstStartApp, this takes the value, so the flag can also be set back to true.
     */
    public static void setFirstStartApp2(Context context, boolean firstStart) {
        prefs(context).edit().putBoolean(KEY_FIRST_START_APP_2, firstStart).apply();
    }
}
