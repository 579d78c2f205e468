/*
 * Shows one ad from a caller-supplied stack of ad entries, falling back through the stack until
 * some ad network succeeds. showAds may first open a loading dialog, then checks connectivity.
 * When online, holderAds pops the top entry and distributeAds routes it by its network string to
 * the Google, Facebook, AppLovin or cross-promotion holder. Each holder reports through an
 * anonymous callback that relabels show and close events with a fixed network name, and on a load
 * failure it returns to holderAds for the next entry. When the stack runs out, the caller receives
 * onAdFailToLoad with "NOTHING_TO_SHOW".
 */
package com.dorlator;

import android.app.Activity;
import android.util.Log;
import android.widget.LinearLayout;

import com.dorlator.admob.AdmobHolder;
import com.dorlator.applovin.AppLovinHolder;
import com.dorlator.cross.CrossHolder;
import com.dorlator.facebook.FBHolder;
import com.dorlator.server.AdsChild;
import com.dorlator.untils.CheckInternetConnection;
import com.dorlator.untils.Constant;
import com.dorlator.untils.DialogUntil;

import java.util.Stack;

/**
 * showDialog and hideDialog come from DialogUntil and are called on this same instance at several
 * steps of one fallback chain.
 */
public class AdHolderOffline extends DialogUntil {

    /**
     * Passed to every holder and to the connectivity check, and kept for the lifetime of this
     * object.
     */
    private Activity activity;

    /**
     * Writes a static flag in Constant, so it affects every instance and any other code that reads
     * Constant.isDebugMode, not just this holder.
     */
    public void setDebugMode(boolean isDebugMode) {
        Constant.isDebugMode = isDebugMode;
    }

    public AdHolderOffline(Activity activity) {
        this.activity = activity;
    }

    /**
     * textLoading must be non-null because equals is called on it, and an empty string means no
     * loading dialog is opened here. The stack is consumed: entries are popped as they are tried,
     * so afterwards it holds only untried entries. Order example: push GOOGLE then FACEBOOK, and
     * FACEBOOK is tried first, then GOOGLE, then the caller gets NOTHING_TO_SHOW.
     */
    public void showAds(Stack<AdsChild> ads, LinearLayout adsContainer, String textLoading, AdHolderCallback adHolderCallback) {
        if (!textLoading.equals("")) {
            showDialog(activity, textLoading);
        }
        CheckInternetConnection checkInternetConnection = new CheckInternetConnection();
        checkInternetConnection.runToCheckInternet(activity, new CheckInternetConnection.InternetCallback() {
            @Override
            public void onInernetAvailable() {
                holderAds(ads, adsContainer, textLoading, adHolderCallback);
            }

            @Override
            public void onInternetDisconnected(String message) {
                // The dialog was opened only for non-empty text, so the same check guards hiding
                // it.
                if (!textLoading.equals("")) {
                    hideDialog();
                }
                // Being offline ends the chain before any entry is popped, and the connectivity
                // message is passed through unchanged.
                if (adHolderCallback != null)
                    adHolderCallback.onAdFailToLoad(message);
            }
        });
    }

    // Tries the next ad on the stack; each network falls back here when it fails to load.
    private void holderAds(Stack<AdsChild> ads, LinearLayout adsContainer, String textLoading, AdHolderCallback adHolderCallback) {
        if (!ads.empty()) {
            AdsChild adsChild = ads.pop();
            distributeAds(adsChild, ads, adsContainer, textLoading, adHolderCallback);
        } else {
            if (!textLoading.equals("")) {
                hideDialog();
            }
            adHolderCallback.onAdFailToLoad("NOTHING_TO_SHOW");
        }
    }

    private void distributeAds(AdsChild ad, Stack<AdsChild> ads, LinearLayout adsContainer, String textLoading, AdHolderCallback adHolderCallback) {
        // Network names are compared case-sensitively against four fixed strings. An entry that
        // matches none of them starts no holder and calls no callback, so the chain stops there.
        if (ad.getNetwork().equals("GOOGLE")) {
            showAdGoogle(ad, ads, adsContainer, textLoading, adHolderCallback);
        } else if (ad.getNetwork().equals("FACEBOOK")) {
            showAdFacebook(ad, ads, adsContainer, textLoading, adHolderCallback);
        } else if (ad.getNetwork().equals("APPLOVIN")) {
            showAdAppLovin(ad, ads, adsContainer, textLoading, adHolderCallback);
        } else if (ad.getNetwork().equals("CROSS")) {
            showAdCross(ad, ads, adsContainer, textLoading, adHolderCallback);
        }
    }

