/*
 * Shows one app-open ad under a timeout, tied to the process lifecycle instead of one activity.
 * showAds starts the timer and then shows a held ad or loads one. A load that arrives before the
 * timeout shows the ad at once, and each ON_RESUME of the process tries again. Failures from
 * loading, showing or the timeout are reported at most once, guarded by isAdCallbacked. They are
 * reported only while the process is started or resumed, and reporting also stops observing the
 * lifecycle.
 */
package com.dorlator.admob.ads;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.dorlator.untils.Constant;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

public class AdmobAppOpenAd implements LifecycleObserver {

    private static final String TAG = "AppOpenManager";
    private static final String AD_UNIT_ID = "ca-app-pub-3940256099942544/1033173712";
    private FullScreenContentCallback fullScreenContentCallback;

    /**
     * Set only by a successful load; the timeout reports failure only while it is false.
     */
    private boolean isAdLoaded ;
    private Activity activity;
    private AppOpenAd appOpenAd = null;
    private AdHolderCallback callback;
    private boolean isShowingAd = false;
    private long timeoutInMillis;
    private Handler handler;
    /**
     * After the timeout fires, load results neither show the ad nor report failure, but a later
     * onResume can still show an ad that loaded late.
     */
    private boolean isTimeOut = false;
    private String id = "";
    private boolean isAdLoadFail = false;
    /**
     * Set by the first reported failure; all three failure paths check it, so the caller sees at
     * most one onAdFailToLoad.
     */
    private boolean isAdCallbacked = false;
    private boolean isAdDismissed = false;

