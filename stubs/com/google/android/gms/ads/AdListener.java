// Stand-in for com.google.android.gms.ads.AdListener (Google Mobile Ads SDK): the callbacks the
// AdView and InterstitialAd stand-ins report through; onAdFailedToLoad gets AdMob's error code
// (1 invalid request, 2 network error).
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClicked() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdClosed() {
    }
}