    private void showAdCross(AdsChild ad, Stack<AdsChild> ads, LinearLayout adsContainer, String textLoading, AdHolderCallback adHolderCallback) {
        // The cross branch opens the dialog itself and does not pass textLoading to CrossHolder,
        // whereas the other holders receive textLoading.
        showDialog(activity, textLoading);
        CrossHolder crossHolder = new CrossHolder();
        crossHolder.controlAds(activity, adsContainer, ad, new AdHolderOnline.AdHolderCallback() {
            @Override
            public void onAdShow(String network, String network_ad_type) {
                // The network argument from the holder is ignored, so the caller always sees this
                // branch's fixed label.
                adHolderCallback.onAdShow("CROSS", network_ad_type);
            }

            @Override
            public void onAdClose(String network) {
                adHolderCallback.onAdClose("CROSS");
            }

            // Off notifications from this holder are not forwarded to the caller.
            @Override
            public void onAdOff() {

            }

            @Override
            public void onAdFailToLoad(String message) {
                // Calling holderAds again with the same stack is what advances the fallback, and
                // this network's failure message is dropped.
                holderAds(ads, adsContainer, textLoading, adHolderCallback);
            }
        });
    }

    private void showAdAppLovin(AdsChild ad, Stack<AdsChild> ads, LinearLayout adsContainer, String textLoading, AdHolderCallback adHolderCallback) {
        AppLovinHolder appLovinHolder = new AppLovinHolder();
        appLovinHolder.controlAds(activity, adsContainer, ad, textLoading, new AdHolderOnline.AdHolderCallback() {
            @Override
            public void onAdShow(String network, String network_ad_type) {
                adHolderCallback.onAdShow("APPLOVIN", network_ad_type);
            }

            @Override
            public void onAdClose(String network) {
                adHolderCallback.onAdClose("APPLOVIN");
            }

            @Override
            public void onAdOff() {

            }

            @Override
            public void onAdFailToLoad(String message) {
                holderAds(ads, adsContainer, textLoading, adHolderCallback);
            }
        });
    }

    private void showAdFacebook(AdsChild ad, Stack<AdsChild> ads, LinearLayout adsContainer, String textLoading, AdHolderCallback adHolderCallback) {
        FBHolder fbHolder = new FBHolder();
        fbHolder.controlAds(activity, adsContainer, ad, textLoading, new AdHolderOnline.AdHolderCallback() {
            @Override
            public void onAdShow(String network, String network_ad_type) {
                adHolderCallback.onAdShow("FACEBOOK", network_ad_type);
            }

            @Override
            public void onAdClose(String network) {
                adHolderCallback.onAdClose("FACEBOOK");
            }

            @Override
            public void onAdOff() {

            }

            @Override
            public void onAdFailToLoad(String message) {
                holderAds(ads, adsContainer, textLoading, adHolderCallback);
            }
        });
    }

    private void showAdGoogle(AdsChild ad, Stack<AdsChild> ads, LinearLayout adsContainer, String textLoading, AdHolderCallback adHolderCallback) {
        Log.d("dsk1", "showAdGoogle: ");
        AdmobHolder admobHolder = new AdmobHolder();
        admobHolder.controlAds(activity, adsContainer, ad, textLoading, new AdHolderOnline.AdHolderCallback() {
            @Override
            public void onAdShow(String network, String network_ad_type) {
                Log.d("dsk1", "onAdShow: " + network + " - " + network_ad_type);
                adHolderCallback.onAdShow("GOOGLE", network_ad_type);
            }

            @Override
            public void onAdClose(String network) {
                adHolderCallback.onAdClose("GOOGLE");
            }

            @Override
            public void onAdOff() {
                // The Google branch is the only one that passes onAdOff on to the caller.
                adHolderCallback.onAdOff();
            }

            @Override
            public void onAdFailToLoad(String message) {
                holderAds(ads, adsContainer, textLoading, adHolderCallback);
            }
        });
    }


    /**
     * onAdFailToLoad receives either the connectivity message or "NOTHING_TO_SHOW". The network
     * argument of onAdShow and onAdClose is one of GOOGLE, FACEBOOK, APPLOVIN or CROSS.
     */
    public interface AdHolderCallback {
        void onAdShow(String network, String network_ad_type);

        void onAdClose(String network);

        void onAdFailToLoad(String message);

        void onAdOff();
    }
}
