// Stand-in for com.facebook.ads.NativeBannerAd (Facebook Audience Network SDK): loadAd() answers
// under the shared ad rule of adplaceholder.AdPlaceholder, later on the main looper, through
// onAdLoaded or onError. The loaded placeholder's assets: the advertiser name "Ad", a solid
// coloured icon, no call to action; taps on the registered views are reported as clicks.
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import adplaceholder.AdPlaceholder;

public class NativeBannerAd implements Ad {

    private final Context context;
    private final String placementId;
    private NativeAdListener listener;
    private List<View> clickableViews = new ArrayList<>();

    public NativeBannerAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        int result = AdPlaceholder.check(context, placementId);
        AdPlaceholder.post(() -> {
            if (result == AdPlaceholder.FILLED) {
                listener.onAdLoaded(this);
            } else {
                listener.onError(this, new AdError(AdPlaceholder.message(result)));
            }
        });
    }

    public String getAdvertiserName() {
        return "Ad";
    }

    public String getAdSocialContext() {
        return "";
    }

    public String getSponsoredTranslation() {
        return "Sponsored";
    }

    public boolean hasCallToAction() {
        return false;
    }

    public String getAdCallToAction() {
        return null;
    }

    public void registerViewForInteraction(View adView, ImageView iconView, List<View> clickableViews) {
        iconView.setBackgroundColor(AdPlaceholder.COLOR);
        for (View view : clickableViews) {
            view.setOnClickListener(v -> listener.onAdClicked(this));
        }
        this.clickableViews = new ArrayList<>(clickableViews);
    }

    public void unregisterView() {
        for (View view : clickableViews) {
            view.setOnClickListener(null);
        }
        clickableViews = new ArrayList<>();
    }
}
