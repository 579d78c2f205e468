// Stand-in for com.facebook.ads.NativeAdListener (Facebook Audience Network SDK): the callbacks of
// the NativeBannerAd stand-in.
package com.facebook.ads;

public interface NativeAdListener {

    void onMediaDownloaded(Ad ad);

    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
