package com.dorlator.admob;

import android.app.Activity;
import android.widget.LinearLayout;

import com.dorlator.AdHolderOnline;
import com.dorlator.admob.ads.AdmobAdaptiveBanner;
import com.dorlator.admob.ads.AdmobBanner;
import com.dorlator.admob.ads.AdmobInterstitial;
import com.dorlator.admob.ads.AdmobReward;
import com.dorlator.server.AdsChild;
import com.dorlator.untils.DialogUntil;

/**
 * Hands a GOOGLE entry to the AdMob class of its ad type. Banners sit in the container and need
 * no loading dialog, so one opened for them is closed; the full-screen classes close it
 * themselves. An unknown type fails, so the next entry is tried.
 */
public class AdmobHolder extends DialogUntil {

    /**
     * Types are matched case-sensitively, and a null type falls through to UNKNOWN_ADS_TYPE.
     */
    public void controlAds(Activity activity, LinearLayout adsContainer, AdsChild ad, String textLoading, AdHolderOnline.AdHolderCallback callback) {
        String type = ad.getAdsType();
        if ("BANNER".equals(type)) {
            hideLoading(textLoading);
            new AdmobBanner().showAds(activity, adsContainer, ad, callback);
        } else if ("ADAPTIVE_BANNER".equals(type)) {
            hideLoading(textLoading);
            new AdmobAdaptiveBanner().showAds(activity, adsContainer, ad, callback);
        } else if ("INTERSTITIAL".equals(type)) {
            // The full-screen classes get textLoading and close the dialog themselves.
            new AdmobInterstitial().showAds(activity, ad, textLoading, callback);
        } else if ("REWARD".equals(type)) {
            new AdmobReward().showAds(activity, ad, textLoading, callback);
        } else {
            callback.onAdFailToLoad("UNKNOWN_ADS_TYPE");
        }
    }

    /**
     * Only a non-empty textLoading closes the shared dialog; a null textLoading throws.
     */
    private void hideLoading(String textLoading) {
        if (!textLoading.equals("")) {
            hideDialog();
        }
    }

    /**
     * Text for AdMob's load error codes.
     */
    public static String getMessageFromAdmobErrorCode(int code) {
        // Codes other than 0 to 3 all read "Unknown error".
        switch (code) {
            case 0:
                return "Internal error";
            case 1:
                return "Invalid request";
            case 2:
                return "Network error";
            case 3:
                return "No fill";
            default:
                return "Unknown error";
        }
    }
}
