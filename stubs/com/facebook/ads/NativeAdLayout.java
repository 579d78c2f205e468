// Stand-in for com.facebook.ads.NativeAdLayout (Facebook Audience Network SDK): the frame a native
// ad view is placed in.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeAdLayout extends FrameLayout {

    public NativeAdLayout(Context context) {
        super(context);
    }
}
