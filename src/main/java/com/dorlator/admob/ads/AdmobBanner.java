/*
 * Loads a fixed-size banner chosen from the size name in AdsChild and places it into the given
 * container on first load. The listener forwards show, close, failure and click events to
 * AdHolderOnline.AdHolderCallback. Debug builds swap in a fixed unit id and show a toast on click.
 */
package com.dorlator.admob.ads;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dorlator.AdHolderOnline;
import com.dorlator.admob.AdmobHolder;
import com.dorlator.server.AdsChild;
import com.dorlator.untils.Constant;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AdmobBanner {
    /**
     * Per instance, so only the first onAdLoaded adds the view and calls onAdShow.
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
        // The size name comes from AdsChild and is mapped by getAdsize, with BANNER as the
        // fallback.
        adView.setAdSize(getAdsize(adsChild.getAdSize()));
        adView.setAdUnitId(id);
        AdRequest adRequest = new AdRequest.Builder().build();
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
                // The integer error code is converted to text by AdmobHolder before it reaches the
                // callback.
                String msg = AdmobHolder.getMessageFromAdmobErrorCode(i);
                callback.onAdFailToLoad(msg);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (!isShow) {
                    isShow = true;
                    if (layoutContainer != null) {
                        // Existing children are removed, so the container holds only this banner.
                        layoutContainer.removeAllViews();
                        layoutContainer.addView(adView);
                    }

                    callback.onAdShow("GOOGLE", "BANNER");
                }
            }
            @Override
            public void onAdClicked() {
                super.onAdClicked();
                // A click is reported as onAdOff on the callback.
                callback.onAdOff();
                if (Constant.isDebugMode){
                    // The toast shows the id from AdsChild, not the debug unit id that was
                    // actually loaded.
                    String textToastDebug = "ADMOB Banner \n"
                            + "id : "
                            + adsChild.getAdsID()
                    ;
                    Toast.makeText(
                            activity ,
                            textToastDebug ,
                            Toast.LENGTH_LONG
                    ).show();
                }
            }
        });

    }


    /**
     * Maps a size name to an AdSize by exact string match; any unknown name falls back to
     * AdSize.BANNER (320x50).
     */
    private AdSize getAdsize(String adSize) {

        // adSize must be non-null, since equals is called on it; the match is case-sensitive, so
        // for example "banner_320x50" falls through to the default.
        if (adSize.equals("BANNER_320x50")) {
            return AdSize.BANNER;
        } else if (adSize.equals("FULL_BANNER_468x60")) {
            return AdSize.FULL_BANNER;
        } else if (adSize.equals("LARGE_BANNER_320x100")) {
            return AdSize.LARGE_BANNER;
        } else if (adSize.equals("MEDIUM_RECTANGLE_300x250")) {
            return AdSize.MEDIUM_RECTANGLE;
        } else if (adSize.equals("SMART_BANNER")) {
            return AdSize.SMART_BANNER;
        } else if (adSize.equals("LEADERBOARD_728x90")) {
            return AdSize.LEADERBOARD;
        }


        return AdSize.BANNER;
    }

}
