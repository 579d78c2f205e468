package com.dorlator.applovin;

import android.app.Activity;
import android.widget.LinearLayout;

import com.applovin.adview.AppLovinAdView;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.dorlator.AdHolderOnline;
import com.dorlator.server.AdsChild;
import com.dorlator.untils.DialogUntil;

/**
 * Shows an APPLOVIN entry as a banner whose zone is the entry's adsID; the banner replaces the
 * container's views once it loads. It needs no loading dialog, so one opened for it is closed.
 */
public class AppLovinHolder extends DialogUntil {

    public void controlAds(Activity activity, LinearLayout adsContainer, AdsChild ad, String textLoading, AdHolderOnline.AdHolderCallback callback) {
        // The dialog is closed before the load starts, so none shows while the banner loads.
        if (!textLoading.equals("")) {
            hideDialog();
        }
        AppLovinAdView adView = new AppLovinAdView(ad.getAdsID(), activity);
        adView.setAdLoadListener(new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAdView view) {
                // Views already in the container stay until the banner loads; on failure they are
                // left as they are.
                adsContainer.removeAllViews();
                adsContainer.addView(adView);
                callback.onAdShow("APPLOVIN", "BANNER");
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                // The error code is passed on in the message so the failure can be told apart.
                callback.onAdFailToLoad("AppLovin error " + errorCode);
            }
        });
        adView.loadNextAd();
    }
}
