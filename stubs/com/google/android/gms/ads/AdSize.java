// Stand-in for com.google.android.gms.ads.AdSize (Google Mobile Ads SDK): the banner sizes in dp
// that the AdView stand-in gives its placeholder.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.ViewGroup;

public final class AdSize {

    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize FULL_BANNER = new AdSize(468, 60);
    public static final AdSize LARGE_BANNER = new AdSize(320, 100);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);
    public static final AdSize LEADERBOARD = new AdSize(728, 90);
    /** As wide as its container. */
    public static final AdSize SMART_BANNER = new AdSize(ViewGroup.LayoutParams.MATCH_PARENT, 50);

    private final int width;
    private final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** A banner of the given width in dp, at the standard banner height. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width, 50);
    }

    ViewGroup.LayoutParams toLayoutParams(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        int widthPx = width < 0 ? width : Math.round(width * density);
        return new ViewGroup.LayoutParams(widthPx, Math.round(height * density));
    }
}
