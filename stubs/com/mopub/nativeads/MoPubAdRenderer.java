// Stand-in for com.mopub.nativeads.MoPubAdRenderer (MoPub SDK): what MoPubNative.registerAdRenderer
// takes; it inflates an ad layout and fills it with the placeholder.
package com.mopub.nativeads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public interface MoPubAdRenderer {

    View createAdView(Context context, ViewGroup parent);

    void renderAdView(View view);
}
