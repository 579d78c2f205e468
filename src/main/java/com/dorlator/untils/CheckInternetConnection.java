package com.dorlator.untils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.dorlator.R;

/**
 * Asks the device's connectivity service whether a network is connected and answers on the main
 * thread, after the current call returns. No outside host is contacted.
 */
public class CheckInternetConnection {

    public void runToCheckInternet(Activity activity, InternetCallback callback) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // No active network counts as disconnected.
        boolean connected = networkInfo != null && networkInfo.isConnected();
        // The message is read now, on the calling thread, so the posted task only delivers it.
        String message = activity.getString(R.string.dorlator_no_internet);
        // Posted even when called on the main thread, so the callback never runs inside this call.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (connected) {
                callback.onInernetAvailable();
            } else {
                callback.onInternetDisconnected(message);
            }
        });
    }

    public interface InternetCallback {
        void onInernetAvailable();

        void onInternetDisconnected(String message);
    }
}
