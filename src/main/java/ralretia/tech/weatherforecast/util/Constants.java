package ralretia.tech.weatherforecast.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import java.util.Locale;

/**
 * App-wide flags, and the parameters every weather request sends.
 */
public class Constants {

    /** Set while an ad or another screen is in front, cleared when a screen resumes. */
    public static boolean checkInter = false;
    /** True once the remove-ads purchase is known. */
    public static boolean isRemoveAd = false;
    /** True once the purchase check has run. */
    public static boolean checkLoadIap = false;

    // Weather request parameters. appId and token name this app to the server; the rest describe
    // the app and the device, filled by init().
    public static String appId = "weatherforecast";
    public static String token = "weatherforecast";
    public static String warning = "0";
    public static String version = "";
    public static String spkg = "";
    public static String cc = "";
    public static String lang = "";
    public static String uid = "";
    public static String sw = "";
    public static String sh = "";
    public static String brand = "";
    public static String model = "";
    public static String osVer = "";
    public static String osVcode = "";

    private static boolean initialized = false;

    /** Reads the app's and the device's values once. */
    public static synchronized void init(Context context) {
        // Only the first call fills the values. Later calls, from any context, change nothing,
        // even if the locale or the display has changed since.
        if (initialized) return;
        initialized = true;
        spkg = context.getPackageName();
        try {
            // The lookup is for the app's own package. If it ever fails, the version is sent as an
            // empty string rather than stopping init.
            version = context.getPackageManager().getPackageInfo(spkg, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = "";
        }
        // Country and language come from the default locale at the first call. A later locale
        // change is not picked up until the process starts again.
        cc = Locale.getDefault().getCountry();
        lang = Locale.getDefault().getLanguage();
        uid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        sw = String.valueOf(metrics.widthPixels);
        sh = String.valueOf(metrics.heightPixels);
        brand = Build.BRAND;
        model = Build.MODEL;
        osVer = Build.VERSION.RELEASE;
        osVcode = String.valueOf(Build.VERSION.SDK_INT);
    }
}
