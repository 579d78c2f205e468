/*
 * Shows an app-open ad when showAds is called, and tracks every activity of the application
 * through lifecycle callbacks. showAds checks connectivity first: offline, it reports a failure
 * after 2 s; online, it starts a timeout and loads the ad. When the ad loads, the callback shows
 * it on currentActivity at once, unless an activity paused during loading. In that case
 * onActivityResumed shows the held ad or restarts showAds. The load callbacks, the timer and the
 * lifecycle methods share isPause, isShowingAd, hasResult and handler, and these decide whether a
 * loaded ad is shown or a failure goes to AdHolderCallback.
 */
package com.dorlator;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorlator.untils.Constant;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

public class AdHolderOpenAds implements Application.ActivityLifecycleCallbacks {
    private static final String LOG_TAG = "AppOpenManager";
    private static final String AD_UNIT_ID = "ca-app-pub-3940256099942544/3419835294";
    private final Application application;
    private AppOpenAd appOpenAd = null;
    /**
     * Set on every start and resume, and cleared on any destroy, so ads are shown on whichever
     * activity was last started or resumed.
     */
    private Activity currentActivity;
    /**
     * Set to true by the timeout and by the offline failure. Once it is true, a loaded ad is kept
     * but is not shown by the load callback or by onActivityResumed.
     */
    private boolean isShowingAd = false;
    AdHolderCallback adHolderCallback;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    FullScreenContentCallback fullScreenContentCallback;
    /**
     * Set when an activity pauses before a result exists, and also just before a loaded ad is
     * shown. onActivityResumed acts only when it is set.
     */
    private boolean isPause;
    /**
     * Holds whichever delayed failure is pending (the timeout or the offline failure); null means
     * no timer has been posted since the last pause.
     */
    private Handler handler;
    private Handler handler2;
    String id = "";
    int timeout = 0;
    /**
     * Set by a successful load or by the timeout. After that, pauses no longer cancel the timer or
     * set isPause.
     */
    private boolean hasResult;


    /**
     * timeout is in milliseconds and is handed to postDelayed as is; id is used only when
     * Constant.isDebugMode is false.
     */
    public AdHolderOpenAds(Application application, String id, int timeout, AdHolderCallback callback) {
        this.application = application;
        this.application.registerActivityLifecycleCallbacks(this);
        this.id = id;
        this.timeout = timeout;
        this.adHolderCallback = callback;
    }

    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);

        // getActiveNetworkInfo is called twice; a null result means there is no active network and
        // sends showAds down the offline path.
        return cm.getActiveNetworkInfo() != null
                && cm.getActiveNetworkInfo().isConnected();
    }

    public void showAds() {
        if (isNetworkConnected()) {
            startTimeOut();
            fetchAd();
        } else {
            // On the offline path, setting isShowingAd stops any later show, and clearing isPause
            // stops onActivityResumed from retrying.
            handler = new Handler();
            handler.postDelayed(() -> {
                isShowingAd = true;
                isPause = false;
                adHolderCallback.onAdFailToLoad("Load faile");
            }, 2000);

        }
    }

    public void fetchAd() {
        // An ad already held is reported as a failure and left in place, so a second fetch never
        // triggers a second show.
        if (isAdAvailable()) {
            adHolderCallback.onAdFailToLoad("Load faile");
            return;
        }
        loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAppOpenAdLoaded(@NonNull AppOpenAd ad) {
                        appOpenAd = ad;
                        hasResult = true;
                        // Kept in a field so that onActivityResumed can show the same ad with the
                        // same callbacks after a pause.
                        fullScreenContentCallback =
                                new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        Log.d("dat123", "a");
                                        // Clearing the ad makes isAdAvailable false, so a later
                                        // resume with isPause set starts a fresh showAds.
                                        appOpenAd = null;
                                        adHolderCallback.onAdClose();
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                        Log.d("dat123", "b");
                                        if (handler != null) {
                                            handler.removeCallbacksAndMessages(null);
                                        }
                                        adHolderCallback.onAdFailToLoad(adError.getMessage());
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        Log.d("dat123", "c");
                                        adHolderCallback.onAdShow();
                                        // Once shown, the pending timeout is cancelled, so no
                                        // failure follows a show.
                                        if (handler != null) {
                                            handler.removeCallbacksAndMessages(null);
                                        }
                                        if (Constant.isDebugMode) {
                                            Toast.makeText(currentActivity, id, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                };

                        // If no activity paused while loading, the ad is shown now. Otherwise the
                        // ad waits for onActivityResumed. isPause is set first, so a second pass
                        // through here does not show again.
                        if (!isPause) {
                            isPause = true;
                            Log.d("dat123", "run1" + isShowingAd);
                            // Here isShowingAd means the timeout has already reported failure, so
                            // the late ad is held and not displayed.
                            if (isShowingAd) {
                                return;
                            }
                            if (!isShowingAd) {
                                Log.d("dat123", "run2" + isShowingAd);
                                appOpenAd.show(currentActivity, fullScreenContentCallback);
                            }
                        }
                    }

                    @Override
                    public void onAppOpenAdFailedToLoad(LoadAdError loadAdError) {
                        Log.d("dat123", "d");
                        // A load failure cancels the pending timeout, so only one failure is
                        // reported.
                        if (handler != null) {
                            handler.removeCallbacksAndMessages(null);
                        }
                        adHolderCallback.onAdFailToLoad(loadAdError.getMessage());
                    }
                };
        AdRequest request = getAdRequest();
        // Debug builds load the fixed unit id; other builds use the id given to the constructor.
        if (Constant.isDebugMode) {
            AppOpenAd.load(this.application, AD_UNIT_ID, request, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
        } else {
            AppOpenAd.load(this.application, id, request, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
        }
    }

    /**
     * Only one timer is posted per load because handler is reused; the offline path also assigns
     * handler, so calling startTimeOut after it posts nothing. A pause before the result drops the
     * handler, so the load restarted on resume gets a timer again.
     */
    private void startTimeOut() {
        if (handler == null) {
            handler = new Handler();
            handler.postDelayed(() -> {
                // After the timeout fires, hasResult stops onActivityPaused from cancelling
                // callbacks and isShowingAd blocks any later show.
                isShowingAd = true;
                Log.d("dat123", "timeout" + isShowingAd);
                hasResult = true;
                adHolderCallback.onAdFailToLoad("Time out");
            }, timeout);
        }
    }

    private AdRequest getAdRequest() {
        return new AdRequest.Builder().build();
    }

    public boolean isAdAvailable() {
        return appOpenAd != null;
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {

    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        currentActivity = activity;
        if (isPause) {
            Log.d("dat123", "resumeads");
            // With no ad held, the whole flow restarts; the pause cleared handler, so a new timer
            // is posted. With an ad held, it is shown unless a failure was already reported.
            if (appOpenAd == null) {
                Log.d("dat123", "reads");
                showAds();
            } else if (!isShowingAd) {
                appOpenAd.show(currentActivity, fullScreenContentCallback);
            }
            // Cleared afterwards, so later resumes without a new pause do nothing.
            isPause = false;
        }
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        Log.d("dat123", "pauseads");
        // Example: a pause during loading removes the timer and sets isPause. When the load
        // arrives it is not shown, and the next resume shows it.
        if (!hasResult) {
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
                handler = null;
            }
            isPause = true;
        }
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // Cleared on the destroy of any activity; it stays null until the next onActivityStarted.
        currentActivity = null;
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {

    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {

    }


    public interface AdHolderCallback {
        void onAdShow();

        void onAdFailToLoad(String msg);

        void onAdClose();

    }
}
