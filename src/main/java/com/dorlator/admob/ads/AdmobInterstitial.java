/*
 * Loads one interstitial ad unit and shows it as soon as it loads, racing the load against a
 * 15-second timer. The timer and the listener share isTimeOut and handler: the first to act
 * decides the outcome. A load or failure that arrives after the timer fired is ignored. A load or
 * failure that arrives first cancels the timer, so the callback hears of one outcome per call.
 * When textLoading is non-empty, the inherited dialog is hidden by whichever path ends the wait.
 */
package com.dorlator.admob.ads;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.dorlator.AdHolderOnline;
import com.dorlator.admob.AdmobHolder;
import com.dorlator.server.AdsChild;
import com.dorlator.untils.Constant;
import com.dorlator.untils.DialogUntil;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdmobInterstitial extends DialogUntil {

    private boolean isTimeOut = false;
    private boolean isShowAd = false;
    private Handler handler;
    public void showAds(Activity activity, AdsChild ad, String textLoading, AdHolderOnline.AdHolderCallback callback) {
        String id = Constant.isDebugMode ? "ca-app-pub-3940256099942544/8691691433" : ad.getAdsID();
        isTimeOut = false;
        // Cancels a timer left by an earlier call on this instance so it cannot report a stale
        // timeout into this request.
        if (handler != null) handler.removeCallbacksAndMessages(null);
        handler = new Handler();
        // After 15000 ms with no load or failure having cancelled it, marks the request timed out
        // and reports "time_out".
        handler.postDelayed(() -> {
            isTimeOut = true;
            if (callback != null)
                callback.onAdFailToLoad("time_out");
            if (!textLoading.equals("")) {
                hideDialog();
            }
        },15000);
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
                // A failure after the timeout is dropped because the timer already reported one;
                // before it, the timer is cancelled so no second failure follows.
                if (!isTimeOut) {
                    callback.onAdFailToLoad(AdmobHolder.getMessageFromAdmobErrorCode(code));
                    handler.removeCallbacksAndMessages(null);
                    if (!textLoading.equals("")) {
                        hideDialog();
                    }
                }
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdOpened() {
                callback.onAdShow("GOOGLE", "INTERSTITIAL");
                new Handler().postDelayed(() -> {
                    if (!textLoading.equals("")) {
                        hideDialog();
                    }
                }, 500);

            }

            @Override
            public void onAdLoaded() {
                // A late load after the timer fired is never shown; otherwise onAdOff is reported
                // before show, and the timer is cancelled afterwards.
                if (!isTimeOut) {
                    Log.d("dsk", "onAdLoaded: ");
                    callback.onAdOff();
                    isShowAd = true;
                    mInterstitialAd.show();
                    if (handler != null) {
                        handler.removeCallbacksAndMessages(null);
                    }
                    new Handler().postDelayed(() -> {
                        if (!textLoading.equals("")) {
                            hideDialog();
                        }
                    }, 500);
                }
            }
        });
    }
}
