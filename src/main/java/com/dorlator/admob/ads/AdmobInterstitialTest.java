/*
 * Loads an interstitial and shows it only while the given Lifecycle is started or resumed;
 * otherwise the result waits for the next ON_RESUME. A LifecycleEventObserver records each event
 * in mEvent, and the ad listener reads mEvent to act at once or leave the outcome in loaded,
 * loadFailed and codeFail. The observer then delivers that outcome on resume. An optional timer,
 * enabled by showAdsTimeOut, reports "time_out" and sets isTimeOut, which then blocks shows and
 * failure reports from both paths. loaded, loadFailed and isAdShow keep their values across calls
 * on one instance; only isTimeOut is reset.
 */
package com.dorlator.admob.ads;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.dorlator.admob.AdmobHolder;
import com.dorlator.untils.AdDialog;
import com.dorlator.untils.Constant;
import com.dorlator.untils.DialogUntil;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdmobInterstitialTest extends DialogUntil {
    private static final String TAG = "AdmobInterstitialTest";
    private boolean loaded = false;
    private boolean loadFailed = false;
    private int codeFail = 0;
    private Lifecycle.Event mEvent;
    private InterstitialAd mInterstitialAd;
    private boolean isTimeOut = false;
    private boolean setTimeOut = false;

    private boolean isStop = false;
    private Handler handler;
    /**
     * Static, so the 500 ms debounce in showAds spans every instance, not just this one.
     */
    private static long time = 0;

    /**
     * Delay in ms for the optional timer, 15000 (15 s) unless a showAdsTimeOut overload sets
     * another value.
     */
    private int timeOut = 15000;
    private boolean isAdShow = false;
    private long timeOutInMillis = 15000;

    public AdmobInterstitialTest() {
    }

    /**
     * Unless setTimeOut was set by a showAdsTimeOut call, no timer is started, and the outcome
     * comes only from the ad listener and the lifecycle observer.
     */
    public void showAds(Activity activity, String id, String textLoading, AdHolderCallback callback, Lifecycle lifecycle) {
        // Ignore repeated calls within 500 ms
        if (System.currentTimeMillis() - time < 500) {
            return;
        }
        // The stamp is taken only after the check passes. For example, with calls at 0, 300 and
        // 600 ms, the 300 ms call returns early and the 600 ms call proceeds, because 600 − 0 ≥
        // 500.
        time = System.currentTimeMillis();
        // In debug mode the supplied id is shown in a toast and then replaced by a fixed test ad
        // unit id.
        if (Constant.isDebugMode) {
            Toast.makeText(activity, "ADMOB INTERSTITIAL \nid : " + id, Toast.LENGTH_LONG).show();
            id = "ca-app-pub-3940256099942544/8691691433";
        }
        if (!textLoading.equals("") ) {
            AdDialog.getInstance().showLoadingWithMessage(activity,textLoading);
        }
        isTimeOut = false;
        if (setTimeOut) {
            handler = new Handler();
            handler.postDelayed(() -> {
                Log.d(TAG, "showAds: timeOut");
                // Reports a timeout only if no load or failure has arrived and none was reported
                // yet; the dialog is hidden either way.
                if (callback != null && !loaded && !loadFailed && !isTimeOut) {
                    isTimeOut = true;
                    callback.onAdFailToLoad("time_out");
                    Log.d(TAG, "showAds: timeOut1");
                }
                if (!textLoading.equals("")) {
                    hideDialog();
                }

            }, timeOut);
        }

        mInterstitialAd = new InterstitialAd(activity.getApplicationContext());
        mInterstitialAd.setAdUnitId(id);
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        Log.d(TAG, "showAds: ");

        LifecycleObserver lifecycleObserver = new LifecycleEventObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                mEvent = event;
                if (event == Lifecycle.Event.ON_START) {
                    Log.d(TAG, "onStateChanged: start");
                }
                if (event == Lifecycle.Event.ON_RESUME) {
                    Log.d(TAG, "onStateChanged: resume");

                    // The observer removes itself before showing, so a later resume cannot show
                    // the same ad again.
                    if (loaded) {
                        lifecycle.removeObserver(this);
                        if (!isTimeOut) {
                            mInterstitialAd.show();
                            isAdShow = true;
                        }
                    }
                    if (loadFailed) {
                        Log.d(TAG, "onStateChanged: Faild");
                        lifecycle.removeObserver(this);
                        // Delivers a failure that was held while the screen was not resumed, using
                        // the stored code.
                        if (callback != null && !isTimeOut) {
                            callback.onAdFailToLoad(AdmobHolder.getMessageFromAdmobErrorCode(codeFail));
                        }
                    }

                }
                if (event == Lifecycle.Event.ON_PAUSE) {
                    Log.d(TAG, "onStateChanged: pause");
                }
                if (event == Lifecycle.Event.ON_STOP) {
                    Log.d(TAG, "onStateChanged: stop");
                }
                if (event == Lifecycle.Event.ON_DESTROY) {
                    AdDialog.getInstance().hideLoading();
                }
            }
        };
        // addObserver replays events up to the lifecycle's current state, so mEvent is already
        // ON_RESUME here when the screen is resumed.
        lifecycle.addObserver(lifecycleObserver);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                Log.d(TAG, "onAdClicked: ");
            }

            @Override
            public void onAdClosed() {
                Log.d(TAG, "onAdClosed: ");
                callback.onAdClose("GOOGLE");
                lifecycle.removeObserver(lifecycleObserver);
            }

            @Override
            public void onAdFailedToLoad(int code) {
                Log.d(TAG, "onAdFailedToLoad: ");
                // The dialog is hidden at once on failure; reporting the failure may still wait
                // for the observer.
                AdDialog.getInstance().hideLoading();
                loadFailed = true;
                codeFail = code;
                Log.d(TAG, "onAdFailedToLoad: ");
                // The failure is reported right away only when the screen is started or resumed,
                // and not after a timeout; otherwise the observer reports it on resume.
                if (mEvent == Lifecycle.Event.ON_RESUME) {
                    lifecycle.removeObserver(lifecycleObserver);
                    if (!isTimeOut) callback.onAdFailToLoad(AdmobHolder.getMessageFromAdmobErrorCode(code));
                }

                if (mEvent == Lifecycle.Event.ON_START) {
                    lifecycle.removeObserver(lifecycleObserver);
                    if (!isTimeOut) callback.onAdFailToLoad(AdmobHolder.getMessageFromAdmobErrorCode(code));
                }

            }

            @Override
            public void onAdLeftApplication() {
                Log.d(TAG, "onAdLeftApplication: ");

            }

            @Override
            public void onAdOpened() {
                Log.d(TAG, "onAdOpened: ");
                callback.onAdShow("GOOGLE", "INTERSTITIAL");
                // Removing an observer that is already gone does nothing. The removal matters when
                // show came from showAdIfLoaded, which leaves the observer registered; without it,
                // the ON_RESUME after the ad closes would find loaded true and call show again.
                lifecycle.removeObserver(lifecycleObserver);
            }

            @Override
            public void onAdLoaded() {
                Log.d(TAG, "onAdLoaded: ");
                new Handler().postDelayed(() -> AdDialog.getInstance().hideLoading(),500);
                if (callback != null) {
                    // onAdOff fires on every load: when the ad is held for a later resume, and
                    // even after a timeout.
                    callback.onAdOff();
                }
                loaded = true;
                // Shows at once only if the last event was ON_RESUME or ON_START. After ON_CREATE,
                // ON_PAUSE or ON_STOP, the ad waits in loaded until the observer sees ON_RESUME.
                if (mEvent == Lifecycle.Event.ON_RESUME) {
                    lifecycle.removeObserver(lifecycleObserver);
                    if (!isTimeOut) {
                        mInterstitialAd.show();
                        isAdShow = true;
                    }
                }
                if (mEvent == Lifecycle.Event.ON_START) {
                    lifecycle.removeObserver(lifecycleObserver);
                    if (!isTimeOut) {
                        mInterstitialAd.show();
                        isAdShow = true;
                    }
                }
            }
        });
    }

    public void showAdsTimeOut(Activity activity, String id, String textLoading, AdHolderCallback callback, Lifecycle lifecycle) {
        showAdsTimeOut(activity, id, textLoading, callback, lifecycle, 15000);
    }

    /**
     * setTimeOut stays true on this instance, so later plain showAds calls also start a timer with
     * this timeOut.
     */
    public void showAdsTimeOut(Activity activity, String id, String textLoading, AdHolderCallback callback, Lifecycle lifecycle, int timeOut) {
        this.timeOut = timeOut;
        setTimeOut = true;
        showAds(activity, id, textLoading, callback, lifecycle);

    }

    /**
     * Performs the same steps as the six-argument showAdsTimeOut.
     */
    public void showAdsTimeOut2(Activity activity, String id, String textLoading, AdHolderCallback callback, Lifecycle lifecycle, int timeOut) {
        this.timeOut = timeOut;
        setTimeOut = true;
        showAds(activity, id, textLoading, callback, lifecycle);

    }

    /**
     * Returns true when any network whose type name equals WIFI or MOBILE, ignoring case, is
     * connected. Any exception is printed and yields false.
     */
    private boolean haveNetworkConnection(Context context) {
        boolean haveConnectedWifi = false;
        boolean haveConnectedMobile = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo[] netInfo = cm.getAllNetworkInfo();
            for (NetworkInfo ni : netInfo) {
                if (ni.getTypeName().equalsIgnoreCase("WIFI"))
                    if (ni.isConnected())
                        haveConnectedWifi = true;
                if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
                    if (ni.isConnected())
                        haveConnectedMobile = true;
            }
        } catch (Exception e) {
            System.err.println(e.toString());
            return false;
        }
        return haveConnectedWifi || haveConnectedMobile;
    }

    /**
     * Checks in this order: already shown gives onAdShowBefore; failed gives onAdLoadFailBefore;
     * loaded but not shown is shown now and gives onAdShow; otherwise onAdNotLoaded. isTimeOut is
     * not checked here, so a loaded ad is still shown after a timeout.
     */
    public void showAdIfLoaded(AdPreLoadCallback callback) {
        if (loaded && isAdShow) {
            callback.onAdShowBefore();

        } else if (loadFailed) {
            callback.onAdLoadFailBefore();

        } else if (!isAdShow && loaded) {
            mInterstitialAd.show();
            callback.onAdShow();
        } else {
            callback.onAdNotLoaded();
        }
    }

    /**
     * One method per branch of showAdIfLoaded.
     */
    public interface AdPreLoadCallback {
        void onAdShowBefore();

        void onAdLoadFailBefore();

        void onAdNotLoaded();

        void onAdShow();
    }

    /**
     * onAdOff is called when an ad loads, before it is shown; onAdFailToLoad receives either an
     * SDK error message or "time_out".
     */
    public interface AdHolderCallback {
        void onAdShow(String name, String type);

        void onAdFailToLoad(String s);

        void onAdOff();

        void onAdClose(String name);
    }
}
