// Stand-in for com.facebook.ads.AdOptionsView (Facebook Audience Network SDK): the ad-choices slot
// of a native ad. The placeholder ad has no ad-choices page to link to, so the slot stays empty.
package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;

public class AdOptionsView extends LinearLayout {

    public AdOptionsView(Context context, NativeBannerAd ad, NativeAdLayout adLayout) {
        super(context);
    }
}
