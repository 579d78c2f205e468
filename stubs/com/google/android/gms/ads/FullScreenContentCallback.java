// Stand-in for com.google.android.gms.ads.FullScreenContentCallback (Google Mobile Ads SDK): what
// the app-open stand-in reports while its full-screen placeholder is up.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

    public void onAdShowedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdDismissedFullScreenContent() {
    }
}
