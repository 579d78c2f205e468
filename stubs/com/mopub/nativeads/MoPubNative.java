// Stand-in for com.mopub.nativeads.MoPubNative (MoPub SDK): makeRequest() answers under the shared
// ad rule of adplaceholder.AdPlaceholder, later on the main looper: onNativeLoad with a placeholder
// NativeAd drawn by the registered renderer, or onNativeFail (NETWORK_INVALID_REQUEST for a blank
// id, CONNECTION_ERROR without network).
package com.mopub.nativeads;

import android.content.Context;

import adplaceholder.AdPlaceholder;

public class MoPubNative {

    private final Context context;
    private final String adUnitId;
    private final MoPubNativeNetworkListener listener;
    private MoPubAdRenderer renderer;

    public MoPubNative(Context context, String adUnitId, MoPubNativeNetworkListener listener) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.listener = listener;
    }

    public void registerAdRenderer(MoPubAdRenderer renderer) {
        this.renderer = renderer;
    }

    public void makeRequest() {
        int result = AdPlaceholder.check(context, adUnitId);
        AdPlaceholder.post(() -> {
            if (result == AdPlaceholder.FILLED) {
                listener.onNativeLoad(new NativeAd(renderer));
            } else {
                listener.onNativeFail(result == AdPlaceholder.INVALID_REQUEST
                        ? NativeErrorCode.NETWORK_INVALID_REQUEST : NativeErrorCode.CONNECTION_ERROR);
            }
        });
    }

    public interface MoPubNativeNetworkListener {

        void onNativeLoad(NativeAd nativeAd);

        void onNativeFail(NativeErrorCode errorCode);
    }
}
