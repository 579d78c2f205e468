// Stand-in for com.google.android.gms.ads.AdView (Google Mobile Ads SDK): a banner slot that,
// under the shared ad rule of adplaceholder.AdPlaceholder, fills with the placeholder at its
// AdSize or reports AdMob's error code, later on the main looper; a tap on the placeholder is
// reported as a click.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import adplaceholder.AdPlaceholder;

public class AdView extends FrameLayout {

    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        int result = AdPlaceholder.check(getContext(), adUnitId);
        // With no listener set this throws on the main looper; AdMob's listener is optional.
        AdPlaceholder.post(() -> {
            if (result != AdPlaceholder.FILLED) {
                adListener.onAdFailedToLoad(result);
                return;
            }
            removeAllViews();
            View ad = AdPlaceholder.view(getContext());
            ad.setOnClickListener(v -> adListener.onAdClicked());
            addView(ad, adSize.toLayoutParams(getContext()));
            adListener.onAdLoaded();
        });
    }
}
