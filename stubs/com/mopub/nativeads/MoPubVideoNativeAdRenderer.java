// Stand-in for com.mopub.nativeads.MoPubVideoNativeAdRenderer (MoPub SDK): inflates the
// MediaViewBinder's layout and fills it with the placeholder: title "Ad", media and icon in the
// placeholder colour (no video plays). Ids the layout lacks are skipped, as the SDK does.
package com.mopub.nativeads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MoPubVideoNativeAdRenderer implements MoPubAdRenderer {

    private final MediaViewBinder viewBinder;

    public MoPubVideoNativeAdRenderer(MediaViewBinder viewBinder) {
        this.viewBinder = viewBinder;
    }

    @Override
    public View createAdView(Context context, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(viewBinder.layoutId, parent, false);
    }

    @Override
    public void renderAdView(View view) {
        NativeAd.fill(view, viewBinder.titleId, viewBinder.mediaLayoutId, viewBinder.iconImageId);
    }
}
