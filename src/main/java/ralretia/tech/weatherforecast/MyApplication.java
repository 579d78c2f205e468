/*
 * Keeps the running Application in a static field so that static code can reach it without being
 * given a Context. hasNetwork() uses that field to ask the connectivity service whether the active
 * network is connected. WorkManager reads its configuration from getWorkManagerConfiguration().
 */
package ralretia.tech.weatherforecast;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.work.Configuration;

/**
 * The app's Application. WorkManager is initialised on demand through Configuration.Provider,
 * because library manifests (and so WorkManager's startup provider) are not merged.
 */
public class MyApplication extends Application implements Configuration.Provider {

    /**
     * This is null until onCreate() runs.
     */
    private static MyApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static MyApplication getInstance() {
        return instance;
    }

    /**
     * Reads instance, so it can only be used after onCreate().
     */
    public static boolean hasNetwork() {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) instance.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    @Override
    public Configuration getWorkManagerConfiguration() {
        // A new default configuration is built on each call.
        return new Configuration.Builder().build();
    }
}
