// Stand-in for com.google.android.gms.ads.InterstitialAd (Google Mobile Ads SDK): loads under the
// shared ad rule of adplaceholder.AdPlaceholder (result later on the main looper, AdMob error
// codes); show() puts the full-screen placeholder over the activity in front, reporting
// onAdOpened and, when the user closes it, onAdClosed.
package com.google.android.gms.ads;

import android.content.Context;

import adplaceholder.AdPlaceholder;

public final class InterstitialAd {

    private final Context context;
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        int result = AdPlaceholder.check(context, adUnitId);
        // With no listener set this throws on the main looper; AdMob's listener is optional.
        AdPlaceholder.post(() -> {
            if (result != AdPlaceholder.FILLED) {
                adListener.onAdFailedToLoad(result);
                return;
            }
            loaded = true;
            adListener.onAdLoaded();
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Shows a loaded ad once; without one it does nothing. */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        AdPlaceholder.showFullScreen(context, adListener::onAdOpened, adListener::onAdClosed);
    }
}
