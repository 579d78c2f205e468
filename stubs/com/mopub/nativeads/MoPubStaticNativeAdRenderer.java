// Stand-in for com.mopub.nativeads.MoPubStaticNativeAdRenderer (MoPub SDK): inflates the
// ViewBinder's layout and fills it with the placeholder: title "Ad", main image and icon in the
// placeholder colour. Ids the layout lacks are skipped, as the SDK does.
package com.mopub.nativeads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MoPubStaticNativeAdRenderer implements MoPubAdRenderer {

    private final ViewBinder viewBinder;

    public MoPubStaticNativeAdRenderer(ViewBinder viewBinder) {
        this.viewBinder = viewBinder;
    }

    @Override
    public View createAdView(Context context, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(viewBinder.layoutId, parent, false);
    }

    @Override
    public void renderAdView(View view) {
        NativeAd.fill(view, viewBinder.titleId, viewBinder.mainImageId, viewBinder.iconImageId);
    }
}
