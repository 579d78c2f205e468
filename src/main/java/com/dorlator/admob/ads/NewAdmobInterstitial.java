/*
 * Loads an interstitial ad unit and shows it as soon as it loads, with no loading dialog, timeout
 * or lifecycle check. Each listener event maps to one callback: a load calls onAdOff and then
 * show, an open calls onAdShow, a close calls onAdClose, and a failure calls onAdFailToLoad with
 * the message AdmobHolder derives from the code.
 */
package com.dorlator.admob.ads;

import android.app.Activity;

import com.dorlator.AdHolderOnline;
import com.dorlator.admob.AdmobHolder;
import com.dorlator.untils.Constant;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class NewAdmobInterstitial {

    public NewAdmobInterstitial() {
    }

    public void showAds(Activity activity, String id, AdHolderOnline.AdHolderCallback callback) {
        // Debug mode replaces the given id with a fixed test ad unit id.
        if (Constant.isDebugMode) {
            id = "ca-app-pub-3940256099942544/8691691433";
        }
        // Each call builds its own InterstitialAd in a local, which the listener captures so it
        // can call show on load.
        InterstitialAd mInterstitialAd = new InterstitialAd(activity.getApplicationContext());
        mInterstitialAd.setAdUnitId(id);
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdClosed() {
                callback.onAdClose("GOOGLE");
            }

            @Override
            public void onAdFailedToLoad(int code) {
                callback.onAdFailToLoad(AdmobHolder.getMessageFromAdmobErrorCode(code));
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdOpened() {
                callback.onAdShow("GOOGLE", "INTERSTITIAL");
            }

            @Override
            public void onAdLoaded() {
                callback.onAdOff();
                mInterstitialAd.show();
            }
        });
    }
}