    public AdmobAppOpenAd(Activity activity, String id, long timeoutInMillis, AdHolderCallback callback) {
        this.isAdLoaded = false;
        this.activity = activity;
        this.callback = callback;
        this.timeoutInMillis = timeoutInMillis;
        this.id = id;
        // Observing ProcessLifecycleOwner means onResume fires each time the whole app returns to
        // the foreground, which retries showAdIfAvailable until the ad is closed or has failed.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    /**
     * If an ad is on screen or none is held, this falls through to fetchAd. fetchAd returns at
     * once while an ad is held, so no second load starts during a show.
     */
    private void showAdIfAvailable() {
        Log.d(TAG, "showAdIfAvailable: " + isShowingAd + " - " + isAdAvailable());
        if (!isShowingAd && isAdAvailable()) {
            Log.d(TAG, "Will show ad.");
            fullScreenContentCallback = new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    Log.d(TAG, "onAdDismissedFullScreenContent: called" + ProcessLifecycleOwner.get().getLifecycle().getCurrentState().name());
                    isAdDismissed = true;
                    // The close callback is only delivered while the process is started or resumed
                    // and no failure has been reported. It ends the flow, so later foregrounds show
                    // no further ad.
                    if (checkCanShowAd() && !isAdCallbacked) {

                        // Clearing the ad and the flag resets the state, though the observer is
                        // removed just after, so nothing else calls showAdIfAvailable.
                        appOpenAd = null;
                        isShowingAd = false;
                        ProcessLifecycleOwner.get().getLifecycle().removeObserver(AdmobAppOpenAd.this);

                        callback.onAdClose();
                    }
                }

                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    Log.d(TAG, "onAdFailedToShowFullScreenContent: " + adError.getMessage());
                    isAdLoadFail = true;
                    if (checkCanShowAd() &&
                            !isAdCallbacked
                    ) {
                        Log.d(TAG, "onAdFailedToShowFullScreenContent: callback");
                        ProcessLifecycleOwner.get().getLifecycle().removeObserver(AdmobAppOpenAd.this);
                        isAdCallbacked = true;
                        callback.onAdFailToLoad(adError.getMessage());
                    }
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    Log.d(TAG, "onAdShowedFullScreenContent: called");
                    // Stays true until the ad is dismissed in the foreground, so onResume does not
                    // show it again.
                    isShowingAd = true;
                    callback.onAdShow();
                }
            };
            appOpenAd.show(activity, fullScreenContentCallback);

        } else {
            Log.d(TAG, "Can not show ad.");
            fetchAd();
        }
    }

    private void fetchAd() {
        if (isAdAvailable()) {
            Log.d(TAG, "fetchAd: AdAvailabel");
            return;
        }
        Log.d(TAG, "fetchAd: Fetching ad");
        AppOpenAd.AppOpenAdLoadCallback loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAppOpenAdLoaded(@NonNull AppOpenAd ad) {
                        Log.d(TAG, "onAppOpenAdLoaded: called" + ProcessLifecycleOwner.get().getLifecycle().getCurrentState().name());
                        isAdLoaded = true;
                        appOpenAd = ad;
                        // A load after the timeout only stores the ad. A load after a reported
                        // failure is also held without being shown here.
                        if (!isTimeOut) {
                            if (!isAdCallbacked) {
                                showAdIfAvailable();
                            }
                        }

                    }

                    @Override
                    public void onAppOpenAdFailedToLoad(LoadAdError loadAdError) {
                        isAdLoadFail = true;
                        Log.d(TAG, "onAppOpenAdFailedToLoad: called");
                        // Failures that arrive after the timeout are dropped without a callback.
                        if (!isTimeOut) {
                            if (checkCanShowAd() &&
                                    !isAdCallbacked
                            ) {
                                Log.d(TAG, "onAppOpenAdFailedToLoad: callback");
                                ProcessLifecycleOwner.get().getLifecycle().removeObserver(AdmobAppOpenAd.this);
                                isAdCallbacked = true;
                                callback.onAdFailToLoad(loadAdError.getMessage());
                            }
                        }

                    }
                };
        AdRequest request = getAdRequest();
        if (Constant.isDebugMode) {
            AppOpenAd.load(activity.getApplicationContext(), AD_UNIT_ID, request, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);

        } else {
            AppOpenAd.load(activity.getApplicationContext(), id, request, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);

        }
    }

    /**
     * Calling this again posts no second timer because handler is reused, but it can start another
     * fetch while the first load is pending.
     */
    public void showAds() {
        startTimeOut();
        showAdIfAvailable();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onAppBackgrounded() {
        Log.d(TAG, "onAppBackgrounded: called");

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        Log.d(TAG, "onResume: isAdCallbacked" + isAdCallbacked);
        Log.d(TAG, "onResume: isTimeOut" + isTimeOut);
        Log.d(TAG, "onResume: isAdLoaded" + isAdLoaded);
        // Adding the observer while the process is already resumed delivers ON_RESUME right away,
        // so a fetch can start before showAds is called.
        showAdIfAvailable();
    }

    private void startTimeOut() {
        Log.d(TAG, "startTimeOut: called");
        if (handler == null) {
            Log.d(TAG, "startTimeOut: handler null");
            handler = new Handler();
            handler.postDelayed(() -> {
                isTimeOut = true;
                // The timeout reports failure only if no ad has loaded, no failure was reported
                // yet and the app is in the foreground; otherwise it just sets isTimeOut.
                if (!isAdLoaded && !isAdCallbacked) {
                    if (checkCanShowAd()) {
                        Log.d(TAG, "startTimeOut: Timeout callback");

                        // Inside the lambda, this is the enclosing AdmobAppOpenAd, so this removes
                        // the same observer that the constructor added.
                        ProcessLifecycleOwner.get().getLifecycle().removeObserver(this);
                        isAdCallbacked = true;
                        callback.onAdFailToLoad("Time out");
                    }
                }
                Log.d(TAG, "startTimeOut: Timed out");
            }, timeoutInMillis);
        }
    }

    private boolean checkCanShowAd() {
        // Compares state names, so only STARTED or RESUMED counts as the foreground; CREATED, for
        // example, suppresses callbacks.
        return ProcessLifecycleOwner.get().getLifecycle().getCurrentState().name().equals(Lifecycle.State.RESUMED.name()) ||
                ProcessLifecycleOwner.get().getLifecycle().getCurrentState().name().equals(Lifecycle.State.STARTED.name())
                ;
    }

    private AdRequest getAdRequest() {
        return new AdRequest.Builder().build();
    }

    private boolean isAdAvailable() {
        return appOpenAd != null;
    }

    public interface AdHolderCallback {
        void onAdShow();

        void onAdFailToLoad(String msg);

        void onAdClose();
    }
}
