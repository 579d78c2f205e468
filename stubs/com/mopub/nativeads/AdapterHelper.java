// Stand-in for com.mopub.nativeads.AdapterHelper (MoPub SDK): getAdView draws a loaded NativeAd
// with the renderer registered on its request (the ViewBinder passed here is not needed for that).
package com.mopub.nativeads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class AdapterHelper {

    private final Context context;

    /** start and interval place ads among list rows; a single ad view does not use them. */
    public AdapterHelper(Context context, int start, int interval) {
        this.context = context;
    }

    public View getAdView(View convertView, ViewGroup parent, NativeAd nativeAd, ViewBinder viewBinder) {
        View view = convertView != null ? convertView : nativeAd.createAdView(context, parent);
        nativeAd.renderAdView(view);
        return view;
    }
}
