// Stand-in for com.mopub.nativeads.NativeAd (MoPub SDK): a loaded placeholder native ad, drawn by
// the renderer registered on its request.
package com.mopub.nativeads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import adplaceholder.AdPlaceholder;

public class NativeAd {

    private final MoPubAdRenderer renderer;

    NativeAd(MoPubAdRenderer renderer) {
        this.renderer = renderer;
    }

    View createAdView(Context context, ViewGroup parent) {
        return renderer.createAdView(context, parent);
    }

    void renderAdView(View view) {
        renderer.renderAdView(view);
    }

    /** Writes "Ad" in the title and gives the image views the placeholder colour. */
    static void fill(View view, int titleId, int... imageIds) {
        TextView title = view.findViewById(titleId);
        if (title != null) {
            title.setText("Ad");
        }
        for (int id : imageIds) {
            View image = view.findViewById(id);
            if (image != null) {
                image.setBackgroundColor(AdPlaceholder.COLOR);
            }
        }
    }
}
