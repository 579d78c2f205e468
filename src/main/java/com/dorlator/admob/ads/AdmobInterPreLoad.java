/*
 * Preloads an interstitial ad and shows it later. loadAds throttles calls, checks the network
 * twice, and then creates and loads a new InterstitialAd in the background. actionShowAd shows
 * that ad behind a one-second loading dialog if it has loaded; otherwise it calls onCanShowAd so
 * the caller can go on without an ad. The callback field is shared between actionShowAd and the
 * listener set in loadAds.
 */
package com.dorlator.admob.ads;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.SystemClock;
import android.widget.Toast;

import com.dorlator.untils.AdDialog;
import com.dorlator.untils.CheckInternetConnection;
import com.dorlator.untils.Constant;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdmobInterPreLoad {

    private InterstitialAd mInterstitialAd;
    private PreloadAdCallback callback;
    /**
     * Elapsed-realtime milliseconds of the last accepted loadAds call; starting at 0 lets the
     * first call pass unless the device booted under 2 s ago.
     */
    private long mLastClickTime = 0;


    public void actionShowAd(Activity activity, PreloadAdCallback callback) {

        this.callback = callback;

        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {

            AdDialog.getInstance().showLoadingWithMessage(activity, "Loading ad");
            // The dialog stays up for 1000 ms before show. onAdShow arrives later from the
            // listener's onAdOpened, not from here.
            new Handler().postDelayed(() -> {
                AdDialog.getInstance().hideLoading();
                mInterstitialAd.show();
            }, 1000);
        } else if (callback != null) {
            // With no loaded ad, the caller is told right away that it may go on; a null callback
            // means nothing is reported.
            callback.onCanShowAd();
        }

    }

    boolean canTouch() {
        // Example: accepted at 10.0 s, a call at 11.5 s is 1500 ms later and is refused without
        // updating the time, so a call at 12.1 s passes.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 2 * 1000) {
            return false;
        }

        mLastClickTime = SystemClock.elapsedRealtime();

        return true;
    }

    public void loadAds(Activity activity, String id) {
        if (!canTouch()) {
            return;
        }
        String adUnitId = id;
        if (Constant.isDebugMode) {
            String textToastDebug = "ADMOB INTERSTITIAL \n"
                    + "id : "
                    + id
            ;
            Toast.makeText(
                    activity ,
                    textToastDebug ,
                    Toast.LENGTH_LONG
            ).show();
            // Debug builds load the fixed test unit, while the toast above still shows the given
            // id.
            adUnitId = "ca-app-pub-3940256099942544/8691691433";
        }
        // A null activity ends the call without loading anything.
        if (activity == null) {

            return;
        }

        // The ad is loaded only if a Wi-Fi or mobile network is connected and
        // CheckInternetConnection then reports onInernetAvailable.
        if (haveNetworkConnection(activity)) {
            String finalId = adUnitId;
            new CheckInternetConnection().runToCheckInternet(
                    activity ,
                    new CheckInternetConnection.InternetCallback() {
                        @Override
                        public void onInernetAvailable() {

                            // Each load replaces mInterstitialAd, so an earlier loaded but unshown
                            // ad is dropped.
                            mInterstitialAd = new InterstitialAd(activity.getApplicationContext());
                            mInterstitialAd.setAdUnitId(finalId);
                            AdRequest adRequest = new AdRequest.Builder().build();

                            mInterstitialAd.loadAd(adRequest);

                            mInterstitialAd.setAdListener(new AdListener() {
                                @Override
                                public void onAdLoaded() {
                                    super.onAdLoaded();

                                }

                                @Override
                                public void onAdFailedToLoad(int i) {
                                    super.onAdFailedToLoad(i);

                                }

                                @Override
                                public void onAdOpened() {
                                    // callback is the field, so the listener reports to whichever
                                    // callback actionShowAd set last, if any.
                                    if (callback != null) callback.onAdShow();
                                    if (Constant.isDebugMode) {
                                        String textToastDebug = "ADMOB INTERSTITIAL \n"
                                                + "id : "
                                                + id
                                        ;
                                        Toast.makeText(
                                                activity ,
                                                textToastDebug ,
                                                Toast.LENGTH_LONG
                                        ).show();
                                    }
                                }

                                @Override
                                public void onAdClosed() {
                                    super.onAdClosed();

                                }

                                @Override
                                public void onAdLeftApplication() {
                                    super.onAdLeftApplication();

                                }
                            });
                        }

                        @Override
                        public void onInternetDisconnected(String status) {
                        }
                    }
            );

        }

    }


    private boolean haveNetworkConnection(Context context) {
        boolean haveConnectedWifi = false;
        boolean haveConnectedMobile = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // Every network is checked by type name; an exception from the system service lookup
            // or the loop counts as no connection.
            NetworkInfo[] netInfo = cm.getAllNetworkInfo();
            for (NetworkInfo ni : netInfo) {
                if (ni.getTypeName().equalsIgnoreCase("WIFI")) {
                    if (ni.isConnected())
                        haveConnectedWifi = true;
                }
                if (ni.getTypeName().equalsIgnoreCase("MOBILE")) {
                    if (ni.isConnected())
                        haveConnectedMobile = true;
                }
            }
        } catch (Exception e) {
            System.err.println(e.toString());
            return false;
        }
        return haveConnectedWifi || haveConnectedMobile;
    }

    public interface PreloadAdCallback {
        void onCanShowAd();

        void onAdShow();
    }
}
