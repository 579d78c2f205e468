package com.dorlator;

import android.app.Activity;
import android.widget.LinearLayout;

import com.dorlator.server.AdsChild;
import com.dorlator.untils.Constant;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

/**
 * Entry point of the screens: looks up the ad list handed over for a screen and runs a copy of it
 * through AdHolderOffline, so the stored list is never consumed and every call starts from its top.
 */
public class AdHolderOnline {
    /**
     * Shared by every instance in the process; setAdsMap replaces the whole map for all later
     * calls.
     */
    private static Map<String, Stack<AdsChild>> adsMap = new HashMap<>();
    private Activity activity;

    public AdHolderOnline(Activity activity) {
        this.activity = activity;
    }

    public static void setAdsMap(Map<String, Stack<AdsChild>> map) {
        adsMap = map;
    }

    public boolean getDebugMode() {
        return Constant.isDebugMode;
    }

    /**
     * A screen without a list reports onAdFailToLoad at once; otherwise AdHolderOffline tries the
     * entries top first and reports the first show, or a failure once all have failed.
     */
    public void showAdsTotalOffline(String screen, LinearLayout adsContainer, String textLoading, AdHolderCallback adHolderCallback) {
        // A screen missing from the map fails with NO_ADS_FOR_SCREEN.
        Stack<AdsChild> screenAds = adsMap.get(screen);
        if (screenAds == null) {
            adHolderCallback.onAdFailToLoad("NO_ADS_FOR_SCREEN");
            return;
        }
        // Stack.addAll keeps the order, so the copy's top is the stored list's top;
        // AdHolderOffline then works on the copy.
        Stack<AdsChild> ads = new Stack<>();
        ads.addAll(screenAds);
        new AdHolderOffline(activity).showAds(ads, adsContainer, textLoading, adHolderCallback);
    }

    /**
     * The callback of the screens; it is AdHolderOffline's callback under this name, so it is
     * handed to AdHolderOffline as is.
     */
    public interface AdHolderCallback extends AdHolderOffline.AdHolderCallback {
    }
}
