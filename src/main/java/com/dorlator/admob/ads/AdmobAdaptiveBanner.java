/*
 * Loads one anchored adaptive banner, sized to the full screen width, and puts it into the given
 * container. Debug builds use a fixed unit id, and other builds use the id from AdsChild. The
 * AdListener turns load, close and failure events into calls on AdHolderOnline.AdHolderCallback.
 */
package com.dorlator.admob.ads;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.LinearLayout;

import com.dorlator.AdHolderOnline;
import com.dorlator.admob.AdmobHolder;
import com.dorlator.server.AdsChild;
import com.dorlator.untils.Constant;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AdmobAdaptiveBanner {
    /**
     * Per instance: only the first successful load is inserted and reported, and later loads of
     * the same view are ignored.
     */
    private boolean isShow = false;

    public void showAds(Activity activity, LinearLayout layoutContainer, AdsChild adsChild, AdHolderOnline.AdHolderCallback callback) {
        String id = "";
        if (Constant.isDebugMode) {
            id = "ca-app-pub-3940256099942544/6300978111";
        } else {
            id = adsChild.getAdsID();
        }
        AdView adView = new AdView(activity.getApplicationContext());
        adView.setAdUnitId(id);
        adView.setAdSize(getAdsize(activity));
        // The request also names a test device before it is built.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                callback.onAdClose("GOOGLE");
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                // The integer error code is turned into text by AdmobHolder before it is passed
                // on.
                String msg = AdmobHolder.getMessageFromAdmobErrorCode(i);
                callback.onAdFailToLoad(msg);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (!isShow) {
                    isShow = true;
                    if (layoutContainer != null) {
                        // Any views already in the container are removed, so the banner replaces
                        // them.
                        layoutContainer.removeAllViews();
                        layoutContainer.addView(adView);
                    }

                    callback.onAdShow("GOOGLE", "BANNER");
                }
            }
        });
    }


    private AdSize getAdsize(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // The pixel width is divided by density to give the width in dp, and the int cast
        // truncates it; for example 1080 / 2.625 = 411.43, which gives 411.
        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }


}
