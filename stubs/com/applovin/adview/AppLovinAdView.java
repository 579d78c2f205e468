// Stand-in for the AppLovin SDK (com.applovin.adview.AppLovinAdView): a plain banner following the
// shared ad stand-in rule of adplaceholder.AdPlaceholder. A zone id that is not blank fills with the
// placeholder (a solid shape with the word "Ad"); a blank one fails with code 1 (invalid request);
// with no connected network it fails with code 2 (network error). Results arrive later on the main
// looper. No ad network is contacted.
package com.applovin.adview;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.sdk.AppLovinAdLoadListener;

import adplaceholder.AdPlaceholder;

public class AppLovinAdView extends FrameLayout {
    private final String zoneId;
    private AppLovinAdLoadListener adLoadListener;

    public AppLovinAdView(String zoneId, Context context) {
        super(context);
        this.zoneId = zoneId;
    }

    public void setAdLoadListener(AppLovinAdLoadListener listener) {
        adLoadListener = listener;
    }

    public void loadNextAd() {
        int result = AdPlaceholder.check(getContext(), zoneId);
        AdPlaceholder.post(() -> {
            if (result == AdPlaceholder.FILLED) {
                removeAllViews();
                int height = (int) (50 * getResources().getDisplayMetrics().density);
                addView(AdPlaceholder.view(getContext()), new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
                if (adLoadListener != null) adLoadListener.adReceived(this);
            } else if (adLoadListener != null) {
                adLoadListener.failedToReceiveAd(result);
            }
        });
    }
}
