// Stand-in for com.google.android.gms.ads.appopen.AppOpenAd (Google Mobile Ads SDK): load(...)
// answers under the shared ad rule of adplaceholder.AdPlaceholder, after a network-like delay
// (LOAD_MILLIS) on the main looper, with an AppOpenAd or a LoadAdError; show(...) puts up the
// full-screen placeholder, reporting onAdShowedFullScreenContent and, when the user closes it,
// onAdDismissedFullScreenContent.
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

import adplaceholder.AdPlaceholder;

public class AppOpenAd {

    public static final int APP_OPEN_AD_ORIENTATION_PORTRAIT = 1;
    /** A load is a round trip to the ad server, so it answers after the device's local answers. */
    private static final long LOAD_MILLIS = 1000;

    private AppOpenAd() {
    }

    /** The placeholder is the same in every orientation. */
    public static void load(Context context, String adUnitId, AdRequest request, int orientation, AppOpenAdLoadCallback callback) {
        int result = AdPlaceholder.check(context, adUnitId);
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (result == AdPlaceholder.FILLED) {
                callback.onAppOpenAdLoaded(new AppOpenAd());
            } else {
                callback.onAppOpenAdFailedToLoad(new LoadAdError(AdPlaceholder.message(result)));
            }
        }, LOAD_MILLIS);
    }

    public void show(Activity activity, FullScreenContentCallback callback) {
        AdPlaceholder.showFullScreen(activity, callback::onAdShowedFullScreenContent, callback::onAdDismissedFullScreenContent);
    }

    public abstract static class AppOpenAdLoadCallback {

        public void onAppOpenAdLoaded(AppOpenAd ad) {
        }

        public void onAppOpenAdFailedToLoad(LoadAdError loadAdError) {
        }
    }
}
